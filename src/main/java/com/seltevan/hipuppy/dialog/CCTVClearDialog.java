/*
 * Shows a place and a date with two buttons. Each button asks the CCTV device, through the
 * ClientTask singleton, to run an init request and then closes the dialog. The clear button sends
 * type 0 and the data button sends type 1. A request goes out only when shared preferences hold a
 * non-empty CCTV TUTK id. As the TUTK listener, the dialog closes itself on onFail and ignores the
 * other callbacks.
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

import com.seltevan.hipuppy.PetSaferSharedpreference;
import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.tutk.Client;
import com.seltevan.hipuppy.tutk.ClientTask;
import com.seltevan.hipuppy.tutk.TUTKListener;

public class CCTVClearDialog extends Dialog implements View.OnClickListener ,TUTKListener{
	public Context mContext;
	Button clear, data;
	TextView where, date;
	Handler handler;
	public void setHandler(Handler h) {
		handler = h;
	}
	public CCTVClearDialog(Context context, String whereis, String thedate) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.pop_cctv_clear_dialog);
		clear = (Button) findViewById(R.id.btn_clear);
		data = (Button) findViewById(R.id.btn_data);
		where = (TextView) findViewById(R.id.tv_place);
		date = (TextView) findViewById(R.id.tv_date);

		clear.setOnClickListener(this);
		data.setOnClickListener(this);

		where.setText(whereis);
		date.setText(thedate);
	}


	@Override
	public void onClick(View v) {
		if(v == clear) {
			setInit((byte)0x00);
			dismiss();
		} else if(v == data) {
			setInit((byte)0x01);
			dismiss();
		}
	}
	/**
	 * Client and ClientTask get the context, the UID and this listener before ReqCCTVInit, so the
	 * request uses the stored device id and reports back to this dialog.
	 */
	public void setInit(byte type) {
		String tutk_id = PetSaferSharedpreference.getCCTVTUTKID(mContext);
		if(!tutk_id.equals("")){
			Client.getInstance(mContext).setContext(mContext);
			ClientTask.getInstance().setContext(mContext);
			ClientTask.getInstance().setUID(tutk_id);
			ClientTask.getInstance().setTutklistener(this);
			ClientTask.getInstance().ReqCCTVInit(type);
		}
	}


	@Override
	public void onSuccessMusic(String name) {

	}

	@Override
	public void onState() {

	}

	@Override
	public void onFail() {
		dismiss();
	}

	@Override
	public void onCompleteDownload(String path) {

	}
	@Override
	public void onCancel() {

	}
}
