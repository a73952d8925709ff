/*
 * Runs the login screen: it restores saved credentials and the auto-login switch, builds a device
 * identifier, and drives a chain of web requests whose results all return through OnWebReturn,
 * keyed by the command string given to SendWeb. A successful login starts the CCTV list request,
 * which starts the pet list request, which starts the SNS share list request. After the share
 * list, the user's photo is downloaded on a background task, and its completion opens the main
 * screen. A failure at any step stops the loading animation and re-enables clicks, while
 * btn_click, set through loadRunning, blocks clicks during the chain.
 */
package com.seltevan.hipuppy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.web.ProcCCTVInfo;
import com.seltevan.hipuppy.web.ProcLogin;
import com.seltevan.hipuppy.web.ProcPetInfo;
import com.seltevan.hipuppy.web.ProcSnsFriendShareList;
import com.seltevan.hipuppy.web.ProcYearMonthDay;
import com.seltevan.hipuppy.web.WebProc;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.UUID;

public class LoginActivity extends Activity implements View.OnClickListener, WebProc.OnResultListener{

	private final static String TAG = "LoginActivity";
	
	/**
	 * Shared singleton read for the token sent with each follow-up request and for the CCTV and
	 * pet lists checked in OnWebReturn.
	 */
	PetDataManager manager;
	
	Button btn_login;
	RelativeLayout btn_join, btn_pw;
	ToggleButton tg_login;
	EditText et_id;
	EditText et_pw;
	TextView toggle_login;
	
	/**
	 * Launch extra; the value "yes" wipes the stored ID, password and auto-login setting before
	 * the fields are filled.
	 */
	String islogout = "";
	
	ImageView rl_loading;
	AnimationDrawable drawable;
	
	PetSaferDialog dialog;
	
	WebProc mWebProc;
	ProcLogin mProcLogin;
	ProcCCTVInfo mProcCCTVInfo;
	ProcPetInfo mProcPetInfo;
	ProcSnsFriendShareList mProcSnsFriendShareList;
	ProcYearMonthDay mProcYearMonthDay;
	
	
	/**
	 * Local paths of the downloaded user and pet photos, set by imageDownload according to its
	 * gubun tag.
	 */
	String strFilePer = null;
	String strFilePet = null;
	
	/**
	 * True while a login chain runs; onClick ignores every click, including join and password
	 * links, until loadRunning(false) clears it.
	 */
	boolean btn_click = false;
	
	UUID uuid;
	/**
	 * Device identifier sent with the login request, taken from preferences or generated once and
	 * persisted.
	 */
	String sUuid;

	
	
	/**
	 * Must run after the views and web objects exist, because the auto-login branch calls setLogin
	 * at once.
	 */
	public void starting() {
		
		// An absent extra yields null, so the null check guards the equals call.
		islogout = getIntent().getStringExtra("islogout");
		if (islogout != null) {
			if (islogout.equals("yes")) {
				PetSaferSharedpreference.setSharedPrefID(this, "");
				PetSaferSharedpreference.setSharedPrefPass(this, "");
				PetSaferSharedpreference.setAutoLogin(this, false);
			}
		}

		// After a logout these read back the empty values just stored, leaving the form blank and
		// auto-login off.
		tg_login.setChecked(PetSaferSharedpreference.getAutoLogin(this));
		et_id.setText(PetSaferSharedpreference.getSharedPrefID(this));
		et_pw.setText(PetSaferSharedpreference.getSharedPrefPass(this));		
		
		// With auto-login on, the restored ID and password are sent immediately and the stored uid
		// is used as is, without generating one.
		if (tg_login.isChecked()) {
			sUuid = PetSaferSharedpreference.getUid(this);
			setLogin();
		} else {
			sUuid = PetSaferSharedpreference.getUid(this);
			// A new identifier is made only when none is stored yet.
			if ("".equals(sUuid) || sUuid == null) {
				final String androidId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
				
				try {
					// nameUUIDFromBytes is deterministic, so the same ANDROID_ID always gives the
					// same UUID; when it matches the fixed value, the telephony device ID is used
					// instead, and a random UUID when that is null.
					if (!"9774d56d682e549c".equals(androidId)) {
						uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
					} else {
						final String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
						uuid = deviceId!=null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
					}
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}

				// Stored and then read back so sUuid always equals the persisted value.
				PetSaferSharedpreference.setUid(this, uuid.toString());
				sUuid = PetSaferSharedpreference.getUid(this);
			}
		}
	}
	
