/*
 * Runs the main camera screen: a pager with one slide per camera, a live video view fed by the
 * TUTK client, sensor readouts and controls for volume, music, voice recording, snapshots and
 * camera power. Camera data lives in PetDataManager's list and is refreshed by WebProc list and
 * state requests, whose replies in OnWebReturn redraw the screen through setCCTVStting. Much of
 * the coordination runs through PetSaferSharedpreference keys: selected position, camera id, TUTK
 * id, and status strings such as "S", "F", "X" and "T". The pager, click handler, polling thread
 * and client callbacks all read and write these keys. Video starts with cctv_call, then startTutk,
 * then TUTKThread; frames arrive in onRecevie and are decoded on the main thread, while time_tutk
 * polls the video-thread status once a second and calls stopTUTK on failure.
 */
package com.seltevan.hipuppy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevan.hipuppy.adapter.CustomAdapter;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.dialog.RecDialog;
import com.seltevan.hipuppy.item.CCTVItem;
import com.seltevan.hipuppy.item.CCTVMainItem;
import com.seltevan.hipuppy.item.CCTVSlideItem;
import com.seltevan.hipuppy.item.Stopwatch;
import com.seltevan.hipuppy.tutk.Client;
import com.seltevan.hipuppy.tutk.ClientTask;
import com.seltevan.hipuppy.tutk.TUTKClientListener;
import com.seltevan.hipuppy.tutk.TUTKListener;
import com.seltevan.hipuppy.web.LoadingDialog;
import com.seltevan.hipuppy.web.ProcCCTVInfo;
import com.seltevan.hipuppy.web.ProcCCTVState;
import com.seltevan.hipuppy.web.WebProc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, TUTKClientListener, TUTKListener, WebProc.OnResultListener {

    private final static String TAG = "MainActivity";

    /**
     * Replaced in portinit by the menu_item_1 string resource, so the literal here is seen only
     * before portinit runs.
     */
    static private String NAME = "화상통화";

    /**
     * Set to the current instance in onCreate, so other classes can reach the running screen
     * statically.
     */
    public static Activity activity;

    /**
     * Hand-off flag between onRecevie and the decode runnable it posts: while true, incoming
     * frames are dropped rather than written over a buffer still being decoded.
     */
    static volatile boolean isChanging = false;
    /**
     * Shared frame buffer of 1,000,000 bytes; a frame passed to onRecevie must not be longer,
     * since System.arraycopy throws when the copy runs past the array's end.
     */
    static volatile byte[] buf = new byte[1000000];
    /**
     * Number of valid bytes in buf for the frame waiting to be decoded.
     */
    static volatile int bufSize = 0;

    /**
     * Numeric sensor values parsed from the selected camera in calculate, then formatted into the
     * display strings below.
     */
    float Factiv, Fnoise, Ftemp, Fhumi, Fdust;

    /**
     * Message codes for the public handler; CHANGED, FAIL, FAIL_VOL, FAIL_CCTV and IS_USING have
     * cases there, while CONNECT reaches its default branch.
     */
    public static final int CHANGED = 0;
    public static final int FAIL = 1;
    public static final int FAIL_VOL = 2;
    public static final int FAIL_CCTV = 3;
    public static final int CONNECT = 4;
    public static final int IS_USING = 5;

    PetDataManager manager;

    /**
     * Action of the alarm intent; setAlarm and releaseAlarm build equal PendingIntents from it
     * (same action, request code 0), which is what lets AlarmManager.cancel match the alarm that
     * was set.
     */
    private static final String INTENT_ACTION = "seltevan.hipuppy.alarmmanager";


    RelativeLayout video_layout;
    RelativeLayout land;

    int height;
    ImageView seekbar1;
    /**
     * Display strings; onCreate shows "0" for each until calculate fills them from the selected
     * camera.
     */
    String activ = "0", noise = "0", temp = "0", humi = "0", dust = "0"; //펫에 대한 기록
    /**
     * Overlay switch: 0 hides pet_screen_png, 1 shows it; toggled by btn_rec and read when frames
     * arrive or the page changes.
     */
    int screen = 0;
    /**
     * cctv_ison is true from the moment startTutk launches TUTKThread until stopTUTK or onEnd
     * clears it; cctv_conn is cleared on FAIL_CCTV.
     */
    Boolean cctv_ison = false, cctv_conn = false;
    boolean isClient = false;
    Boolean isDrawer = false;
    Thread start;
    boolean isFirst = true;
    boolean iswebproc = false;
    boolean isRec = false;
    boolean isSound = true;
    /**
     * Mirror of the music-is-on preference, re-read after each write in playing_music and the FAIL
     * handler.
     */
    int ismusic = 0;

    ViewPager pager;
    CustomAdapter pagerAdapter;
    /**
     * Built from manager.getAlCCTV() in the same order, so a pager position is also an index into
     * the manager's camera list.
     */
    ArrayList<CCTVSlideItem> alStr = new ArrayList<CCTVSlideItem>();
    /**
     * setVol(String, boolean) writes the confirmed volume into the entry at where when the list is
     * not empty.
     */
    ArrayList<CCTVMainItem> alCCTVITEM = new ArrayList<CCTVMainItem>();

    Client client;
    AnimationDrawable drawable;

    String v;
    String verson;
    /**
     * Current volume level as a string "0" to "10", set by setVol and calculate and parsed by the
     * seekbar touch handler.
     */
    String vol;

    Button btn_screen, btn_screen_move, btn_video_click, btn_video_stop, btn_rec, btn_sound;
    Button cctv_off, cctv_on;

    /**
     * Loading dialog shown while connecting or ending; every show and every end state first stops
     * and dismisses the previous one, so at most one stays open from these paths.
     */
    LoadingDialog tutkLoding;

    /*
    * mode definition
    * */
    public static final int STATE_DISCONNECTED = 100;
    /**
     * vhandler message codes, posted by the TUTK client callbacks onConnecting, onConnected,
     * onEnding and onEnd.
     */
    public static final int STATE_STATING = 101;
    public static final int STATE_CONNECTED = 102;
    public static final int STATE_ENDING = 103;

    /**
     * time_tutk is the loop condition of the polling threads started by time_tutk(); clearing it
     * ends each loop at its next check, within about a second.
     */
    boolean time_stop = false, time_tutk = false;

    /**
     * Last decoded camera frame that was not a PNG overlay.
     */
    static Bitmap last_camara;

    TextView tv_version;

    private WifiManager wifiManager;

    String ssid;

    /**
     * portinit looks up and wires its views inside a check that flip is false;
     * onConfigurationChanged sets it back to false in portrait.
     */
    Boolean flip = false;

    private BroadcastReceiver mWifiScanReceiver;

    private List<ScanResult> scanResult;
    int rssi;

    Stopwatch stopwatch;

    LinearLayout btn_music2, btn_gallery, btn_gallery2, btn_rec2;

    RelativeLayout seekbar;

    RelativeLayout port_top;
    LinearLayout port_main, port_1, port_2;
    View port_3;

    LinearLayout port;

    TextView playing_music, pet_act, pet_sound, pet_dust, pet_temp;
    TextView pet_act_num, pet_sound_num, pet_dust_num, pet_temp_num;

    Button btn_music, btn_voice_rec, btn_mp_play, btn_mp_stop, btn_cap2, btn_mp_play2;

    LinearLayout playing_music_bar;

    /**
     * Automatic restart count after a video-thread failure: stopTUTK() restarts while it is at
     * most 3, stopTUTK(cid) only while it is 0, and both reset it to 0 when they give up.
     */
    int retry = 0;

    /**
     * Countdown consumed by timer(), which subtracts from it once a second.
     */
    long play_time;

    long playing_curposition;

    String music;

    int width;

    int sec;

    /**
     * The receiver is only created here; initWIFIScan registers it and starts the first scan.
     */
    public MainActivity(){
        mContext = this;
        mWifiScanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // These literals equal WifiManager.SCAN_RESULTS_AVAILABLE_ACTION and
                // NETWORK_STATE_CHANGED_ACTION, the two actions initWIFIScan adds to its filter.
                if (action.equals("android.net.wifi.SCAN_RESULTS")) {
                    getWIFIScanResult();
                    // Starting a new scan after reading each result keeps scanning in a loop for
                    // as long as the receiver stays registered.
                    wifiManager.startScan();
                } else if (action.equals("android.net.wifi.STATE_CHANGE")) {
                    // Network state changes are passed on as the app's own
                    // "wifi.ON_NETWORK_STATE_CHANGED" broadcast.
                    mContext.sendBroadcast(new Intent("wifi.ON_NETWORK_STATE_CHANGED"));
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        manager = PetDataManager.getIntance();

        MENU_M = "MainActivity";
        MENU_D="MainActivity";
        manager.setCurMenuName(MENU_M);
        manager.setSubCurMenuName(MENU_D);

        setList();


        // Uses the first camera's TUTK id as the default before any page has been selected, so
        // video and device commands have a target from the start.
        if( manager.getAlCCTV().size() > 0 ){
            PetSaferSharedpreference.setCCTVTUTKID(MainActivity.this, manager.getAlCCTV().get(0).getStrTUTKID() );
        }

        port_main = (LinearLayout) this.findViewById(R.id.port_main);


        // Must run before setPort, which shows or hides the port_* views that portinit looks up.
        portinit();


        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;


        // Creates mWebProc and the request/parse helpers; setCCTVInfo and setCCTVSate use them, so
        // this must run before either is called.
        setmWebInit();

        setPort(true);

        activity = this;

        // Clears the saved position, camera id, connection and video statuses and the open flag,
        // so the screen starts with no connection state carried over from before.
        PetSaferSharedpreference.setPrefkeyWherePlace(MainActivity.this, 0 );
        PetSaferSharedpreference.setPrefkeyCctvId(MainActivity.this, "" );
        PetSaferSharedpreference.setTutkstatus(MainActivity.this, "" );
        PetSaferSharedpreference.setVideoThreadStatus(MainActivity.this, "" );
        PetSaferSharedpreference.setCctvopen(MainActivity.this, "F" );
        PetSaferSharedpreference.setType(this, "");

        PetSaferSharedpreference.setMusicPath(this, "");
        PetSaferSharedpreference.setMusicSel(this, "");

    }

    /**
     * Wires the pager, video view, buttons and volume bar and resets the sensor text; onCreate
     * calls it before setPort and before the web helpers exist.
     */
    public void portinit(){

        PetSaferSharedpreference.setDialogOpen(this, false);

        // Keeps the display on while this window is visible, since the screen shows live video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        NAME = getString(R.string.menu_item_1);

        pager = (ViewPager) this.findViewById(R.id.pager);

        pagerAdapter = new CustomAdapter(getLayoutInflater(), alStr, this , false);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // "S" (a device command was sent) and "I" mark the selected camera as busy, so the
                // page change is refused with a toast and none of the state below is updated.
                if ("S".equals(PetSaferSharedpreference.getTutkstatus(MainActivity.this)) || "I".equals(PetSaferSharedpreference.getTutkstatus(MainActivity.this))  ) {
                    Toast.makeText(MainActivity.this ,getString(R.string.cctv_conn), Toast.LENGTH_SHORT).show();
                } else {
                    if (cctv_ison) {
                        // Runs before the preferences are updated below, so the camera id it reads
                        // is still the previous camera's and its last frame is saved under that
                        // id.
                        stopTUTK(PetSaferSharedpreference.getPrefkeyCctvId(MainActivity.this));
                    }


                    // Arrows follow the position: with 3 cameras, position 0 hides left and shows
                    // right, position 2 shows left and hides right, and position 1 shows both.
                    if (position == 0) {
                        left.setVisibility(View.GONE);
                        if (alStr.size() > 1) {
                            right.setVisibility(View.VISIBLE);
                        }
                    } else if (position == alStr.size() - 1) {
                        left.setVisibility(View.VISIBLE);
                        right.setVisibility(View.GONE);
                    } else {
                        left.setVisibility(View.VISIBLE);
                        right.setVisibility(View.VISIBLE);
                    }
                    if( manager.getAlCCTV().size() > 0 ){
                        // Position, camera id and TUTK id are stored together; the web calls, the
                        // video thread and the device commands read them from preferences rather
                        // than from the pager.
                        PetSaferSharedpreference.setPrefkeyWherePlace(MainActivity.this, position );
                        PetSaferSharedpreference.setPrefkeyCctvId( MainActivity.this, alStr.get(position).getCctvItem().getStrCID() );
                        PetSaferSharedpreference.setCCTVTUTKID(MainActivity.this, manager.getAlCCTV().get(position).getStrTUTKID() );

                        where = PetSaferSharedpreference.getPrefkeyWherePlace(MainActivity.this);
                    }

                    pagerAdapter.notifyDataSetChanged();

                    Log.d("MainActivity", alStr.get(position).getCctvItem().getStrCID());

                    // A new camera starts with music marked as off and with the play button
                    // visible, since no stream is running after the stop above.
                    PetSaferSharedpreference.setMusicison(MainActivity.this, 0);
                    btn_video_click.setVisibility(View.VISIBLE);
                    btn_video_stop.setVisibility(View.GONE);

                    // Shows pet_screen or the overlay image depending on the screen switch.
                    if (screen == 0) {
                        pet_screen.setVisibility(View.VISIBLE);
                        pet_screen_png.setVisibility(View.GONE);

                    } else {
                        pet_screen.setVisibility(View.GONE);
                        pet_screen_png.setVisibility(View.VISIBLE);
                    }

                    //기기 상태 체크
                    if( !PetSaferSharedpreference.getPetCALL(MainActivity.this)) {
                        Boolean chk = tutkstatuschk("left");

                        if(chk){
                            // Marks the newly selected camera's last state as "N"; setCCTVStting
                            // then reads that through calculate, so the camera shows as off and
                            // the volume image drops to 0.
                            manager.alCCTV.get(where).setStrCctvLastYn("N");
                            setCCTVStting();
                        }
                    }

                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {


            }
        });

        port_top = (RelativeLayout) this.findViewById(R.id.port_top);
        port_main = (LinearLayout) this.findViewById(R.id.port_main);
        port_1 = (LinearLayout) this.findViewById(R.id.port_1);
        port_2 = (LinearLayout) this.findViewById(R.id.port_2);

        port_3 = this.findViewById(R.id.port_3);

        // The adapter is attached with whatever alStr holds now; onStart and starting refill alStr
        // and reattach it later.
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(1);


        video_layout = (RelativeLayout) findViewById(R.id.video_layout);
        pet_screen = (ImageView) findViewById(R.id.pet_screen);
        pet_screen_png = (ImageView) findViewById(R.id.pet_screen_png);
        pet_screen.setImageResource(R.drawable.camera_box);

        // Tapping the video area shows the stop button for about three seconds; see the
        // video_layout branch of onClick and mHandler.
        video_layout.setOnClickListener(this);

        // Shared client instance; stopTUTK and TUTKThread use this same object to stop and start
        // the stream.
        client = Client.getInstance(this);
        if(!flip){
            dialog = new PetSaferDialog(MainActivity.this);

            left = (Button) findViewById(R.id.iv_prev);
            right = (Button) findViewById(R.id.iv_next);

            btn_cctv = (LinearLayout) findViewById(R.id.btn_cctv_set);

            cctv_on = (Button) findViewById(R.id.cctv_on);
            cctv_off = (Button) findViewById(R.id.cctv_off);

            pet_act = (TextView) findViewById(R.id.pet_act);
            pet_act_num = (TextView) findViewById(R.id.pet_act_num);

            pet_sound = (TextView) findViewById(R.id.pet_sound);
            pet_sound_num = (TextView) findViewById(R.id.pet_sound_num);

            pet_temp = (TextView) findViewById(R.id.pet_temp);
            pet_temp_num = (TextView) findViewById(R.id.pet_temp_num);

            pet_dust = (TextView) findViewById(R.id.pet_dust);
            pet_dust_num = (TextView) findViewById(R.id.pet_dust_num);

            playing_music = (TextView) findViewById(R.id.playing_music);

            btn_music = (Button) findViewById(R.id.btn_music);
            btn_voice_rec = (Button) findViewById(R.id.btn_voice_rec);
            btn_screen = (Button) findViewById(R.id.btn_screen_rec);

            btn_mp_play = (Button) findViewById(R.id.btn_mp_play);
            btn_mp_stop= (Button) findViewById(R.id.btn_mp_stop);

            btn_video_click = (Button) findViewById(R.id.video_click);
            btn_video_stop = (Button) findViewById(R.id.video_stop);

            btn_rec = (Button) findViewById(R.id.btn_rec);
            btn_sound = (Button) findViewById(R.id.btn_sound);
            btn_screen_move = (Button) findViewById(R.id.btn_screen_move);


            playing_music_bar = (LinearLayout) findViewById(R.id.playing_music_bar);

            btn_video_click.setOnClickListener(this);

            btn_music.setOnClickListener(this);
            btn_voice_rec.setOnClickListener(this);
            btn_screen.setOnClickListener(this);

            btn_mp_play.setOnClickListener(this);
            btn_mp_stop.setOnClickListener(this);

            btn_video_stop.setOnClickListener(this);

            btn_cctv.setOnClickListener(this);

            left.setOnClickListener(this);
            right.setOnClickListener(this);

            btn_rec.setOnClickListener(this);
            btn_sound.setOnClickListener(this);
            btn_screen_move.setOnClickListener(this);

            tv_version = (TextView) findViewById(R.id.tv_version);
        }
        // 펫에 대한 기록 셋팅
        activ = "0";
        noise = "0";
        temp = "0";
        humi = "0";
        dust = "0";

        // Unit suffixes used here match those in setCCTVStting, so the placeholders look like real
        // readings.
        pet_act_num.setText(activ+"m");
        pet_sound_num.setText(noise+"db");
        pet_temp_num.setText(temp + "º/" + humi + "%");
        pet_dust_num.setText(dust + "\u338D/\u33A5"); //㎍/㎥

        seekbar = (RelativeLayout) findViewById(R.id.seekbar);

        seekbar1 = (ImageView) this.findViewById(R.id.seekbar1);

        Rect r = new Rect();

        seekbar.getGlobalVisibleRect(r);
        seekbar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event consumes the gesture, which is what makes the
                // view receive the later ACTION_UP; the volume changes only on release.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                        // The volume is changed only when tutkstatuschk allows it, and with no
                        // cameras a NO_CCTV dialog is shown instead.
                        Boolean status = tutkstatuschk("");
                        if(status){
                            event.getX();
                            event.getY();
                            int x1 = (int) event.getX();
                            int y1 = (int) event.getY();
                            if (alStr.size() == 0) {
                                PetSaferDialog dialog = new PetSaferDialog(MainActivity.this);
                                dialog.setType(PetSaferDialog.NO_CCTV);
                                dialog.show();
                            } else {
                                // chkTouchInside sets vol through setVol to one of "0" to "10", so
                                // the parseInt on the next line gets a number and sends that level
                                // to the device.
                                chkTouchInside(seekbar, x1, y1);

                                setVoulme(Integer.parseInt(vol));
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both orientations go fullscreen; portrait shows the port_* panels and gives the video
        // weight 1, landscape hides the panels and clears the video margins.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) video_layout.getLayoutParams();
            params.weight = 1.0f;
            setPort(true);
            flip = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setPort(false);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)video_layout.getLayoutParams();
            lp.setMargins(0, 0, 0, 0); // left, top, right, bottom 순서

        }
    }

    /**
     * Splits the view's height into nine bands from the top: louder near the top, 0 at the bottom.
     * With a height of 900, split is 100, so y=50 gives "10", y=450 gives "6", y=950 gives "1",
     * and y=1050 falls to the final else and gives "0". The return value is always true.
     */
    public boolean chkTouchInside(View view, int x, int y) {//TODO 하드코딩 고칠 것
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int top = view.getTop();
        int bot = view.getBottom();
        int split = (bot - top) / 9;

        if (((split * 11) >= y) && (y > (split * 10))) {
            setVol("0");
        } else if (((split * 10) > y) && (y >= (split * 9))) {
            setVol("1");
        } else if (((split * 9) > y) && (y >= (split * 8))) {
            setVol("2");
        } else if (((split * 8) > y) && (y >= (split * 7))) {
            setVol("3");
        } else if (((split * 7) > y) && (y >= (split * 6))) {
            setVol("4");
        } else if (((split * 6) > y) && (y >= (split * 5))) {
            setVol("5");
        } else if (((split * 5) > y) && (y >= (split * 4))) {
            setVol("6");
        } else if (((split * 4) > y) && (y >= (split * 3))) {
            setVol("7");
        } else if (((split * 3) > y) && (y >= (split * 2))) {
            setVol("8");
        } else if (((split * 2) > y) && (y >= split)) {
            setVol("9");
        } else if ((split > y) && (y >= 0)) {
            setVol("10");
        } else {
            setVol("0");
        }

        return true;
    }

    /**
     * Handles the device's reply to a volume request. When result is true it updates the image,
     * the local item, the manager's last volume and the server (mode "V"); when false it only
     * writes the local item.
     */
    public void setVol(String volume, boolean result) {
        if(result){
            setVol(volume);
            if (alCCTVITEM.size() > 0) {
                alCCTVITEM.get(where).setVolume(volume);
            }

            if (manager.getAlCCTV().size() > 0) {
                //DB에 혹시 바꾸면 변경
                manager.getAlCCTV().get(where).setLast_volume(volume);

                setCCTVSate("V", String.valueOf(volume));

            }
        }
        else{
            if (alCCTVITEM.size() > 0) {
                alCCTVITEM.get(where).setVolume(volume);
            }
        }

    }

    /**
     * Reports a successful camera power change to the server as mode "C", with "Y" when cameraOn
     * is "1" and "N" otherwise; a failed result sends nothing.
     */
    public void setCCTV(String cameraOn, boolean result) {
        if(result){
            if("1".equals(cameraOn)){
                setCCTVSate("C", "Y");
            }
            else{
                setCCTVSate("C", "N");
            }

        }
    }

    /**
     * CCTV 켜짐/꺼짐 버튼 표시
     * @param cctv_set

     */
    public void setCCTVset(boolean cctv_set){


        // Turning the camera off also resets the volume image and vol to 0.
        if (cctv_set) {
            cctv_off.setVisibility(View.GONE);
            cctv_on.setVisibility(View.VISIBLE);
        } else {
            cctv_off.setVisibility(View.VISIBLE);
            cctv_on.setVisibility(View.GONE);
            setVol("0");
        }
    }

    /**
     * Stores the level and picks the image two steps per level: "4" shows vol_08 and "10" shows
     * vol_20; any other string, including null, shows vol_00.
     */
    public void setVol(String volume) {
        vol = volume;
        if ("0".equals(volume)) {
            seekbar1.setBackground(getResources().getDrawable(R.drawable.vol_00));
        } else if ("1".equals(volume)) {
            seekbar1.setBackground(getResources().getDrawable(R.drawable.vol_02));
        } else if ("2".equals(volume)) {
            seekbar1.setBackground(getResources().getDrawable(R.drawable.vol_04));
        } else if ("3".equals(volume)) {
            seekbar1.setBackground(getResources().getDrawable(R.drawable.vol_06));
        } else if ("4".equals(volume)) {
            seekbar1.setBackground(getResources().getDrawable(R.drawable.vol_08));
        } else if ("5".equals(volume)) {
            seekbar1.setBackground(getResources().getDrawable(R.drawable.vol_10));
        } else if ("6".equals(volume)) {
            seekbar1.setBackground(getResources().getDrawable(R.drawable.vol_12));
        } else if ("7".equals(volume)) {
            seekbar1.setBackground(getResources().getDrawable(R.drawable.vol_14));
        } else if ("8".equals(volume)) {
            seekbar1.setBackground(getResources().getDrawable(R.drawable.vol_16));
        } else if ("9".equals(volume)) {
            seekbar1.setBackground(getResources().getDrawable(R.drawable.vol_18));
        } else if ("10".equals(volume)) {
            seekbar1.setBackground(getResources().getDrawable(R.drawable.vol_20));
        } else {
            seekbar1.setBackground(getResources().getDrawable(R.drawable.vol_00));
        }

    }

    /**
     * Shows or hides the portrait-only panels together; the video layout itself is never touched
     * here.
     */
    public void setPort(boolean isport){
        if(isport){
            port_top.setVisibility(View.VISIBLE);
            port_1.setVisibility(View.VISIBLE);
            port_2.setVisibility(View.VISIBLE);
            port_3.setVisibility(View.VISIBLE);
        }
        else{
            port_top.setVisibility(View.GONE);
            port_1.setVisibility(View.GONE);
            port_2.setVisibility(View.GONE);
            port_3.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without a login a LTK_LOST dialog is shown, and its positive button finishes the
        // activity.
        if( !PetDataManager.getIntance().islogin() ){
            final PetSaferDialog dialog = new PetSaferDialog(this);
            dialog.setType(PetSaferDialog.LTK_LOST);
            dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.finish();
                }
            });
            dialog.show();
        }

        // The call path appends every camera to alStr, selects the page whose camera id equals the
        // "cid" extra, and starts the stream immediately.
        if (PetSaferSharedpreference.getPetCALL(this)) {


            for( int i=0; i< manager.getAlCCTV().size(); i++){
                alStr.add(new CCTVSlideItem(manager.getAlCCTV().get(i)));
            }

            pagerAdapter.notifyDataSetChanged();
            pager.setAdapter(pagerAdapter);

            for( int i=0; i< alStr.size(); i++){
                if( alStr.get(i).getCctvItem().getStrCID().equals( getIntent().getStringExtra("cid") ) ){
                    pager.setCurrentItem(i);
                    // The busy status takes the matched camera's last state, so a camera marked
                    // "S" or "I" then blocks page changes.
                    PetSaferSharedpreference.setTutkstatus(MainActivity.this, alStr.get(i).getCctvItem().getStrCctvLastYn());
                    break;
                }
            }
            // The play button is hidden because cctv_call starts the stream right away.
            btn_video_click.setVisibility(View.GONE);
            cctv_call();

            // Clearing the flag sends the next onStart through starting() instead of starting a
            // call again.
            PetSaferSharedpreference.setPetCall(this, false );
        }
        else {
            starting();
        }

    }

    /**
     * Requires where to be a valid index into manager.getAlCCTV(); each sensor string must parse
     * as a float or parseFloat throws.
     */
    public void calculate(){
        if( manager.getAlCCTV().size() > 0 ){
            Factiv = Float.parseFloat(manager.getAlCCTV().get(where).getActivity());

            Fnoise = Float.parseFloat(manager.getAlCCTV().get(where).getNoise());

            Ftemp = Float.parseFloat(manager.getAlCCTV().get(where).getTemp());

            Fhumi = Float.parseFloat(manager.getAlCCTV().get(where).getHumidity());

            Fdust = Float.parseFloat(manager.getAlCCTV().get(where).getDust());

            verson = manager.getAlCCTV().get(where).getCctvVer();

            vol = manager.getAlCCTV().get(where).getLast_volume();

            music = manager.getAlCCTV().get(where).getLast_music();

            // Activity and dust are cut to whole numbers with grouping, so "1234.7" shows as
            // "1,234" with the default locale's separator; the others keep one decimal, so "23.46"
            // shows as "23.5".
            activ = String.format("%,d", (int)Factiv);
            noise = String.format("%.1f",Fnoise);
            temp = String.format("%.1f", Ftemp);
            humi = String.format("%.1f", Fhumi);
            dust = String.format("%,d", (int)Fdust);

            // The camera counts as switched on only when its last state is exactly "Y".
            cctv_set = manager.getAlCCTV().get(where).getStrCctvLastYn().equals("Y");


            Log.d("MainActivity", "CCTV 버전 " + verson);
        }
    }

    /**
     * Refreshes every readout from the selected camera through calculate; with no cameras it only
     * hides the controls.
     */
    public void setCCTVStting(){

        calculate();


        if( manager.getAlCCTV().size() != 0){
            pet_act_num.setText(activ+"m");
            pet_sound_num.setText(noise+"db");
            pet_temp_num.setText(temp + "º/" + humi + "%");
            pet_dust_num.setText(dust + "\u338D/\u33A5");
            setVol(vol);

            setCCTVset(cctv_set);

            playing_music.setText(music);

            tv_version.setText("CCTV " + verson);
            // 구분이 2인 기기는 조작 버튼을 숨김
            if( "2".equals(manager.getAlCCTV().get(where).getGubun()) ){
                setCCTVEventSet(false);
            }else{
                setCCTVEventSet(true);
            }

            // A daily 17:00 alarm is set when a camera is selected and the manager's report alarm
            // flag is not "Y".
            if(!"".equals(PetSaferSharedpreference.getPrefkeyCctvId(this)) && !"Y".equals(manager.getReportAlarmYn())) {
                setAlarm(this);
            }

        } else if(manager.getAlCCTV().size() == 0) {
            setCCTVEventSet(false);
        }
    }

    /**
     * Rebuilds alStr from the manager's list, restores the saved position, sets the camera and
     * TUTK ids for it, and ends by redrawing through setCCTVStting.
     */
    public void starting(){
        alStr.clear();
        // The adapter is detached while alStr is rebuilt and attached again afterwards, which
        // makes the pager build its pages anew from the new list.
        pager.setAdapter(null);
        for( int i=0; i< manager.getAlCCTV().size(); i++){
            alStr.add(new CCTVSlideItem(manager.getAlCCTV().get(i)));
        }

        where = PetSaferSharedpreference.getPrefkeyWherePlace(MainActivity.this);

        // These early arrow checks use the saved position before it is clamped; the size-based
        // block further down sets the arrows again when cameras exist.
        if( where == 0 ){
            left.setVisibility(View.GONE);
        }
        else if( where == Integer.parseInt(manager.getTotal()) - 1 ){
            right.setVisibility(View.GONE);
        }
        pagerAdapter.notifyDataSetChanged();
        pager.setAdapter(pagerAdapter);

        // 저장된 위치가 목록 범위를 벗어나면 마지막 항목으로 맞춤
        if( where >= manager.getAlCCTV().size() ){
            where = Math.max(manager.getAlCCTV().size() - 1, 0);
        }

        if( manager.getAlCCTV().size() > 0 ){

            PetSaferSharedpreference.setCCTVTUTKID(MainActivity.this, manager.getAlCCTV().get(where).getStrTUTKID() );
            PetSaferSharedpreference.setPrefkeyCctvId(this, manager.getAlCCTV().get(where).getStrCID() );

            // The stored last state decides cctv_set here the same way calculate does: only "Y"
            // counts as on.
            if( "Y".equals( manager.getAlCCTV().get(where).getStrCctvLastYn() )){
                cctv_set = true;
            }else{
                cctv_set = false;
            }

            pager.setCurrentItem(where);

            btn_video_click.setVisibility(View.VISIBLE);

            // With one camera, or none, both arrows are hidden; otherwise the same position rules
            // as in onPageSelected apply.
            if (manager.getAlCCTV().size() <= 1) {
                right.setVisibility(View.GONE);
                left.setVisibility(View.GONE);
            } else{
                if (where == 0) {
                    left.setVisibility(View.GONE);
                    if (alStr.size() > 1) {
                        right.setVisibility(View.VISIBLE);
                    }
                } else if (where == alStr.size() - 1) {
                    left.setVisibility(View.VISIBLE);
                    right.setVisibility(View.GONE);
                } else {
                    left.setVisibility(View.VISIBLE);
                    right.setVisibility(View.VISIBLE);
                }
            }

        } else{
            right.setVisibility(View.GONE);
            left.setVisibility(View.GONE);
            setCCTVEventSet(false);
        }

        setCCTVStting();

    }

    /**
     * true shows all controls, keeping the play button hidden while a stream is on; false hides
     * the music, voice, snapshot, volume, recording and report controls.
     */
    public void setCCTVEventSet(boolean cctv_set){

        if(cctv_set){
            if( manager.getAlCCTV().size() > 0 ) {
                if( !cctv_ison ) {
                    btn_video_click.setVisibility(View.VISIBLE);
                }
                btn_cctv.setVisibility(View.VISIBLE);
            }

            btn_music.setVisibility(View.VISIBLE);
            btn_voice_rec.setVisibility(View.VISIBLE);
            btn_screen.setVisibility(View.VISIBLE);

            btn_mp_play.setVisibility(View.VISIBLE);
            btn_mp_stop.setVisibility(View.VISIBLE);
            seekbar.setVisibility(View.VISIBLE);

            btn_rec.setVisibility(View.VISIBLE);

            playing_music_bar.setVisibility(View.VISIBLE);
            btn_screen_move.setVisibility(View.VISIBLE);

        }else{
            // The video and power buttons are hidden only when the list is empty, so a camera of
            // kind "2" keeps them.
            if( manager.getAlCCTV().size() == 0 ) {
                btn_video_click.setVisibility(View.GONE);
                btn_cctv.setVisibility(View.GONE);
            }

            btn_music.setVisibility(View.GONE);
            btn_voice_rec.setVisibility(View.GONE);
            btn_screen.setVisibility(View.GONE);

            btn_mp_play.setVisibility(View.GONE);
            btn_mp_stop.setVisibility(View.GONE);
            seekbar.setVisibility(View.GONE);

            btn_rec.setVisibility(View.GONE);

            playing_music_bar.setVisibility(View.GONE);
            btn_screen_move.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart");

        PetSaferSharedpreference.setTutkstatus(MainActivity.this, "" );
        PetSaferSharedpreference.setVideoThreadStatus(MainActivity.this, "" );
        PetSaferSharedpreference.setCctvopen(MainActivity.this, "F" );

        String music_sel = PetSaferSharedpreference.getMusicSel(this);

        // MusicSel holds the title stored when the music list was opened; it is reported as mode
        // "M", and a parsed state reply then triggers the list refresh, so setCCTVInfo is not also
        // called here.
        if( (music_sel != null) && !"".equals(music_sel)){
            setCCTVSate("M", music_sel);
        }
        else{
            setCCTVInfo();
        }

        time_tutk = true;
        time_tutk();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.i(TAG, "onDestroy");
        PetApplication.Appstate = false;
        time_tutk = false;

        PetSaferSharedpreference.setDialogOpen(MainActivity.this, false);
    }

    /**
     * Set by the first back press and cleared again by a delayed task 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms clears the login token, stops any stream, and then leaves
        // through the default back handling.
        if (doubleBackToExitPressedOnce) {// 두번째 백버튼이 눌렸을경우

            manager.setLtk("");
            if(cctv_ison) {
                stopTUTK();
            }

            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;

        Toast.makeText(this,getString(R.string.ending), Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    @Override
    public void onStop() {
        super.onStop();

        PetSaferSharedpreference.setDialogOpen(MainActivity.this, false);

        PetSaferSharedpreference.setMusicison(this, 0);

        PetSaferSharedpreference.setTutkstatus(MainActivity.this, "" );
        PetSaferSharedpreference.setVideoThreadStatus(MainActivity.this, "" );
        PetSaferSharedpreference.setMusicSel(this, "");
        PetSaferSharedpreference.setCctvopen(MainActivity.this, "F" );

        if( cctv_ison ){
            stopTUTK();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if( cctv_ison ){
            stopTUTK();
        }
    }


    ImageView pet_screen;
    ImageView pet_screen_png;

    PetSaferDialog dialog;

    @Override
    public void onFail() {
        Toast.makeText(this,getString(R.string.cctv_con_not), Toast.LENGTH_SHORT).show();


    }

    @Override
    public void onCompleteDownload(String filePath) {

    }

    @Override
    public void onState() {

    }



    @Override
    public void onSuccessMusic(String music_name) {

    }

    @Override
    public void onCancel() {

    }


    /*
    * *******************************************서버******************************************
    *
    * */
    WebProc mWebProc;
    ProcCCTVInfo mProcCCTVInfo;
    ProcCCTVState mProcCCTVState;

    public void setmWebInit(){
        mWebProc = new WebProc(this, this, false);

        mProcCCTVInfo = new ProcCCTVInfo();
        mProcCCTVState = new ProcCCTVState();
    }

    /**
     * iswebproc keeps a single list request outstanding. It is cleared in OnWebReturn when the
     * "cctvinfo" reply arrives, failed or not, and until then further calls send nothing.
     */
    public void setCCTVInfo(){

        if(!iswebproc) {
            iswebproc = true;
            String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/cctv/list.php";

            HashMap<String, String> parm = null;
            parm = mProcCCTVInfo.GetParm(manager.getLtk());
            mWebProc.setURL(url);
            mWebProc.SendWeb("cctvinfo", parm, "");
        }
    }

    /**
     * Posts one state change for the camera id stored in preferences, e.g. mode "V" with "7" for
     * volume, "C" with "Y"/"N" for power, or "M" with a title for music.
     */
    public void setCCTVSate(String mode, String result) {

        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/cctv/state.php";
        HashMap<String, String> parm = mProcCCTVState.GetParm(manager.getLtk(), PetSaferSharedpreference.getPrefkeyCctvId(MainActivity.this), mode, result );
        mWebProc.setURL(url);
        mWebProc.SendWeb("cctvstate", parm, "");
    }

    @Override
    public void OnWebReturn(final String strCmd, String strVal, boolean isSucc, String strErrMsg) {
        if ( (strCmd == "cctvstate") && mProcCCTVState.Parsing(strVal) ) {

            setCCTVInfo();

        }
        if (strCmd == "cctvinfo") iswebproc = false; // a failed or unreadable reply ends it too
        if ( (strCmd == "cctvinfo") && mProcCCTVInfo.Parsing(strVal) ) {
            // "N" is the default when no camera in the refreshed list matches the stored camera
            // id; a match replaces it with that camera's last state.
            PetSaferSharedpreference.setTutkstatus(MainActivity.this, "N" );
            for( int i=0; i< manager.getAlCCTV().size(); i++){
                if( PetSaferSharedpreference.getPrefkeyCctvId(MainActivity.this).equals(manager.getAlCCTV().get(i).getStrCID())){

                    Log.v("ProcCCTVInfo : ", manager.getAlCCTV().get(i).getStrCctvLastYn());

                    PetSaferSharedpreference.setTutkstatus(MainActivity.this, manager.getAlCCTV().get(i).getStrCctvLastYn() );
                }
            }
            iswebproc = false;

            setCCTVStting();

        }
    }

    @Override
    public void OnWebReturnInBackground(String strCmd, String strVal) {

    }



    /*
     * TUTK 쓰레드
     * */
    private void startTutk() {
        if(!PetSaferSharedpreference.getCCTVTUTKID(MainActivity.this).equals("")) {
            if (!cctv_ison) {
                // If a thread object is still held, this call only interrupts and drops it, so a
                // second call is needed to start a new stream.
                if (start==null) {
                    if(!time_tutk){
                        time_tutk = true;
                        time_tutk();
                    }
                    PetSaferSharedpreference.setVideoThreadStatus(MainActivity.this, "S" );
                    start = new TUTKThread();
                    start.start();
                    btn_video_click.setVisibility(View.GONE);
                    cctv_ison = true;
                } else {
                    start.interrupt();
                    start = null;
                }
            }
        }else{
            if(dialog!=null){
                PetSaferDialog dialog = new PetSaferDialog(this);
                dialog.setType(PetSaferDialog.NO_CCTV);
                dialog.show();
            }
        }
    }



    /**
     * Stops the stream for the selected camera, saves its last frame when the open flag is "T",
     * and restores the play button.
     */
    public void stopTUTK(){

        if (start != null) {
            start.interrupt();
            start = null;
        }
        if( "T".equals(PetSaferSharedpreference.getCctvopen(this))){
            // The frame saved here as camera.png is what cctv_call shows next time, before video
            // arrives.
            saveBitmapToJpeg(alStr.get(where).getCctvItem().getStrCID(), 0);

        }
        PetSaferSharedpreference.setCctvopen(MainActivity.this, "F" );
        client.stop();

        btn_video_click.setVisibility(View.VISIBLE);
        btn_video_stop.setVisibility(View.GONE);

        cctv_ison = false;

        // 연결 실패 시 재시도
        if( "F".equals( PetSaferSharedpreference.getVideoThreadStatus(MainActivity.this))) {
            // Restarts while retry is at most 3: retry goes 0→1, 1→2, 2→3, 3→4, giving four
            // restarts; the next failure, with retry at 4, resets it and shows the failure toast.
            if( retry <= 3 ) {


                retry++;
                startTutk();
            }
            else{
                PetSaferSharedpreference.setVideoThreadStatus(MainActivity.this, "" );
                pet_screen.setImageResource(R.drawable.camera_box);
                retry = 0;
                Toast.makeText(this,getString(R.string.cctv_con_not), Toast.LENGTH_SHORT).show();
            }
        }else{
            pet_screen.setImageResource(R.drawable.camera_box);
        }

    }




    /**
     * Same as stopTUTK() but saves the frame under the given camera id, since the selected id may
     * be about to change.
     */
    public void stopTUTK(String cid){ // 페이지 전환 시 이전 CCTV 연결 종료

        if (start != null) {
            start.interrupt();
            start = null;
        }
        if( "T".equals(PetSaferSharedpreference.getCctvopen(this))){
            saveBitmapToJpeg(cid, 0);

        }
        PetSaferSharedpreference.setCctvopen(MainActivity.this, "F" );
        client.stop();

        btn_video_click.setVisibility(View.VISIBLE);
        btn_video_stop.setVisibility(View.GONE);

        cctv_ison = false;

        // 연결 실패 시 한 번 재시도
        if( "F".equals( PetSaferSharedpreference.getVideoThreadStatus(MainActivity.this))) {
            // Allows one automatic restart: retry goes from 0 to 1; the next failure resets it to
            // 0 and shows the failure toast.
            if( retry == 0 ) {
                retry++;
                startTutk();
            } else{
                PetSaferSharedpreference.setVideoThreadStatus(MainActivity.this, "" );
                pet_screen.setImageResource(R.drawable.camera_box);
                retry = 0;
                Toast.makeText(this,getString(R.string.cctv_con_not), Toast.LENGTH_SHORT).show();
            }
        }else{
            pet_screen.setImageResource(R.drawable.camera_box);
        }

    }

    boolean setprogress = false;

    /**
     * Every click runs the base handler first and then stops unless basechk is set and
     * tutkstatuschk allows the view; when allowed, the status polling loop is started if it is not
     * running.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {

        super.onClick(v);
        if( basechk ){
            basechk = true;

        } else{
            return;
        }

        if (tutkstatuschk(v)) { // TUTK 상태 확인 후에만 동작
            if(!time_tutk){
                time_tutk = true;
                time_tutk();
            }

            if( (v == btn_music) || (v == btn_music2) ) {
                if(!time_tutk){
                    time_tutk=true;
                    time_tutk();
                }
                Intent intent = new Intent(MainActivity.this, MusicListActivity.class);
                // Stores the current title before opening the list, so onRestart can report it to
                // the server as mode "M".
                PetSaferSharedpreference.setMusicSel(MainActivity.this,playing_music.getText().toString());
                startActivity(intent);


            }else if( (v == btn_voice_rec) || (v == btn_rec2)){

                // Recording needs RECORD_AUDIO; without it a dialog offers the app settings
                // screen.
                boolean result = (PackageManager.PERMISSION_GRANTED == getPackageManager().checkPermission( Manifest.permission.RECORD_AUDIO, getPackageName() ));
                if( result ) {


                    if (alStr.size() == 0) {
                        PetSaferDialog dialog = new PetSaferDialog(MainActivity.this);
                        dialog.setType(PetSaferDialog.NO_CCTV);
                        dialog.show();
                    } else {
                        // recIng sees isRec as true, restores the play button when no stream is
                        // on, and sets isRec back to false before the dialog opens.
                        isRec = true;
                        recIng();

                        RecDialog recDialog = new RecDialog(MainActivity.this, true, "main");
                        PetSaferSharedpreference.setIscode(MainActivity.this, 0);
                        PetSaferSharedpreference.setPrefkeyRecWhere(this, 0);
                        recDialog.show();
                    }
                }else{
                    final PetSaferDialog dialog = new PetSaferDialog(this);
                    dialog.setType(PetSaferDialog.PERMISSION2);
                    dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            MainActivity.this.startActivity(intent);

                        }
                    });
                    dialog.show();
                }
            }
            else if( (v == btn_gallery) || (v == btn_gallery2)  ){
                Intent intent = new Intent(this, Gallery2Activity.class);
                startActivity(intent);
            }

            else if (v == left) {
                where = where - 1;
                // The pager's page-change listener then stores the new position and camera ids.
                pager.setCurrentItem(where);

            }

            else if (v == right) {
                where = where + 1;
                pager.setCurrentItem(where);

            }else if( (v == btn_screen) || (v == btn_cap2) ){

                if (alStr.size() == 0) {
                    PetSaferDialog dialog = new PetSaferDialog(MainActivity.this);
                    dialog.setType(PetSaferDialog.NO_CCTV);
                    dialog.show();
                } else {
                    // A snapshot needs a live stream; otherwise a dialog names the place of the
                    // saved camera position.
                    if(cctv_ison){
                        initSnapshotControlls();
                    } else {
                        PetSaferDialog dialog = new PetSaferDialog(MainActivity.this, alStr.get( PetSaferSharedpreference.getPrefkeyWherePlace(MainActivity.this) ).getCctvItem().getStrPlace() );
                        dialog.setType(PetSaferDialog.CCTV_NOT_CHAT);
                        dialog.show();
                    }
                }
            }else if((v == btn_mp_play) || (v == btn_mp_play2)){
                if (alStr.size() == 0) {
                    PetSaferDialog dialog = new PetSaferDialog(MainActivity.this);
                    dialog.setType(PetSaferDialog.NO_CCTV);
                    dialog.show();
                } else {
                    // Play and stop are sent only when a title is shown; an empty title brings up
                    // NO_MUSIC.
                    if(playing_music.getText().toString().equals("")){
                        PetSaferDialog dialog = new PetSaferDialog(MainActivity.this);
                        dialog.setType(PetSaferDialog.NO_MUSIC);
                        dialog.show();
                    }else{
                        playing_music("btn","play");
                    }

                }

            } else if( v == btn_mp_stop ){
                if( alStr.size() == 0 ){
                    PetSaferDialog dialog = new PetSaferDialog(this);
                    dialog.setType(PetSaferDialog.NO_CCTV);
                    dialog.show();
                } else{
                    if(playing_music.getText().toString().equals("")){
                        PetSaferDialog dialog = new PetSaferDialog(MainActivity.this);
                        dialog.setType(PetSaferDialog.NO_MUSIC);
                        dialog.show();
                    }else{
                        playing_music("btn","stop");
                    }
                }
            } else if( v == btn_video_click){
                time_tutk=true;
                time_tutk();
                cctv_call();
            } else if( v == video_layout){
                // The stop button appears only for a camera whose last state is "Y" with a stream
                // on, and mHandler hides it again after three seconds.
                if( (manager.getAlCCTV().size() > 0 ) && "Y".equals( manager.getAlCCTV().get(where).getStrCctvLastYn()) && cctv_ison ){
                    btn_video_stop.setVisibility(View.VISIBLE);
                    stopwatch = new Stopwatch();
                    mHandler.sendEmptyMessage(MSG_START_TIMER);
                }
            } else if( v == btn_video_stop ){

                // The loop flag is cleared before stopping, so the polling thread ends instead of
                // reacting to the stop.
                time_tutk = false;
                stopTUTK();

            } else if( v == btn_cctv ){
                // Kind "2" devices ignore the power button; otherwise a running stream blocks the
                // change, and the byte sent is the opposite of cctv_set.
                if( !"2".equals( manager.alCCTV.get(where).getGubun() )){

                    if(cctv_ison){
                        PetSaferDialog dialog = new PetSaferDialog(MainActivity.this);
                        dialog.setType(PetSaferDialog.CCTV_IS_ON);
                        dialog.show();
                    }else{

                        if( cctv_set ){     //off 하는 상황
                            setCamera_on((byte) 0);
                        }else{              //on 하는 상황
                            setCamera_on((byte) 1);
                        }
                    }
                }
            } else if( v == btn_sound ) {
                // Mute is kept in the manager; the button image follows isSound.
                if( isSound){
                    isSound = false;
                    manager.setVolumeClientMute(true);
                    btn_sound.setBackground(getResources().getDrawable(R.drawable.btn_sound_off));
                }else{
                    isSound = true;
                    manager.setVolumeClientMute(false);
                    btn_sound.setBackground(getResources().getDrawable(R.drawable.btn_sound_on));
                }
            }
            else if( v == btn_screen_move ) {

                Intent intent = new Intent(MainActivity.this, ReportDayActivity.class);
                // CLEAR_TOP reuses an existing report screen in the back stack instead of adding a
                // second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainActivity.this.startActivity(intent);
            }
            else if( v == btn_rec ) {
                if( screen == 0 ){
                    screen=1;
                    pet_screen_png.setVisibility(View.VISIBLE);
                } else{
                    screen=0;
                    pet_screen_png.setVisibility(View.GONE);
                }
            }
        }

    }



    /**
     * code 0 saves the live image as camera.png and any other code saves the overlay as
     * camera_1.png, both under HiPuppy/camera/<cid>/ on external storage; I/O errors are printed
     * and end the method.
     */
    public void saveBitmapToJpeg(String cid, int code){
        File tempFile = null;
        Bitmap image = null;
        String sPath ,fileName;
        if( code == 0 ){
            fileName = "camera.png";
            BitmapDrawable d = (BitmapDrawable)pet_screen.getDrawable();

            image = d.getBitmap();
            sPath =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/HiPuppy/camera/"+cid+"/";
            tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/HiPuppy/camera/"+cid+"/"+fileName);

        }else{
            fileName = "camera_1.png";
            BitmapDrawable d = (BitmapDrawable)pet_screen_png.getDrawable();
            image = d.getBitmap();
            sPath =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/HiPuppy/camera/"+cid+"/";
            tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/HiPuppy/camera/"+cid+"/"+fileName);

        }


        try {
            File dirfile = new File(sPath);
            if(!dirfile.exists()){
                dirfile.mkdirs();
            }
            File fFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/HiPuppy/camera/"+cid+"/"+fileName);
            // An existing file is first shown in pet_screen, and then overwritten with the new
            // image below.
            if(fFile.exists()){
                Bitmap bm = BitmapFactory.decodeFile(fFile.getPath());
                pet_screen.setImageBitmap(bm);
            }
            tempFile.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(tempFile.getPath());
            int quality = 100;
            outputStream.flush();
            // PNG is lossless, so Android ignores the quality of 100 for this format.
            image.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
            outputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();  return;
        } catch (IOException e) {
            e.printStackTrace();  return;
        }
    }



    /**
     * Saves the current frame as HiPuppy/snapshot/<cid>/<yyyyMMdd_HHmmss>.png; the confirmation
     * toast is inside the try, so it appears only after the write succeeds.
     */
    private void initSnapshotControlls() {

        BitmapDrawable d = (BitmapDrawable)pet_screen.getDrawable();
        Bitmap image = d.getBitmap();

        SimpleDateFormat formatter = new SimpleDateFormat ( "yyyyMMdd_HHmmss" );
        Date currentTime_1 = new Date ( );
        String dateString = formatter.format ( currentTime_1 );

        try{
            String mPath = Environment.getExternalStorageDirectory().toString() + "/HiPuppy/snapshot/"+ alStr.get(where).getCctvItem().getStrCID()+"/"+ dateString + ".png";

            File dirfile = new File(Environment.getExternalStorageDirectory().toString() + "/HiPuppy/snapshot/" + alStr.get(where).getCctvItem().getStrCID()+"/");
            if(!dirfile.exists()){
                dirfile.mkdirs();
            }

            File imageFile = new File(mPath);
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            outputStream.flush();

            image.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
            outputStream.close();

            Toast.makeText(MainActivity.this, dateString + ".png" + getString(R.string.store), Toast.LENGTH_LONG).show();

        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the cached last frame for the selected camera, when one exists, as a placeholder, then
     * starts the stream.
     */
    private void cctv_call(){
        if (alStr.size() == 0) {
            PetSaferDialog dialog = new PetSaferDialog(MainActivity.this);
            dialog.setType(PetSaferDialog.NO_CCTV);
            dialog.show();
        } else {

            String sPath =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/HiPuppy/camera/"+alStr.get(where).getCctvItem().getStrCID()+"/camera.png";
            File fFile = new File(sPath);
            if(fFile.exists()){
                Bitmap bm = BitmapFactory.decodeFile(sPath);
                pet_screen.setImageBitmap(bm);
            }

            startTutk();
        }
    }



    @Override
    public void onRecevie(byte[] data, int length) {

        // A frame arriving while the previous one is still waiting to be decoded is dropped, which
        // keeps buf from changing under the decoder.
        if (isChanging == true) return;
        System.arraycopy(data, 0, buf, 0, length);
        bufSize = length;
        isChanging = true; // set here, so buf is not written again before the posted decode ends

        vhandler.post(new Runnable()
        {
            public void run()
            {
                isChanging = true;

                // A frame that arrives after the stream was stopped is not shown; the placeholder
                // image is put back instead.
                if( cctv_ison ){
                    Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, bufSize);
                    // PNG 시그니처면 오버레이 화면
                    if( ( buf[0] == (byte) 0x89 ) && ( buf[1] == (byte) 0x50 ) && ( buf[2] == (byte) 0x4E ) ){
                        pet_screen_png.setImageBitmap(bitmap);
                    }else{
                        // Every other frame is live video: it is kept in last_camara and shown in
                        // the main view.
                        last_camara = bitmap;
                        pet_screen.setImageBitmap(bitmap);
                    }

                    // Overlay visibility follows the screen switch on every frame.
                    if( screen == 0 ) {
                        pet_screen_png.setVisibility(View.GONE);
                    }else{
                        pet_screen_png.setVisibility(View.VISIBLE);
                    }

                }
                else{
                    pet_screen_png.setVisibility(View.GONE);
                    pet_screen.setImageResource(R.drawable.camera_box);
                }

                // Cleared only after the decode and display, which lets onRecevie accept the next
                // frame.
                isChanging = false;
            }
        });
    }

    @Override
    public void onConnecting() {
        vhandler.sendEmptyMessage(STATE_STATING);
    }

    @Override
    public void onConnected() {
        vhandler.sendEmptyMessage(STATE_CONNECTED);
    }

    @Override
    public void onEnding() {
        Message msg = new Message();
        msg.what = STATE_ENDING;
        vhandler.sendMessageAtFrontOfQueue(msg);
    }

    @Override
    public void onEnd() {
        vhandler.sendEmptyMessage(STATE_DISCONNECTED);

        // After a failed video thread ("F"), the image is left as it is, since stopTUTK's retry
        // path handles the failure.
        if(!"F".equals(PetSaferSharedpreference.getVideoThreadStatus(MainActivity.this))) {
            pet_screen.setImageResource(R.drawable.camera_box);
        }

        btn_video_click.setVisibility(View.VISIBLE);
        btn_video_stop.setVisibility(View.GONE);

        cctv_ison = false;
    }

    /**
     * "play" and "stop" set the music flag and, when event is "btn", also send the command to the
     * camera; other flags, such as "end" from timer, only reload the title from the selected
     * camera.
     */
    public void playing_music(String event, String flag){

        if(manager.alCCTV.size() > 0) {
            playing_music.setText(manager.alCCTV.get(where).getLast_music());

            if ("play".equals(flag)) {                                 //노래 재생 시작 정보
                if ("btn".equals(event)) {
                    setMusicPlay(1, playing_music.getText().toString());
                }
                PetSaferSharedpreference.setMusicison(this, 1);
                ismusic = PetSaferSharedpreference.getMusicison(this);
            }
            else if ("stop".equals(flag)) {                             //노래 재생 중지 정보

                if ("btn".equals(event)) {
                    setMusicPlay(0, playing_music.getText().toString());
                }
                PetSaferSharedpreference.setMusicison(this, 0);
                ismusic = PetSaferSharedpreference.getMusicison(this);
            }
        }
    }

    /**
     * Starts a thread that loops once a second while time_stop is set and posts the countdown to
     * the UI thread.
     */
    public void timer() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted() && time_stop && time_stop) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long now = System.currentTimeMillis();
                                Date date = new Date(now);
                                SimpleDateFormat sdfnow = new SimpleDateFormat("HH:mm:ss");
                                sdfnow.format(date);

                                // Each tick subtracts one, then either ends the music at zero or
                                // below, or subtracts a second one: from 5 the count goes 5→3→1,
                                // and the third tick reaches 0 and calls playing_music with "end".
                                play_time = play_time - 1;

                                if( play_time <=0 ){
                                    playing_music("","end");
                                } else {
                                    play_time = play_time - 1;
                                }

                                if (isRec) {
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        t.start();
    }

    /**
     * Starts a thread that, while time_tutk is set, checks the video-thread status every second on
     * the UI thread.
     */
    public void time_tutk() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted() && time_tutk) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // "F" (failed video thread) marks the connection status "F" and
                                // calls stopTUTK, which may restart the stream through its retry
                                // branch.
                                if( "F".equals(PetSaferSharedpreference.getVideoThreadStatus(MainActivity.this)) ){
                                    PetSaferSharedpreference.setTutkstatus(MainActivity.this, "F" );

                                    stopTUTK();

                                }else if( "X".equals(PetSaferSharedpreference.getVideoThreadStatus(MainActivity.this)) ){
                                    // "X" clears both statuses, tells the user to connect later,
                                    // and stops the stream.
                                    PetSaferSharedpreference.setTutkstatus(MainActivity.this, "" );
                                    PetSaferSharedpreference.setVideoThreadStatus(MainActivity.this, "" );
                                    Toast.makeText(MainActivity.this ,getString(R.string.cctv_conn_after), Toast.LENGTH_SHORT).show();
                                    stopTUTK();
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        t.start();
    }

    /**
     * Sends a volume level to the device; the reply is expected back through the TUTK listener set
     * here.
     */
    public void setVoulme(int volume) {

        String tutk_id = PetSaferSharedpreference.getCCTVTUTKID(MainActivity.this);

        if (!tutk_id.equals("")) {

            // "S" marks a command in flight; onPageSelected refuses page changes while it is set.
            PetSaferSharedpreference.setTutkstatus(MainActivity.this,  "S" );

            Client.getInstance(MainActivity.this).setContext(this);
            ClientTask.getInstance().setContext(this);
            ClientTask.getInstance().setUID(tutk_id);
            ClientTask.getInstance().setTutklistener(this);
            // The second argument passes the negation of Client.isEnd along with the request.
            ClientTask.getInstance().CCTVSetVolumeReqTask(  volume,  !Client.isEnd);
        } else{
            if (dialog != null) {
                PetSaferDialog dialog = new PetSaferDialog(MainActivity.this);
                dialog.setType(PetSaferDialog.NO_CCTV);
                dialog.show();
            }
        }
    }

    /*
    * 음악 재생 파라미터
    * */
    public void setMusicPlay(int isPlay, String name) {

        String tutk_id = PetSaferSharedpreference.getCCTVTUTKID(MainActivity.this);

        if (!tutk_id.equals("")) {

            PetSaferSharedpreference.setTutkstatus(MainActivity.this, "S");

            Client.getInstance(MainActivity.this).setContext(this);
            ClientTask.getInstance().setContext(this);
            ClientTask.getInstance().setUID(tutk_id);
            ClientTask.getInstance().setTutklistener(this);
            ClientTask.getInstance().SendMusicPlay(isPlay, name, !Client.isEnd);
        } else {
            if (dialog != null) {
                PetSaferDialog dialog = new PetSaferDialog(MainActivity.this);
                dialog.setType(PetSaferDialog.NO_CCTV);
                dialog.show();
            }
        }

    }

    /**
     * Sends camera power on (1) or off (0); btn_cctv picks the byte from cctv_set.
     */
    public void setCamera_on(byte camera_on) {
        //camera 바이트 0이면 , off, 1이면 on
        String tutk_id = PetSaferSharedpreference.getCCTVTUTKID(MainActivity.this);

        if (!tutk_id.equals("")) {

            PetSaferSharedpreference.setTutkstatus(MainActivity.this, "S" );

            Client.getInstance(MainActivity.this).setContext(this);
            ClientTask.getInstance().setContext(this);
            ClientTask.getInstance().setUID(tutk_id);
            ClientTask.getInstance().setTutklistener(this);
            ClientTask.getInstance().CCTVCameraOnOffReqTask(  camera_on,  !Client.isEnd);

        } else{
            if (dialog != null) {
                PetSaferDialog dialog = new PetSaferDialog(MainActivity.this);
                dialog.setType(PetSaferDialog.NO_CCTV);
                dialog.show();
            }
        }

    }

    /**
     * Toggles isRec: when it was set, the buttons are restored according to whether a stream is on
     * and the flag is cleared; when it was clear, both video buttons are hidden and the flag is
     * set.
     */
    public void recIng(){

        if( isRec ){
            if( cctv_ison ){
                btn_video_click.setVisibility(View.GONE);
                btn_video_stop.setVisibility(View.GONE);
            }
            else{
                btn_video_click.setVisibility(View.VISIBLE);
                btn_video_stop.setVisibility(View.GONE);
            }
            isRec = false;
        }else {
            btn_video_click.setVisibility(View.GONE);
            btn_video_stop.setVisibility(View.GONE);
            isRec = true;
        }

    }

    Context mContext;

    /**
     * Sets a one-shot wake-up alarm for 17:00:00 today; if that time has already passed,
     * AlarmManager delivers it at once.
     */
    private void setAlarm(Context context) {
        Log.i("MainActivity", "setAlarm()");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(INTENT_ACTION);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,0);

        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                17,
                0,
                0);

        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
    }

    private void releaseAlarm(Context context) {
        Log.i("MainActivity", "releaseAlarm()");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(INTENT_ACTION);
        // An equal PendingIntent (same action, request code 0) is built so cancel removes the
        // alarm set by setAlarm.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,0);
        alarmManager.cancel(pIntent);

        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                17,
                0,
                0);
    }

    @SuppressLint("WifiManagerLeak")
    public String getWifiInfo() {
        WifiManager wifimanager = (WifiManager) getSystemService(WIFI_SERVICE);

        WifiInfo info = wifimanager.getConnectionInfo();

        ssid = info.getSSID();
        return ssid;
    }

    /**
     * Registers the scan receiver for scan results and network state changes and starts the first
     * scan.
     */
    public void initWIFIScan(){

        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mContext.registerReceiver(mWifiScanReceiver, filter);
        wifiManager.startScan();
    }

    /**
     * Logs the channel and signal level of each scan result whose SSID matches the connected
     * network.
     */
    public void getWIFIScanResult(){

        scanResult = wifiManager.getScanResults();

        for (int i = 0; i < scanResult.size(); i++) {

            ScanResult result = scanResult.get(i);

            int channel = convertFrequencyToChannel(result.frequency);
            String getssid = getWifiInfo();
            getssid = getssid.replace("\"", "");

            String listssid = result.SSID.toString();

            if(listssid.equals(getssid)){
                Log.v("현재 -> ", (i + 1)+". SSID : " + result.SSID.toString() + ".  frequency : " + channel + ".  신호세기 "+result.level+" dBm " + "\n");
            }


        }
    }


       /*
        * 와이파이 주파수를 채널 번호로 변환
        */

    public static int convertFrequencyToChannel(int freq) {

        // 2.4 GHz channels are 5 MHz apart starting at 2412 = channel 1, so 2437 gives (25/5)+1 =
        // 6.
        if (freq >= 2412 && freq <= 2484) {
            // 2484 is outside the 5 MHz spacing: (2484-2412)/5 is 14.4, cut to 14, so no +1 is
            // added.
            if(freq==2484){
                return (freq - 2412) / 5;
            }else{
                return (freq - 2412) / 5 + 1;
            }
        }
        else if (freq >= 5170 && freq <= 5825) {
            // 5 GHz: 5180 gives 10/5+34 = 36 and 5825 gives 655/5+34 = 165.
            return (freq - 5170) / 5 + 34;
        }
        else {
            // Frequencies outside both ranges give -1.
            return -1;
        }
    }

    /**
     * Drives the stream stop button. Updates repeat every REFRESH_RATE ms until MSG_STOP_TIMER,
     * which is sent when the button hides once the stopwatch reads 3 seconds.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_TIMER:

                    // The stopwatch must be created before MSG_START_TIMER is sent, as the
                    // video_layout click does.
                    stopwatch.start(); //스톱워치 시작
                    mHandler.sendEmptyMessage(MSG_UPDATE_TIMER);

                    break;

                case MSG_UPDATE_TIMER:


                    // The stopwatch is polled in whole seconds, so it reads 3 for about ten
                    // updates at the 100 ms rate.
                    sec = (int) stopwatch.getElapsedTimeSecs();

                    if( stopwatch.getElapsedTimeSecs() == 3 ){
                        btn_video_stop.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(MSG_STOP_TIMER); // the clock ends with the button
                    }
                    // MSG_STOP_TIMER is queued before this delayed update, so its removeMessages
                    // clears the pending update and the loop ends.
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER, REFRESH_RATE); //메세지,지연시간


                    break;

                case MSG_STOP_TIMER:
                    mHandler.removeMessages(MSG_UPDATE_TIMER); // 메세지 제거

                    stopwatch.stop(); //스톱워치 중지

                    break;
            }
        }
    };


    /**
     * Message codes for mHandler.
     */
    final int MSG_START_TIMER = 0;
    final int MSG_STOP_TIMER = 1;
    final int MSG_UPDATE_TIMER = 2;

    /**
     * Milliseconds between stopwatch updates.
     */
    final int REFRESH_RATE = 100;

    /**
     * Opens the TUTK connection off the main thread; a negative result from client.start is
     * handled on the main thread through vhandler.
     */
    class TUTKThread extends Thread {
        @Override
        public void run() {
            String tutk_id = PetSaferSharedpreference.getCCTVTUTKID(MainActivity.this);
            if (!tutk_id.equals("")) {
                client.setListener(MainActivity.this);
                if (client.start(tutk_id) < 0) {
                    vhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The failure path stops the stream, closes the loading dialog, clears
                            // both statuses and shows SERVER_FAIL.
                            stopTUTK();

                            if(tutkLoding!=null){
                                tutkLoding.stop();
                                tutkLoding.dismiss();
                            }

                            PetSaferSharedpreference.setTutkstatus(MainActivity.this, "" );
                            PetSaferSharedpreference.setVideoThreadStatus(MainActivity.this, "" );

                            PetSaferDialog dialog = new PetSaferDialog(MainActivity.this);
                            dialog.setType(PetSaferDialog.SERVER_FAIL);
                            dialog.show();
                        }
                    });
                }

            } else{
                Toast.makeText(MainActivity.this, "tutk_id 없을경우 예외처리", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Receives the CHANGED and FAIL* message codes declared at the top of the class and updates
     * the screen on the main thread.
     */
    public Handler handler = new Handler()
    {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case CHANGED:

                    if( manager.getAlCCTV().size() != 0 ){
                        setCCTVStting();
                    }
                    break;
                // A failed music command sets the play button back and marks music as off.
                case FAIL:
                    btn_mp_play.setBackground(getResources().getDrawable(R.drawable.btn_mslist_play));
                    PetSaferSharedpreference.setMusicison(MainActivity.this, 0);
                    ismusic = PetSaferSharedpreference.getMusicison(MainActivity.this);
                    break;
                // A failed volume change shows the camera's last stored volume again.
                case FAIL_VOL:
                    if( manager.getAlCCTV().size() != 0 ){
                        setVol(manager.getAlCCTV().get(where).getLast_volume());
                    }
                    break;
                // A failed camera request zeroes the activity, sound and temperature readouts and
                // the volume.
                case FAIL_CCTV:

                    if( manager.getAlCCTV().size() != 0 ){
                        pet_act_num.setText("0.0m");
                        pet_sound_num.setText("0.0db");
                        pet_temp_num.setText("0.0º/0.0%");

                        setVol("0");
                        cctv_conn = false;
                    }

                    break;
                // IS_USING: another session is using the camera; the dialog's positive button
                // stops this screen's stream.
                case IS_USING:
                    PetSaferDialog dialog = new PetSaferDialog(MainActivity.this);
                    dialog.setType(PetSaferDialog.CCTV_USING);
                    dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopTUTK();
                        }
                    });
                    dialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns TUTK client states into loading-dialog changes on the main thread.
     */
    Handler vhandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case STATE_STATING:


                    if(tutkLoding != null){
                        tutkLoding.stop();
                        tutkLoding.dismiss();
                    }

                    tutkLoding = new LoadingDialog(MainActivity.this, "");
                    tutkLoding.show();

                    break;

                case STATE_CONNECTED:

                    if(tutkLoding != null){
                        tutkLoding.stop();
                        tutkLoding.dismiss();
                    }

                    // Once connected, the busy status takes the selected camera's last state, the
                    // same way a "cctvinfo" reply sets it.
                    for( int i=0; i< manager.getAlCCTV().size(); i++){
                        if( PetSaferSharedpreference.getPrefkeyCctvId(MainActivity.this).equals(manager.getAlCCTV().get(i).getStrCID())){

                            Log.v("ProcCCTVInfo : ", manager.getAlCCTV().get(i).getStrCctvLastYn());

                            PetSaferSharedpreference.setTutkstatus(MainActivity.this, manager.getAlCCTV().get(i).getStrCctvLastYn() );
                        }
                    }

                    break;
                case STATE_DISCONNECTED:
                    if(tutkLoding != null){
                        tutkLoding.stop();
                        tutkLoding.dismiss();
                    }
                    break;
                case STATE_ENDING:
                    if (tutkLoding != null) {
                        tutkLoding.stop();
                        tutkLoding.dismiss();
                    }
                    tutkLoding = new LoadingDialog(MainActivity.this, "");
                    tutkLoding.show();
                    break;
                default:
                    break;
            }
        }
    };


}
