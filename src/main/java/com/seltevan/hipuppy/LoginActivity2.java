/*
 * Logs in automatically at startup, loads the account's data through a fixed chain of web
 * requests, then opens the main screen. onCreate builds the web helper and request builders, and
 * starting shows the loading animation and sends the login request. Each reply arrives in
 * OnWebReturn under its command name. A successful step sends the next request in the order login,
 * cctvinfo, petinfo, friendinfo; any failure stops the animation and shows an error dialog. After
 * the friend list, ImgTask downloads the profile image in the background, and its completion opens
 * MainActivity.
 */
package com.seltevan.hipuppy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.web.ProcCCTVInfo;
import com.seltevan.hipuppy.web.ProcSnsFriendShareList;
import com.seltevan.hipuppy.web.ProcLogin;
import com.seltevan.hipuppy.web.ProcPetInfo;
import com.seltevan.hipuppy.web.WebProc;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;

public class LoginActivity2 extends Activity implements WebProc.OnResultListener {
	PetDataManager manager;
	private static final String TAG = "AutoLoginActivity";
	WebProc mWebProc;
	String id;
	String pw;
	String islogout = "";
	ProcLogin mProcLogin;
	ProcCCTVInfo mProcCCTVInfo;
	ProcPetInfo mProcPetInfo;
	ProcSnsFriendShareList mProcSnsFriendShareList;
	ImageView rl_loading;
	AnimationDrawable drawable;
	PetSaferDialog dialog;
	String strFilePer = null;
	String strFilePet = null;
	boolean btn_click = false;

	public void starting() {
		// When the intent carries an islogout extra, stored credentials are not read, so id and pw
		// keep their current values (null on a fresh activity) for setLogin.
		islogout = getIntent().getStringExtra("islogout");
		if (islogout != null) {
			if(islogout.equals("yes")) {
				
			}
		} else {
			id = PetSaferSharedpreference.getSharedPrefID(this);
			pw = PetSaferSharedpreference.getSharedPrefPass(this);
		}
		rl_loading.setVisibility(View.VISIBLE);
		drawable.start();

		setLogin();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login2);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		manager = PetDataManager.getIntance();
		rl_loading = (ImageView) findViewById(R.id.rl_loading);
		// The animation is the view's background, so rl_loading must be looked up before this
		// line.
		drawable = (AnimationDrawable) rl_loading.getBackground();
		dialog = new PetSaferDialog(this);

