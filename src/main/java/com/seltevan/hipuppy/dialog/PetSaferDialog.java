/*
 * Shows one reusable pop-up for the app's notices, confirmations and transfer progress, picked by
 * an integer type code. A caller builds the dialog, may set a Handler and a positive-button
 * listener, then calls setType, which runs dialogs() to fill in the message and to reveal or
 * relabel buttons. The same type code later steers onClick. Each click either dismisses the
 * dialog, runs the caller's listener, finishes or starts activities, or hands a music upload or
 * video download to the shared ClientTask singleton. As that transfer's TUTK listener, the dialog
 * dismisses itself on state changes or failure, opens VideoActivity when a download completes and
 * posts message 0 to its Handler after a music upload.
 */
package com.seltevan.hipuppy.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltevan.hipuppy.LoginActivity;
import com.seltevan.hipuppy.MainActivity;
import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.PetSaferSharedpreference;
import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.SnsFriendActivity;
import com.seltevan.hipuppy.VideoActivity;
import com.seltevan.hipuppy.tutk.Client;
import com.seltevan.hipuppy.tutk.ClientTask;
import com.seltevan.hipuppy.tutk.TUTKListener;

import java.io.File;
import java.util.List;

/**
 * Acts as the click listener for its own buttons and as the transfer listener, so one instance
 * gets both the user's clicks and, after sendMusicFile or a video request, the callbacks from
 * ClientTask.
 */
public class PetSaferDialog extends Dialog implements View.OnClickListener, TUTKListener
{
	/**
	 * Type codes for setType. dialogs() and onClick compare type against these with ==. A code
	 * with no branch keeps the layout's default text and the single OK button, and a click on that
	 * button falls through to the last cancel branch of onClick.
	 */
	public static final int SERVER_FAIL			= 1;
	public static final int E0101				= 2;
	public static final int E0102				= 3;
	public static final int E0103_PWFIND		= 4;
	public static final int E0104				= 4;
	public static final int E0121				= 5;
	public static final int E0122				= 6;
	public static final int E0201				= 7;
	public static final int E0301				= 8;
	
	/**
	 * Form-validation notices: each shows only a message with the single OK button from
	 * initResource.
	 */
	public static final int NO_NAME				= 9;
	public static final int NO_ID				= 10;
	public static final int NO_PW				= 11;
	public static final int NO_PW_SAME			= 12;
	
	public static final int NO_AUTH				= 13;
	public static final int PW_NOT_SAME			= 14;
	public static final int JOIN_SUCC			= 15;
	public static final int AUTH_SEND			= 16;
	public static final int LOGIN_FAIL			= 17;
	public static final int PW_SEND_SUCC		= 18;
	public static final int DEL_ASK				= 19;
	public static final int ADD_ASK				= 20;
	public static final int PET_ADD_ASK			= 21;
	public static final int PET_MOD_ASK			= 22;
	public static final int PET_DEL_ASK			= 23;
	public static final int PET_DEL_SUCC		= 24;
	public static final int PET_DEL_FAIL		= 25;
	public static final int FRIEND_SAME			= 26;
	public static final int FRIEND_ADD_SUCC		= 27;
	public static final int FRIEND_ADD_FAIL		= 28;
	public static final int FRIEND_DEL_SUCC		= 29;
	public static final int FRIEND_DEL_FAIL		= 30;
	public static final int CCTV_NO_CEMICOL		= 31;
	public static final int CCTV_ADD_SUCC		= 32;
	public static final int CCTV_ADD_FAIL		= 33;
	public static final int CCTV_DEL_SUCC		= 34;
	public static final int CCTV_DEL_FAIL		= 35;
	public static final int MUSIC_UPLOAD_ASK	= 36;
	public static final int MUSIC_UPLOADING		= 37;
	public static final int MUSIC_UPLOAD_SUCC	= 38;
	public static final int MUSIC_UPLOAD_FAIL	= 39;
	public static final int VIDEO_DOWNLOAD_ASK	= 40;
	public static final int VIDEO_DOWNLOADING	= 41;
	public static final int VIDEO_DOWNLOAD_SUCC	= 42;
	public static final int VIDEO_DOWNLOAD_FAIL	= 43;
	public static final int GALLERY_IMG_DEL_NOTHING	= 44;
	public static final int GALLERY_IMG_DEL_SUCC	= 45;
	public static final int GALLERY_IMG_DEL_FAIL	= 46;
	public static final int ALARM_SETTING_ASK		= 47;

	public static final int RECORD_FORBID			= 48;
	public static final int RECORD_SAVE_FAIL		= 49;
	public static final int LOGOUT_ASK				= 50;
	public static final int COMM_FAIL				= 51;
	/**
	 * These four put strName into their message through String.format, so the dialog has to be
	 * built with a name before setType is called with them.
	 */
	public static final int T0x01					= 52;
	public static final int T0x02					= 53;
	public static final int T0x10					= 54;		
	public static final int T0x11					= 55;		
	public static final int NO_CCTV					= 56;
	public static final int SHARE_NO_CCTV			= 57;
	public static final int FRIEND_ADD_ASK			= 58;
	public static final int FRIEND_DEL_ASK			= 59;