	/**
	 * Saves the toggle each time the screen stops, so the auto-login choice persists even if no
	 * login happened.
	 */
	@Override
	public void onStop() {
		super.onStop();
		//자동로그인 정보 저장
		PetSaferSharedpreference.setAutoLogin(this, tg_login.isChecked());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags are set before setContentView so the layout is drawn fullscreen.
		getWindow().setFlags(
		        WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_login);
		manager = PetDataManager.getIntance();
		
		
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_join = (RelativeLayout) findViewById(R.id.btn_join);
		btn_pw = (RelativeLayout) findViewById(R.id.btn_pw);
		tg_login = (ToggleButton) findViewById(R.id.tg_login);
		
		et_id = (EditText) findViewById(R.id.et_id);
		et_pw = (EditText) findViewById(R.id.et_pw);
		
		toggle_login = (TextView) findViewById(R.id.toggle_login);
		
		btn_login.setOnClickListener(this);
		btn_join.setOnClickListener(this);
		btn_pw.setOnClickListener(this);
		
		rl_loading = (ImageView) findViewById(R.id.rl_loading);		
		// The loading animation is the ImageView background; loadRunning fetches it again before
		// starting.
		drawable = (AnimationDrawable) rl_loading.getBackground();
		
		toggle_login.setOnClickListener(this);
		
		dialog = new PetSaferDialog(this);
		// Must come before starting(), since setLogin uses mWebProc and mProcLogin.
		setWebInit();

		starting();
	}
	
	public void setWebInit() {
		// This activity is passed as the result listener, so every SendWeb result arrives in
		// OnWebReturn.
		mWebProc = new WebProc(this, this, false);
		mProcLogin = new ProcLogin();
		mProcCCTVInfo = new ProcCCTVInfo();
		mProcPetInfo = new ProcPetInfo();
		mProcYearMonthDay = new ProcYearMonthDay();
		mProcSnsFriendShareList = new ProcSnsFriendShareList();
	}
	
	public void setLogin(){
		// The request URL is the HOST string resource followed by a fixed path; the other request
		// methods follow the same pattern.
		String strURL = String.format(getResources().getString(R.string.HOST)) + "/app/proc/account/login.php";
		
		// Sends the typed ID and password, a constant "1", the stored Ftoken and sUuid.
		HashMap<String, String> parm = mProcLogin.GetParm(et_id.getText().toString(), et_pw.getText().toString(), "1", PetSaferSharedpreference.getFtoken(LoginActivity.this), sUuid);
		mWebProc.setURL(strURL);
		// "login" is the key matched in OnWebReturn to continue the chain.
		mWebProc.SendWeb("login", parm, true, false);
	}
	
	public void setCCTVInfo(){
		String strURL = String.format(getResources().getString(R.string.HOST)) + "/app/proc/cctv/list.php";
		
		// Uses the token from the manager, so this only makes sense after a successful login
		// parse.
		HashMap<String, String> parm = mProcCCTVInfo.GetParm(manager.getLtk());
		mWebProc.setURL(strURL);
		mWebProc.SendWeb("cctvinfo", parm, false, false);
	}
	
	public void setPetInfo(){
		String strURL = String.format(getResources().getString(R.string.HOST)) + "/app/proc/pet/list.php";
		
		HashMap<String, String> parm = mProcPetInfo.GetParm(manager.getLtk());
		mWebProc.setURL(strURL);
		mWebProc.SendWeb("petinfo", parm, false, false);
	}
	
	public void setSnsFriendShareInfo(){
		String strURL = String.format(getResources().getString(R.string.HOST)) + "/app/proc/sns/share_list.php";
		
		HashMap<String, String> parm = mProcSnsFriendShareList.GetParm(manager.getLtk());
		mWebProc.setURL(strURL);
		// The command string must match the OnWebReturn branch exactly as spelled here.
		mWebProc.SendWeb("snsfriednshaerlist", parm, false, true);
	}
	
	
	public void setProcYearMonthDay(){
		String strURL = String.format(getResources().getString(R.string.HOST)) + "/app/proc/status/yearmonthday.php";
		
		HashMap<String, String> parm = mProcYearMonthDay.GetParm(manager.getLtk());
		mWebProc.setURL(strURL);
		mWebProc.SendWeb("yearmonthday", parm, "");
	}
	
