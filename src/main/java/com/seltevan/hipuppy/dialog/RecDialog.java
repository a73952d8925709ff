/*
 * A pop-up that records up to 15 or 30 seconds of microphone audio into HiPuppy/RECORD on external
 * storage, shows the elapsed time, and then hands the file to a TUTK upload. nState decides what
 * each button does, and the two DialogInterface listeners move between the pages: recording,
 * naming, confirming and sending. Delayed tasks stop recording automatically: mHandler redraws the
 * clock every 100 ms, and handler runs rEndREC after the time limit. Uploading saves the path in
 * PetSaferSharedpreference, sends the file through ClientTask, asks the media scanner to index it
 * and calls the completion listener. TUTKListener callbacks then close the dialog on failure or
 * report success to the host through pHandler.
 */
package com.seltevan.hipuppy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevan.hipuppy.AlarmMusicSelActivity;
import com.seltevan.hipuppy.MusicListActivity;
import com.seltevan.hipuppy.PetSaferSharedpreference;
import com.seltevan.hipuppy.R;
import com.seltevan.hipuppy.item.MediaScanning;
import com.seltevan.hipuppy.item.Stopwatch;
import com.seltevan.hipuppy.tutk.Client;
import com.seltevan.hipuppy.tutk.ClientTask;
import com.seltevan.hipuppy.tutk.TUTKListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecDialog extends Dialog implements android.view.View.OnClickListener,TUTKListener {

    
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;

    public static final int MUSIC_UPLOAD_ASK = 36;
    public static final int ALARM_SETTING_ASK = 47;
    
    
    TextView fileend, filestart;
    EditText mfilename;
    TextView record_time;
    
    Handler pHandler;
    LinearLayout main, naming, sending;

    Button mbtnOk,mbtnOk2, mbtnOk3;
    Button mbtnCancel,mbtnCancel2, mbtnCancel3;

    ProgressBar mProgress;
    TextView mtvTitle;
    TextView tv_msg2;

    private InputMethodManager imm;

    ImageView rec_img;
    
    /**
     * The page the buttons currently act on. setState writes it only for STATE_2 to STATE_4, so
     * STATE_1 relies on this initial value, and STATE_5 is set directly in onClick.
     */
    public int nState = STATE_1;
    
    public Context mContext;
    MediaRecorder _recorder;
    String _strFilePath;
    /**
     * True only between a successful start() and endRec. This lets endRec and rEndREC skip stop()
     * on a recorder that never started.
     */
    boolean _bRec;
    
    
    
    final int MSG_START_TIMER = 0;
    final int MSG_STOP_TIMER = 1;
    final int MSG_UPDATE_TIMER = 2;
    Stopwatch timer = new Stopwatch();
    final int REFRESH_RATE = 100;
    
   
    int sec;
    int min = 0;
    String minnumb;
    String secnumb;
    
    
    /**
     * Set only by the three-argument constructor. rEndREC reads it to choose the page shown when
     * the time limit is reached.
     */
    Boolean isMain = false;
    /**
     * When this equals "main", the first OK button stops recording and uploads at once, skipping
     * the naming and confirm pages.
     */
    String menu;

    // 녹음 시간 표시용 Handler
    Handler mHandler = new Handler() {
	// The update message re-posts itself every REFRESH_RATE ms until MSG_STOP_TIMER removes it, so
	// the clock redraws only while that loop runs.
	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    switch (msg.what) {
	    case MSG_START_TIMER:
		timer.start();// 시작버튼을 누를때 시작. timer에 새로 시작된 시간이.

		mHandler.sendEmptyMessage(MSG_UPDATE_TIMER); // 타이머 UI를 업데이트한다.
		break;
	    case MSG_UPDATE_TIMER:
		// For example, 7 elapsed seconds give sec 7, secnumb "07" and minnumb "00", so the label
		// shows "00:07".
		sec = (int)timer.getElapsedTimeSecs();
		// The minute advances only when the elapsed seconds read exactly 60. Both recording paths
		// schedule rEndREC at 15 or 30 seconds.
		if(timer.getElapsedTimeSecs()==60){
			min ++;
		     sec = 0;
		   	}
		if(sec < 10){
			secnumb = "0" + sec;
		}else{
		    
			secnumb = sec + "";
		}
		if(min < 10){
			minnumb = "0" + min;
		}else{
			minnumb = min + "";
		}
		    
		    
		
		record_time.setText(minnumb + ":" + secnumb);
		                             //계산된 시간.
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER, REFRESH_RATE); // 100 meesec
	    
		break;
	       
	    case MSG_STOP_TIMER:
		// Removing the pending update first stops the loop from overwriting the frozen time shown
		// below.
		mHandler.removeMessages(MSG_UPDATE_TIMER); // 메세지 제거
		timer.stop(); // timer 멈추기
		record_time.setText(minnumb + ":" + secnumb); // 멈춘시간 보여주기
		break;
	    default:
		break;
	    }
	}
    };


    /**
     * Opens on the pre-recording page. Recording starts only when the positive listener sees
     * STATE_1.
     */
    public RecDialog(Context context) {
    	super(context);
    	mContext = context;
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	setContentView(R.layout.popup_rec);
    	initResource();
    	setCancelable(false);  //뒤로가기로 팝업이 안 사라지게 하기
    	setState(STATE_1);
    	
    }
    
    public RecDialog(Context context, Boolean isMain, String menu) {
    	super(context);
    	mContext = context;
    	this.isMain = isMain;
    	this.menu = menu;
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	setContentView(R.layout.popup_rec);
    	initResource();
    	setCancelable(false); //뒤로가기로 팝업이 안 사라지게 하기
    	// Recording starts at once here, so the page opens in STATE_2. The clock and the 30000 ms
    	// auto-stop are started right after.
    	setState(STATE_2);
    	startRec();
		mHandler.sendEmptyMessage(MSG_START_TIMER);
		handler.postDelayed(rEndREC, 30000); // 30초만에 녹음끄기
    }

    public void setHandler(Handler pHandler){
    	this.pHandler = pHandler;
    }
    
    /**
     * Upload happens only when a TUTK ID is stored. With an empty ID the call does nothing, and no
     * success or failure callback follows.
     */
    public void setMusicFile(String path,String name){
		String tutk_id = PetSaferSharedpreference.getCCTVTUTKID(mContext);
		if(tutk_id.equals("")){
			
		}else{
			Client.getInstance(mContext).setContext(mContext);
			ClientTask.getInstance().setContext(mContext);
			ClientTask.getInstance().setUID(tutk_id);
			ClientTask.getInstance().setTutklistener(this);
			// The same getInstance object is reused on each call, so clearing the stop flag undoes
			// any earlier press of mbtnCancel3 before the new send.
			ClientTask.getInstance().setStop(false);
			ClientTask.getInstance().SendMusicFile(path, PetSaferSharedpreference.getIscode(mContext), true, true, this,name);
		}
    }
   
    private void setFileName(String text){
    	// Takes the part after the last slash. For example, "a/RECORD/x.mp3" gives "/x.mp3" and
    	// then "x.mp3".
    	String currentFileName = _strFilePath.substring(_strFilePath.lastIndexOf("/"),_strFilePath.length()).substring(1);    	
        File recordDir = new File(Environment.getExternalStorageDirectory() + File.separator + "HiPuppy" + File.separator + "RECORD"); 
        File oldFile = new File(recordDir, currentFileName); 
        File newFile = new File(recordDir, text.trim() + ".mp3"); 
        // _strFilePath changes only when the recorded file exists and no file has the new name;
        // otherwise later steps keep the old path.
        if (oldFile.exists() && !newFile.exists()){	
            oldFile.renameTo(newFile); 
            _strFilePath = newFile.getPath().toString();
        }
        
    }

    /**
     * Must run after setContentView, because every lookup reads the popup_rec layout. mbtnCancel
     * starts hidden, and setState(STATE_1) shows it again.
     */
    private void initResource() {
    	rec_img = (ImageView)findViewById(R.id.record_img);
    	mfilename = (EditText)findViewById(R.id.mfilename);
    	filestart = (TextView)findViewById(R.id.tv_filestart);
    	fileend = (TextView)findViewById(R.id.tv_fileend);
	
    	record_time = (TextView)findViewById(R.id.record_time);
    	
	main = (LinearLayout)findViewById(R.id.record_mainpage);
	naming = (LinearLayout)findViewById(R.id.record_namepage);
	
	
	mbtnOk = (Button) findViewById(R.id.btn_ok);
	mbtnOk2 = (Button) findViewById(R.id.btn_ok_2);
	mbtnOk3 = (Button) findViewById(R.id.btn_ok_3);
	mbtnOk.setOnClickListener(this);
	mbtnOk2.setOnClickListener(this);
	mbtnOk3.setOnClickListener(this);

	mbtnCancel = (Button) findViewById(R.id.btn_cancel);
	mbtnCancel2  = (Button) findViewById(R.id.btn_cancel_2);
	mbtnCancel3  = (Button) findViewById(R.id.btn_cancel_3);
	mbtnCancel.setOnClickListener(this);
	mbtnCancel2.setOnClickListener(this);
	mbtnCancel3.setOnClickListener(this);
	mbtnCancel.setVisibility(View.GONE);

	mProgress = (ProgressBar) findViewById(R.id.progress);

	mtvTitle = (TextView) findViewById(R.id.tv_title);
	
	sending = (LinearLayout)findViewById(R.id.sending);
	tv_msg2 = (TextView)findViewById(R.id.tv_msg2);
	
	
    }

    public void setState(int state) {
	// STATE_1 leaves nState and the page layout as they are and only shows the cancel button and
	// title.
	if (state == STATE_1) {// 녹음 시작 전
	    
	    mbtnCancel.setVisibility(View.VISIBLE); //취소 버튼 띄우고
		
	    setTitle(R.string.rec_title_state_1);
	} else if (state == STATE_2) { //녹음중
		nState = STATE_2;
	    setTitle(R.string.rec_title_state_2);
	   // setPositiveButton picks the button by nState, which is already STATE_2 here, so mbtnOk
	   // gets the stop image.
	   setPositiveButton(R.drawable.pop_btn_stop);
	    
	} else if (state == STATE_3) { //녹음 끝, 파일명 입력 페이지
		nState = STATE_3; 
		
		main.setVisibility(View.GONE);//first page 꺼주고
		naming.setVisibility(View.VISIBLE); //second page 켜주고
		sending.setVisibility(View.GONE);
		
		mbtnCancel.setVisibility(View.GONE);
		mbtnOk.setVisibility(View.GONE); //이페이지 안에선 필요없어서 끔
		mbtnCancel2.setVisibility(View.VISIBLE);
		mbtnOk2.setVisibility(View.VISIBLE);
		
	    setTitle(R.string.rec_title_state_3);
	    
		rec_img.setVisibility(View.GONE);//녹음 이미지는 꺼주고
		mfilename.setVisibility(View.VISIBLE); //도움말은 킨다		
		filestart.setVisibility(View.VISIBLE); //도움말은 킨다
		fileend.setVisibility(View.VISIBLE);
	}   else if(state == STATE_4){ //녹음 끝, 등록 확인 페이지
		
		// The keyboard opened for the naming field in STATE_3 is hidden before that field is
		// removed from view.
		imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);//네이밍할때 쓰이는 에딧텍스트의 키보드를 숨김
		imm.hideSoftInputFromWindow(mfilename.getWindowToken(), 0);
		
		nState = STATE_4; 
		
		main.setVisibility(View.VISIBLE);//first page 켜주고
		naming.setVisibility(View.GONE); //second page 꺼주고
		sending.setVisibility(View.GONE);
		
		mbtnCancel.setVisibility(View.GONE);
		mbtnOk.setVisibility(View.GONE); //이페이지 안에선 필요없어서 끔
		mbtnCancel2.setVisibility(View.VISIBLE);
		mbtnOk2.setVisibility(View.VISIBLE);
		
	    setTitle(R.string.rec_title_state_3);
	    
		rec_img.setVisibility(View.VISIBLE);//녹음 이미지는 켜주고
		mfilename.setVisibility(View.GONE); //도움말은 끔		
		filestart.setVisibility(View.GONE); //도움말은 끔
		fileend.setVisibility(View.GONE);
		
	    record_time.setVisibility(View.GONE);
	    }
	else { //업로드 페이지
	    main.setVisibility(View.GONE);
	    naming.setVisibility(View.GONE);
	    sending.setVisibility(View.VISIBLE);
	  
	    setMsg2(R.string.music_uploading1);
	}
    }

    public void setMax(int max) {
	mProgress.setMax(max);
    }

    public void setProgress(int prg) {
	mProgress.setProgress(prg);
    }

    public void setImage(int resid) {
    
    }

    public void setMsg2(int resid) {
    tv_msg2.setText(resid);
    }
    
   /**
    * Maps upload stages to messages: 2 gives uploading2, 4 gives uploading3 and 5 gives
    * uploading1. Other values leave the text as it is.
    */
   public void setLoading2(int state){
	if(state == 2)
	  setMsg2(R.string.music_uploading2);
	
	else if (state == 4)
   	   setMsg2(R.string.music_uploading3);
	
	else if(state == 5)
	   setMsg2(R.string.music_uploading1);
   }
 

    public void setPositiveButton(int resid) {
		// Recording pages use mbtnOk, the confirm page uses mbtnOk2, and every other state uses
		// mbtnOk3.
		if (nState == STATE_1 || nState == STATE_2)
		    mbtnOk.setBackgroundResource(resid);
		else if(nState == STATE_4)
			mbtnOk2.setBackgroundResource(resid);
		else
		    mbtnOk3.setBackgroundResource(resid);
		
    }
    
    @Override
    public void onClick(View v) {
    	// In "main" mode, nState is set to STATE_5 before the negative listener runs. Because
    	// STATE_5 matches none of its earlier branches, the listener goes straight to its upload
    	// branch.
    	if(v.equals(mbtnOk)){ //녹음시작 : Positive button 눌렀을 때 listener 불러오기
		 		if("main".equals(menu)){
		 			nState = STATE_5;
		 			// The recorder and the clock are stopped before the upload step so that the
		 			// file is closed when it is renamed and sent.
		 			endRec();
		 			mHandler.sendEmptyMessage(MSG_STOP_TIMER);
		 			if(mNegativeButtonListener != null)
		 				mNegativeButtonListener.onClick(this, 0);
		 		}else{
		 			if(mPositiveButtonListener != null)
		     			mPositiveButtonListener.onClick(this, 0); // 녹음 시작
		 		}
		    		}       
    	
       	else if (v.equals(mbtnCancel)) { //녹음시작 : negative button
		    	// In STATE_1 or STATE_2, this cancels recording and closes the dialog.
		    	if(mNegativeButtonListener != null)
		    		mNegativeButtonListener.onClick(this, 0);
       	}
		    
       	else if(v.equals(mbtnOk2)){
	    if(mPositiveButtonListener != null)
		mPositiveButtonListener.onClick(this, 0);
	}
       	
       	else if (v.equals(mbtnCancel2)){
		       	// In STATE_3 this validates the typed name; in STATE_4 it uploads. The title is
		       	// then changed for either case.
		       	if(mNegativeButtonListener != null)
			   mNegativeButtonListener.onClick(this, 0);
			    
			   setTitle(R.string.rec_title_state_4); //이 페이지에서 제목
       	}
   
       	else  if (v.equals(mbtnOk3)){
			if(mPositiveButtonListener != null)
			   mPositiveButtonListener.onClick(this, 0);
       	}   
   
       	else if (v.equals(mbtnCancel3)){
		    // Only raises the stop flag on the shared ClientTask. The dialog itself stays open.
		    ClientTask.getInstance().setStop(true);
		    }
    }
    
    
    @Override
    public void setTitle(int resid) {
	mtvTitle.setVisibility(View.VISIBLE);
	mtvTitle.setText(resid);
    }

    @Override
    public void setTitle(CharSequence text) {
    	mtvTitle.setVisibility(View.VISIBLE);
    	mtvTitle.setText(text);
    }

    public void setText(CharSequence text) {
    }
    
    
    //********녹음***************
    private void startRec(){
		// The recorder is kept when it exists and is reset before reuse. After endRec it is null,
		// so a new one is built.
		if (_recorder == null){
		    _recorder = new MediaRecorder();
		}
	
		_recorder.reset();
		
		try {
			 Date date = new Date(System.currentTimeMillis()); 
		     SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss"); 
		     String dirPath = Environment.getExternalStorageDirectory()+ File.separator + "HiPuppy";
	         String dirPath_record = Environment.getExternalStorageDirectory()+ File.separator + "HiPuppy" + File.separator + "RECORD"; 
	         File file = new File(dirPath);
	         if(!file.exists()) 
	             file.mkdirs(); 
	         File file_record = new File(dirPath_record); 
	         if(!file_record.exists()) 
	             file_record.mkdirs(); 
	         // The name is the current time to the second, so two recordings started in the same
	         // second get the same path.
	         _strFilePath = dirPath_record + File.separator + sdf.format(date) + ".mp3"; 
		    _recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		    // The container is MPEG-4 with AAC audio, even though the file is given an .mp3
		    // extension.
		    _recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		   _recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		    _recorder.setOutputFile(_strFilePath);
		    _recorder.prepare();
		    _recorder.start();
		    _bRec = true;
		    
		} catch (RuntimeException e) {
		    // On failure the error is only printed and _bRec stays false. The dialog still moves
		    // on with a path that may hold no audio.
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
    }
    private void endRec(){
	    if (_recorder != null) {
	        // The recorder is released and set to null after stopping, so the next startRec builds
	        // a new one. Only a started recorder can be stopped.
	        if (_bRec)
	            _recorder.stop();
	        _recorder.release();
	        _recorder = null;
	        _bRec = false;
	        
	    }
    }
    
    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the file URI so the media store can index the
     * new recording.
     */
    private void scanMedia(String path) {
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		mContext.sendBroadcast(scanFileIntent);
	}

    /*****Positive Button 기능 *******************/
    private OnClickListener mPositiveButtonListener = 
    		new android.content.DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// STATE_1 starts recording with a 15000 ms limit. STATE_2 stops early. Every other
    			// state simply closes the dialog.
    			if(nState == STATE_1){ 
    				startRec(); //포지티브 버튼 누를 시(녹음 바로 시작)
    				mHandler.sendEmptyMessage(MSG_START_TIMER); 
    				
    				setState(STATE_2); //타이틀이 바뀜(녹음중...)
    				handler.postDelayed(rEndREC, 15000); //녹음 끝내는 핸들러
    			} else if(nState == STATE_2){ //녹음중 버튼을 눌러서 중지하려는 경우
    				// The pending auto-stop is cancelled so rEndREC cannot run later and switch
    				// pages again.
    				handler.removeCallbacks(rEndREC); //자동 종료 예약 취소
    				endRec();
    				mHandler.sendEmptyMessage(MSG_STOP_TIMER);
    				
    				// The stored preference value 1 sends the user to the naming page; any other
    				// value goes straight to the confirm page.
    				if(PetSaferSharedpreference.getPrefkeyRecWhere(mContext) == 1){
    					setState(STATE_3);
    				}else{
    					setState(STATE_4);
    				}
    					
    			}else{
    			    dismiss();
    			}
    		}
    };
    
    /*****Negative Button 기능 *******************/
    private OnClickListener mNegativeButtonListener = 
    		new android.content.DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// Cancelling during or before recording also cancels the auto-stop, releases the
    			// recorder and freezes the clock before closing.
    			if( (nState==STATE_1) || (nState==STATE_2) ){ 
    				handler.removeCallbacks(rEndREC); //자동 종료 예약 취소
    				endRec();
    				mHandler.sendEmptyMessage(MSG_STOP_TIMER);
    				dismiss();
    			} else if(nState == STATE_3){ //파일명 확인
    	    		String fileNm = mfilename.getText().toString();
    	    		File file = new File(Environment.getExternalStorageDirectory() + File.separator + "HiPuppy" + File.separator + "RECORD" + File.separator + fileNm + ".mp3"); 
    				
	    			// The existence check comes first, even for an empty name. A taken name goes
	    			// to the confirm page, where setFileName will not overwrite and the timestamp
	    			// name stays.
	    			if(file.exists())
	    			{
	    				Toast.makeText(mContext, mContext.getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
	    				setState(STATE_4);
	    			}else if(fileNm.equals("")){
	    				Toast.makeText(mContext, mContext.getString(R.string.default_format), Toast.LENGTH_SHORT).show();
	    				setState(STATE_4);
	    			}
	    			
	    			else if(fileNm.trim().equals("")){ 
	    				
	    				// A name made only of spaces keeps the user on the naming page and shows
	    				// an error pop-up.
	    				PetSaferDialog dialog2 = new PetSaferDialog(mContext);
		    			dialog2.setType(PetSaferDialog.NOT_FILENAME);
		    			dialog2.show();
		    			
		    			}

	    			else if(fileNm.contains("/") || fileNm.contains(":") ||
	    					fileNm.contains("*") || fileNm.contains("?") || 
	    					fileNm.contains("\"") || fileNm.contains("<") || 
	    					fileNm.contains(">") || fileNm.contains("|")){
	    				// Names containing any of / : * ? " < > | are refused the same way, and
	    				// the page stays on STATE_3.
	    				PetSaferDialog dialog2 = new PetSaferDialog(mContext);
		    			dialog2.setType(PetSaferDialog.RECORD_FORBID);
		    			dialog2.show();
  
	    			}else{
	    				// A valid name is not applied here. The rename happens only in the upload
	    				// branch, after the user confirms.
	    				setState(STATE_4);
		    			return;
				}
    			}
    			else{ //녹음 파일 등록 및 업로드
	    			// Reached from STATE_4, or from STATE_5 set in "main" mode. The sending page
	    			// is shown before any work starts.
	    			setState(STATE_5);
    				
    				// The rename runs only on the naming route and only for a non-empty name, so
    				// _strFilePath must already be final before it is saved below.
    				if(PetSaferSharedpreference.getPrefkeyRecWhere(mContext)  == 1 && 
	    							!mfilename.getText().toString().equals(""))
	    				setFileName(mfilename.getText().toString());
	    			
    					   Log.d("startRec", _strFilePath);
    					   Log.d("code값", PetSaferSharedpreference.getIscode(mContext)+"");

    					   // The saved path and name come from _strFilePath after any rename, so
    					   // they match the file that is sent and scanned.
    					   PetSaferSharedpreference.setMusicPath(mContext, _strFilePath);
    					   PetSaferSharedpreference.setMusicSel(mContext, new File(_strFilePath).getName());
    					   // The typed text is passed as the display name even when the file kept
    					   // its timestamp name.
    					   setMusicFile(_strFilePath,mfilename.getText().toString());
    					   
    		
		       			File f = new File(_strFilePath);
		       			// This MediaScanning object only gets the handler. The actual scan request
		       			// is the broadcast sent by scanMedia.
		       			MediaScanning scanning = new MediaScanning(mContext, f);
		       			scanning.setHandler(handler);
		       			scanMedia(_strFilePath);
		       		// The listener is given the final file whether or not setMusicFile started an
		       		// upload.
		       		if(commpleteListener != null)
		    				commpleteListener.onCommplete(f);
		      	       		
		    		
    				}
    			
    		}
    };
    /*********************************************/
    
    @Override
	public void onState() {
	}
    @Override
	public void onCompleteDownload(String filePath) {
		
	}
    /**
     * A failed TUTK transfer closes the dialog and leaves the recorded file on disk.
     */
    @Override
	public void onFail() {
		dismiss();
	}
    
	/**
	 * Must be MUSIC_UPLOAD_ASK or ALARM_SETTING_ASK for onSuccessMusic to report anything.
	 */
	public void setType(int type) {
		this.type = type;
	}

	int type;
    /**
     * The two types post different activity codes. With any other type nothing is sent; with a
     * matching type, pHandler must already be set through setHandler.
     */
    @Override
    public void onSuccessMusic(String name) {
    	if(type == MUSIC_UPLOAD_ASK)
    		pHandler.sendEmptyMessage(MusicListActivity.MUSICSUCCESS);
    	else if(type == ALARM_SETTING_ASK)
    		pHandler.sendEmptyMessage(AlarmMusicSelActivity.MUSICSUCCESS);	
    }
    
	@Override
	public void onCancel() {
		
	}
	
	// 녹음 자동 종료용 핸들러
    Handler handler = new Handler()
	{
		// Handles no messages itself. It serves as the queue for the rEndREC timeout and as
		// MediaScanning's handler.
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
		}	
	};
	
	 Runnable rEndREC = new Runnable() {  //지연 시간이 지나면 녹음을 끝내는 부분
	 @Override
		public void run() {
			// When the limit hits, the main-screen dialog moves to confirm only if it is still
			// recording. Otherwise the naming page is always shown.
			if(_bRec)
				 endRec();
			mHandler.sendEmptyMessage(MSG_STOP_TIMER);
			if(isMain){
				if(nState == STATE_2)
					setState(STATE_4);
			}else{
				setState(STATE_3);
			}
		}
	};
	
	/**
	 * The listener receives the recorded File once the upload branch has finished its steps.
	 */
	public void setCommpleteListener(RecCommpleteListener commpleteListener){
		this.commpleteListener = commpleteListener;
	}
	private RecCommpleteListener commpleteListener;

}
