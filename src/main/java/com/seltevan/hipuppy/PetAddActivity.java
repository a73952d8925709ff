/*
 * Lets the user register a new pet or edit one passed in through the Intent by filling kind, sex,
 * breed, birth date, name and a photo, then posting them to the server. onCreate binds the views
 * and sends the breed-list request. Its reply in OnWebReturn fills pTypeItem and itemsP, and in
 * edit mode (isAdd "0") the first reply runs isEdit to load the stored values, so the breed lookup
 * has a list to search. The fields type, sex, kind_id, fpath and tempPictuePath_1 are shared
 * state, read by setPetAdd or setProcPetModify when the confirm dialog's positive button fires. A
 * camera or gallery photo whose shorter side exceeds 240 pixels is scaled, written to temp.jpg,
 * and that file becomes fpath, the file uploaded.
 */
package com.seltevan.hipuppy;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevan.hipuppy.dialog.CustomSingleChoiceDialog;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.CustomListItem;
import com.seltevan.hipuppy.item.PetItem;
import com.seltevan.hipuppy.web.PictureDialog;
import com.seltevan.hipuppy.web.ProcPetAdd;
import com.seltevan.hipuppy.web.ProcPetListType;
import com.seltevan.hipuppy.web.ProcPetModify;
import com.seltevan.hipuppy.web.SetImage;
import com.seltevan.hipuppy.web.WebProc;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.StringTokenizer;

public class PetAddActivity extends BaseActivity implements View.OnClickListener, WebProc.OnResultListener {
    /**
     * Static, and set in onCreate to the pet_reg_btn string, which serves both as the screen title
     * and as the log tag.
     */
    private static String TAG = "";

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int TAKE_CAMERA = 1;
	public static final int TAKE_GALLERY = 2;
	/**
	 * Two-digit, zero-padded date parts built by listener before they are joined into et_date.
	 */
	String Year, Month, Day;
	/**
	 * type is "1", "2" or "3" for the dog, cat and etc boxes; sex is "M" or "F". Both get defaults
	 * in onCreate, so neither is empty when the form is submitted.
	 */
	String type, sex;
    String menu_name;
	/**
	 * Breed names at the same indexes as pTypeItem, rebuilt on each successful breed-list reply;
	 * isEdit matches the stored breed text against it.
	 */
	String[] itemsP; 
	/**
	 * fpath is the file attached to an upload: temp.jpg after scaling, otherwise the picked path.
	 * kind_id is the breed value sent to the server and is emptied for kind 3.
	 */
	String fpath,kind_id;
	Boolean is_etc = false;
	/**
	 * "1" means add mode and "0" means edit mode, read from the "isAdd" extra; with any other
	 * value the submit button does nothing.
	 */
	String isAdd = "0";
    /**
     * Lets isEdit run only on the first breed-list reply, so the lists fetched later when the user
     * switches kind do not reload the stored values over the user's edits.
     */
    int count = 0;
    
	ArrayList<CustomListItem> pTypeItem = new ArrayList<CustomListItem>();
	WebProc mWebProc;
	PetDataManager manager;
	
	ProcPetAdd mProcPetAdd;
	ProcPetListType mProcPetListType;
	ProcPetModify mProcPetModify;

	TextView tv_bigtitle, tv_sex_1, tv_sex_2,
					tv_kind_1, tv_kind_2, tv_kind_3;
	Button pet_add;				
	EditText et_name,et_date, et_kind;		
	ImageView iv_kind, iv_date, petimg, iv_pic;
	CheckBox dog, cat, etc, male, female;
	/**
	 * Path of the picture on screen. In edit mode it starts as the stored path, and
	 * setProcPetModify attaches a file only when this differs from that stored path.
	 */
	private String tempPictuePath_1;
	
	PetItem items;
	
	/**
	 * Becomes true once isEdit has loaded the stored pet; it is passed with numb to the breed
	 * dialog.
	 */
	Boolean isEdit = false;
	String numb = "";
	
	@Override
	public void setMenu_name(String name) {
		menu_name=name;
		tv_bigtitle = (TextView)findViewById(R.id.tv_bigtitle);
		tv_bigtitle.setText(menu_name);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_add);
		
