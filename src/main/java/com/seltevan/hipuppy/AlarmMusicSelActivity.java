/*
 * Lets the user choose an alarm sound from two lists, recordings and other music files, and record
 * a new sound. Each onStart, setMusicPath asks MediaStore for audio through getPathOfAllAudio. It
 * splits the paths into alRec and alMusic, depending on whether a path contains "RECORD" or
 * "Record". The section flag decides which of the two adapters list_screen shows, and the tab
 * buttons switch it. The adapters and RecDialog report back through handler with MUSICSUCCESS or
 * MUSICCANCEL. Both the back button and the back key release both adapters before finishing.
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevan.hipuppy.adapter.AlarmMusicSelListAdapter;
import com.seltevan.hipuppy.adapter.CustomAdapter;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.dialog.RecCommpleteListener;
import com.seltevan.hipuppy.dialog.RecDialog;
import com.seltevan.hipuppy.item.AlarmMusicSelItem;
import com.seltevan.hipuppy.item.CCTVSlideItem;
import com.seltevan.hipuppy.item.MediaScanning;

import java.io.File;
import java.util.ArrayList;

public class AlarmMusicSelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes sent to handler by the adapters and RecDialog, which receive handler through
     * setHandler; 0 means the sound was set and 1 means it failed.
     */
    public final static int MUSICSUCCESS = 0;
    public final static int MUSICCANCEL = 1;

    /**
     * Replaced in onCreate by the localized sel_alarm string and used only as the log tag.
     */
    private static String TAG = "";

    PetDataManager manager;

    String name;

    ArrayList<CCTVSlideItem> alStr = new ArrayList<CCTVSlideItem>();
    /**
     * Replaced on each setMusicPath call; entry i lines up with Listname entry i.
     */
    ArrayList<String> mPath = new ArrayList<String>();
    /**
     * Item lists handed to the two adapters at construction; both are refilled in place and never
     * reassigned.
     */
    ArrayList<AlarmMusicSelItem> alMusic = new ArrayList<AlarmMusicSelItem>();
    ArrayList<AlarmMusicSelItem> alRec = new ArrayList<AlarmMusicSelItem>();

    CustomAdapter customAdapter;
    AlarmMusicSelListAdapter adapterMusic;
    AlarmMusicSelListAdapter adapterRec;

    /**
     * Parallel lists filled by setMusicPath, where recordPaths[i] belongs to recordNames[i] and
     * musicPaths[i] to musicNames[i].
     */
    ArrayList<String> recordPaths = new ArrayList<String>(); //For Media path List
    ArrayList<String> recordNames = new ArrayList<String>(); //For Media File Name List

    ArrayList<String> musicPaths = new ArrayList<String>(); //For Media path List
    ArrayList<String> musicNames = new ArrayList<String>(); //For Media File Name List

    MediaScannerConnection mScanner;

    String absolutePathOfAudio;
    String nameOfFile;
    String sel_music;
    RelativeLayout btn_section1;
    RelativeLayout btn_section2;
    RelativeLayout btn_screen_rec;
    RelativeLayout imageButton;
    ImageView section1_img;
    ImageView section2_img;
    ImageView screen_rec_img;
    TextView section1;
    TextView section2;
    TextView screen_rec;

    MediaScanning scanning;

    /**
     * True while the recordings tab (adapterRec) is shown, false while the music tab
     * (adapterMusic) is shown.
     */
    Boolean section;
    /**
     * Alarm type from preferences; values 1, 2 and 3 pick the alarm name.
     */
    int type;

    /**
     * File display names filled by getPathOfAllAudio in the same order as the paths it returns.
     */
    ArrayList<String> Listname = new ArrayList<String>();
    ViewPager pager;
    TextView notify;
    ListView list_screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_alarm_music_sel);

        manager = PetDataManager.getIntance();

        MENU_M = "ProfileActivity";
        MENU_D = "AlarmMusicSelActivity";

        manager.setCurMenuName(MENU_M);
        manager.setSubCurMenuName(MENU_D);

        // Registers this activity in the shared actList.
        actList.add(this);

        TAG = getString(R.string.sel_alarm);

        ImageView iv_back_menu = (ImageView) findViewById(R.id.iv_back_menu);
        iv_back_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases both adapters before going back and finishing, the same steps the back
                // key takes in onKeyDown.
                adapterMusic.release();
                adapterRec.release();
                onBackPressed();
                finish();
            }
        });

        // Scanner built on the root of external storage.
        File file = new File(Environment.getExternalStorageDirectory()+"/");
        scanning = new MediaScanning(this, file);

        // parseInt throws NumberFormatException if the stored type is not a number.
        type = Integer.parseInt(PetSaferSharedpreference.getType(this));

        if (type == 1) {
            name = getResources().getString(R.string.sec_type1);
        } else if (type == 2) {
            name = getResources().getString(R.string.sec_type2);
        } else if (type == 3) {
            name = getResources().getString(R.string.sec_type3);
        }
        // A type other than 1, 2 or 3 leaves name null, and null is what gets stored here.
        PetSaferSharedpreference.setALarmName(this, name);

        sel_music = PetSaferSharedpreference.getMusicSel(this);
        Log.d(TAG,sel_music);

        list_screen = (ListView) findViewById(R.id.alarm_list);

        adapterMusic = new AlarmMusicSelListAdapter(this,alMusic);
        adapterMusic.setHandler(handler);

        adapterRec = new AlarmMusicSelListAdapter(this,alRec);
        adapterRec.setHandler(handler);

        // Both adapters get the same alarm type code.
        adapterRec.setCode(type);
        adapterMusic.setCode(type);
        adapterRec.notifyDataSetChanged();

        // Makes the hardware volume keys control the music stream while this screen is up.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        section1_img = (ImageView)findViewById(R.id.section1_img);
        section2_img = (ImageView)findViewById(R.id.section2_img);
        screen_rec_img = (ImageView)findViewById(R.id.screen_rec_img);

        // The screen opens on the recordings tab; the marker images and the adapter set below
        // match this.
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
        list_screen.setAdapter(adapterRec);
    }

    @Override
    public void onStart(){
        super.onStart();
        alStr.clear();

        PetDataManager.getIntance();
        // Rebuilds both lists each time the activity becomes visible, so a recording made
        // elsewhere shows up on return.
        setMusicPath();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Unbinds only when a scanner connection exists, so unbindService never gets null.
        if ( mScanner != null ) {
            unbindService( mScanner );
        }

    }

    /**
     * On success it shows a dialog, re-reads the stored selection, and passes it only to the
     * adapter of the visible tab; the other adapter keeps its old selection until setMusicPath
     * runs again. On failure it shows only the failure dialog.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MUSICSUCCESS) {
                PetSaferDialog dialog = new PetSaferDialog(AlarmMusicSelActivity.this);
                dialog.setType(PetSaferDialog.MUSIC_UPLOAD_SUCC);
                dialog.show();
                sel_music = PetSaferSharedpreference.getMusicSel(AlarmMusicSelActivity.this);

                if(section) {
                    adapterRec.setMusicSel(PetSaferSharedpreference.getMusicSel(AlarmMusicSelActivity.this));
                    adapterRec.notifyDataSetChanged();
                } else {
                    adapterMusic.setMusicSel(PetSaferSharedpreference.getMusicSel(AlarmMusicSelActivity.this));
                    adapterMusic.notifyDataSetChanged();
                }

            } else if(msg.what==MUSICCANCEL){
                PetSaferDialog dialog = new PetSaferDialog(AlarmMusicSelActivity.this);
                dialog.setType(PetSaferDialog.MUSIC_UPLOAD_FAIL);
                dialog.show();
            }
        }
    };

    /**
     * Clears all the lists and puts the fixed Notice01 entry first in alRec. It then sorts each
     * path by a case-sensitive substring test. For example, "/storage/emulated/0/Record/a.m4a"
     * goes to recordings and ".../Music/b.mp3" goes to music, while a lowercase "record" folder
     * counts as music.
     */
    public void setMusicPath(){
        mPath = getPathOfAllAudio();
        recordPaths.clear();
        recordNames.clear();
        musicPaths.clear();
        musicNames.clear();

        alMusic.clear();
        alRec.clear();

        // Fixed entry with an empty path, placed first in the recordings list after every rebuild.
        alRec.add(new AlarmMusicSelItem("Notice01.mp3","",false,false,false));

        // Paths containing RECORD/Record are recordings, the rest are music files
        for (int i = 0; i < mPath.size(); i++) {
            if (mPath.get(i).toString().contains("RECORD") || mPath.get(i).toString().contains("Record")) {
                recordPaths.add(mPath.get(i));
                // Listname.get(i) works only because getPathOfAllAudio filled Listname and mPath
                // together, index for index.
                recordNames.add(Listname.get(i));
            } else {
                musicPaths.add(mPath.get(i));
                musicNames.add(Listname.get(i));
            }
        }

        adapterRec.setHandler(handler);
        adapterRec.setMusicSel(sel_music);
        list_screen.setAdapter(adapterRec);

        // Adds the recordings after Notice01 in the order MediaStore returned them, sorted by
        // path.
        for(int i=0;i<recordPaths.size();i++){
            if(this.mPath.equals(recordPaths.get(i))) {
                alRec.add(new AlarmMusicSelItem(recordNames.get(i), recordPaths.get(i),false,false,false));
            } else {
                alRec.add(new AlarmMusicSelItem(recordNames.get(i), recordPaths.get(i),false,false,false));
            }
        }

        adapterRec.setHandler(handler);
        adapterRec.setMusicSel(sel_music);
        list_screen.setAdapter(adapterRec);
        adapterRec.notifyDataSetChanged();

        if(musicPaths!=null) {
            // Builds the music list the same way, without a fixed first entry.
            for (int i = 0; i < musicPaths.size(); i++) {
                if (this.mPath.equals(musicPaths.get(i))) {
                    alMusic.add(new AlarmMusicSelItem(musicNames.get(i), musicPaths.get(i), false, false, false));
                } else {
                    alMusic.add(new AlarmMusicSelItem(musicNames.get(i), musicPaths.get(i), false, false, false));
                }
            }
        }

        adapterMusic.setHandler(handler);
        adapterMusic.setMusicSel(sel_music);
        list_screen.setAdapter(adapterMusic);
        adapterMusic.notifyDataSetChanged();

        // Ends with the adapter of the tab shown, as section says.
        list_screen.setAdapter(section ? adapterRec : adapterMusic);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        switch(keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                ret = true;
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                ret = true;
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

                break;
            case KeyEvent.KEYCODE_BACK:
                ret = true;

                adapterMusic.release();
                adapterRec.release();

                super.onBackPressed();
                finish();

                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Queries external audio sorted by file path and returns an empty list if the query gives no
     * cursor. It keeps only paths whose last four characters are exactly ".mp3" or ".m4a", so
     * "song.MP3" is skipped. Listname is cleared and refilled in step with the result.
     */
    private ArrayList<String> getPathOfAllAudio(){
        ArrayList<String> result = new ArrayList<String>();
        Listname.clear();

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Audio.Media.DATA,MediaStore.Audio.Media.DISPLAY_NAME };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, MediaStore.Audio.AudioColumns.DATA);
        if (cursor == null) return result;

        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        int column_name_data= cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);

        while (cursor.moveToNext()) {
            absolutePathOfAudio = cursor.getString(column_index_data);
            nameOfFile = cursor.getString(column_name_data);

            int cutIndex = absolutePathOfAudio.lastIndexOf(nameOfFile);
            if(cutIndex<0)
                cutIndex = nameOfFile.length()-1;

            if(!TextUtils.isEmpty(absolutePathOfAudio)) {
                // Compares the last four characters, so "/x/a.mp3" yields ".mp3".
                if (absolutePathOfAudio.substring(absolutePathOfAudio.length() - 4, absolutePathOfAudio.length()).equals(".mp3")
                        || absolutePathOfAudio.substring(absolutePathOfAudio.length() - 4, absolutePathOfAudio.length()).equals(".m4a")) {
                    Listname.add(nameOfFile);
                    result.add(absolutePathOfAudio);
                }
            }

        }
        // Closes the cursor once every row has been read.
        cursor.close();

        return result;
    }

    @Override
    public void onClick(View v) {

        if (v == btn_section1){
            if (!section) {
                list_screen.setAdapter(adapterRec);
                section1_img.setVisibility(View.VISIBLE);
                section2_img.setVisibility(View.GONE);

                section = true;
            }
        }else if (v  == btn_section2){
            if (section) {
                list_screen.setAdapter(adapterMusic);
                section1_img.setVisibility(View.GONE);
                section2_img.setVisibility(View.VISIBLE);
                section = false;
            }
        }else if (v == btn_screen_rec){

            // Checks whether RECORD_AUDIO is granted to this package through PackageManager.
            boolean permission = (getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName()) == PackageManager.PERMISSION_GRANTED);

            if(permission){

                RecDialog recDialog = new RecDialog(this);

                // Stores the alarm type and a value of 1 under the rec-where key in preferences
                // before the dialog opens.
                PetSaferSharedpreference.setIscode(AlarmMusicSelActivity.this,type);
                PetSaferSharedpreference.setPrefkeyRecWhere(AlarmMusicSelActivity.this,1);

                recDialog.setHandler(handler);
                recDialog.setType(RecDialog.ALARM_SETTING_ASK);

                recDialog.setCommpleteListener(new RecCommpleteListener() {
                    @Override
                    public void onCommplete(File file) {
                        // Inserts the new recording at index 0, ahead of Notice01, using the name
                        // and path now stored in preferences; only the recordings list changes.
                        alRec.add(0,new AlarmMusicSelItem(PetSaferSharedpreference.getMusicSel(AlarmMusicSelActivity.this), PetSaferSharedpreference.getMusicPath(AlarmMusicSelActivity.this),false,false,false));
                        adapterRec.notifyDataSetChanged();
                    }
                });
                recDialog.show();
            } else {
                PetSaferDialog dialog = new PetSaferDialog(AlarmMusicSelActivity.this);
                dialog.setType(PetSaferDialog.PERMISSION2);
                dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without the permission, the dialog's positive button opens the system's
                        // app management settings.
                        Intent i = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        startActivity(i);
                    }
                });
                dialog.show();
            }
        }
    }
}