	@Override
	public void onClick(View v) {
		
		if (!btn_click) {
		
			if(v == btn_login){
				
				// ID is checked before password; only when both are non-empty does the animation
				// start and login go out. Whitespace counts as input.
				if(et_id.getText().toString().equals("")){	//ID미입력
					dialog.setType(PetSaferDialog.NO_ID);
					dialog.show();
				}else{	//ID난입력 
					if(et_pw.getText().toString().equals("")){	//PW 미입력
						dialog.setType(PetSaferDialog.NO_PW);
						dialog.show();
					}else{	//PW 난입력
						loadRunning(true);
						setLogin();
					}
				}
				
			}
			else if(v == btn_join){
				Intent intent = new Intent(LoginActivity.this, JoinActivity.class);
				startActivity(intent);
			}
			else if(v == btn_pw){
				Intent intent = new Intent(LoginActivity.this, PWActivity.class);
				startActivity(intent);
			}
			else if(v == toggle_login){
				// Tapping the text label flips the switch, the same as tapping the switch itself.
				if(!tg_login.isChecked())
					tg_login.setChecked(true);
				else
					tg_login.setChecked(false);
			}
		}
	}
	
	@Override
	public void OnWebReturn(String strCmd, String strVal, boolean isSucc, String strErrMsg) {
		
		if (strCmd == "login") {
			if(isSucc && mProcLogin.Parsing(strVal)){
				setCCTVInfo();
			} else {
				// Error flag "E0101" shows the login-failure dialog; any other failure shows the
				// server-failure dialog.
				if(ProcLogin.mflag.equals("E0101")){
					loadRunning(false);
					dialog.setType(PetSaferDialog.LOGIN_FAIL);
				}else{
					loadRunning(false);	
					dialog.setType(PetSaferDialog.SERVER_FAIL);
				}
				dialog.show();
				mWebProc.LodingEnd();
			}
		} else if (strCmd == "cctvinfo") {
			// The pet request is sent before the empty check; with no cameras the stored camera ID
			// is cleared.
			if(isSucc && mProcCCTVInfo.Parsing(strVal)){
				setPetInfo();
				//카메라가 없는경우 0으로 만들어준다
				if(manager.getAlCCTV().size() == 0)
					PetSaferSharedpreference.setCCTVTUTKID(this, "");
			} else {
				loadRunning(false);
				mWebProc.LodingEnd();
			}
		} else if (strCmd == "petinfo") {
			if(isSucc && mProcPetInfo.Parsing(strVal)){
				// The first pet's photo is saved and downloaded with tag "pet"; that task's
				// completion does nothing, so the chain continues without waiting for it.
				if(manager.getAlFet().size() > 0){
					PetSaferSharedpreference.setPetUrl(this, manager.getAlFet().get(0).getStrPath());
					new ImgTask().execute("pet", manager.getAlFet().get(0).getStrPath()); //1팻 사진
				}
				setSnsFriendShareInfo();
			} else {
				loadRunning(false);
				mWebProc.LodingEnd();
			}
		} else if (strCmd == "snsfriednshaerlist") {
			if(isSucc && mProcSnsFriendShareList.Parsing(strVal)){
				 PetDataManager manager = PetDataManager.getIntance();
				 
				 // Credentials are stored only after the whole chain succeeds, so a failed attempt
				 // never overwrites the saved ones.
				 PetSaferSharedpreference.setSharedPrefID(LoginActivity.this, et_id.getText().toString());
				 PetSaferSharedpreference.setSharedPrefPass(LoginActivity.this, et_pw.getText().toString());
				 
				 // Tag "per" makes onPostExecute call moveMain once the download ends, even if it
				 // failed, because doInBackground returns the tag regardless.
				 new ImgTask().execute("per", manager.getPath());
			} else {
				loadRunning(false);
				mWebProc.LodingEnd();
			}
		}		
	}