	public static final int MOD_SUCC				= 60;
	public static final int PUSH					= 61;
	public static final int CCTV_NOT_CHAT			= 62;
	public static final int NO_MUSIC				= 63;
	public static final int SET_LOC					= 64;
	public static final int CCTV_UPDATE				= 65;
	public static final int CCTV_USING				= 66;
	public static final int PERMISSION1				= 67;
	public static final int PERMISSION2				= 68;
	public static final int PERMISSION3				= 69;
	public static final int CCTV_IS_ON				= 70;
	public static final int CCTV_IS_OFF				= 71;
	public static final int SCCTV_IS_OFF			= 72;
	public static final int NOT_FILENAME			= 73;
	public static final int LTK_LOST				= 74;
	/**
	 * Confirmation types: dialogs() reveals mbtnOk for each of them, and onClick runs the positive
	 * listener when it is pressed.
	 */
	public static final int LOCATION_SHAREN_MOD_ASK = 80;
	public static final int LOCATION_SHAREY_MOD_ASK = 81;
	public static final int LOCATION_HOMEN_MOD_ASK	= 82;
	public static final int LOCATION_HOMEY_MOD_ASK	= 83;
	public static final int CHATTING_START_ASK		= 84;
	public static final int SNS_FRIEND_ADD			= 85;
	public static final int SNS_FRIEND_BLOCKY		= 86;
	public static final int SNS_FRIEND_BLOCKN		= 87;
	public static final int SNS_WALK_SEND_ASK		= 88;
	public static final int SNS_FRIEND_DELETE_ASK	= 89;
	
	public static final int NO_BIRTH				= 90;
	public static final int NO_PHON					= 91;
	
	public static final int SHARE_CCTV_ADD_ASK		= 92;
	public static final int SHARE_CCTV_DEL_ASK		= 93;
	
	/**
	 * For the uploading and downloading types, reg is hidden and down is shown; initResource
	 * starts with down hidden.
	 */
	LinearLayout reg, down;
	ProgressBar progressBar;
	/**
	 * mbtnNo is the one button visible by default and carries the OK label, so notice types
	 * confirm through it; mbtnOk appears only where dialogs() makes it visible.
	 */
	TextView tv_msg,mbtnOk,mbtnNo;
	TextView tv_msg2,mbtnNo2;
	public Context mContext;
	/**
	 * Gets message 0 from onSuccessMusic, so it must be set with setHandler before a music upload
	 * can finish.
	 */
	Handler handler;
	AnimationDrawable drawable;
	ImageView loading;
	/**
	 * Set by setType and read again on every click and in onSuccessMusic, so changing it after the
	 * dialog is shown changes what the buttons do.
	 */
	int type;
	/**
	 * Holds whatever the type needs: the format argument for COMM_FAIL and the T0x types, the file
	 * to request for VIDEO_DOWNLOAD_ASK, the whole message for PUSH, and the name passed to
	 * sendMusicFile for ALARM_SETTING_ASK.
	 */
	String strName;
	/**
	 * Only the five-argument constructor sets isRec and what; the other constructors leave both
	 * null.
	 */
	Boolean isRec;
	Boolean what;
	/**
	 * Must be set through setPositiveButton before showing any type whose click calls it, or that
	 * click throws a NullPointerException; it is always invoked with which set to 0.
	 */
	private DialogInterface.OnClickListener mPositiveButtonListener = null;
	/**
	 * Passed through to ClientTask.SendMusicFile. Every constructor except the five-argument one
	 * leaves it at 0, which decides the path onSuccessMusic takes.
	 */
	public int code;
	/**
	 * Selects the shared-CCTV list over the user's own list in T0x01 and CCTV_USING, and makes
	 * MUSIC_UPLOAD_SUCC relaunch the host activity.
	 */
	Boolean isShare= false;
	
