/*
 * Confirms deletion of a CCTV entry shown by place and date. OK sends CCTVListAdapter.DELETE to
 * the handler given through setHandler and closes the dialog; cancel only closes it.
 */
package com.seltevan.hipuppy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.adapter.CCTVListAdapter;

public class CCTVDelDialog extends Dialog implements View.OnClickListener {

	public Context mContext;
	Button del, cancel;
	TextView where, date;
	Handler handler;
	public void setHandler(Handler h) {
		handler = h;
	}
	public CCTVDelDialog(Context context, String whereis, String thedate) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.pop_cctv_del_dialog);
		del = (Button) findViewById(R.id.btn_ok);
		cancel = (Button) findViewById(R.id.btn_cancel);
		where = (TextView) findViewById(R.id.tv_place);
		date = (TextView) findViewById(R.id.tv_date);

		del.setOnClickListener(this);
		cancel.setOnClickListener(this);

		where.setText(whereis);
		date.setText(thedate);
	}


	@Override
	public void onClick(View v) {
		if(v == del) {
			// The handler must be set before OK is pressed, or this throws a NullPointerException.
			// The message carries no data, so the receiver must identify the entry itself.
			handler.sendEmptyMessage(CCTVListAdapter.DELETE);
			dismiss();
		} else if(v == cancel) {
			dismiss();
		}
	}
}