	@Override
	public void OnWebReturnInBackground(String strCmd, String strVal) {
		
	}
	
	
	/**
	 * Copies the code, msg and cid extras from the launching intent to MainActivity, then finishes
	 * so Back does not return here.
	 */
	private void moveMain()
	{
		PetSaferSharedpreference.setPrefkeyWherePlace(LoginActivity.this, 0);

		Intent mainintent = new Intent(this, MainActivity.class);
		loadRunning(false);
		mainintent.putExtra("code", getIntent().getStringExtra("code"));
		mainintent.putExtra("msg", getIntent().getStringExtra("msg"));
		mainintent.putExtra("cid", getIntent().getStringExtra("cid"));
		PetDataManager.getIntance().setIslogin(true);

		mainintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainintent);
		finish();
	}
	
	
	//사진다운로드 하기				
	public String imageDownload(String gubun, String strurl){
		File fFile;

		try{
			StringTokenizer st = new StringTokenizer(strurl, "\\/");
			String strFileName="";
			while(st.hasMoreTokens())
				strFileName = st.nextToken();
			
			fFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"HiPuppy/profile/" + strFileName);
			
			Bitmap bm = null;
			//디렉토리가 만들어져있지 않으면 생성해준다.
			File dirfile=new File(Environment.getExternalStorageDirectory().toString() +"/HiPuppy/profile/");
			if(!dirfile.exists())
				dirfile.mkdirs();
			
			//해당경로에 파일이 있는지 체크해서 없으면 파일을 다운받고 있으면 그냥불러온다
			if(fFile.exists()) {
				bm = BitmapFactory.decodeFile(fFile.getPath());
			}else{
				URL url = null;
				
				url = new URL(strurl);
				URLConnection conn = url.openConnection();
				conn.connect();
				BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
				bm = BitmapFactory.decodeStream(bis);
				// A reply that is no image makes no file, so a later call downloads it again.
				if(bm == null) return "";
				
				if(!fFile.exists())
					fFile.createNewFile();
				
				FileOutputStream out = new FileOutputStream(fFile);
				//Bitmap.CompressFormat.JPEG, 해당 파일의 확장자가 jpg임을 명시해준다.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out); 
				out.close();
				
				bis.close();
			}
			
			// Any tag other than "per" is treated as the pet photo.
			if("per".equals(gubun)){
				strFilePer = fFile.getPath();
				PetSaferSharedpreference.setPrefPHOTO(LoginActivity.this, fFile.getPath());
				
			}else{ 
				strFilePet = fFile.getPath();
				PetSaferSharedpreference.setPrefkeyPetPhoto(LoginActivity.this, fFile.getPath());
			}
			return fFile.getPath();
			
		} catch (Exception e) {
			try {
				e.printStackTrace();
				return "";
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} 
		
		return "";

	}
	
	
	/**
	 * Parameters are {tag, url}; the tag is passed through to onPostExecute to decide whether to
	 * leave the screen.
	 */
	class ImgTask extends AsyncTask<String, Void,String> {		
		private ImageView imv;
		int i=0;

		protected String doInBackground(String... urls) {
			imageDownload(urls[0], urls[1]);
			return urls[0];			
		}		

		protected void onPostExecute(String result) {
			if("per".equals(result)){
				moveMain();
			}
		}
		
		/**
		 * Returns null for a null or empty path; otherwise builds a mini thumbnail through
		 * ThumbnailUtils.createVideoThumbnail.
		 */
		public Bitmap getPhoto(String path) { 
			Bitmap 	loadedBitmap = null;
			if(path != null && !path.equals("")) { 
				loadedBitmap = loadContactPhoto(path); 
			} 
			return loadedBitmap;
		} 
		
		public Bitmap loadContactPhoto(String path) {
			return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		}
	}  	
	
	/**
	 * Stopping hides the image only if the animation is running, but always re-enables clicks;
	 * starting shows it, re-reads the background and blocks clicks.
	 */
	public void loadRunning(boolean ing) {
		
		if(!ing){
			if(drawable.isRunning()){
				rl_loading.setVisibility(View.GONE);
				drawable.stop();
			}
			btn_click = false;
		}
		else{
			rl_loading.setVisibility(View.VISIBLE);
			//backgroud로 적용하면 animation drawable 을 가져와서 사용해야함
			drawable = (AnimationDrawable)rl_loading.getBackground();
			drawable.start();
			btn_click = true;
		}
	}
	
	
	//폰의 전번 가져온다
	public String getLocalPhoneNumber(){
		// getLine1Number can return null or an empty string when the SIM does not provide the
		// number.
		TelephonyManager manager = (TelephonyManager)getSystemService(android.content.Context.TELEPHONY_SERVICE);
		return manager.getLine1Number();
	}
	
	/**
	 * Returns the first non-loopback address across all interfaces, which may be IPv4 or IPv6, or
	 * null when none exists or listing fails.
	 */
	public String getLocalIpAddress() {
	      try {
	 
	           for(Enumeration<NetworkInterface>  en=NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
	           {
	                 NetworkInterface intf = en.nextElement();
	                  for ( Enumeration<InetAddress> enumIpAddr =intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
	                    {
	                        InetAddress inetAddress = enumIpAddr.nextElement();
	                         if ( !inetAddress .isLoopbackAddress())
	                          {
	                                  return inetAddress.getHostAddress().toString();
	    }
	           }
	           }
	           } catch (SocketException ex) {
	               ex.printStackTrace();
	           }
	          return null;
	   }
}
