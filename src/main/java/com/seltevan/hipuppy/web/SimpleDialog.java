/*
 * Shows a popup built from the popup_simple layout, with a title, a message, an OK button and an
 * optional cancel button. The constructor inflates the layout and looks up its views, so the
 * setters work any time after construction. Each button runs its stored listener, if one is set,
 * and then dismisses the dialog.
 */
package com.seltevan.hipuppy.web;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.seltevan.hipuppy.R;

public class SimpleDialog extends Dialog implements View.OnClickListener
{
    TextView mtvTitle;
    TextView mtvMsg;
    Button mbtnOk;
    Button mbtnCancel;

    Context mContext;

    private DialogInterface.OnClickListener mPositiveButtonListener = null;
    private DialogInterface.OnClickListener mNegativeButtonListener = null;

    public SimpleDialog(Context context)
    {
        super(context);
        mContext = context;

        // The title feature is removed before setContentView, since Android rejects window feature
        // requests once content is set. The transparent background leaves only the layout's own
        // drawing visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.popup_simple);

        // This runs after setContentView because findViewById finds nothing before the layout is
        // inflated.
        initResource();
    }

    private void initResource()
    {
        mbtnOk = (Button) findViewById(R.id.btn_ok);
        mbtnOk.setOnClickListener(this);
        mbtnCancel = (Button) findViewById(R.id.btn_cancel);
        mbtnCancel.setOnClickListener(this);
        // The cancel button starts hidden and appears only when setNegativeButton is called, so a
        // dialog given only a positive button shows a single OK.
        mbtnCancel.setVisibility(View.GONE);

        mtvTitle = (TextView) findViewById(R.id.tv_title);
        mtvMsg = (TextView) findViewById(R.id.tv_msg);
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener)
    {
        mbtnOk.setText(textId);
        mPositiveButtonListener = listener;
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
    {
        mbtnOk.setText(text);
        mPositiveButtonListener = listener;
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener)
    {
        mbtnCancel.setVisibility(View.VISIBLE);
        mbtnCancel.setText(textId);
        mNegativeButtonListener = listener;
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener)
    {
        mbtnCancel.setVisibility(View.VISIBLE);
        mbtnCancel.setText(text);
        mNegativeButtonListener = listener;
    }

    /**
     * Both buttons pass 0 as the which argument, so a listener shared by both cannot tell them
     * apart. The dialog is dismissed after the listener returns, and also when no listener was
     * set.
     */
    public void onClick(View v)
    {
        if (v.equals(mbtnOk))
        {
            if (mPositiveButtonListener != null)
                mPositiveButtonListener.onClick(this, 0);

            this.dismiss();
        }
        else if (v.equals(mbtnCancel))
        {
            if (mNegativeButtonListener != null)
                mNegativeButtonListener.onClick(this, 0);

            this.dismiss();
        }
    }

    public void setMessage(int resid)
    {
        mtvMsg.setText(resid);
    }

    public void setMessage(CharSequence text)
    {
        mtvMsg.setText(text);
    }

    public void setTitle(int resid)
    {
        mtvTitle.setVisibility(View.VISIBLE);
        mtvTitle.setText(resid);
    }

    public void setTitle(CharSequence text)
    {
        mtvTitle.setVisibility(View.VISIBLE);
        mtvTitle.setText(text);
    }
}