		// PetDataManager is a shared instance that holds the login value sent with every request
		// and the parsed breed list.
		manager = PetDataManager.getIntance();

		MENU_M = "ProfileActivity";
		MENU_D = "AlarmMusicSelActivity";

		// Records which menu is current in the shared manager, using the MENU_M and MENU_D names
		// set just above.
		manager.setCurMenuName(MENU_M);
		manager.setSubCurMenuName(MENU_D);
		
		// Adds this screen to the activity list kept by BaseActivity.
		actList.add(this);
		TAG = getString(R.string.pet_reg_btn);
		setMenu_name(TAG);

		ImageView iv_back_menu = (ImageView)findViewById(R.id.iv_back_menu);
		iv_back_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PetAddActivity.this.onBackPressed();
				PetAddActivity.this.finish();
			}
		});		

		dog=(CheckBox)findViewById(R.id.btn_kind_1);
		cat=(CheckBox)findViewById(R.id.btn_kind_2);
		etc=(CheckBox)findViewById(R.id.btn_kind_3);
		male=(CheckBox)findViewById(R.id.sex_1);
		female=(CheckBox)findViewById(R.id.sex_2);
		
		pet_add=(Button)findViewById(R.id.pet_add);
		et_kind=(EditText) findViewById(R.id.et_kind);
		et_date=(EditText)findViewById(R.id.et_date);
		et_name=(EditText)findViewById(R.id.et_name);
		petimg=(CircleImageView)findViewById(R.id.imageView);
		tv_bigtitle = (TextView)findViewById(R.id.tv_bigtitle);
		iv_kind=(ImageView) findViewById(R.id.iv_kind);
		iv_date=(ImageView) findViewById(R.id.iv_date);
		iv_pic=(ImageView)findViewById(R.id.iv_pic);
		dog.setOnClickListener(this);
		cat.setOnClickListener(this);
		etc.setOnClickListener(this);
		male.setOnClickListener(this);
		female.setOnClickListener(this);
		pet_add.setOnClickListener(this);
		et_kind.setOnClickListener(this);
		et_date.setOnClickListener(this);
		petimg.setOnClickListener(this);
		iv_kind.setOnClickListener(this);
		iv_date.setOnClickListener(this);
		iv_pic.setOnClickListener(this);
		tv_sex_1=(TextView)findViewById(R.id.tv_sex_1);
		tv_sex_2=(TextView)findViewById(R.id.tv_sex_2);
		tv_kind_1=(TextView)findViewById(R.id.tv_kind_1);
		tv_kind_2=(TextView)findViewById(R.id.tv_kind_2);
		tv_kind_3=(TextView)findViewById(R.id.tv_kind_3);
		// The edit_title color marks the selected option and edit_name marks the others; these
		// defaults match the dog and male boxes checked below.
		tv_kind_1.setTextColor(getResources().getColor(R.color.edit_title));
		tv_kind_2.setTextColor(getResources().getColor(R.color.edit_name));
		tv_kind_3.setTextColor(getResources().getColor(R.color.edit_name));
		tv_sex_1.setTextColor(getResources().getColor(R.color.edit_title));
		tv_sex_2.setTextColor(getResources().getColor(R.color.edit_name));
		
		Intent intent = getIntent();
		isAdd = intent.getStringExtra("isAdd");
		
		// The extras must exist even in add mode, because getExtras() is dereferenced before isAdd
		// is checked.
		items = (PetItem)intent.getExtras().getSerializable("items");
		
		dog.setChecked(true);
		cat.setChecked(false);
		etc.setChecked(false);
		type="1";
		is_etc=false;
		male.setChecked(true);
		female.setChecked(false);
		sex="M";
		// In edit mode the kind comes from the passed PetItem before the list request below, so
		// the breed list fetched is the one for the stored kind.
		if(isAdd.equals("0")){
			pet_add.setText(getString(R.string.edit));
			type = String.valueOf(items.getnKind());
		}
		// Must run before setProcPetListType, since that call uses the mWebProc created here.
		setmWebInit();
		setProcPetListType();
	}
	
	/**
	 * Called once from the first breed-list reply in edit mode. It copies the PetItem into the
	 * check boxes, the colors, type, sex and the text fields. Kind values other than 1 to 3 and
	 * sex values other than "M" or "F" leave the onCreate defaults in place.
	 */
	public void isEdit() {
		Intent intent = getIntent();
		items = (PetItem)intent.getExtras().getSerializable("items");
		switch (items.getnKind()) {
		case 1:
			dog.setChecked(true);
			cat.setChecked(false);
			etc.setChecked(false);
			et_kind.setFocusable(false);
			et_kind.setFocusableInTouchMode(false);
			tv_kind_1.setTextColor(getResources().getColor(R.color.edit_title));
			tv_kind_2.setTextColor(getResources().getColor(R.color.edit_name));
			tv_kind_3.setTextColor(getResources().getColor(R.color.edit_name));
			type="1";
			break;
		case 2: 
			dog.setChecked(false);
			cat.setChecked(true);
			etc.setChecked(false);
			et_kind.setFocusable(false);
			et_kind.setFocusableInTouchMode(false);
			tv_kind_1.setTextColor(getResources().getColor(R.color.edit_name));
			tv_kind_2.setTextColor(getResources().getColor(R.color.edit_title));
			tv_kind_3.setTextColor(getResources().getColor(R.color.edit_name));
			type="2";
			break;
		case 3:
			dog.setChecked(false);
			cat.setChecked(false);
			etc.setChecked(true);
			type="3";
			et_kind.setFocusable(true);
			et_kind.setFocusableInTouchMode(true);
			tv_kind_1.setTextColor(getResources().getColor(R.color.edit_name));
			tv_kind_2.setTextColor(getResources().getColor(R.color.edit_name));
			tv_kind_3.setTextColor(getResources().getColor(R.color.edit_title));
			kind_id="";
			break;
		}
		
		switch (items.getStrSex()) {
		case "M":
			male.setChecked(true);
			female.setChecked(false);
			tv_sex_1.setTextColor(getResources().getColor(R.color.edit_title));
			tv_sex_2.setTextColor(getResources().getColor(R.color.edit_name));
			sex = "M";
			break;
		case "F":
			male.setChecked(false);
			female.setChecked(true);
			tv_sex_1.setTextColor(getResources().getColor(R.color.edit_name));
			tv_sex_2.setTextColor(getResources().getColor(R.color.edit_title));
			sex = "F";
			break;
		}
		
		et_name.setText(items.getStrName());
		et_kind.setText(items.getStrKind2());
		numb = items.getStrKind2();

		et_date.setText(items.getStrDate());
		// Loops over pTypeItem's size but indexes itemsP; the two have the same length after a
		// successful parse. On a match, kind_id takes that entry's name, which is the same string
		// itemsP holds. With no match, kind_id keeps its prior value.
		for(int i = 0; i<pTypeItem.size(); i++){
			if(itemsP[i].equals(et_kind.getText().toString())){
				kind_id=pTypeItem.get(i).getName();
			}
		}
		
		Log.d(TAG, itemsP.length+"");
		
		tv_bigtitle.setText(getResources().getString(R.string.pet_change));
		tempPictuePath_1 = items.getStrPath();
		fpath = items.getStrPath();
		// The tag carries the stored path to ImgTask, which reads it on its background thread.
		petimg.setTag(tempPictuePath_1);
		new ImgTask().execute(petimg);
		isEdit = true;
	}
	
	public void setmWebInit() {
		mProcPetAdd = new ProcPetAdd();
		mProcPetListType = new ProcPetListType();
		mProcPetModify = new ProcPetModify();
		// A single WebProc serves all three requests and reports every reply to this activity's
		// OnWebReturn, keyed by the command string passed to SendWeb.
		mWebProc = new WebProc(PetAddActivity.this, this, true);
	}
	
	public void setPetAdd() {
		// Posts a new pet. The birth date loses its dashes, so "YYYY-MM-DD" is sent as eight
		// digits.
		String url =String.format(getResources().getString(R.string.HOST)) +"/app/proc/pet/add.php";
		HashMap<String, String> parm = mProcPetAdd.GetParm(manager.getLtk(),
				type,
				sex,
				et_kind.getText().toString(),
				et_date.getText().toString().replaceAll("-", ""),
				kind_id,
				et_name.getText().toString());
		
		HashMap<String, String> parmFile = mProcPetAdd.GetFileParm(fpath);		

		mWebProc.setURL(url);
		
		// A file part is sent only once a picture has been chosen. The test reads
		// tempPictuePath_1, but the file attached is fpath, which may be the scaled temp.jpg.
		if(tempPictuePath_1!=null&&!tempPictuePath_1.equals("")){
			mWebProc.SendWeb("petadd", parm, parmFile,"");			
		}else{
			mWebProc.SendWeb("petadd", parm,"");			
		}
	}
	
	public void setProcPetListType() {
		// Asks for the breeds of the current type; the reply comes back as "petlisttype". The URL
		// is set before each send because the WebProc is shared.
		String url =String.format(getResources().getString(R.string.HOST)) +"/app/proc/pet/list_type.php";
		mWebProc.setURL(url);
		HashMap<String, String> parm = mProcPetListType.GetParm(manager.getLtk(),
				type);
		mWebProc.SendWeb("petlisttype", parm,"");
	}
	
	public void setProcPetModify() {
		// Sends the edited pet under its stored pet id, with the same fields and date format as
		// setPetAdd.
		String url =String.format(getResources().getString(R.string.HOST)) +"/app/proc/pet/edit.php";
		HashMap<String, String> parm = mProcPetModify.GetParm(manager.getLtk(),
				items.getStrPetid(),
				type,
				sex,
				et_kind.getText().toString(),
				et_date.getText().toString().replaceAll("-", ""),
				kind_id,
				et_name.getText().toString());

		HashMap<String, String> parmFile = mProcPetModify.GetFileParm(fpath);
		Log.d(TAG, tempPictuePath_1);
		mWebProc.setURL(url);
		
		// tempPictuePath_1 is set from the PetItem in isEdit. It differs from the stored path only
		// after a new camera or gallery pick, and only then is the picture re-uploaded.
		if(!tempPictuePath_1.equals(items.getStrPath())){
			mWebProc.SendWeb("petmodify", parm, parmFile,"");			
		}else{
			mWebProc.SendWeb("petmodify", parm,"");			
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onClick(View v) {
		if(v == dog){
			dog.setChecked(true);
			cat.setChecked(false);
			etc.setChecked(false);
			et_kind.setFocusable(false);
			et_kind.setFocusableInTouchMode(false);
			tv_kind_1.setTextColor(getResources().getColor(R.color.edit_title));
			tv_kind_2.setTextColor(getResources().getColor(R.color.edit_name));
			tv_kind_3.setTextColor(getResources().getColor(R.color.edit_name));
			type="1";	
			// Switching kind clears the breed text and fetches the breed list for the new type.
			// kind_id keeps its old value until a breed is picked again.
			et_kind.setText("");
			setProcPetListType();
		}
		else if(v == cat){
			dog.setChecked(false);
			cat.setChecked(true);
			etc.setChecked(false);
			et_kind.setFocusable(false);
			et_kind.setFocusableInTouchMode(false);
			tv_kind_1.setTextColor(getResources().getColor(R.color.edit_name));
			tv_kind_2.setTextColor(getResources().getColor(R.color.edit_title));
			tv_kind_3.setTextColor(getResources().getColor(R.color.edit_name));
			type="2";
			et_kind.setText("");
			setProcPetListType();
		}
		else if(v == etc){
			dog.setChecked(false);
			cat.setChecked(false);
			etc.setChecked(true);
			// The etc kind lets the breed be typed freely. No list is fetched, and kind_id is
			// emptied.
			et_kind.setFocusable(true);
			et_kind.setFocusableInTouchMode(true);
			tv_kind_1.setTextColor(getResources().getColor(R.color.edit_name));
			tv_kind_2.setTextColor(getResources().getColor(R.color.edit_name));
			tv_kind_3.setTextColor(getResources().getColor(R.color.edit_title));
			type="3";
			kind_id="";
			et_kind.setText("");
		}
		else if(v == male){
			tv_sex_1.setTextColor(getResources().getColor(R.color.edit_title));
			tv_sex_2.setTextColor(getResources().getColor(R.color.edit_name));
			male.setChecked(true);
			female.setChecked(false);
			sex="M";
		}
		else if(v == female){
			tv_sex_1.setTextColor(getResources().getColor(R.color.edit_name));
			tv_sex_2.setTextColor(getResources().getColor(R.color.edit_title));
			male.setChecked(false);
			female.setChecked(true);
			sex="F";
		}
		else if(v == pet_add){
			
			// A save needs all five values present. The name is stored in preferences as soon as
			// the confirm dialog opens, before the user confirms.
			if(isAdd.equals("1")){
				
				if(!type.equals("")
						&&!sex.equals("")
						&&!et_kind.getText().toString().equals("")
						&&!et_date.getText().toString().equals("")
						&&!et_name.getText().toString().equals("")){
					
					PetSaferSharedpreference.setPetName(this, et_name.getText().toString());
					
					PetSaferDialog dialog = new PetSaferDialog(this);
					dialog.setType(PetSaferDialog.PET_ADD_ASK);
					dialog.setPositiveButton(new DialogInterface.OnClickListener() {
		
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setPetAdd();
						}
					});
					dialog.show();
					
				}				
				else{
					// type and sex always hold a value here, so only the first empty one among
					// name, breed and date gets a message.
					if(et_name.getText().toString().equals("")){
						PetSaferDialog dialog = new PetSaferDialog(this);
						dialog.setType(PetSaferDialog.NO_NAME);
						dialog.show();
					}
					else if(et_kind.getText().toString().equals("")){
						PetSaferDialog dialog = new PetSaferDialog(this);
						dialog.setTitle(R.string.pet_sel);
						dialog.show();
					}
					else if(et_date.getText().toString().equals("")){
						PetSaferDialog dialog = new PetSaferDialog(this);
						dialog.setTitle(R.string.pet_set);
						dialog.show();
					}
				}
			}
			else if(isAdd.equals("0")){
				
				if(!type.equals("")
						&&!sex.equals("")
						&&!et_kind.getText().toString().equals("")
						&&!et_date.getText().toString().equals("")
						&&!et_name.getText().toString().equals("")){
					
					PetSaferSharedpreference.setPetName(this, et_name.getText().toString());
					
					PetSaferDialog dialog = new PetSaferDialog(this);
					dialog.setType(PetSaferDialog.PET_MOD_ASK);
					dialog.setPositiveButton(new DialogInterface.OnClickListener() {
		
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setProcPetModify();
						}
					});
					dialog.show();
					
				}				
				else{
					if(et_name.getText().toString().equals("")){
						PetSaferDialog dialog = new PetSaferDialog(this);
						dialog.setType(PetSaferDialog.NO_NAME);
						dialog.show();
					}
					else if(et_kind.getText().toString().equals("")){
						PetSaferDialog dialog = new PetSaferDialog(this);
						dialog.setTitle(R.string.pet_sel);
						dialog.show();
					}
					else if(et_date.getText().toString().equals("")){
						PetSaferDialog dialog = new PetSaferDialog(this);
						dialog.setTitle(R.string.pet_set);
						dialog.show();
					}
				}
			}
		}
		else if(v== et_kind||v == iv_kind){
			if(!type.equals("")){
				// For kind 3 the breed is typed, so the list dialog opens only for dog and cat.
				if(!type.equals("3")){
					final CustomSingleChoiceDialog dialogs = new CustomSingleChoiceDialog(PetAddActivity.this, 
								pTypeItem, isEdit, numb);
					
					dialogs.select(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// After setName, the choice is read back from preferences: the N value
							// becomes the breed text and the W value becomes kind_id.
							dialogs.setName();
							updateet_kind(PetSaferSharedpreference.getPrefkeyPetChoiceN(PetAddActivity.this));
							kind_id = String.valueOf(PetSaferSharedpreference.getPrefkeyPetChoiceW(PetAddActivity.this));
							dialog.dismiss();
						}
					});
					dialogs.show();
				}
			}
			else{
				Toast.makeText(PetAddActivity.this, R.string.pet_sel, Toast.LENGTH_SHORT).show();
			}
		}
		else if(v == et_date||v==iv_date){
			// The picker opens at today's date, not at the date already in the field.
			Calendar oCalendar = Calendar.getInstance();
	        DatePickerDialog dialog = new DatePickerDialog(PetAddActivity.this, listener,               
	                oCalendar.get(Calendar.YEAR),               
	                oCalendar.get(Calendar.MONTH),               
	                oCalendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		}
		else if(v == petimg||v==iv_pic){
			PictureDialogShow();
		}
	}
	
	DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {        
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {        	
        	// DatePicker months run from 0, so one is added first. Month index 2 with day 7
        	// becomes "03" and "07", giving "YYYY-03-07". A four-digit year gets no padding.
        	monthOfYear=monthOfYear+1;
            if(year<10)
            	Year="0"+year;
            else
            	Year=""+year;
            
            if(monthOfYear<10)	
            	Month="0"+monthOfYear;
            else	
            	Month=""+monthOfYear;
            
            if(dayOfMonth<10)
            	Day="0"+dayOfMonth;
            else
            	Day=""+dayOfMonth;
            

			et_date.setText(Year+"-"+Month+"-"+Day);
        }
    };
	
	@Override
	public void OnWebReturn(String strCmd, String strVal, boolean isSucc, String strErrMsg) {

		if(strCmd=="petadd"){
			if(isSucc){			
				if(mProcPetAdd.Parsing(strVal)){
					finish();
				}
			}
			else{
				// isSucc false means the request itself failed, and the user sees the add-failure
				// dialog.
				PetSaferDialog dialog = new PetSaferDialog(this);
				dialog.setTitle(R.string.pet_add_fail);
				dialog.show();
				
			}
		}
		if(strCmd=="petmodify"){
			if(isSucc){
				if(mProcPetModify.Parsing(strVal)){
					
					if(tempPictuePath_1.length()/1024/1024>5){
						BitmapFactory.Options options =new BitmapFactory.Options();

						options.inSampleSize=2;

						BitmapFactory.decodeFile(tempPictuePath_1, options);

					}
					finish();
				}
			}
			else{
				PetSaferDialog dialog = new PetSaferDialog(this);
				dialog.setTitle(R.string.pet_edit_fail);
				dialog.show();
			}
		}
		if(strCmd == "petlisttype"){
			if(isSucc){
				// The list is cleared before parsing, so a failed parse leaves pTypeItem empty
				// while itemsP keeps its previous array.
				pTypeItem.clear();
				if(mProcPetListType.Parsing(strVal)){
					PetDataManager manager = PetDataManager.getIntance();
					
					// pTypeItem now refers to the list held by PetDataManager, so the clear() on
					// the next reply empties that shared list as well.
					pTypeItem = manager.getPetListType();
					itemsP = new String[manager.getPetListType().size()];
					for(int i=0; i<manager.getPetListType().size(); i++){
						itemsP[i]=pTypeItem.get(i).getName();
					}
				}
				// Runs even when parsing failed, so isEdit can see an empty pTypeItem and skip the
				// breed lookup.
				if(isAdd.equals("0")){
					if(count == 0){
						isEdit();
						count++;
					}
				}
			}
		}
	}

	@Override
	public void OnWebReturnInBackground(String strCmd, String strVal) {
	}
	
	public void updateet_kind(String kind){
		et_kind.setText(kind);
	}
	
	/**
	 * Scales the bitmap so its shorter side is 240 while keeping the aspect ratio, with
	 * isLandscape set by the caller to pick that side. It then writes a quality-100 JPEG to
	 * strFilePath + filename and creates the folder if needed. Callers pass the same temp.jpg the
	 * camera writes to, so a camera photo is overwritten by its scaled copy.
	 */
	public void createThumbnail(Bitmap cropedImage, String strFilePath, String filename) {            
		File file = new File(strFilePath);
		if(!file.exists())    file.mkdirs();

		File fileCacheItem = new File(strFilePath + filename);                          
		OutputStream out = null;

		try
		{                
			int height = cropedImage.getHeight();
			int width = cropedImage.getWidth();
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			Bitmap bt = null;
			if(isLandscape){
				// A landscape 3000x2000 image gives 3000 * 240 / 2000 = 360, so the result is
				// 360x240; the cast truncates any fraction.
				double ch = width * (240.0 / height);
				int change = (int)ch;
				bt = Bitmap.createScaledBitmap(cropedImage, change, 240, true);
			}
			else{
				// A portrait 1000x1500 image gives 1500 * 240 / 1000 = 360, so the result is
				// 240x360.
				double ch = height * (240.0 / width);
				int change = (int)ch;
				bt = Bitmap.createScaledBitmap(cropedImage, 240, change, true);
			}                

			bt.compress(Bitmap.CompressFormat.JPEG, 100, out);                
		}                
		catch (Exception e)                
		{
			e.printStackTrace();                
		}                
		finally                
		{
			try{
				out.close();
				// fpath moves to temp.jpg only if the stream closes without throwing. If the
				// stream was never opened, close throws and fpath stays as the caller set it.
				fpath = Environment.getExternalStorageDirectory()+"/temp.jpg";
			} catch (Exception e){
				e.printStackTrace();  
			}
		}
	}
	
	/**
	 * Reads only the width and height. No pixels are decoded. If the file can't be decoded,
	 * outWidth and outHeight stay at -1, so the caller keeps the original path. Decoding with
	 * the options returned samples the picture down while its shorter side stays at least 240.
	 */
	private BitmapFactory.Options getBitmapSize(File imageFile) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
		options.inJustDecodeBounds = false;
		// For a 4000x3000 image, min(4000, 3000) / 240 = 12, and BitmapFactory uses the largest
		// power of two not above that, so it samples by 8. This gives 500x375.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 240);
		return options;
	}
	
	public void PictureDialogShow(){
		PictureDialog dialog = new PictureDialog(this);		
		dialog.setbtnClickListener(new PictureDialog.btnClickListener() {

			
			@Override
			public void onButton1() {
				// 카메라 촬영
				Intent it = new Intent();
				// The camera writes into this fixed file, which createThumbnail later overwrites
				// and onDestroy deletes.
				File file = new File(Environment.getExternalStorageDirectory()+"/temp.jpg");
				Uri photoUri = Uri.fromFile(file);
				it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(it, TAKE_CAMERA);
			}
			
			@Override
			public void onButton0() {
				// 앨범
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("vnd.android.cursor.dir/image");
				startActivityForResult(intent, TAKE_GALLERY);	
			}
		});
		
		dialog.show();
	}
	
	@Override
	   public void onDestroy() {
	       super.onDestroy();
	       
	       if(fpath != null && fpath.equals(Environment.getExternalStorageDirectory()+"/temp.jpg")){
	           File file = new File(fpath);
	           if(file.exists())    file.delete(); // 파일삭제
	       } 
	   }
	
	/**
	 * Set just before each createThumbnail call; true makes the height 240, false makes the width
	 * 240.
	 */
	boolean isLandscape = false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SetImage setImage = new SetImage();
		if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_CAMERA) {
            	
				File file = new File(Environment.getExternalStorageDirectory()+"/temp.jpg");
				long fileBytes = file.length();
				Bitmap bm = null;

				if(data == null || !data.hasExtra("data")){
					// With no data (or no "data" bitmap) returned, the full photo is in temp.jpg,
					// written there through EXTRA_OUTPUT.
					tempPictuePath_1 = file.getPath();
					setImage.setAlbumImageDrawble(tempPictuePath_1, petimg);
                    fpath = tempPictuePath_1;
                    // The size test reads temp.jpg from disk, and the subsampled decode keeps
                    // memory low before the exact scaling in createThumbnail.
                    BitmapFactory.Options option = getBitmapSize(file);
                    if(option.outWidth > option.outHeight){ // 가로로 줄여야 되는 상황
                        if(option.outHeight > 240){	// 세로로 줄여야되는 상황
                            isLandscape = true;
                            bm = BitmapFactory.decodeFile(tempPictuePath_1, option);
                            createThumbnail(bm, Environment.getExternalStorageDirectory().getPath(),"/temp.jpg");
                        }else{
                            fpath = tempPictuePath_1;
                        }
                    }else{ // 세로로 줄여야 되는 상황
                        if(option.outWidth > 240){	// 가로로 줄여야되는 상황
                            isLandscape = false;
                            bm = BitmapFactory.decodeFile(tempPictuePath_1, option);
                            createThumbnail(bm, Environment.getExternalStorageDirectory().getPath(),"/temp.jpg");
                        }else{
                            fpath = tempPictuePath_1;
                        }
                    }
				}else{
					// When data is returned, the bitmap from its "data" extra is what gets scaled.
					// The size test below still reads temp.jpg, which is the file sent.
					tempPictuePath_1 = file.getPath();
					// The bitmap in the "data" extra is scaled as is, without subsampling, and the
					// result overwrites temp.jpg.
					bm = (Bitmap)data.getExtras().get("data");
					setImage.setCameraImageDrawable(bm, petimg, tempPictuePath_1);
                    fpath = tempPictuePath_1;
                    BitmapFactory.Options option = getBitmapSize(file);
                    if(option.outWidth > option.outHeight){ // 가로로 줄여야 되는 상황
                        if(option.outHeight > 240){	// 세로로 줄여야되는 상황
                            isLandscape = true;
                            createThumbnail(bm, Environment.getExternalStorageDirectory().getPath(),"/temp.jpg");
                        }else{
                            fpath = tempPictuePath_1;
                        }
                    }else{ // 세로로 줄여야 되는 상황
                        if(option.outWidth > 240){	// 가로로 줄여야되는 상황
                            isLandscape = false;
                            createThumbnail(bm, Environment.getExternalStorageDirectory().getPath(),"/temp.jpg");
                        }else{
                            fpath = tempPictuePath_1;
                        }
                    }
				}
            }
			else if (requestCode == TAKE_GALLERY) {

				// getRealPathFromURI turns the picked content URI into a file path, which the size
				// check and BitmapFactory need.
				Uri currImageURI = data.getData();
				// An item with no file path behind it is not taken; an earlier pick stays.
				String picked = getRealPathFromURI(currImageURI);
				if (picked == null) return;
				tempPictuePath_1 = picked;
				File file = new File(tempPictuePath_1);
				long fileBytes = file.length();
				long getSize = fileBytes / 1024/1024;
				setImage.setAlbumImageDrawble(tempPictuePath_1, petimg);
                Bitmap bm = null;
                BitmapFactory.Options option = getBitmapSize(file);
                if(option.outWidth > option.outHeight){ // 가로로 줄여야 되는 상황
                    if(option.outHeight > 240){	// 세로로 줄여야되는 상황
                        isLandscape = true;
                        bm = BitmapFactory.decodeFile(tempPictuePath_1, option);
                        createThumbnail(bm, Environment.getExternalStorageDirectory().getPath(),"/temp.jpg");
                    }else{
                        fpath = tempPictuePath_1;
                    }
                }else{ // 세로로 줄여야 되는 상황
                    if(option.outWidth > 240){	// 가로로 줄여야되는 상황
                        isLandscape = false;
                        bm = BitmapFactory.decodeFile(tempPictuePath_1, option);
                        createThumbnail(bm, Environment.getExternalStorageDirectory().getPath(),"/temp.jpg");
                    }else{
                        fpath = tempPictuePath_1;
                    }
                }
            }
		}
	}
	
	/**
	 * Queries the image DATA column for the URI and returns the first row's value, which may be
	 * null. managedQuery leaves the cursor to the activity to manage.
	 */
	public String getRealPathFromURI(Uri contentUri) { 
		String [] proj={MediaStore.Images.Media.DATA};
		Cursor cursor = managedQuery( contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	/**
	 * Loads the stored pet picture off the main thread. It keeps only the last segment of the tag
	 * path, splitting on both slash kinds, so "a/b/c.jpg" becomes "c.jpg", and looks for that name
	 * under HiPuppy/pet-pic on external storage. It then center-crops the image to a 200x200
	 * thumbnail.
	 */
	class ImgTask extends AsyncTask<View, Void, Bitmap> {

		ImageView imv;
		String strPath;
		Bitmap bm, thumbnail;
		int i = 0;

		@Override
		protected Bitmap doInBackground(View... params) {

			imv = (ImageView)params[0];
			strPath = (String)imv.getTag();

			try{    
				StringTokenizer st = new StringTokenizer(strPath, "\\/");
				String strFileName="";

				while(st.hasMoreTokens()){ 
					strFileName=st.nextToken(); 
				}

				File fFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"HiPuppy/pet-pic/"+strFileName);
				bm= BitmapFactory.decodeFile(fFile.getPath());

				thumbnail = ThumbnailUtils.extractThumbnail(bm, 200, 200);

			}catch(Exception e){


			}

			return thumbnail;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// With no bitmap, the view keeps whatever image it already shows.
			if (result != null) {
				imv.setImageBitmap(result);
			}
		}

	}
}
