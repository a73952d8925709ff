/*
 * Drives the sign-up screen and, when started with the "isModify" extra, the profile-edit screen.
 * onCreate binds the views and the web helpers, and edit mode prefills the form from
 * PetDataManager and the preferences. The join button checks the fields and posts them through
 * WebProc, attaching a photo when one was picked. OnWebReturn handles the reply, matched by the
 * command string given to SendWeb. Photos from the camera or gallery set tempPictuePath_1 and
 * fpath in onActivityResult, createThumbnail may replace fpath and set change, and after a
 * successful save ImgTask stores a local image path in the preferences.
 */
package com.seltevan.hipuppy;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.web.PictureDialog;
import com.seltevan.hipuppy.web.ProcAuth;
import com.seltevan.hipuppy.web.ProcJoin;
import com.seltevan.hipuppy.web.ProcJoinModify;
import com.seltevan.hipuppy.web.SetImage;
import com.seltevan.hipuppy.web.WebProc;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.StringTokenizer;

public class JoinActivity extends Activity implements WebProc.OnResultListener,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	// 변수들 선언
	EditText et_id, et_pw_1, et_pw_2, et_auth, et_birth, et_phon, et_name;
	TextView tv_title;
	/**
	 * Read from the "isModify" intent extra; it switches the button handler and the result text
	 * between editing and new registration.
	 */
	private boolean isModify = false;
	ImageView iv_pic;
	RadioGroup rd_sex;
	RadioButton rd_m, rd_f;
	Button btn_auth, btn_join;
	/**
	 * Sex code sent to the server, "M" or "F", kept in step with the radio group by
	 * onCheckedChanged.
	 */
	String sex;
	WebProc mWebProc;
	ProcJoin mProcJoin;
	ProcAuth mProcAuth;
	ProcJoinModify mProcJoinModify;
	ImageView iv_photo;
	/**
	 * Decoded saved photo in edit mode; while null, the sex-specific default avatar is shown when
	 * the radio choice changes.
	 */
	Bitmap bitmap = null;
	PetSaferDialog dialog;
	String Year;
	String Month;
	String Day;
	/**
	 * File to upload: the chosen picture, or the 240px thumbnail after createThumbnail; null until
	 * a picture is chosen.
	 */
	String fpath;
	/**
	 * Set by createThumbnail; the success handlers then start ImgTask and delete the temp
	 * thumbnail.
	 */
	boolean change = false;
	/**
	 * Must be set before createThumbnail is called: true fixes the height at 240, false fixes the
	 * width.
	 */
	boolean isH = false;
	ImageView iv_birth;
	PetDataManager manager;
	/**
	 * Upload path loaded from preferences in onCreate; the submit methods use it unless fpath
	 * overrides it.
	 */
	String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join);

		manager = PetDataManager.getIntance();
		// Defaults to false, so a plain launch shows the sign-up form.
		isModify = getIntent().getBooleanExtra("isModify", false);

		dialog = new PetSaferDialog(this);

		ImageView iv_back_menu = (ImageView) findViewById(R.id.iv_back_menu);
		iv_back_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				finish();
			}
		});

		// setInitView must run before setViewData, which writes into the views it binds, and
		// setWebInit must run before any button can submit.
		setInitView();
		setWebInit();
		if (isModify) {
			setViewData();
		}
		path = PetSaferSharedpreference.getPrefPHOTO(this);
	}

	private void setViewData() {

		et_id.setText(PetSaferSharedpreference.getSharedPrefID(this));
		// The ID is locked in edit mode, so the value read from preferences is the one sent to
		// edit.php.
		et_id.setClickable(false);
		et_id.setEnabled(false);
		et_id.setFocusable(false);
		et_id.setFocusableInTouchMode(false);
		if ("F".equals(manager.getSex())) {
			sex = "F";
			rd_f.setChecked(true);
		} else {
			sex = "M";
			rd_m.setChecked(true);
		}
		// A stored photo path other than this fixed folder path is decoded; if decoding returns
		// null (missing or unreadable file), the default avatar for the stored sex is used.
		if (!PetSaferSharedpreference.getPrefPHOTO(this).equals(
				"/storage/emulated/0/HiPuppy/tmp")) {
			bitmap = BitmapFactory.decodeFile(PetSaferSharedpreference
					.getPrefPHOTO(this));
			if (bitmap == null) {
				if ("M".equals(manager.getSex()))
					iv_photo.setBackground(getResources().getDrawable(
							R.drawable.log_photo_img01));
				else
					iv_photo.setBackground(getResources().getDrawable(
							R.drawable.log_photo_img02));
			} else {
				iv_photo.setImageBitmap(bitmap);
				iv_photo.setBackground(null);
			}
		}
		// Runs whether or not a bitmap was decoded above, so the background ends as the sex
		// default while a decoded photo, if any, is drawn over it as the image.
		if ("M".equals(manager.getSex()))
			iv_photo.setBackground(getResources().getDrawable(
					R.drawable.log_photo_img01));
		else
			iv_photo.setBackground(getResources().getDrawable(
					R.drawable.log_photo_img02));
		et_birth.setText(manager.getBirth());
		et_phon.setText(manager.getPhon());
		tv_title.setText(getResources().getString(R.string.edit_title));
		btn_join.setText(getResources().getString(R.string.edit));

		et_birth = (EditText) findViewById(R.id.et_birth);
		iv_birth = (ImageView) findViewById(R.id.iv_birth);

		et_birth.setOnClickListener(this);
		iv_birth.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void setInitView() {
		// 각 변수들 연결
		iv_photo = (CircleImageView) findViewById(R.id.iv_photo);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_pic.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		et_id = (EditText) findViewById(R.id.et_id);
		et_pw_1 = (EditText) findViewById(R.id.et_pw_1);
		tv_title = (TextView) findViewById(R.id.tv_bigtitle);

		et_pw_2 = (EditText) findViewById(R.id.et_pw_2);

		et_auth = (EditText) findViewById(R.id.et_auth);

		btn_auth = (Button) findViewById(R.id.btn_auth);
		btn_auth.setOnClickListener(this);

		btn_join = (Button) findViewById(R.id.btn_join);
		btn_join.setOnClickListener(this);

		rd_m = (RadioButton) findViewById(R.id.radioButton_m);
		rd_f = (RadioButton) findViewById(R.id.radioButton_f);
		rd_sex = (RadioGroup) findViewById(R.id.radiogroup_sex);

		rd_sex.setOnCheckedChangeListener(this);
		// Matches the colours set just below, which mark the male button as selected before any
		// change event.
		sex = "M"; // 성별 초기값 설정
		rd_m.setTextColor(getResources().getColor(R.color.edit_title));
		rd_f.setTextColor(getResources().getColor(R.color.edit_name));

		et_birth = (EditText) findViewById(R.id.et_birth);
		iv_birth = (ImageView) findViewById(R.id.iv_birth);

		et_birth.setOnClickListener(this);
		iv_birth.setOnClickListener(this);

		et_phon = (EditText) findViewById(R.id.et_phon);

	}

	// 성별 라디오 버튼 체크에 따른 이미지 변화
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Same view as iv_photo, looked up again by id.
		ImageView iv = (ImageView) findViewById(R.id.iv_photo);
		switch (checkedId) {
		case R.id.radioButton_m:
			sex = "M";
			rd_m.setTextColor(getResources().getColor(R.color.edit_title));
			rd_f.setTextColor(getResources().getColor(R.color.edit_name));
			// Without a chosen or saved photo, the default avatar follows the selected sex;
			// otherwise the photo stays.
			if (bitmap == null)
				iv.setImageResource(R.drawable.log_photo_img01);
			else {
				iv_photo.setImageBitmap(bitmap);
				iv_photo.setBackground(null);
			}
			break;
		case R.id.radioButton_f:
			sex = "F";
			rd_m.setTextColor(getResources().getColor(R.color.edit_name));
			rd_f.setTextColor(getResources().getColor(R.color.edit_title));
			if (bitmap == null)
				iv.setImageResource(R.drawable.log_photo_img02);
			else {
				iv_photo.setImageBitmap(bitmap);
				iv_photo.setBackground(null);
			}
			break;
		}
	}

	public void setWebInit() {
		// This activity is passed as the result listener, so replies arrive in OnWebReturn and
		// OnWebReturnInBackground.
		mWebProc = new WebProc(this, this, true);
		mProcJoin = new ProcJoin();
		mProcAuth = new ProcAuth();
		mProcJoinModify = new ProcJoinModify();

	}

	/**
	 * Validates in a fixed order and shows only the first failure's dialog: ID, password,
	 * confirmation, matching passwords, auth code, phone. Birth date may be empty.
	 */
	private void setModifyJoin() {
		String strId = et_id.getText().toString();
		String strPassword = et_pw_1.getText().toString();
		String strPassword2 = et_pw_2.getText().toString();
		String strAuth = et_auth.getText().toString();
		// The ltk value from PetDataManager goes first in the edit request; registration sends
		// none.
		String strLtk = manager.getLtk();
		String strBirth = et_birth.getText().toString();
		String strPhon = et_phon.getText().toString();
		if (strId.equals("")) {
			dialog.setType(PetSaferDialog.NO_ID);
			dialog.show();
		} else if (strPassword.equals("")) {
			dialog.setType(PetSaferDialog.NO_PW);
			dialog.show();
		} else if (strPassword2.equals("")) {
			dialog.setType(PetSaferDialog.NO_PW_SAME);
			dialog.show();
		} else if (!(strPassword.equals(strPassword2))) {
			dialog.setType(PetSaferDialog.PW_NOT_SAME);
			dialog.show();
		} else if (strAuth.equals("")) {
			dialog.setType(PetSaferDialog.NO_AUTH);
			dialog.show();
		} else if (strPhon.equals("")) {
			dialog.setType(PetSaferDialog.NO_PHON);
			dialog.show();
		} else {
			String url = String.format(getResources().getString(R.string.HOST))
					+ "/app/proc/account/edit.php";

			// fpath is non-null only after a photo was chosen in this session; otherwise the path
			// from preferences is kept.
			if (fpath == null) {
				// path 유지
			} else
				path = fpath;
			HashMap<String, String> parm = mProcJoinModify.GetParm(strLtk, "",
					strId, strPassword, strAuth, strBirth, strPhon, sex);
			HashMap<String, String> parmFile = mProcJoinModify.GetFileParm(path);

			mWebProc.setURL(url);
			// A file part is added only when a picture was picked in this session; otherwise the
			// request carries the form fields alone.
			if (tempPictuePath_1 == null || tempPictuePath_1.equals(""))
				mWebProc.SendWeb("joinmodify", parm, "");
			else
				mWebProc.SendWeb("joinmodify", parm, parmFile, "");
		}
	}

	/**
	 * Same checks and order as setModifyJoin, but posts to regist.php without an ltk value.
	 */
	public void setJoin() {
		String strId = et_id.getText().toString();
		String strPassword = et_pw_1.getText().toString();
		String strPassword2 = et_pw_2.getText().toString();
		String strAuth = et_auth.getText().toString();
		String strBirth = et_birth.getText().toString();
		String strPhon = et_phon.getText().toString();
		if (strId.equals("")) {
			dialog.setType(PetSaferDialog.NO_ID);
			dialog.show();
		} else if (strPassword.equals("")) {
			dialog.setType(PetSaferDialog.NO_PW);
			dialog.show();
		} else if (strPassword2.equals("")) {
			dialog.setType(PetSaferDialog.NO_PW_SAME);
			dialog.show();
		} else if (!(strPassword.equals(strPassword2))) {
			dialog.setType(PetSaferDialog.PW_NOT_SAME);
			dialog.show();
		} else if (strAuth.equals("")) {
			dialog.setType(PetSaferDialog.NO_AUTH);
			dialog.show();
		} else if (strPhon.equals("")) {
			dialog.setType(PetSaferDialog.NO_PHON);
			dialog.show();
		} else {
			String url = String.format(getResources().getString(R.string.HOST))
					+ "/app/proc/account/regist.php";
			if (fpath == null) {
				// path 유지
			} else {
				path = fpath;
			}
			// The leading empty string fills the first GetParm argument; the sex code comes from
			// the radio group.
			HashMap<String, String> parm = mProcJoin.GetParm("", strId,
					strPassword, strAuth, strBirth, strPhon, sex);
			HashMap<String, String> parmFile = mProcJoin.GetFileParm(path);
			mWebProc.setURL(url);

			if (tempPictuePath_1 == null || tempPictuePath_1.equals(""))
				mWebProc.SendWeb("join", parm, "");
			else
				mWebProc.SendWeb("join", parm, parmFile, "");
		}
	}

	// 인증번호 받기 이벤트
	public void reqAuthNo() {
		// Only the phone number is required; the server reply is handled in OnWebReturn under
		// "auth".
		String strPhon = et_phon.getText().toString();
		if (strPhon.equals("")) {
			dialog.setType(PetSaferDialog.NO_PHON);
			dialog.show();
		} else {
			String url = String.format(getString(R.string.HOST))
					+ "/app/proc/account/sms.php";

			HashMap<String, String> parm = mProcAuth.GetParm(strPhon);
			mWebProc.setURL(url);

			mWebProc.SendWeb("auth", parm, "");
		}
	}

	/**
	 * Unused here: all reply handling runs in OnWebReturn.
	 */
	@Override
	public void OnWebReturnInBackground(String strCmd, String strVal) {
	}

	@Override
	public void OnWebReturn(String strCmd, String strVal, boolean isSucc,
			String strErrMsg) {
		// Dispatches on the command tag given to SendWeb; a reply is acted on only when Parsing
		// accepts its body.
		if (strCmd == "join") {
			if (isSucc) {
				if (mProcJoin.Parsing(strVal)) {

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;

					BitmapFactory.decodeFile(tempPictuePath_1, options);
					// change is true only when a thumbnail was written, and then the temp file is
					// also removed.
					if (change) {

						new ImgTask().execute(tempPictuePath_1);

						File file = new File(fpath);

						// only the thumbnail goes: a picked photo that needed none is the user's own file
						if (file.exists() && fpath.equals(Environment.getExternalStorageDirectory() + "/temp.jpg")) {

							file.delete();
						}
					}

					// The success dialog cannot be cancelled, and its positive button closes the
					// screen, so the user must confirm.
					dialog.setType(PetSaferDialog.JOIN_SUCC);
					dialog.setCancelable(false);
					dialog.setPositiveButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					dialog.show();
				}
			}
		} else if (strCmd == "auth") {
			// Unlike the other branches, isSucc is not checked here; Parsing alone decides whether
			// the "code sent" dialog appears.
			if (mProcAuth.Parsing(strVal)) {
				dialog.setType(PetSaferDialog.AUTH_SEND);
				dialog.show();

			}
		} else if (strCmd == "joinmodify") {
			if (isSucc) {
				if (mProcJoinModify.Parsing(strVal)) {
					// The new password is written to preferences only after the server accepted
					// the edit.
					PetSaferSharedpreference.setSharedPrefPass(JoinActivity.this, et_pw_1.getText().toString());
					if (change) {
						// Downloads the image from the URL held by PetDataManager off the main
						// thread; ImgTask then stores the local path in preferences.
						new ImgTask().execute(manager.getImg_url());
						File file = new File(fpath);
						if (file.exists() && fpath.equals(Environment.getExternalStorageDirectory() + "/temp.jpg")) {
							file.delete();
						}
					}
					dialog.setType(PetSaferDialog.MOD_SUCC);
					dialog.setCancelable(false);
					dialog.setPositiveButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					dialog.show();
				}
			}

		}
	}

	// --------------여기서부터 이미지 처리--------------//

	// <이미지 축소 저장>
	@SuppressWarnings("deprecation")
	public void createThumbnail(Bitmap fSource, String strFilePath,
			String filename) {

		// Target length of the shorter side. Landscape 1920x1080 with isH true gives
		// 1920*(240/1080)=426.67, truncated to 426, so 426x240; portrait 1080x1920 gives 240x426.
		double ratio = 240.0;
		Bitmap bt = null;
		File file = null;
		// 만들어질 썸네일 이미지의 파일
		File fileCacheItem = null;
		// 디렉토리가 없을 경우 만든다.
		file = new File(strFilePath);
		if (!file.exists())
			file.mkdirs();
		// filename starts with "/", so storage path plus "/temp.jpg" is the same file the camera
		// writes to and fpath points at.
		fileCacheItem = new File(strFilePath + filename);

		OutputStream out = null;
		try {
			int height = fSource.getHeight();
			int width = fSource.getWidth();
			// The source bitmap was decoded before this call, so overwriting the temp file here
			// does not lose the picture being scaled.
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			if (isH) {

				int scaledWidth = (int) (width * (ratio / height));

				bt = Bitmap.createScaledBitmap(fSource, scaledWidth, 240, true);
			} else {

				int scaledHeight = (int) (height * (ratio / width));
				bt = Bitmap.createScaledBitmap(fSource, 240, scaledHeight, true);
			}
			// Full JPEG quality; the smaller size comes only from the 240px scaling.
			bt.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// change and fpath are set here, after the stream closes, so later submits upload the
			// thumbnail and the success handlers delete it.
			try {
				out.close();
				change = true;
				fpath = Environment.getExternalStorageDirectory()
						+ "/temp.jpg";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are loaded, so
	 * a large picture can be measured cheaply.
	 */
	private BitmapFactory.Options getBitmapSize(File imageFile) {
		// ---- 원본 이미지를 Loding 하지 않고 BitmapFactory.decodeFile한 결과값을 리턴한다.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

		return options;
	}

	public void PictureDialogShow() {

		// Button 1 opens the camera and button 0 the gallery; the request codes come back to
		// onActivityResult.
		PictureDialog dialog = new PictureDialog(this);
		dialog.setbtnClickListener(new PictureDialog.btnClickListener() {

			@Override
			public void onButton1() {
				Intent it = new Intent();
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/temp.jpg");
				Uri photoUri = Uri.fromFile(file);

				// The camera is asked to write the full picture to temp.jpg; in that case it
				// returns no data intent.
				it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(it, TAKE_CAMERA);

			}

			@Override
			public void onButton0() {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
				startActivityForResult(intent, TAKE_GALLERY);
			}
		});

		dialog.show();

	}

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public static final int TAKE_CAMERA = 1;
	public static final int TAKE_GALLERY = 2;

	/**
	 * Source path of the picture chosen in this session; while null or empty, the submit methods
	 * send no file.
	 */
	private String tempPictuePath_1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		SetImage setImage = new SetImage();

		// Cancelled or failed picks change nothing, so the earlier photo and paths stay.
		if (resultCode == RESULT_OK) {
			if (requestCode == TAKE_CAMERA) {

				File file = new File(Environment.getExternalStorageDirectory()
						+ "/temp.jpg");
				long file_size = file.length();
				// A null intent means the camera saved to the EXTRA_OUTPUT file, so the picture is
				// read from temp.jpg.
				if (data == null) // 카메라가 지정한 파일에 저장한 경우
				{
					tempPictuePath_1 = file.getPath();
					setImage.setAlbumImageDrawble(tempPictuePath_1, iv_photo);

					fpath = tempPictuePath_1;

					// 240px보다 크면 썸네일을 만든다.
					BitmapFactory.Options options = getBitmapSize(file);

					// A thumbnail is made only when the shorter side exceeds 240: 4000x3000 is
					// landscape, 3000>240, so isH is true; 300x200 is landscape with height 200,
					// so the original is uploaded; a 500x500 square takes the width branch and
					// becomes 240x240.
					if (options.outWidth > options.outHeight) {
						if (options.outHeight > 240) {
							isH = true;
							Bitmap bm = BitmapFactory
									.decodeFile(tempPictuePath_1);

							createThumbnail(bm, Environment
									.getExternalStorageDirectory().getPath(),
									"/temp.jpg");
						} else {
							fpath = tempPictuePath_1;
						}
					} else if (options.outWidth > 240) {

						isH = false;
						Bitmap bm = BitmapFactory.decodeFile(tempPictuePath_1);

						createThumbnail(bm, Environment
								.getExternalStorageDirectory().getPath(),
								"/temp.jpg");

					} else {
						fpath = tempPictuePath_1;
					}

				} else
				{
					// The camera returned its bitmap in the "data" extra, so the pixels come from
					// there.
					Bitmap bm = (Bitmap) data.getExtras().get("data"); // 바로
																		// Bitmap
																		// 이미지가
																		// 넘어오는
																		// 경우
					setImage.setCameraImageDrawable(bm, iv_photo,
							tempPictuePath_1);

					fpath = tempPictuePath_1;
					// Dimensions are measured from the temp.jpg file, while the scaled pixels come
					// from bm.
					BitmapFactory.Options options = getBitmapSize(file);
					if (options.outWidth > options.outHeight) {
						if (options.outHeight > 240) {
							isH = true;
							createThumbnail(bm, Environment
									.getExternalStorageDirectory().getPath(),
									"/temp.jpg");
						} else {
							fpath = tempPictuePath_1;
						}
					} else if (options.outWidth > 240) {
						isH = false;
						createThumbnail(bm, Environment
								.getExternalStorageDirectory().getPath(),
								"/temp.jpg");
					} else {
						fpath = tempPictuePath_1;
					}
				}
			} else if (requestCode == TAKE_GALLERY) {

				// The gallery returns a content URI, which is turned into a file path through the
				// media store DATA column.
				Uri currImageURI = data.getData(); // 갤러리에서 선택한 파일의 위치(URI)
				String path = getRealPathFromURI(currImageURI);
				tempPictuePath_1 = path;
				File file = new File(tempPictuePath_1);
				long megabytes = file.length() / 1048576; // ---- 1,048,576 ->
															// 1024 * 1024

				setImage.setAlbumImageDrawble(tempPictuePath_1, iv_photo);

				// 240px보다 크면 썸네일을 만든다.
				BitmapFactory.Options options = getBitmapSize(file);

				// Same shorter-side-over-240 rule as the camera branch, applied to the picked
				// file.
				if (options.outWidth > options.outHeight) {
					if (options.outHeight > 240) {
						isH = true;
						Bitmap bm = BitmapFactory.decodeFile(tempPictuePath_1);

						createThumbnail(bm, Environment
								.getExternalStorageDirectory().getPath(),
								"/temp.jpg");
					} else {
						fpath = tempPictuePath_1;
					}
				} else if (options.outWidth > 240) {

					isH = false;
					Bitmap bm = BitmapFactory.decodeFile(tempPictuePath_1);

					createThumbnail(bm, Environment
							.getExternalStorageDirectory().getPath(),
							"/temp.jpg");

				} else {
					fpath = tempPictuePath_1;
				}

			}

		}
	}

	// ---- 원본 URI 주소를 통해 절대 경로를 구한다.
	public String getRealPathFromURI(Uri contentUri) {
		// Queries only the DATA column, which holds the image's file path.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// A cursor starts before its first row, so moveToFirst is needed before getString.
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	@Override
	public void onClick(View v) {
		// Routes by view identity: auth button, join button, either photo view, or either
		// birth-date view.
		if (v == btn_auth) {
			reqAuthNo();

		} else if (v == btn_join) {

			if (isModify)
				setModifyJoin();
			else
				setJoin();
		} else if (v == iv_photo || v == iv_pic) {
			PictureDialogShow();
		} else if (v == et_birth || v == iv_birth) {
			// The date picker opens on the current date.
			final Calendar oCalendar = Calendar.getInstance(); // 현재 날짜/시간 등의
																// 각종 정보 얻기
			DatePickerDialog dialog = new DatePickerDialog(this, listener,
					oCalendar.get(Calendar.YEAR),
					oCalendar.get(Calendar.MONTH),
					oCalendar.get(Calendar.DAY_OF_MONTH));

			dialog.show();
		}

	}

	DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months count from zero, so one is added: month 2 becomes 3, then is
			// padded to "03"; day 5 becomes "05", giving the year-MM-DD text.
			monthOfYear += 1;

			if (year < 10)
				Year = "0" + year;
			else
				Year = year + "";
			if (monthOfYear < 10)
				Month = "0" + monthOfYear;
			else
				Month = monthOfYear + "";
			if (dayOfMonth < 10)
				Day = "0" + dayOfMonth;
			else
				Day = dayOfMonth + "";

			et_birth.setText(Year + "-" + Month + "-" + Day);
		}
	};

	/**
	 * Returns a local file path for the image at strurl, or "" on failure. The file name is the
	 * last token after splitting on slashes and backslashes, so "x/y/a.jpg" gives "a.jpg", kept
	 * under HiPuppy/ in external storage.
	 */
	public String imageDownload(String strurl) {
		String strFileName = "";
		try {
			StringTokenizer st = new StringTokenizer(strurl, "\\/");

			while (st.hasMoreTokens()) {
				strFileName = st.nextToken();
			}
			File fFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath(), "HiPuppy/" + strFileName);

			// An existing file is reused without downloading; its path is returned as is.
			if (fFile.exists()) {
				Bitmap bmp = BitmapFactory.decodeFile(fFile.getPath());
			} else {
				URL url = new URL(strurl);

				URLConnection connection;
				connection = url.openConnection();
				connection.connect();

				BufferedInputStream bis = new BufferedInputStream(
						connection.getInputStream());

				// The download is decoded and then saved again as JPEG at quality 100, not copied
				// byte for byte.
				Bitmap bm = BitmapFactory.decodeStream(bis);
				// A reply that is no image makes no file, so a later call downloads it again.
				if (bm == null) return "";
				FileOutputStream out;

				if (!fFile.exists()) {
					fFile.createNewFile();
				}

				out = new FileOutputStream(fFile);

				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				bis.close();
			}

			// Reached after reuse or a completed save; any exception skips it and ends in "".
			return fFile.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Runs imageDownload off the main thread, because it may open a network connection, then
	 * writes the returned path into preferences on the main thread.
	 */
	class ImgTask extends AsyncTask<String, Void, String> {
		int i = 0;
		private ImageView imv;

		@Override
		protected String doInBackground(String... params) {

			return imageDownload(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {
				PetSaferSharedpreference.setPrefPHOTO(JoinActivity.this, result);
			}

		}

	}
}
