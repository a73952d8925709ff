/*
 * Lets the user request an SMS authentication code for an account ID, then submit the ID and code
 * to retrieve a password, through WebProc requests to the HOST resource. Each request carries a
 * command tag, "auth" or "pw". OnWebReturn uses the tag to choose the matching ProcAuth or ProcPW
 * parser and result dialog. One PetSaferDialog instance serves every message and has its type
 * changed before each show.
 */
package com.seltevan.hipuppy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.web.ProcAuth;
import com.seltevan.hipuppy.web.ProcPW;
import com.seltevan.hipuppy.web.WebProc;

import java.util.HashMap;

public class PWActivity extends BaseActivity implements WebProc.OnResultListener, View.OnClickListener {
	
	/**
	 * onCreate replaces this with a localized string that also becomes the screen title.
	 */
	public static String TAG = "비밀번호 찾기";
	
	EditText et_id;
	EditText et_auth;
	TextView tv_bigtitle2;
	
	Button   btn_pw;
	Button   btn_auth;
	
	ProcPW	mProcPW;
	ProcAuth	mProcAuth;
	
	WebProc mWebProc;
	
	PetSaferDialog dialog;
	
	PetDataManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pw);
		
		// This one dialog is reused for every prompt and result on the screen.
		dialog = new PetSaferDialog(this);
		
		manager = PetDataManager.getIntance();
		TAG = this.getString(R.string.pw_title); 
		 
		tv_bigtitle2=(TextView)findViewById(R.id.tv_bigtitle2);
		tv_bigtitle2.setText(TAG);
	   	  
		
		ImageView iv_back_menu=(ImageView)findViewById(R.id.iv_back_menu);
		iv_back_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				finish();
				
			}
		});
		et_id = (EditText)findViewById(R.id.et_id);
		et_auth = (EditText)findViewById(R.id.et_auth);
		
		btn_pw = (Button)findViewById(R.id.btn_pw);
		btn_auth = (Button)findViewById(R.id.btn_auth);
		
		btn_pw.setOnClickListener(this);
		btn_auth.setOnClickListener(this);
		
		setWebInit();
	}
	
	/**
	 * Must run before the buttons are used, because setPW relies on the mProcPW and mWebProc
	 * created here; setAuth builds a fresh WebProc on each call.
	 */
	public void setWebInit(){
		
		mProcPW = new ProcPW();
		mProcAuth = new ProcAuth();
				
		mWebProc = new WebProc(this, this, true);
	}
	
	public void setPW(){
		
		String strID = "";
		String strAuth = "";
		
		strID = et_id.getText().toString();
		strAuth = et_auth.getText().toString();
		
		// The ID is checked before the code, so when both are empty only the missing-ID dialog
		// appears.
		if(strID.equals("")){
			
			dialog.setType(PetSaferDialog.NO_ID);
			dialog.show();
		}else{
			if(strAuth.equals("")){
				dialog.setType(PetSaferDialog.NO_AUTH);
				dialog.show();
			}else{
				// The ProcPW parameters carry the ID and code, and the result returns to
				// OnWebReturn under the "pw" command.
				String url = String.format(getResources().getString(R.string.HOST))+"/app/proc/account/find.php";
				HashMap<String, String> parm = mProcPW.GetParm(et_id.getText().toString(), et_auth.getText().toString());
				mWebProc.setURL(url);
				mWebProc.SendWeb("pw",parm," ");
			}
		}
	}
	
	public void setAuth(){
		
		if(et_id.getText().toString().equals("")){
			
			dialog.setType(PetSaferDialog.NO_ID);
			dialog.show();
		}else{
			String url = String.format(getResources().getString(R.string.HOST))+"/app/proc/account/sms.php";
			HashMap<String, String> parm = mProcAuth.GetParm(et_id.getText().toString());
			
			mWebProc = new WebProc(this, this, true);
			mWebProc.setURL(url);
			mWebProc.SendWeb("auth",parm," ");
		}
	}

	@Override
	public void onClick(View v) {
		
		if(v == btn_pw)
			setPW();
		else if(v == btn_auth)
			setAuth();
	}

	@Override
	public void OnWebReturn(String strCmd, String strVal, boolean isSucc, String strErrMsg) {
		// A failed request, or a response the parser rejects, shows nothing.
		if(strCmd=="pw"){
			
			if(isSucc){
				if(mProcPW.Parsing(strVal)){				
					
					dialog.setType(PetSaferDialog.PW_SEND_SUCC);
					
					// Set only after Parsing succeeds; fills the found_pw text with the value
					// PetDataManager returns from getNew_pw.
					dialog.setTitle(String.format(getResources().getString(R.string.found_pw), manager.getNew_pw()));
					
					
					// Confirming the dialog closes this screen.
					dialog.setPositiveButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PWActivity.this.finish();
							
						}
					});
					
					
					dialog.show();
				}
				
			}
		}else if(strCmd == "auth"){
			if(isSucc){
				if(mProcAuth.Parsing(strVal)){
					
					dialog.setType(PetSaferDialog.AUTH_SEND);
					dialog.show();
				}
			}
		}
	}

	/**
	 * Background results are ignored.
	 */
	@Override
	public void OnWebReturnInBackground(String strCmd, String strVal) {
		
	}
	
}