		setWebInit();
		// setWebInit must run first, because starting calls setLogin, which uses mWebProc and
		// mProcLogin.
		starting();
	}

	public void setWebInit() {
		mWebProc = new WebProc(this, this, false);
		mProcLogin = new ProcLogin();
		mProcCCTVInfo = new ProcCCTVInfo();
		mProcPetInfo = new ProcPetInfo();
		mProcSnsFriendShareList = new ProcSnsFriendShareList();
	}

	public void setLogin() {
		String url = String.format(getResources().getString(R.string.HOST))
				+ "/app/proc/account/login.php";
		// Sends id, pw, the constant "1", the stored push token and the first non-loopback address
		// from getLocalIpAddress, which may be null.
		HashMap<String, String> parm = mProcLogin
				.GetParm(id, pw, "1", PetSaferSharedpreference.getFtoken(this), getLocalIpAddress());
		mWebProc.setURL(url);
		mWebProc.SendWeb("login", parm, true, false);
	}

	public void setCCTVInfo() {
		String url = String.format(getResources().getString(R.string.HOST))
				+ "/app/proc/cctv/list.php";
		// Later requests authenticate with the token that PetDataManager holds after the login
		// reply has been parsed.
		HashMap<String, String> parm = mProcCCTVInfo.GetParm(manager.getLtk());
		mWebProc.setURL(url);
		mWebProc.SendWeb("cctvinfo", parm, false, false);
	}

	public void setPetInfo() {
		String url = String.format(getResources().getString(R.string.HOST))
				+ "/app/proc/pet/list.php";
		HashMap<String, String> parm = mProcPetInfo.GetParm(manager.getLtk());
		mWebProc.setURL(url);
		mWebProc.SendWeb("petinfo", parm, false, false);
	}

	public void setFriendInfo() {
		String url = String.format(getResources().getString(R.string.HOST))
				+ "/app/proc/sns/share_list.php";
		HashMap<String, String> parm = mProcSnsFriendShareList
				.GetParm(manager.getLtk());
		mWebProc.setURL(url);
		mWebProc.SendWeb("friendinfo", parm, false, true);
	}

	@Override
	public void OnWebReturn(String strCmd, String strVal, boolean isSucc,
			String strErrMsg) {

		// Dispatches on the command names given to SendWeb. Each step sends the next request only
		// after success, so at most one request of the chain is pending at a time.
		if (strCmd == "login") {

			if (isSucc && mProcLogin.Parsing(strVal)) {
				setCCTVInfo();
			} else {
				// ProcLogin.mflag is a static field. The code "E0101" selects the login-failure
				// dialog, and any other value selects the server-failure dialog.
				if (ProcLogin.mflag.equals("E0101")) {
					loadRunning(false);
					dialog.setType(PetSaferDialog.LOGIN_FAIL);
				} else {
					loadRunning(false);
					dialog.setType(PetSaferDialog.SERVER_FAIL);
				}
				dialog.show();
				mWebProc.LodingEnd();
			}
		} else if (strCmd == "cctvinfo") {
			if (isSucc && mProcCCTVInfo.Parsing(strVal)) {
				setPetInfo();
				// setPetInfo has already been sent by this point. An empty camera list also clears
				// the stored TUTK id.
				if (manager.getAlCCTV().size() == 0)
					PetSaferSharedpreference.setCCTVTUTKID(this, "");
			} else {
				loadRunning(false);
				dialog.setType(PetSaferDialog.SERVER_FAIL);
				dialog.show();
				mWebProc.LodingEnd();
			}
		} else if (strCmd == "petinfo") {
			if (isSucc && mProcPetInfo.Parsing(strVal)) {
				// Only the first pet's image is stored and downloaded. With no pets, the chain
				// goes straight on to the friend list.
				if (manager.getAlFet().size() > 0) {
					PetSaferSharedpreference.setPetUrl(this, manager.getAlFet()
							.get(0).getStrPath());
					new ImgTask().execute("pet", manager.getAlFet().get(0)
							.getStrPath());
				}
				setFriendInfo();
			} else {
				loadRunning(false);
				dialog.setType(PetSaferDialog.SERVER_FAIL);
				dialog.show();
				mWebProc.LodingEnd();
			}
		} else if (strCmd == "friendinfo") {
			if (isSucc && mProcSnsFriendShareList.Parsing(strVal)) {
				PetDataManager manager = PetDataManager.getIntance();
				// Credentials are saved only after all four replies succeed, so a failure at any
				// step leaves the stored ones unchanged.
				PetSaferSharedpreference.setSharedPrefID(this, id);
				PetSaferSharedpreference.setSharedPrefPass(this, pw);
				// This "per" download is the last step; its ImgTask completion calls moveMain.
				new ImgTask().execute("per", manager.getPath());
			} else {
				loadRunning(false);
				dialog.setType(PetSaferDialog.SERVER_FAIL);
				dialog.show();
				mWebProc.LodingEnd();
			}
		}
	}

	@Override
	public void OnWebReturnInBackground(String strCmd, String strVal) {

	}

	private void moveMain() {
		PetSaferSharedpreference.setPrefkeyWherePlace(this, 0);
		Intent mainIntent = new Intent(this, MainActivity.class);
		
		loadRunning(false);
		// The code, msg and cid extras from the launching intent are passed on. CLEAR_TOP together
		// with finish removes this screen from the back stack.
		mainIntent.putExtra("code", getIntent().getStringExtra("code"));
		mainIntent.putExtra("msg", getIntent().getStringExtra("msg"));
		mainIntent.putExtra("cid", getIntent().getStringExtra("cid"));
		PetDataManager.getIntance().setIslogin(true);

		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainIntent);
		finish();

	}

	public String imageDownload(String gubun, String strurl) {

		try {
			StringTokenizer st = new StringTokenizer(strurl, "\\/");
			String strFileName = "";
			while (st.hasMoreTokens()) {
				strFileName = st.nextToken();
			}

			File fFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath(), "HiPuppy/profile/" + strFileName);
			File dirfile = new File(Environment.getExternalStorageDirectory()
					.toString() + "/HiPuppy/profile/");
			if (!dirfile.exists())
				dirfile.mkdirs();
			Bitmap bm;
			// A cached file is decoded without any network access, and its path is still written
			// to preferences below.
			if (fFile.exists()) {
				bm = BitmapFactory.decodeFile(fFile.getPath());
			} else {
				URL url = new URL(strurl);
				URLConnection connection = url.openConnection();
				connection.connect();
				BufferedInputStream bis = new BufferedInputStream(
						connection.getInputStream());

				bm = BitmapFactory.decodeStream(bis);
				// A reply that is no image makes no file, so a later call downloads it again.
				if (bm == null) return "";

				if (!fFile.exists())
					fFile.createNewFile();

				FileOutputStream out = new FileOutputStream(fFile);
				// The image is re-encoded as JPEG at quality 100, whatever format it was
				// downloaded in.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				bis.close();
			}
			if ("per".equals(gubun)) {
				strFilePer = fFile.getPath();
				PetSaferSharedpreference.setPrefPHOTO(this, fFile.getPath());
			} else {
				strFilePet = fFile.getPath();
				PetSaferSharedpreference.setPrefkeyPetPhoto(this,
						fFile.getPath());
			}
			return fFile.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public void loadRunning(boolean ing) {
		// The view is hidden only while the animation is running. btn_click records whether the
		// loading state is shown.
		if (!ing) {
			if (drawable.isRunning()) {
				rl_loading.setVisibility(View.GONE);
				drawable.stop();
			}
			btn_click = false;
		} else {
			rl_loading.setVisibility(View.VISIBLE);
			// Reads the background again so drawable refers to the view's current animation.
			drawable = (AnimationDrawable) rl_loading.getBackground();
			drawable.start();
			btn_click = true;
		}
	}

	class ImgTask extends AsyncTask<String, Void, String> {
		int i = 0;

		@Override
		protected String doInBackground(String... args) {
			// The downloaded path is discarded. Returning the kind tag lets onPostExecute tell the
			// two downloads apart, so moveMain runs even when the "per" download failed.
			imageDownload(args[0], args[1]);
			return args[0];
		}

		@Override
		protected void onPostExecute(String result) {
			if ("per".equals(result)) {
				moveMain();
			}
		}

		public Bitmap getPhoto(String path) {
			if (path != null && !path.equals("")) {
				return loadContactPhoto(path);
			} else
				return null;
		}

		public Bitmap loadContactPhoto(String path) {
			return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		}
	}

	public String getLocalPhoneNumber() {
		 TelephonyManager manager = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
		 return manager.getLine1Number();
	 }
	
	public String getLocalIpAddress() {
		 try {
		  // Returns the first non-loopback address in interface enumeration order, which can be
		  // IPv6. Returns null when no such address exists or when listing interfaces throws
		  // SocketException.
		  for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
		   NetworkInterface intf = (NetworkInterface) en.nextElement();
		   for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
		    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
		    if (!inetAddress.isLoopbackAddress()) {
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
