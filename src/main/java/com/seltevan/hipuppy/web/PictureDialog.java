/*
 * Title-less dialog with two buttons. A click closes the dialog and then calls the listener's
 * onButton0 for the album button or onButton1 for the other.
 */
package com.seltevan.hipuppy.web;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.seltevan.hipuppy.R;

/**
 * Asks where a picture comes from: button 0 is the album, button 1 the camera.
 */
public class PictureDialog extends Dialog implements View.OnClickListener
{
    public interface btnClickListener
    {
        void onButton0();

        void onButton1();
    }

    Button mbtnAlbum;
    Button mbtnCamera;

    btnClickListener mListener;

    public PictureDialog(Context context)
    {
        super(context);

        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_picture);

        mbtnAlbum = (Button) findViewById(R.id.btn_album);
        mbtnAlbum.setOnClickListener(this);
        mbtnCamera = (Button) findViewById(R.id.btn_camera);
        mbtnCamera.setOnClickListener(this);
    }

    /**
     * Must be set before the dialog is shown; onClick calls the listener without a null check.
     */
    public void setbtnClickListener(btnClickListener listener)
    {
        mListener = listener;
    }

    public void onClick(View v)
    {
        // Dismissing first means the dialog is already closing when the listener runs.
        dismiss();
        // Any view other than the album button, that is the camera button, goes to onButton1.
        if (v.equals(mbtnAlbum))
            mListener.onButton0();
        else
            mListener.onButton1();
    }
}
