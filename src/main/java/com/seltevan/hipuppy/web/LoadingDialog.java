/*
 * Title-less dialog with a transparent window, an optional message line and an animated spinner.
 * The animation starts each time the dialog starts and runs until stop() is called.
 */
package com.seltevan.hipuppy.web;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevan.hipuppy.R;

/**
 * Spinner dialog shown while a request runs. Callers call stop() before dismiss().
 */
public class LoadingDialog extends Dialog
{
    AnimationDrawable mSpin;

    public LoadingDialog(Context context, String msg)
    {
        super(context);

        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background leaves only the layout's own shapes visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_loading);

        TextView tvMsg = (TextView) findViewById(R.id.tv_loading_msg);
        tvMsg.setText(msg);
        // Callers pass "" or " " when there is nothing to say.
        tvMsg.setVisibility(msg.trim().length() > 0 ? View.VISIBLE : View.GONE);

        // The ImageView's drawable in dialog_loading must be an AnimationDrawable, or this cast
        // fails.
        mSpin = (AnimationDrawable) ((ImageView) findViewById(R.id.iv_loading)).getDrawable();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Starting here rather than in the constructor runs the animation again each time the
        // dialog is shown.
        mSpin.start();
    }

    public void stop()
    {
        mSpin.stop();
    }
}
