/*
 * Lists the device's .mp3 and .m4a files in two sections, each with its own MusicListAdapter:
 * paths containing "RECORD" or "Record" go to recordings and the rest go to music. A ViewPager
 * over the cameras from PetDataManager writes the chosen page's position and identifiers to shared
 * preferences. onCreate builds both adapters, and onStart later rebuilds the cameras and both
 * lists from the MediaStore, so onCreate must run first. Upload results from both adapters and the
 * recording dialog reach the shared handler. The handler shows a result dialog and refreshes the
 * selected track.
 */
package com.seltevan.hipuppy;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevan.hipuppy.adapter.CustomAdapter;
import com.seltevan.hipuppy.adapter.MusicListAdapter;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.dialog.RecCommpleteListener;
import com.seltevan.hipuppy.dialog.RecDialog;
import com.seltevan.hipuppy.item.CCTVSlideItem;
import com.seltevan.hipuppy.item.MediaScanning;
import com.seltevan.hipuppy.item.MusicListItem;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

public class MusicListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Orders any two objects by their toString text using the default locale's Collator, so the
     * order follows locale rules rather than raw character codes.
     */
    private static final Comparator myComparator = new Comparator() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(Object object1, Object object2) {
            return collator.compare(object1.toString(), object2.toString());
        }
    };

    CustomAdapter pagerAdapter;
    ViewPager pager;
    Button cctv_on;
    Button cctv_off;
    ListView list_music;
    TextView screen_rec;
    
    ImageView section1_img;
    ImageView section2_img;
    ImageView screen_rec_img;
     
    RelativeLayout btn_section1;
    RelativeLayout btn_section2;
    RelativeLayout btn_screen_rec;
    
    TextView section1;
    TextView section2;
    
    /**
     * One slide per camera, rebuilt in onStart from PetDataManager; onPageSelected indexes it by
     * page position.
     */
    ArrayList<CCTVSlideItem> alStr = new ArrayList<CCTVSlideItem>();
    ArrayList<String> List = new ArrayList<String>();
    /**
     * These four lists are filled in parallel by setMusicList: the name at index i belongs to the
     * path at the same index.
     */
    ArrayList<String> recordPaths = new ArrayList<String>();
    ArrayList<String> recordNames = new ArrayList<String>();
    ArrayList<String> musicPaths = new ArrayList<String>();
    ArrayList<String> musicNames = new ArrayList<String>();
    ArrayList<String> Listnamesort = new ArrayList<String>();
    /**
     * Display names filled by getPathOfAllAudio in the same order as the paths it returns, so
     * setMusicList can pair them by index.
     */
    ArrayList<String> Listname = new ArrayList<String>();
    
    /**
     * The adapters are built on these list objects, so they are cleared and refilled in place
     * rather than replaced.
     */
    ArrayList<MusicListItem> alMusic = new ArrayList<MusicListItem>();
    ArrayList<MusicListItem> alRec = new ArrayList<MusicListItem>();
    MusicListAdapter    adapterMusic;
    MusicListAdapter    adapterRec;
    
    /**
     * Selected track name from preferences, handed to both adapters through setMusicSel.
     */
    String sel_music;
    
    PetDataManager manager;
    RecDialog recDialog;
    private static String TAG="";
    /**
     * 0 shows the upload-success dialog and refreshes the selection; 1 clears the stored selection
     * and shows the upload-failure dialog.
     */
    public static final int MUSICSUCCESS = 0, MUSICCANCEL =1 ;
    String absolutePathOfAudio;
    String nameOfFile;
    
    /**
     * Saved pager position, reread in onStart and updated whenever a page is selected.
     */
    int where;
    
    MediaScanning scanning;
    MediaScannerConnection mScanner;
    //mp3 경로 담기
    ArrayList<String> mPath = new ArrayList<String>();
    
    Boolean noCCTV = true;
    /**
     * True while the recordings section is shown and false for music; onCreate sets it to true and
     * only the two section buttons change it.
     */
    Boolean section;

 
    /**
     * Shared by both list adapters and the recording dialog. It is created during construction on
     * the main thread, so its messages run there and can touch views.
     */
    public Handler handler = new Handler() {
	  	public void handleMessage(android.os.Message msg) {
	  		super.handleMessage(msg);

	  		if(msg.what == MUSICSUCCESS)
	  		{
	  			PetSaferDialog dialog = new PetSaferDialog( MusicListActivity.this);
	  			dialog.setType(PetSaferDialog.MUSIC_UPLOAD_SUCC);
	  			dialog.show();
	  			
	  			// Only the adapter for the visible section is refreshed here; the other receives
	  			// the new sel_music on the next setMusicList.
	  			sel_music = PetSaferSharedpreference.getMusicSel(MusicListActivity.this);
	  			
	  			if(section)
	  			{
	  				adapterRec.setMusicSel(PetSaferSharedpreference.getMusicSel(MusicListActivity.this));
		  			adapterRec.notifyDataSetChanged();
	  			}
	  			else
	  			{
	  				adapterMusic.setMusicSel(PetSaferSharedpreference.getMusicSel(MusicListActivity.this));
	  				adapterMusic.notifyDataSetChanged();
	  			}
	  		}
	  		else if(msg.what == MUSICCANCEL)
	  		{
	  			// With the stored selection cleared, onCreate will not copy it next time, because
	  			// it copies only a non-empty value.
	  			PetSaferSharedpreference.setMusicSel(MusicListActivity.this, "");
	  			PetSaferDialog dialog = new PetSaferDialog( MusicListActivity.this);
	  			dialog.setType(PetSaferDialog.MUSIC_UPLOAD_FAIL);
	  			dialog.show();
	  		}
	  	}
     };
     
    /**
     * Order matters: both adapters must exist before onStart calls setMusicList, and the pager
     * adapter is attached before the saved page is restored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        
        manager = PetDataManager.getIntance();
        // Records this screen and its parent in the shared PetDataManager as the current menu
        // pair.
        MENU_M = "MainActivity";
        MENU_D = "MusicListActivity";
        manager.setCurMenuName(MENU_M);
        manager.setSubCurMenuName(MENU_D);
        
        this.actList.add(this);
        TAG = this.getString(R.string.music_on);
 
        
       ImageView iv_back_menu=(ImageView)findViewById(R.id.iv_back_menu);
 	   iv_back_menu.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both adapters are released before leaving, just as onKeyDown does for the hardware
			// back key.
			adapterMusic.release();
			adapterRec.release();
			onBackPressed();
			finish();
			}
 	   });
      
      // Only a non-empty stored selection is copied; otherwise sel_music keeps its default null.
      if(!"".equals(PetSaferSharedpreference.getMusicSel(this)))
      {
    	  sel_music = PetSaferSharedpreference.getMusicSel(this);
      }
      
       pager = (ViewPager) findViewById(R.id.pager);
       // alStr is still empty here; onStart fills it and then calls notifyDataSetChanged.
       pagerAdapter = new CustomAdapter(getLayoutInflater(), alStr, this,false);
       
       pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
           @Override
           public void onPageSelected(int position) {
           	// Preferences are written only when cameras exist. The position indexes both alStr and
           	// the manager's camera list, which onStart keeps in the same order and length.
           	if(manager.getAlCCTV().size() > 0)
 			{
 				PetSaferSharedpreference.setPrefkeyWherePlace(MusicListActivity.this ,position);
 				PetSaferSharedpreference.setPrefkeyCctvId(MusicListActivity.this ,alStr.get(position).getCctvItem().getStrCID());
 				
 				PetSaferSharedpreference.setCCTVTUTKID(MusicListActivity.this, manager.getAlCCTV().get(position).getStrTUTKID());
 				PetSaferSharedpreference.setTutkstatus(MusicListActivity.this , manager.getAlCCTV().get(position).getStrCctvLastYn());
 				where = PetSaferSharedpreference.getPrefkeyWherePlace(MusicListActivity.this);
 			}
           }
           
           @Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
       });      
       
       pager.setAdapter(pagerAdapter);   
       
       int where = PetSaferSharedpreference.getPrefkeyWherePlace(MusicListActivity.this);
		// onStart repeats this once alStr has been filled, since the pager may have no pages yet.
		pager.setCurrentItem(where);
		  
      list_music = (ListView)findViewById(R.id.list_music);
  	  
  	  left = (Button) findViewById( R.id.iv_prev );
	  right = (Button) findViewById( R.id.iv_next );
	  left.setVisibility(View.GONE);
	  right.setVisibility(View.GONE);
      
      // Both adapters share one row layout and one handler, so upload results from either list
      // reach handleMessage.
      adapterMusic = new MusicListAdapter(this, R.layout.item_music, alMusic);
      adapterMusic.setHandler(handler);
      
      adapterRec = new MusicListAdapter(this, R.layout.item_music, alRec);
      adapterRec.setHandler(handler);
      
      //mp3 라이브러리 검색
      getPathOfAllAudio();
    	  
      	  section1_img = (ImageView)findViewById(R.id.section1_img);
      	  section2_img = (ImageView)findViewById(R.id.section2_img);
      	  screen_rec_img = (ImageView)findViewById(R.id.screen_rec_img);
      	  
          // Recordings is the default section: its indicator image shows, and section stays true
          // until the music button is pressed.
          section = true;
    	   
    	  section1_img.setVisibility(View.VISIBLE);	 
    	  section2_img.setVisibility(View.GONE);
    	 
    	  screen_rec_img.setBackground(getResources().getDrawable(R.drawable.music_recset_btn_n));
	 	  
          
          btn_section1 = (RelativeLayout)findViewById(R.id.btn_section1);
          btn_section1.setOnClickListener(this);
          
          btn_section2 = (RelativeLayout)findViewById(R.id.btn_section2);
          btn_section2.setOnClickListener(this);
          
          btn_screen_rec = (RelativeLayout)findViewById(R.id.btn_screen_rec);
          btn_screen_rec.setOnClickListener(this);
          
          section1 = (TextView)findViewById(R.id.section1);
          section2 = (TextView)findViewById(R.id.section2);
          screen_rec = (TextView)findViewById(R.id.screen_rec);
          
          // setMusicList in onStart later replaces this with the adapter that matches section.
          list_music.setAdapter(adapterMusic);
    }
    
    /**
     * Rebuilds the camera slides and both track lists each time the screen becomes visible, so the
     * lists follow the current MediaStore contents.
     */
    @Override
	public void onStart() {
		super.onStart();
		
		alStr.clear();
		PetDataManager manager = PetDataManager.getIntance();
		where =PetSaferSharedpreference.getPrefkeyWherePlace(this);
		
		for(int i=0; i< manager.getAlCCTV().size(); i++){
				alStr.add(new CCTVSlideItem(manager.getAlCCTV().get(i))); 
			}
			pagerAdapter.notifyDataSetChanged();
			
			// The saved position is applied again now that the pages exist.
			pager.setCurrentItem(where);
			
		setMusicList();	
	}
    
    @Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
		
	}
 
    @Override
    public void onBackPressed() {
		super.onBackPressed();
		Log.i(TAG, "onBackPressed");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		
		 if (mScanner != null) {
			 unbindService(mScanner);
		    }
	}
	
	/**
	 * Back and both volume keys are handled here and return true. The volume keys adjust the music
	 * stream and show the system volume UI. Any other key returns false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bBtn = true;
        AudioManager mAudioManager;
        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

    
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	adapterMusic.release();
        	adapterRec.release();
       
            super.onBackPressed();
            finish();
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
 
            break;
        default:
        	
            bBtn = false;
            break;
        }

        return bBtn;
    }
    
	//mp3
	private ArrayList<String> getPathOfAllAudio()
	{
	    // Queries all external audio entries sorted by path and keeps those ending in .mp3 or
	    // .m4a. It returns their paths and fills Listname with the matching display names at the
	    // same indexes. Returns an empty list, with Listname already cleared, when the query gives
	    // no cursor.
	    ArrayList<String> result = new ArrayList<String>();
	    result.clear();
	    Listname.clear();
	    Uri allsongsuri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	    String[] projection = {
	    		MediaStore.Audio.AudioColumns.DATA,
	    		MediaStore.Audio.AudioColumns.DISPLAY_NAME
	    	};
	    Cursor cursor = getContentResolver().query(allsongsuri, projection, null, null, MediaStore.Audio.Media.DATA);
	    if (cursor == null) return result;
	    
	    // getColumnIndexOrThrow throws IllegalArgumentException if the projection lacks the
	    // column.
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
	    int column_index_name = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
	    
	    
	    while (cursor.moveToNext()) 
	    {
	    	
	        absolutePathOfAudio = cursor.getString(column_index);
	        
	        nameOfFile = cursor.getString(column_index_name);
	        
	        int cutIndex = absolutePathOfAudio.lastIndexOf(nameOfFile);
	        
	        if (cutIndex < 0)
	        {
	        	int i = nameOfFile.length() - 1;
	        }
	        
	        if ( !TextUtils.isEmpty( absolutePathOfAudio ) )
	        {
	        	// The extension test compares the last four characters exactly: "a.mp3" passes but
	        	// "a.MP3" does not.
	        	if(absolutePathOfAudio.substring(absolutePathOfAudio.length()-4, absolutePathOfAudio.length()).equals(".mp3") || absolutePathOfAudio.substring(absolutePathOfAudio.length()-4, absolutePathOfAudio.length()).equals(".m4a"))
	        	{
	        		Listname.add(nameOfFile);
	        		result.add(absolutePathOfAudio);
	        	}
	        }
	    }
	    cursor.close();

	    return result;
	}
	
	
	//mp3
	private void setMusicList()
	{
		// Rescans, splits paths into recordings and music, builds each section's items, and hands
		// the current selection to both adapters. Only the final setAdapter call decides which
		// list is visible.
		mPath = getPathOfAllAudio();
		
		recordPaths.clear();
		recordNames.clear();
		musicPaths.clear();
		musicNames.clear();
		alMusic.clear();
		alRec.clear();
		
		for(int j =0; j<mPath.size(); j++)
		{
			// The match is case-sensitive for these two spellings: ".../RECORD/a.m4a" goes to
			// recordings, while ".../record/a.m4a" goes to music.
			if(mPath.get(j).toString().contains("RECORD")||mPath.get(j).toString().contains("Record"))
		    				{
									recordPaths.add( mPath.get(j) );
									// Listname.get(j) is valid because getPathOfAllAudio above
									// refilled Listname in step with mPath.
									recordNames.add( Listname.get(j) );
							 }
							 else
							 {
								 	 musicPaths.add( mPath.get(j) );
								 	 musicNames.add( Listname.get(j) );
							 }
		 }
		 
		 //레코드 파일 목록
		    for(int i=0; i<recordPaths.size(); i++)
		    {
		 		if ( mPath.equals(recordPaths.get(i)) ) {
		 			alRec.add( new MusicListItem( recordNames.get(i), recordPaths.get(i), false, false ) );
		 		} else {
		 			alRec.add( new MusicListItem( recordNames.get(i), recordPaths.get(i), false, false ) );
		 		}
		    }
		    
		    adapterRec.setHandler(handler);
		    
		    adapterRec.setMusicSel(sel_music);
		    
		    list_music.setAdapter(adapterRec);
		    
		    adapterRec.notifyDataSetChanged();
		    
		  //음악 파일 목록
		    if(musicPaths!=null)
		 	  {
		 		   for(int j=0; j<musicPaths.size(); j++)
		 		   {
		 			 if ( mPath.equals(musicPaths.get(j)) ) {
		 				alMusic.add( new MusicListItem( musicNames.get(j), musicPaths.get(j), false, false ) );
		 			} else {
		 				alMusic.add( new MusicListItem( musicNames.get(j), musicPaths.get(j), false, false ) );
		 			}
		 		   }

		 	  }
		    
		    adapterMusic.setHandler(handler);
		    adapterMusic.setMusicSel(sel_music);
		    
		    list_music.setAdapter(adapterMusic);
		    adapterMusic.notifyDataSetChanged();
		    
		    // Shows the list for the current section regardless of the adapters attached above.
		    list_music.setAdapter(section ? adapterRec : adapterMusic);
	}


	/**
	 * The section buttons swap the adapter and indicator images only when switching, so tapping
	 * the active section does nothing. The record button checks the audio permission and requires
	 * at least one camera before it offers recording.
	 */
	@Override
	public void onClick(View v) {
		
		if ( v == btn_section1 )
		{
			if(!section)
			{
				list_music.setAdapter(adapterRec);
				
				section1_img.setVisibility(View.VISIBLE);	 
		    	section2_img.setVisibility(View.GONE);
		    	
				section = true;
			}
		}
		else if ( v == btn_section2 )
		{
			if(section)
			{
				list_music.setAdapter(adapterMusic);
				
				section1_img.setVisibility(View.GONE);	 
	    		section2_img.setVisibility(View.VISIBLE);
	    	
				section = false;
			}
		}
		else if ( v== btn_screen_rec )
		{	
			boolean recording =false;
			
			// Asks the package manager whether this package holds RECORD_AUDIO.
			int permission = getPackageManager().checkPermission(
                     Manifest.permission.RECORD_AUDIO, 
                     getPackageName()
                     );
			if (permission == PackageManager.PERMISSION_GRANTED)
			{
				recording=true;
			}
			else 
			{
				recording=false;
			}
			
			// With no cameras the no-camera dialog appears, whatever the permission state.
			if(manager.getAlCCTV().size() == 0)
		  		{
					PetSaferDialog dialog = new PetSaferDialog(this);
				   	dialog.setType(PetSaferDialog.NO_CCTV);
				   	
				   	dialog.show();
		  		}
		  	else
		  	{
		  		if(recording )
		  		{
		  			recDialog = new RecDialog(this);
					PetSaferSharedpreference.setIscode(this, 0);
					PetSaferSharedpreference.setPrefkeyRecWhere(MusicListActivity.this, 1);
	  				// The dialog reports through the same handler as the lists, so its upload
	  				// result shows the same success or failure dialog.
	  				recDialog.setHandler(handler);
	  				recDialog.setType(RecDialog.MUSIC_UPLOAD_ASK);
	  				recDialog.setCommpleteListener(new RecCommpleteListener() {
	  					@Override
	  					public void onCommplete(File file) {
	  						// Puts the new recording at the top of the list, using the name and
	  						// path the dialog left in preferences, without rescanning. The next
	  						// setMusicList rebuilds alRec from the MediaStore.
	  						alRec.add(0, new MusicListItem( PetSaferSharedpreference.getMusicSel(MusicListActivity.this) , PetSaferSharedpreference.getMusicPath(MusicListActivity.this),  false, false ) );
	  						adapterRec.notifyDataSetChanged();
	  					}
	  				});
	  				recDialog.show();
		  		}
		  		else
		  		{
		  			// 녹음 권한이 없는 경우 설정으로 이동
		  			PetSaferDialog dialog = new PetSaferDialog(this);
					dialog.setType(PetSaferDialog.PERMISSION2);
					
					dialog.setPositiveButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_MANAGE_APPLICATIONS_SETTINGS opens the installed-apps list,
							// not this app's own detail page.
							Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
							
							startActivity(intent);
						}
					});
					
					dialog.show();
		  		}
		  	}
		}

	}

}