	/**
	 * Each constructor repeats the same window setup. requestWindowFeature must run before
	 * setContentView because Android rejects feature requests once content has been added. The
	 * transparent drawable replaces the default dialog background.
	 */
	public PetSaferDialog(Context context)
	{
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.popup_dialog);
		initResource();

	}
	
	/**
	 * Keeps strName for the types that format it into their message or show it.
	 */
	public PetSaferDialog(Context context, String strName)
	{
		super(context);
		mContext = context;
		
		
		this.strName = strName;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.popup_dialog);
		initResource();

	}

	/**
	 * The only constructor that sets code, isRec and what, which the music and alarm confirmations
	 * forward through sendMusicFile.
	 */
	public PetSaferDialog(Context context, int code, Boolean isRec, Boolean what, String strName)
	{
		super(context);
		mContext = context;
		this.code = code;
		this.isRec = isRec;
		this.what = what;
		this.strName = strName;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.popup_dialog);
		initResource();

	}
	
	/**
	 * isShare switches the CCTV lookups and the behaviour after an upload, as described on the
	 * field.
	 */
	public PetSaferDialog(Context context, Boolean isShare)
	{
		super(context);
		mContext=context;
		this.isShare = isShare;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.popup_dialog);
		initResource();
	}
	
	


	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}
	
	
	/**
	 * Must be called to configure the dialog; construction alone leaves only the defaults from
	 * initResource. Calling it again runs dialogs() on views already changed, so a revealed or
	 * relabelled button stays as the earlier type left it unless the new branch resets it.
	 */
	public void setType(int type)
	{
		this.type = type;
		dialogs();
	}


	/**
	 * Sets the state every type starts from: progress pane hidden, mbtnOk hidden and mbtnNo
	 * labelled OK. The branches in dialogs() only add to this state.
	 */
	private void initResource()
	{
		tv_msg 		= (TextView)findViewById(R.id.tv_msg);
		mbtnOk 		= (TextView)findViewById(R.id.btn_ok);
		mbtnOk.setOnClickListener(this);
		mbtnNo 		= (TextView)findViewById(R.id.btn_cancel);
		mbtnNo.setOnClickListener(this);
		
		
		tv_msg2 	= (TextView)findViewById(R.id.tv_msg2);
		mbtnNo2 	= (TextView)findViewById(R.id.btn_cancel2);
		mbtnNo2.setOnClickListener(this);


		reg 		= (LinearLayout)findViewById(R.id.reg_dialog);
		down		= (LinearLayout)findViewById(R.id.sending);
		progressBar = (ProgressBar)findViewById(R.id.progress);
		
		down.setVisibility(View.GONE);

		
		mbtnOk.setVisibility(View.GONE);

		mbtnNo.setText(getContext().getString(R.string.ok));

	}

	/**
	 * Picks the message and buttons for the current type through one long if-else chain.
	 * Confirmation types reveal mbtnOk and rename mbtnNo to cancel, while notice types keep the
	 * single OK button. Names read from SharedPreferences pass through TextUtils.htmlEncode before
	 * they go into a string resource.
	 */
	public void dialogs()
	{
		if(type==SERVER_FAIL)
		{
			setTitle(R.string.server_fail);
		}
		else if(type==E0102)
		{
			setTitle(R.string.e0102);
		}
		else if(type==E0103_PWFIND)
		{
			setTitle(R.string.e0103);
		}
		else if(type==E0121)
		{
			setTitle(R.string.e0121);
		}
		else if(type==E0122)
		{
			setTitle(R.string.auth_5_fail);
		}
		else if(type==E0201)
		{
			setTitle(R.string.master_fail);
		}
		else if(type==E0301)
		{
			setTitle(R.string.search_no);
		}
		else if(type==E0101)
		{
			setTitle(R.string.token_fail);
		}
	

		else if(type==NO_NAME)
		{
			setTitle(R.string.join_noname);
		}
		else if(type==NO_ID)
		{
			setTitle(R.string.join_noid);
		}
		else if(type==NO_PW)
		{
			setTitle(R.string.join_nopw);
		}
		else if(type==NO_PW_SAME)
		{
			setTitle(R.string.join_nopw_2);
		}
		else if(type==NO_AUTH)
		{
			setTitle(R.string.join_noauth);
		}
		else if(type==NO_BIRTH)
		{
			setTitle(R.string.no_birth);
		}
		else if(type==NO_PHON)
		{
			setTitle(R.string.no_phon);
		}
		else if(type==PW_NOT_SAME)
		{
			setTitle(R.string.pw_err);
		}
		else if(type==JOIN_SUCC)
		{
			setTitle(R.string.join_succ);
		}
		else if(type==AUTH_SEND)
		{
			setTitle(R.string.auth_send_succ);
		}
		else if(type==LOGIN_FAIL)
		{
			setTitle(R.string.login_fail);
		}

		else if(type==PW_SEND_SUCC)
		{
			// no message is set for this type
		}
		else if(type==DEL_ASK)
		{
			setTitle(R.string.main_del);
		}

		else if(type==ADD_ASK)
		{
			setTitle(R.string.main_add);
		}

		else if(type==PET_ADD_ASK)
		{
			// Example: a stored pet name containing < becomes &lt; before String.format puts it
			// into pet_add_ask.
			String name = TextUtils.htmlEncode(PetSaferSharedpreference.getPetName(mContext));
			
			String result = String.format(mContext.getString(R.string.pet_add_ask), name);
			
			setTitle(result);

			mbtnOk.setVisibility(View.VISIBLE);
			mbtnNo.setText("취소");
		}

		else if(type==PET_MOD_ASK)
		{
			String name = TextUtils.htmlEncode(PetSaferSharedpreference.getPetName(mContext));
			
			String result = String.format(mContext.getString(R.string.pet_edit), name);
			
			setTitle(result);

			

			mbtnOk.setVisibility(View.VISIBLE);
			mbtnNo.setText(getContext().getString(R.string.cancel));
		}
		
		else if(type==PET_DEL_ASK)
		{
			String name = TextUtils.htmlEncode(PetSaferSharedpreference.getPetName(mContext));
			
			String result = String.format(mContext.getString(R.string.pet_del_ask), name);
			
			setTitle(result);

			mbtnOk.setVisibility(View.VISIBLE);
			mbtnNo.setText(getContext().getString(R.string.cancel));
		}
		else if(type==PET_DEL_SUCC)
		{
			setTitle(R.string.pet_del_succ);
		}
		else if(type==PET_DEL_FAIL)
		{
			setTitle(R.string.pet_del_fail);
		}
		else if(type==FRIEND_SAME)
		{
			setTitle(R.string.friend_same);
		}

		else if(type==FRIEND_ADD_SUCC)
		{
			setTitle(R.string.friend_add_succ);
		}
		else if(type==FRIEND_ADD_FAIL)
		{
			setTitle(R.string.friend_add_fail);
		}
		else if(type==FRIEND_DEL_SUCC)
		{
			setTitle(R.string.friend_del_succ);
		}
		else if(type==FRIEND_DEL_FAIL)
		{
			setTitle(R.string.friend_del_fail);
		}
		else if(type==CCTV_NO_CEMICOL)
		{
			setTitle(R.string.CCTV_no_semicol);
		}
		else if(type==CCTV_ADD_SUCC)
		{
			setTitle(R.string.CCTV_add_succ);
		}
		else if(type==CCTV_ADD_FAIL)
		{
			setTitle(R.string.CCTV_add_fail);
		}
		else if(type==CCTV_DEL_SUCC)
		{
			setTitle(R.string.CCTV_del_succ);
		}
		else if(type==CCTV_DEL_FAIL)
		{
			setTitle(R.string.CCTV_del_fail);
		}
		else if(type==MUSIC_UPLOAD_ASK)
		{
			setTitle(R.string.music_upload_ask);

			mbtnOk.setVisibility(View.VISIBLE);
			mbtnNo.setText(getContext().getString(R.string.cancel));
		}
		else if(type==MUSIC_UPLOADING)
		{
			// Swaps the message pane for the progress pane. tv_msg2, setMax, setProgress and
			// setLoading2 then report progress, and mbtnNo2 is the only button that onClick
			// handles for this type.
			reg.setVisibility(View.GONE);
			down.setVisibility(View.VISIBLE);
			setMsg2(R.string.music_uploading);
		}
		else if(type==MUSIC_UPLOAD_SUCC)
		{
			setTitle(R.string.music_upload_succ);
		}
		else if(type==MUSIC_UPLOAD_FAIL)
		{
			setTitle(R.string.music_upload_fail);
		}
		else if(type==VIDEO_DOWNLOAD_ASK)
		{
			setTitle(R.string.video_download_ask);

			mbtnOk.setVisibility(View.VISIBLE);
			mbtnNo.setText(getContext().getString(R.string.cancel));
		}
		else if(type==VIDEO_DOWNLOADING)
		{
			reg.setVisibility(View.GONE);
			down.setVisibility(View.VISIBLE);
			
			setMsg2(R.string.video_downloading);
		}
		else if(type==VIDEO_DOWNLOAD_SUCC)
		{
			setTitle(R.string.video_download_succ);
		}
		else if(type==VIDEO_DOWNLOAD_FAIL)
		{
			setTitle(R.string.video_download_fail);
		}
		else if(type==GALLERY_IMG_DEL_NOTHING)
		{
			setTitle(R.string.gallery_img_del_nothing);
		}
		else if(type==GALLERY_IMG_DEL_SUCC)
		{
			setTitle(R.string.gallery_img_del_succ);
		}
		else if(type==GALLERY_IMG_DEL_FAIL)
		{
			setTitle(R.string.gallery_img_del_fail);
		}
		else if(type==ALARM_SETTING_ASK)
		{
			String name = TextUtils.htmlEncode(PetSaferSharedpreference.getAlarmName(mContext));
			String music = TextUtils.htmlEncode(PetSaferSharedpreference.getMusicSel(mContext));
			
			String result = String.format(mContext.getString(R.string.alarm_setting_ask), name, music);
			
			setTitle(result);

			mbtnOk.setVisibility(View.VISIBLE);
			mbtnNo.setText(getContext().getString(R.string.cancel));
		}
		else if(type==RECORD_FORBID)
		{
			setTitle(R.string.record_forbid);
		}
		else if(type==RECORD_SAVE_FAIL)
		{
			setTitle(R.string.record_save_fail);
		}
		else if(type==LOGOUT_ASK)
		{
			setTitle(R.string.logout_ask);

			mbtnOk.setVisibility(View.VISIBLE);
			mbtnNo.setText(getContext().getString(R.string.cancel));
		}
		else if(type==COMM_FAIL)
		{
			setTitle(String.format(mContext.getResources().getString(R.string.comm_fail),strName));
		}
		else if(type == T0x01)
		{			
			// The index stored in preferences picks the camera whose place name goes into the
			// message: getAlSCCTVItem for a shared camera and getAlCCTV otherwise. An index
			// outside the list makes get throw.
			PetDataManager manager = PetDataManager.getIntance();
			if(isShare){
				String name = TextUtils.htmlEncode(manager.getAlSCCTVItem().get(PetSaferSharedpreference.getShareCCTVWhere(mContext)).getStrPlace());
				
				String result = String.format(mContext.getString(R.string.server_not_connect), name, strName);
				
				setTitle(result);
			}else{
				String name = TextUtils.htmlEncode(manager.getAlCCTV().get(PetSaferSharedpreference.getPrefkeyWherePlace(mContext)).getStrPlace());
				
				String result = String.format(mContext.getString(R.string.server_not_connect), name, strName);
				
				setTitle(result);
			}
			
			
		}
		else if(type==T0x02)
		{
			setTitle(String.format(mContext.getResources().getString(R.string.no_file),strName ));
		}
		else if(type==T0x10)
		{
			setTitle(String.format(mContext.getResources().getString(R.string.fail_soket),strName ));
		}
		else if(type==T0x11)
		{
			setTitle(String.format(mContext.getResources().getString(R.string.fail_time),strName ));
		}
		else if(type==NO_CCTV)
		{
			setTitle(R.string.CCTV_nothing);
		}
		else if(type==SHARE_NO_CCTV)
		{
			String name = TextUtils.htmlEncode(PetSaferSharedpreference.getSelFriend(mContext));
			
			String result = String.format(mContext.getString(R.string.Share_CCTV_nothing), name);
			
			setTitle(result);
		}
		
		
		else if(type==FRIEND_ADD_ASK)
		{
			String name = TextUtils.htmlEncode(PetSaferSharedpreference.getSelFriend(mContext));
			
			String result = String.format(mContext.getString(R.string.friend_add_ask), name);
			
			setTitle(result);

			mbtnOk.setVisibility(View.VISIBLE);
			mbtnNo.setText(getContext().getString(R.string.cancel));
			
		}

		else if(type==FRIEND_DEL_ASK)
		{
			String name = TextUtils.htmlEncode(PetSaferSharedpreference.getSelFriend(mContext));
			
			String result = String.format(mContext.getString(R.string.friend_del_ask), name);
			
			setTitle(result);

			mbtnOk.setVisibility(View.VISIBLE);
			mbtnNo.setText(getContext().getString(R.string.cancel));
			
		}
		
		else if(type==SHARE_CCTV_ADD_ASK)
		{
			String name = TextUtils.htmlEncode(PetSaferSharedpreference.getSelFriend(mContext));
			
			String result = mContext.getString(R.string.share_cctv_add_ask);
			
			setTitle(result);

			mbtnOk.setVisibility(View.VISIBLE);
			mbtnNo.setText(getContext().getString(R.string.cancel));
			
		}
		
		else if(type==SHARE_CCTV_DEL_ASK)
		{
			String name = TextUtils.htmlEncode(PetSaferSharedpreference.getSelFriend(mContext));
			
			String result = mContext.getString(R.string.share_cctv_del_ask);
			
			setTitle(result);

			mbtnOk.setVisibility(View.VISIBLE);
			mbtnNo.setText(getContext().getString(R.string.cancel));
			
		}
		
		else if(type==MOD_SUCC)
		{
			setTitle(R.string.mod_succ);
		}
		else if(type==PUSH)
		{
			// The push text in strName becomes the whole message, and both buttons are offered.
			setTitle(strName);

			mbtnOk.setVisibility(View.VISIBLE);
			mbtnNo.setText(getContext().getString(R.string.cancel));
		}
		else if(type==CCTV_NOT_CHAT)
		{
			String name = TextUtils.htmlEncode(strName);
			
			String result = mContext.getString(R.string.CCTV_not_chating);
			
			setTitle(result);
		}
		else if(type==NO_MUSIC)
		{
			setTitle(R.string.no_music);
		}
		else if(type==SET_LOC)
		{
			// Relabels both buttons to setting and no2 in place of the usual ok and cancel.
			mbtnOk.setVisibility(View.VISIBLE);
			mbtnOk.setText(getContext().getString(R.string.setting));
			mbtnNo.setText(getContext().getString(R.string.no2));
			setTitle(R.string.set_location);
		}
		else if(type==CCTV_UPDATE)
		{
			mbtnOk.setVisibility(View.VISIBLE);
			mbtnOk.setText(getContext().getString(R.string.update));
			mbtnNo.setText(getContext().getString(R.string.no2));
			setTitle(R.string.cctv_update);
		}
		else if(type==CCTV_USING)
		{
			PetDataManager manager = PetDataManager.getIntance();
			
			String name="";
			
			// Scans the friend list for an entry whose id equals the current user id as a string.
			// The last match wins, and name stays empty if nothing matches. The value put into the
			// message is that id itself.
			for(int i=0; i<manager.getAlFriend().size(); i++){
				if(manager.getAlFriend().get(i).getStrfId().equals(String.valueOf(manager.getsUid()))){
					name = manager.getAlFriend().get(i).getStrfId();
				}
			
			}
			
			// Makes the same shared-versus-own choice as T0x01 and uses the camera's place as the
			// second format argument.
			if(!isShare){
				String result = String.format(mContext.getString(R.string.cctv_using),
						name, manager.getAlCCTV().get(PetSaferSharedpreference.getPrefkeyWherePlace(mContext)).getStrPlace());
			
				setTitle(result);
			}else{
				String result = String.format(mContext.getString(R.string.cctv_using),
						name, manager.getAlSCCTVItem().get(PetSaferSharedpreference.getShareCCTVWhere(mContext)).getStrPlace());
				
				setTitle(result);
			}
		}
		else if(type==PERMISSION1)
		{
			setTitle(R.string.per1);
			mbtnOk.setVisibility(View.VISIBLE);
			mbtnOk.setText(R.string.ok2);
			mbtnNo.setText(R.string.cancel2);
		}
		else if(type==PERMISSION2)
		{
			setTitle(R.string.per2);
			mbtnOk.setVisibility(View.VISIBLE);
			mbtnOk.setText(R.string.ok2);
			mbtnNo.setText(R.string.cancel2);
		}
		else if(type==PERMISSION3)
		{
			setTitle(R.string.per3);
			mbtnOk.setVisibility(View.VISIBLE);
			mbtnOk.setText(R.string.ok2);
			mbtnNo.setText(R.string.cancel2);
		}
		else if(type==CCTV_IS_ON)
		{
			setTitle(R.string.cctv_is_playing);
		}
		
		else if(type==CCTV_IS_OFF)
		{
			setTitle(R.string.cctv_is_off);
		}
		else if(type==SCCTV_IS_OFF)
		{
			setTitle(R.string.scctv_is_off);
		}
		else if(type==NOT_FILENAME)
		{
			setTitle(R.string.no_file_name);
		}
		else if(type==LTK_LOST)
		{
			setTitle(R.string.ltk_lost);
		}
		else if(type==LOCATION_SHAREN_MOD_ASK)
		{
			String name = TextUtils.htmlEncode(PetSaferSharedpreference.getPetName(mContext));
			
			String result = String.format(mContext.getString(R.string.location_sharen));
			
			setTitle(result);

			mbtnOk.setVisibility(View.VISIBLE);

			mbtnNo.setText(getContext().getString(R.string.cancel));
		}
		else if(type==LOCATION_SHAREY_MOD_ASK)
		{
			String name = TextUtils.htmlEncode(PetSaferSharedpreference.getPetName(mContext));
			
			String result = String.format(mContext.getString(R.string.location_sharey));
			
			setTitle(result);

			mbtnOk.setVisibility(View.VISIBLE);

			mbtnNo.setText(getContext().getString(R.string.cancel));
		}
		
		else if(type==LOCATION_HOMEN_MOD_ASK)
		{
			String name = TextUtils.htmlEncode(PetSaferSharedpreference.getPetName(mContext));
				
			String result = String.format(mContext.getString(R.string.location_homen));
				
			setTitle(result);

			mbtnOk.setVisibility(View.VISIBLE);

			mbtnNo.setText(getContext().getString(R.string.cancel));
		}
		else if(type==LOCATION_HOMEY_MOD_ASK)
		{
			String name = TextUtils.htmlEncode(PetSaferSharedpreference.getPetName(mContext));
						
			String result = String.format(mContext.getString(R.string.location_homey));
						
			setTitle(result);

			mbtnOk.setVisibility(View.VISIBLE);

			mbtnNo.setText(getContext().getString(R.string.cancel));
		}
		else if(type==CHATTING_START_ASK)
		{
			String name = TextUtils.htmlEncode(PetSaferSharedpreference.getPetName(mContext));
						
			String result = String.format(mContext.getString(R.string.chatting_start),"");
						
			setTitle(result);

			mbtnOk.setVisibility(View.VISIBLE);

			mbtnNo.setText(getContext().getString(R.string.cancel));
		}

		else if(type==SNS_FRIEND_ADD) {

			String name = TextUtils.htmlEncode(PetSaferSharedpreference.getPetName(mContext));

			String result = mContext.getString(R.string.sns_friend_add);

			setTitle(result);

			mbtnOk.setVisibility(View.VISIBLE);

			mbtnNo.setText(getContext().getString(R.string.cancel));
		}

		else if(type==SNS_FRIEND_BLOCKY) {

			String name = TextUtils.htmlEncode(PetSaferSharedpreference.getPetName(mContext));

			String result = mContext.getString(R.string.sns_friend_blocky);

			setTitle(result);

			mbtnOk.setVisibility(View.VISIBLE);

			mbtnNo.setText(getContext().getString(R.string.cancel));
		}

		else if(type==SNS_FRIEND_BLOCKN) {

			String name = TextUtils.htmlEncode(PetSaferSharedpreference.getPetName(mContext));

			String result = mContext.getString(R.string.sns_friend_blockn);

			setTitle(result);

			mbtnOk.setVisibility(View.VISIBLE);

			mbtnNo.setText(getContext().getString(R.string.cancel));
		}

		else if(type==SNS_WALK_SEND_ASK) {

			String walk_send = TextUtils.htmlEncode(PetSaferSharedpreference.getWalkSend(mContext));

			String result;
			// Only the exact value Y selects sns_walk_sendy; any other stored value selects
			// sns_walk_sendn.
			if("Y".equals(walk_send))
				result = mContext.getString(R.string.sns_walk_sendy);
			else
				result = mContext.getString(R.string.sns_walk_sendn);

			setTitle(result);

			mbtnOk.setVisibility(View.VISIBLE);

			mbtnNo.setText(getContext().getString(R.string.cancel));
		}

		else if(type==SNS_FRIEND_DELETE_ASK) {

			String name = TextUtils.htmlEncode(PetSaferSharedpreference.getPetName(mContext));

			String result = mContext.getString(R.string.sns_friend_delete);

			setTitle(result);

			mbtnOk.setVisibility(View.VISIBLE);

			mbtnNo.setText(getContext().getString(R.string.cancel));
		}
	}

	/**
	 * Drive the progress bar, which is visible only for the uploading and downloading types.
	 */
	public void setMax(int max)
	{
		progressBar.setMax(max);
	}
	public void setProgress(int prg)
	{
		progressBar.setProgress(prg);
	}

	public void setMsg2(int resid)
	{
		tv_msg2.setText(resid);
	}

	/**
	 * Overrides Dialog's title so the text goes into tv_msg, since the window has no title area
	 * after FEATURE_NO_TITLE. It also makes tv_msg visible.
	 */
	@Override
	public void setTitle(int resid)
	{
		tv_msg.setVisibility(View.VISIBLE);
		tv_msg.setText(resid);
	}

	@Override
	public void setTitle(CharSequence text)
	{
		tv_msg.setVisibility(View.VISIBLE);
		tv_msg.setText(text);
	}

	/**
	 * Rotates the download message at three checkpoints: 20 shows video_downloading2, 40 shows
	 * video_downloading3 and 60 shows video_downloading1. Any other value leaves the text
	 * unchanged.
	 */
	public void setLoading1(int i)
	{
		if(i==20)
		{
			setMsg2(R.string.video_downloading2);
		}
		else if(i==40)
		{
			setMsg2(R.string.video_downloading3);
		}
		else if(i==60)
		{
			setMsg2(R.string.video_downloading1);
		}
	}

	/**
	 * Uses the same scheme for uploads at 10, 20 and 30; other values change nothing.
	 */
	public void setLoading2(int i)
	{
		if(i==10)
		{
			setMsg2(R.string.music_uploading2);
	
		}
		else if(i==20)
		{
			setMsg2(R.string.music_uploading3);
		}
		else if(i==30)
		{
			setMsg2(R.string.music_uploading1);
		}
		
	}

	/**
	 * Unlike setTitle, this leaves the visibility of tv_msg as it is.
	 */
	public void setText(CharSequence text)
	{
		tv_msg.setText(text);
	}

	public void setPositiveButton(DialogInterface.OnClickListener listener)
	{
		mPositiveButtonListener = listener;
	}

	/**
	 * Branches on type first and on the clicked view second, so the same button does different
	 * things per type. Most branches call dismiss after their action, so the listener runs while
	 * the dialog is still showing.
	 */
	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onClick(View v)
	{
		if(type==LOGOUT_ASK)
		{
			if(v==mbtnOk)
			{
				// Starts the login screen, then finishes MainActivity through its static activity
				// field and then the host. This requires mContext to be an Activity.
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("islogout", "yes");
				MainActivity activity = (MainActivity)MainActivity.activity;
				mContext.startActivity(intent);			
				activity.finish();
				((Activity)mContext).finish();
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
			
		}

		else if(type==MUSIC_UPLOAD_ASK)
		{
			if(v==mbtnOk)
			{
				// Arguments go by position, so the field isRec lands in the isalarm parameter and
				// what in the isRec parameter. The dialog dismisses at once while the upload goes
				// on through ClientTask and reports back to this instance.
				sendMusicFile(PetSaferSharedpreference.getMusicPath(mContext),code, isRec, what, null);			
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}
		else if(type==MUSIC_UPLOADING)
		{
			if(v==mbtnNo2)
			{
				// Only raises the stop flag on the shared ClientTask. The dialog stays open until
				// a callback such as onState or onFail dismisses it.
				ClientTask.getInstance().setStop(true);
			}
		}
		else if(type==VIDEO_DOWNLOADING)
		{
			if(v==mbtnNo2)
			{
				ClientTask.getInstance().setStop(true);
			}
		}
		else if(type==VIDEO_DOWNLOAD_ASK)
		{
			if(v==mbtnOk)
			{
				String tutk_id = PetSaferSharedpreference.getCCTVTUTKID(mContext);
				
				// With no stored device id nothing is requested, yet the dialog still dismisses.
				// The listener is registered before ReqVideoFile, so the completion callback
				// reaches this instance even after dismiss.
				if(!tutk_id.equals(""))
				{
					Client.getInstance(mContext).setContext(mContext);
					ClientTask.getInstance().setContext(mContext);
					ClientTask.getInstance().setUID(tutk_id);
					ClientTask.getInstance().setStop(false);
					ClientTask.getInstance().setTutklistener(this);
					
					ClientTask.getInstance().ReqVideoFile(strName);

				}
				
				dismiss();

			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}
		else if(type==FRIEND_ADD_ASK)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}

		else if(type==FRIEND_DEL_ASK)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}
		
		else if(type==SHARE_CCTV_ADD_ASK)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}
		
		else if(type==SHARE_CCTV_DEL_ASK)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}
		
		
		else if(type==PET_DEL_ASK)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}
		else if(type==PET_MOD_ASK)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}

		else if(type==PET_ADD_ASK)
		{	
			
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}
		else if(type==JOIN_SUCC)
		{
			// Notice types confirm through mbtnNo because it is the only visible button and
			// carries the OK label from initResource.
			if(v==mbtnNo)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
		}
		else if(type==MOD_SUCC)
		{
			if(v==mbtnNo)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
		}
		else if(type==ALARM_SETTING_ASK)
		{
			if(v==mbtnOk)
			{
				sendMusicFile(PetSaferSharedpreference.getMusicPath(mContext),code, isRec, what, strName);		
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}
		else if(type==VIDEO_DOWNLOAD_SUCC)
		{
			if(v==mbtnNo)
			{
				// Opens VideoActivity with a bare intent, then closes the dialog.
				Intent intent = new Intent(mContext, VideoActivity.class);
				mContext.startActivity(intent);
				
				
				dismiss();
			}
		}
		else if(type==PW_SEND_SUCC)
		{
			if(v==mbtnNo)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
		}
		else if(type==GALLERY_IMG_DEL_SUCC)
		{
			if(v==mbtnNo)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
		}
		else if(type==PUSH)
		{
			if(v==mbtnOk)
			{
				// Both buttons finish the host activity, but only the confirm button runs the
				// caller's listener first.
				mPositiveButtonListener.onClick(this, 0);
				((Activity)mContext).finish();
				dismiss();
			}
			else if(v==mbtnNo)
			{	
				((Activity)mContext).finish();
				dismiss();
			}
		}
		else if(type==MUSIC_UPLOAD_SUCC)
		{
			if(v==mbtnNo)
			{
				// For a shared camera, the host activity is finished and restarted with its own
				// intent; otherwise the dialog only closes.
				if(isShare){
					((Activity)mContext).finish();
					mContext.startActivity(((Activity)mContext).getIntent());
					dismiss();
				}else{
					dismiss();

				}
			}
		}
		else if(type==FRIEND_ADD_SUCC)
		{
			if(v==mbtnNo)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
		}
		else if(type==FRIEND_DEL_SUCC)
		{
			if(v==mbtnNo)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
		}
		else if(type==SET_LOC)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				// Declining goes through movePage, which closes the host and opens
				// SnsFriendActivity.
				movePage();
				dismiss();
			}
		}
		else if(type==CCTV_UPDATE)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}
		else if(type==CCTV_USING)
		{
			if(v==mbtnNo)
			{
				// This type shows only the OK button, which runs the caller's listener.
				mPositiveButtonListener.onClick(this, 0);

				dismiss();
			}
		}
		else if(type==PERMISSION1)
		{
			// For PERMISSION1, cancel also finishes the host activity, while PERMISSION2 and
			// PERMISSION3 only close the dialog.
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				((Activity)mContext).finish();
				dismiss();
			}
		}
		else if(type==PERMISSION2)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}
		else if(type==PERMISSION3)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}
		else if(type==LTK_LOST)
		{
			if(v==mbtnNo)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
		}
		else if(type==LOCATION_SHAREN_MOD_ASK)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}
		else if(type==LOCATION_SHAREY_MOD_ASK)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}
		else if(type==LOCATION_HOMEN_MOD_ASK)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}
		else if(type==LOCATION_HOMEY_MOD_ASK)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}
		else if(type==CHATTING_START_ASK)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}

		// the cancel button of every remaining type, SNS dialogs included, ends up here
		else if(v==mbtnNo)
		{ 
			
			// Clears the dialog-open flag in preferences; the type-specific branches above dismiss
			// without touching it.
			PetSaferSharedpreference.setDialogOpen(mContext, false);
			dismiss();
		}

		else if(type==SNS_FRIEND_ADD)
		{
			// Confirm clicks of the SNS types pass the branch above, which matches only mbtnNo,
			// and arrive here.
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}

		else if(type==SNS_FRIEND_BLOCKY)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}

		else if(type==SNS_FRIEND_BLOCKN)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}

		else if(type==SNS_WALK_SEND_ASK)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}

		else if(type==SNS_FRIEND_DELETE_ASK)
		{
			if(v==mbtnOk)
			{
				mPositiveButtonListener.onClick(this, 0);
				dismiss();
			}
			else if(v==mbtnNo)
			{
				dismiss();
			}
		}

		else if(v==mbtnNo)
		{ 
			
			PetSaferSharedpreference.setDialogOpen(mContext, false);
			dismiss();
		}
	}	


	/**
	 * State callback from ClientTask: it closes the dialog and nothing else.
	 */
	@Override
	public void onState() {
		dismiss();
	}

	
	@Override
	public void onCompleteDownload(String fileName) {
		// Builds the saved file's path under external storage in HiPuppy/event and stores it in
		// preferences before starting VideoActivity, so the path is already set when that activity
		// starts.
		Intent intent = new Intent(mContext, VideoActivity.class);
		File fFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "HiPuppy/event/"+fileName);
		PetSaferSharedpreference.setVideoPath(mContext, fFile.getPath());
		mContext.startActivity(intent);
	}


	/**
	 * A failed transfer also just closes the dialog, with no message shown.
	 */
	@Override
	public void onFail() {
		dismiss();
	}


	@Override
	public void onSuccessMusic(String name) {
		// Example: with code 0, which most constructors leave, the || short-circuits, so isRec is
		// never unboxed and message 0 is posted only for MUSIC_UPLOAD_ASK or ALARM_SETTING_ASK.
		// With code 3 and isRec false, the else branch posts message 0 for any type. A nonzero
		// code with isRec null throws while unboxing.
		if(code==0 || isRec)
		{
			if(type==MUSIC_UPLOAD_ASK)
			{
				handler.sendEmptyMessage(0);
			}
			else if(type==ALARM_SETTING_ASK)
			{
				handler.sendEmptyMessage(0);
			}
		}
		else {
			handler.sendEmptyMessage(0);
		}
	}


	@Override
	public void onCancel() {
		
	}
	
	/**
	 * Sets up the shared ClientTask singleton on each call: context, device id and this dialog as
	 * listener. The stop flag is reset so an earlier cancel does not abort the new upload, then
	 * SendMusicFile runs with null as its fifth argument. An empty stored device id makes the call
	 * do nothing, and no callback follows.
	 */
	public void sendMusicFile(String path, int code, Boolean isalarm, Boolean isRec, String name)
	{
		String tutk_id = PetSaferSharedpreference.getCCTVTUTKID(mContext);
		
		if(!tutk_id.equals(""))
		{
			Client.getInstance(mContext).setContext(mContext);

			ClientTask.getInstance().setContext(mContext);
			ClientTask.getInstance().setUID(tutk_id);
			ClientTask.getInstance().setTutklistener(this);
			ClientTask.getInstance().setStop(false);
			ClientTask.getInstance().SendMusicFile(path, code, isalarm, isRec, null, name);
		}
	}

	
	private boolean isAppRunning(final Context context){
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < procInfos.size(); i++)
        {
            if (procInfos.get(i).processName.equals(context.getPackageName()))
            {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * Finishes the host, then starts SnsFriendActivity with FLAG_ACTIVITY_CLEAR_TOP. If that
	 * activity already runs in the task, the activities above it are closed.
	 */
	public void movePage(){
		((Activity)mContext).finish();
		Intent intent = new Intent(mContext, SnsFriendActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}
	
}
