/*
 * Shows live video and sensor readings from cameras shared by another user, with one camera per
 * pager page. onStart asks the server for the shared-camera list. OnWebReturn then builds the
 * pages and stores the chosen camera's IDs and last status in preferences, which client(),
 * startTutk and TUTKThread read back later. Each video frame arrives in onRecevie, is copied into
 * a static buffer and is decoded on vhandler's thread. Connection callbacks drive a loading dialog
 * through vhandler. A polling thread started by time_tutk watches a status flag in preferences and
 * calls stopTUTK, which restarts or ends the stream depending on that flag.
 */
package com.seltevan.hipuppy;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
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
import com.seltevan.hipuppy.item.CCTVItem;
import com.seltevan.hipuppy.item.CCTVMainItem;
import com.seltevan.hipuppy.item.CCTVSlideItem;
import com.seltevan.hipuppy.item.Stopwatch;
import com.seltevan.hipuppy.tutk.Client;
import com.seltevan.hipuppy.tutk.ClientTask;
import com.seltevan.hipuppy.tutk.TUTKClientListener;
import com.seltevan.hipuppy.tutk.TUTKListener;
import com.seltevan.hipuppy.web.LoadingDialog;
import com.seltevan.hipuppy.web.ProcShareCCTVInfo;
import com.seltevan.hipuppy.web.WebProc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ShareCCTVActivity extends BaseActivity implements View.OnClickListener, WebProc.OnResultListener, TUTKClientListener, TUTKListener {

    private static final String TDCProjectId = "YOUR_TDC_PROJECT_ID";
    /**
     * handler message
     **/
    public static final int CHANGED = 0;
    /**
     * Codes for handler. CHANGED has the same value, 0, as MSG_START_TIMER, but each code goes to
     * a different handler, so they do not clash.
     */
    public static final int FAIL_CCTV = 3;
    public static final int CONNECT = 4;
    public static final int IS_USING = 5;
    /**
     * tutk connection state
     **/
    public static final int STATE_DISCONNECTED = 100;
    /**
     * Codes for vhandler. They start at 100, which keeps them apart from the handler codes above.
     */
    public static final int STATE_STATING = 101;
    public static final int STATE_CONNECTED = 102;
    public static final int STATE_ENDING = 103;
    private static String TAG = "";
    float activityValue;
    float noiseValue;
    float tempValue;
    float humidityValue;
    String activityText;
    String noiseText;
    String tempText;
    String humidityText;
    ImageView pet_screen;
    TextView time, pet_act, pet_sound, pet_temp, pet_state, temp_state, sound_state;
    TextView pet_act_num, pet_sound_num, pet_temp_num, pet_state_num, temp_state_num, sound_state_num;
    TextView playing_music, tv_music_name2;
    AppBarLayout appBarLayout;
    RelativeLayout video_layout, land, port_top;
    RelativeLayout main2;
    LinearLayout main1, main3, main4, port, port_1;
    View port_3;
    Button btn_video_click, btn_video_stop;
    ViewPager pager;
    CustomAdapter pagerAdapter;
    ArrayList<CCTVSlideItem> alStr = new ArrayList<CCTVSlideItem>();
    ArrayList<CCTVMainItem> alCCTVITEM = new ArrayList<CCTVMainItem>();
    Button cctv_on, cctv_off;
    TextView cctv_where;
    boolean cctv_set;
    String video;
    String fuid;
    Boolean cctv = true;
    byte command;
    WebProc mWebProc;
    ProcShareCCTVInfo mProcShareCCTVInfo;
    LoadingDialog tutkLoding;
    PetDataManager manager;
    Boolean cctv_ison = false;
    Boolean isSuccess = false;
    long playing_curposition;
    int pos;
    Client client;
    Thread start;
    int sec;
    /**
     * True from the moment a frame is copied into buf until its decode on vhandler's thread
     * finishes. onRecevie drops frames while it is set. It is static, so every instance of this
     * activity shares it.
     */
    volatile static boolean isChanging = false;
    /**
     * Holds one JPEG frame. Frames given to onRecevie must be no longer than 1,000,000 bytes, or
     * System.arraycopy throws IndexOutOfBoundsException.
     */
    static volatile byte[] buf = new byte[1000000];
    /**
     * Count of valid bytes in buf for the frame that is waiting to be decoded.
     */
    static volatile int bufSize = 0;
    private boolean isCloseActivity = false;
    private boolean isChannelConnected = false;
    PetSaferDialog dialog;
    /**
     * Loop condition of each polling thread started by time_tutk(). Once it is cleared, a thread
     * exits after its current one-second sleep. onStart, onRestart and startTutk set it; onResume,
     * onPause and onDestroy clear it.
     */
    boolean time_tutk = false;

    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_share_cctv);

        // The shared data manager holds both the shared-camera list and the latest sensor readings
        // that calculate() copies.
        manager = PetDataManager.getIntance();
        dialog = new PetSaferDialog(this, true);

        // Keeps the display awake while video may be playing. onConfigurationChanged adds this
        // flag again when the device returns to portrait.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TAG = getString(R.string.shared_call);

        pager = (ViewPager) findViewById(R.id.pager);
        // Pages come from alStr, which stays empty until OnWebReturn appends one CCTVSlideItem per
        // shared camera.
        pagerAdapter = new CustomAdapter(getLayoutInflater(), alStr, this, true);


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int pos) {

                // While the stored status is "T", a page change only shows a toast. The new page's
                // camera is neither stored nor connected, so the preferences still describe the
                // previous camera.
                if ("T".equals(PetSaferSharedpreference.getTutkstatus(ShareCCTVActivity.this))) {
                    Toast.makeText(ShareCCTVActivity.this, "통신 연결 중...", Toast.LENGTH_SHORT).show();
                } else {
                    // Stops the stream of the camera being left before the new page's camera is
                    // stored.
                    if (cctv_ison) {
                        stopTUTK();
                    }
                    // Stores the new page's camera ID, TUTK ID and last status. client() and
                    // startTutk read the TUTK ID back from preferences rather than from the page.
                    if (manager.getAlSCCTVItem().size() > 0) {
                        PetSaferSharedpreference.setShareCCTVWhere(ShareCCTVActivity.this, pos);
                        PetSaferSharedpreference.setShareCCTVID(ShareCCTVActivity.this, alStr.get(pos).getScctvItem().getStrCID());
                        PetSaferSharedpreference.setCCTVTUTKID(ShareCCTVActivity.this, manager.getAlSCCTVItem().get(pos).getStrTUTKID());
                        PetSaferSharedpreference.setTutkstatus(ShareCCTVActivity.this, manager.getAlSCCTVItem().get(pos).getStrCctvLastYn());
                    }

                    // On the first page the left arrow is hidden, and the right arrow appears only
                    // when there are at least two pages. On the last page the right arrow is
                    // hidden. Middle pages show both. For example, with three pages, page 2 is the
                    // last page, so left shows and right hides.
                    if (pos == 0) {
                        left.setVisibility(View.GONE);
                        if (alStr.size() > 1)
                            right.setVisibility(View.VISIBLE);
                    } else if (pos == alStr.size() - 1) {
                        left.setVisibility(View.VISIBLE);
                        right.setVisibility(View.GONE);
                    } else {
                        left.setVisibility(View.VISIBLE);
                        right.setVisibility(View.VISIBLE);
                    }
                    where = pos;
                    // A state request through client() is sent only when the camera's last status
                    // is "Y".
                    if ("Y".equals(manager.getAlSCCTVItem().get(pos).getStrCctvLastYn())) {
                        client();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager.setAdapter(pagerAdapter);

        port_top = (RelativeLayout) findViewById(R.id.port_top);
        port_1 = (LinearLayout) findViewById(R.id.port_1);
        port_3 = findViewById(R.id.port_3);
        video_layout = (RelativeLayout) findViewById(R.id.video_layout);

        cctv_off = (Button) findViewById(R.id.cctv_off);
        cctv_on = (Button) findViewById(R.id.cctv_on);

        video_layout.setOnClickListener(this);
        // flip starts as false and onConfigurationChanged only ever sets it to false, so this
        // block runs on every creation. It binds client, the arrows and the reading views.
        if (!flip) {

            left = (Button) findViewById(R.id.iv_prev);
            right = (Button) findViewById(R.id.iv_next);

            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);

            pet_screen = (ImageView) findViewById(R.id.pet_screen);

            // The same Client instance is used later by TUTKThread to start the stream and by
            // stopTUTK to stop it.
            client = Client.getInstance(this);

            pet_act = (TextView) findViewById(R.id.pet_act);
            pet_act_num = (TextView) findViewById(R.id.pet_act_num);
            pet_sound = (TextView) findViewById(R.id.pet_sound);
            pet_sound_num = (TextView) findViewById(R.id.pet_sound_num);
            pet_temp = (TextView) findViewById(R.id.pet_temp);
            pet_temp_num = (TextView) findViewById(R.id.pet_temp_num);
            playing_music = (TextView) findViewById(R.id.playing_music);
            btn_video_click = (Button) findViewById(R.id.video_click);
            btn_video_stop = (Button) findViewById(R.id.video_stop);

            btn_video_click.setOnClickListener(this);
            btn_video_stop.setOnClickListener(this);


        }


        // fuid is sent with the share-list request in setSCCTVInfo.
        Intent intent = getIntent();
        fuid = intent.getStringExtra("fuid");
        pos = intent.getIntExtra("pos", 0);

        // Clears both status flags. A "T" left from an earlier session would otherwise block page
        // changes, and an "F" or "X" would make the polling thread stop the stream at once.
        PetSaferSharedpreference.setTutkstatus(this, "");
        PetSaferSharedpreference.setVideoThreadStatus(this, "");

        setmWebInit();

    }

    /**
     * Requests the selected camera's state through the ClientTask singleton and registers this
     * activity as the task's listener. The TUTK ID comes from preferences; when it is the empty
     * string, nothing is sent.
     */
    public void client() {

        String tutk_id = PetSaferSharedpreference.getCCTVTUTKID(this);

        if (!tutk_id.equals("")) {
            Client.getInstance(this).setContext(this);
            ClientTask.getInstance().setContext(this);
            ClientTask.getInstance().setUID(tutk_id);
            ClientTask.getInstance().setTutklistener(this);
            ClientTask.getInstance().CCTVStateReqTask();
        }


    }

    /**
     * Shows or hides the three portrait-only panels. onConfigurationChanged passes true for
     * portrait and false for landscape.
     */
    public void setPort(boolean visible) {
        if (visible) {
            port_top.setVisibility(View.VISIBLE);
            port_1.setVisibility(View.VISIBLE);
            port_3.setVisibility(View.VISIBLE);
        } else {
            port_top.setVisibility(View.GONE);
            port_1.setVisibility(View.GONE);
            port_3.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before setSCCTVInfo, which uses both objects. onCreate calls it, and onStart comes
     * after onCreate.
     */
    public void setmWebInit() {
        mProcShareCCTVInfo = new ProcShareCCTVInfo();
        mWebProc = new WebProc(this, this, true);
    }

    /**
     * Posts the login token from the manager and fuid to list_share.php under the HOST resource.
     * The reply comes back to OnWebReturn under the command "sharecctvinfo".
     */
    public void setSCCTVInfo() {
        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/cctv/list_share.php";
        HashMap<String, String> parm = mProcShareCCTVInfo.GetParm(manager.getLtk(), fuid);
        mWebProc.setURL(url);
        mWebProc.SendWeb("sharecctvinfo", parm, "");
    }

    @Override
    public void onStart() {

        super.onStart();
        time_tutk = true;
        time_tutk();
        // OnWebReturn appends one page per camera, so alStr is cleared before each request.
        // Without this, every return to the foreground would duplicate the pages.
        alStr.clear();
        setSCCTVInfo();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        time_tutk = true;
        time_tutk();
    }

    @Override
    public void onResume() {

        super.onResume();
        time_tutk = false;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        time_tutk = false;
        PetApplication.Appstate = false;
        PetSaferSharedpreference.setDialogOpen(this, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(cctv_ison)
            stopTUTK();
        finish();
    }

    @Override
    public void onStop() {

        super.onStop();
        PetSaferSharedpreference.setDialogOpen(this, false);
        // Leaving the screen ends any running stream. The next onStart reloads the camera list.
        if (cctv_ison) {
            stopTUTK();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        time_tutk = false;
    }

    /**
     * Copies the manager's readings and formats the four values of the first entry with two
     * decimals. For example, "23.456" becomes "23.46". The manager list must hold at least one
     * item, or get(0) throws, and each value must parse as a float. A Camera_on value of "1" shows
     * the on button; any other value shows the off button.
     */
    public void calculate() {
        //분석값 받아오기

        alCCTVITEM.clear();
        alCCTVITEM.addAll(manager.getAlCCTVITEM());

        activityValue = Float.parseFloat(alCCTVITEM.get(0).getActivity());
        noiseValue = Float.parseFloat(alCCTVITEM.get(0).getNoise());
        tempValue = Float.parseFloat(alCCTVITEM.get(0).getTemp());
        humidityValue = Float.parseFloat(alCCTVITEM.get(0).getHumidity());

        activityText = String.format("%.2f", activityValue);
        noiseText = String.format("%.2f", noiseValue);
        tempText = String.format("%.2f", tempValue);
        humidityText = String.format("%.2f", humidityValue);
        cctv_set = alCCTVITEM.get(0).getCamera_on().equals("1") ? true : false;
        if (cctv_set) {
            cctv_off.setVisibility(View.GONE);
            cctv_on.setVisibility(View.VISIBLE);

        } else {
            cctv_off.setVisibility(View.VISIBLE);
            cctv_on.setVisibility(View.GONE);
        }

    }

    /**
     * Reacts to the codes above. CHANGED redraws the readings through calculate, FAIL_CCTV shows
     * zeros and clears isSuccess, CONNECT sets isSuccess, and IS_USING shows a camera-in-use
     * dialog whose button does nothing.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case CHANGED:

                    calculate();

                    if (alCCTVITEM.size() != 0) {
                        pet_act_num.setText(activityText + "%");
                        pet_sound_num.setText(noiseText + "db");
                        pet_temp_num.setText(tempText + "º/" + humidityText + "%");
                    }
                    break;

                case FAIL_CCTV:
                    if (alCCTVITEM.size() != 0) {
                        pet_act_num.setText("0.00m");
                    }
                    pet_sound_num.setText("0.00db");
                    pet_temp_num.setText("0.00º/0.00%");
                    isSuccess = false;

                    break;

                case CONNECT:
                    isSuccess = true;
                    break;

                case IS_USING:
                    final PetSaferDialog dialog = new PetSaferDialog(ShareCCTVActivity.this, true);
                    dialog.setType(PetSaferDialog.CCTV_USING);
                    dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    dialog.show();
                    break;
            }

        }
    };


    Boolean flip = false;
    /**
     * Codes for mHandler. REFRESH_RATE is the delay in milliseconds between timer updates.
     */
    final int MSG_START_TIMER = 0;
    final int MSG_STOP_TIMER = 1;
    final int MSG_UPDATE_TIMER = 2;
    final int REFRESH_RATE = 100;

    Stopwatch stopwatch;
    /**
     * Hides the stop button again after it has been shown. START starts the stopwatch and sends
     * one update, each update schedules the next one 100 ms later, and STOP ends the loop.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message m) {
            super.handleMessage(m);

            switch (m.what) {

                case MSG_START_TIMER:

                    // stopwatch must be created before START arrives. onClickSub builds a new one
                    // each time, just before it sends START.
                    stopwatch.start();
                    mHandler.sendEmptyMessage(MSG_UPDATE_TIMER);

                    break;

                case MSG_STOP_TIMER:
                    mHandler.removeMessages(MSG_UPDATE_TIMER);
                    stopwatch.stop();

                    break;

                case MSG_UPDATE_TIMER:
                    // sec keeps the elapsed seconds truncated to an int.
                    sec = (int) (stopwatch.getElapsedTimeSecs());

                    // hide the stop button three seconds after it was shown
                    if (stopwatch.getElapsedTimeSecs() == 3) {
                        btn_video_stop.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(MSG_STOP_TIMER);
                    }

                    // Reschedules itself every REFRESH_RATE ms (100) until MSG_STOP_TIMER, sent
                    // when the button hides, removes the pending update.
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER, REFRESH_RATE);

            }
        }
    };

    @Override
    public void onRecevie(byte[] jpg, int length) {
        // From the copy until the posted decode ends, isChanging is true and incoming frames are
        // dropped rather than queued, so the screen shows the newest frame it can keep up with.
        if (!isChanging) {
            System.arraycopy(jpg, 0, this.buf, 0, length);
            bufSize = length;
            isChanging = true;
            vhandler.post(new Runnable() {
                public void run() {
                    isChanging = true;

                    // If the stream was stopped between receiving this frame and decoding it, the
                    // placeholder image is shown instead of the late frame.
                    if (cctv_ison) {
                        // decodeByteArray returns null for data it cannot decode, and
                        // setImageBitmap(null) leaves the view without an image.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, bufSize);
                        pet_screen.setImageBitmap(bitmap);
                    } else {
                        pet_screen.setImageResource(R.drawable.camera_box);
                    }


                    isChanging = false;
                }
            });
        }
    }


    /**
     * Shows the manager's current readings and marks the connection successful when at least one
     * reading exists. Because calculate runs first, the manager list must already hold an item.
     * Activity is shown here with an "m" unit.
     */
    @Override
    public void onState() {
        calculate();

        if (alCCTVITEM.size() != 0) {
            pet_act_num.setText(activityText + "m");
            pet_sound_num.setText(noiseText + "db");
            pet_temp_num.setText(tempText + "º/" + humidityText + "%");
            isSuccess = true;
        }
    }

    /**
     * Turns connection states into the loading dialog. Connecting and ending replace any open
     * dialog with a new one; connected and disconnected only dismiss it. Frame decodes from
     * onRecevie and TUTKThread's failure handling are posted here too, so they all run on the
     * thread that created this field, which is the one that builds the activity.
     */
    Handler vhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATE_STATING:
                    if (tutkLoding != null) {
                        tutkLoding.stop();
                        tutkLoding.dismiss();
                    }
                    tutkLoding = new LoadingDialog(ShareCCTVActivity.this, "");
                    tutkLoding.show();
                    break;
                case STATE_CONNECTED:
                    if (tutkLoding != null) {
                        tutkLoding.stop();
                        tutkLoding.dismiss();
                    }
                    break;
                case STATE_ENDING:
                    if (tutkLoding != null) {
                        tutkLoding.stop();
                        tutkLoding.dismiss();
                    }
                    tutkLoding = new LoadingDialog(ShareCCTVActivity.this, "");
                    tutkLoding.show();
                    break;
                case STATE_DISCONNECTED:
                    if (tutkLoding != null) {
                        tutkLoding.stop();
                        tutkLoding.dismiss();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Shows zero readings and the camera-on button, whatever the Camera_on value is, and clears
     * isSuccess.
     */
    @Override
    public void onFail() {
        activityText = "0";
        noiseText = "0";
        tempText = "0";
        humidityText = "0";
        pet_act_num.setText(activityText + "m");
        pet_sound_num.setText(noiseText + "db");
        pet_temp_num.setText(tempText + "º/" + humidityText + "%");
        cctv_on.setVisibility(View.VISIBLE);
        cctv_off.setVisibility(View.GONE);
        isSuccess = false;
    }

    @Override
    public void onSuccessMusic(String filename) {

    }

    @Override
    public void onCompleteDownload(String filename) {

    }

    @Override
    public void onCancel() {

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {

        // The arrows step where by one and move the pager. onPageSelected then stores and connects
        // the new page's camera.
        if (v == left) {
            where--;
            pager.setCurrentItem(where);
        } else if (v == right) {
            where++;
            pager.setCurrentItem(where);
        } else if (v == btn_video_click) {
            // The play button and taps on the video go on to onClickSub only when tutkstatuschk
            // returns true.
            if (tutkstatuschk("btn_video_click")) onClickSub("btn_video_click");
        } else if (v == video_layout) {
            if (tutkstatuschk("video_layout")) onClickSub("video_layout");
        } else if (v == btn_video_stop) {
            stopTUTK();
        }
    }

    public void onClickSub(String v) {

        // Strings are compared by reference here. Matches succeed because onClick passes string
        // literals, which Java interns, so any caller must pass literals and not strings it
        // builds.
        if (v == "left") {
            where--;
            pager.setCurrentItem(where);
        } else if (v == "right") {
            where++;
            pager.setCurrentItem(where);
        } else if (v == "btn_video_click") {
            cctv_call();
        } else if (v == "video_layout") {
            // A tap on the video during a stream shows the stop button and starts a fresh
            // stopwatch, which hides the button again after three seconds.
            if (cctv_ison) {
                btn_video_stop.setVisibility(View.VISIBLE);
                stopwatch = new Stopwatch();
                mHandler.sendEmptyMessage(MSG_START_TIMER);
            }
        } else if (v == "btn_video_stop") {
            stopTUTK();
        }

    }

    private void cctv_call() {

        // With no shared camera pages, a NO_CCTV dialog is shown instead of starting a stream.
        if (alStr.size() == 0) {

            PetSaferDialog dialog = new PetSaferDialog(this);
            dialog.setType(PetSaferDialog.NO_CCTV);
            dialog.show();
        } else {
            startTutk();
        }
    }

    /**
     * tutk Thread.
     */
    private void startTutk() {

        // A stored TUTK ID is required. cctv_ison keeps a second stream from starting while one is
        // already on.
        if (!PetSaferSharedpreference.getCCTVTUTKID(this).equals("")) {

            if (!cctv_ison) {

                // When no thread exists, this call starts one, restarts status polling and marks
                // the stream as on. When a thread reference is still held, the call only
                // interrupts and clears it, so the next call starts a fresh thread.
                if (start == null) {
                    time_tutk = true;
                    time_tutk();
                    start = new TUTKThread();
                    start.start();
                    btn_video_click.setVisibility(View.GONE);
                    cctv_ison = true;

                } else {
                    start.interrupt();
                    start = null;

                }
            }
        } else {
            if (dialog != null) {
                PetSaferDialog dialog = new PetSaferDialog(this);
                dialog.setType(PetSaferDialog.NO_CCTV);
                dialog.show();
            }
        }
    }

    public void stopTUTK() {

        // Stops the connection thread and the client, then restores the idle buttons.
        if (start != null) {
            start.interrupt();
            start = null;
        }
        client.stop();
        btn_video_click.setVisibility(View.VISIBLE);
        btn_video_stop.setVisibility(View.GONE);
        cctv_ison = false;
        // A status of "F" from the polling thread is cleared here and the stream starts again, so
        // that failure becomes an automatic reconnect. Any other status leaves the stream stopped
        // and shows the placeholder image. The "X" case clears its flag before calling this
        // method, so it never reconnects.
        if ("F".equals(PetSaferSharedpreference.getVideoThreadStatus(this))) {
            PetSaferSharedpreference.setVideoThreadStatus(this, "");
            startTutk();
        } else {
            pet_screen.setImageResource(R.drawable.camera_box);
        }

    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Portrait removes fullscreen, shows the portrait panels and gives the video a layout
        // weight of 1. Landscape goes fullscreen, hides those panels and zeroes the video margins.
        // Any other orientation changes nothing.
        if (newConfig.orientation == getResources().getConfiguration().ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            setPort(true);
            ((LinearLayout.LayoutParams) video_layout.getLayoutParams()).weight = 1;
            flip = false;
        } else if (newConfig.orientation == getResources().getConfiguration().ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setPort(false);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) video_layout.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
        }

    }

    public void timer() {
        // Loops once a second until the thread is interrupted, posting a time format in HH:mm:ss
        // to the UI thread on each tick.
        Thread t = new Thread() {
            public void run() {
                try {
                    while (!isInterrupted()) {

                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long now = System.currentTimeMillis();
                                Date date = new Date(now);
                                SimpleDateFormat sdfnow = new SimpleDateFormat("HH:mm:ss");
                                sdfnow.format(date);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        t.start();

    }

    @Override
    public void OnWebReturn(String strCmd, String strVal, boolean bSucc,
                            String strErrMsg) {

        // Matches by reference against the same literal that setSCCTVInfo passes to SendWeb.
        if (strCmd == "sharecctvinfo") {
            if (bSucc) {

                // On a successful parse, every shared camera becomes a page, and the one the pager
                // shows is stored as the current camera in the preferences.
                if (mProcShareCCTVInfo.Parsing(strVal)) {

                    if (manager.getAlSCCTVItem().size() != 0) {
                        PetSaferSharedpreference.setShareCCTVID(this, manager.getAlSCCTVItem().get(0).getStrCID());
                        if (manager.getAlSCCTVItem().size() != 0) {
                            for (int i = 0; i < manager.getAlSCCTVItem().size(); i++) {
                                alStr.add(new CCTVSlideItem(manager.getAlSCCTVItem().get(i)));
                            }
                            pagerAdapter.notifyDataSetChanged();
                        }

                        // Hides the arrow that points past the current page. A list of one camera
                        // or none hides both arrows just below.
                        if (where == 0) {
                            left.setVisibility(View.GONE);
                        }else if(where == alStr.size() -1){
                            right.setVisibility(View.GONE);
                        }

                        if (manager.getAlSCCTVItem().size() <= 1){
                            left.setVisibility(View.GONE);
                            right.setVisibility(View.GONE);
                        }

                        // ViewPager calls onPageSelected only when the page actually changes, so
                        // the camera for the current page is also stored directly here.
                        pager.setCurrentItem(where);

                        if (manager.getAlSCCTVItem().size() > 0) {
                            PetSaferSharedpreference.setShareCCTVWhere(this, pager.getCurrentItem());
                            PetSaferSharedpreference.setShareCCTVID(this, alStr.get(pager.getCurrentItem()).getScctvItem().getStrCID());
                            PetSaferSharedpreference.setCCTVTUTKID(this, manager.getAlSCCTVItem().get(pager.getCurrentItem()).getStrTUTKID());
                            PetSaferSharedpreference.setTutkstatus(this, manager.getAlSCCTVItem().get(pager.getCurrentItem()).getStrCctvLastYn());
                        }
                        btn_video_click.setVisibility(View.VISIBLE);
                        // client() runs only for a last status of "Y", the same rule as in
                        // onPageSelected.
                        if ("Y".equals(manager.getAlSCCTVItem().get(pager.getCurrentItem()).getStrCctvLastYn())) {
                            client();
                        }
                    }
                }

                // Runs after a failed parse as well as a successful one. An empty camera list
                // hides the arrows, shows the SHARE_NO_CCTV dialog and clears cctv.
                if (manager.getAlSCCTVItem().size() == 0) {
                    left.setVisibility(View.GONE);
                    right.setVisibility(View.GONE);
                    PetSaferDialog dialog = new PetSaferDialog(this);
                    dialog.setType(PetSaferDialog.SHARE_NO_CCTV);
                    dialog.show();
                    cctv = false;
                }
            }
        }
    }

    @Override
    public void OnWebReturnInBackground(String strCmd, String strVal) {

    }


    /**
     * While time_tutk stays true, checks the video-thread status in preferences once a second on
     * the UI thread. "F" calls stopTUTK, which reconnects. "X" clears the flag, shows a toast and
     * stops the stream. Each call starts one more thread.
     */
    public void time_tutk() {
        Thread t = new Thread() {
            public void run() {
                try {
                    while (!isInterrupted() && time_tutk) {

                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if ("F".equals(PetSaferSharedpreference.getVideoThreadStatus(ShareCCTVActivity.this))) {

                                    stopTUTK();

                                } else if ("X".equals(PetSaferSharedpreference.getVideoThreadStatus(ShareCCTVActivity.this))) {

                                    PetSaferSharedpreference.setVideoThreadStatus(ShareCCTVActivity.this, "");
                                    Toast.makeText(ShareCCTVActivity.this, "연결상태가 양호하지 않습니다. 잠시 후에 재시도 해주세요", Toast.LENGTH_SHORT).show();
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
        // Put at the front of the queue so the ending dialog appears before any state messages
        // that are still waiting.
        Message msg = new Message();
        msg.what = STATE_ENDING;
        vhandler.sendMessageAtFrontOfQueue(msg);
    }

    /**
     * Changes views directly instead of going through vhandler like the other state callbacks, so
     * it must be called on the UI thread.
     */
    @Override
    public void onEnd() {
        vhandler.sendEmptyMessage(STATE_DISCONNECTED);
        pet_screen.setImageResource(R.drawable.camera_box);
        btn_video_click.setVisibility(View.VISIBLE);
        btn_video_stop.setVisibility(View.GONE);
        cctv_ison = false;
    }

    /**
     * Starts the client for the stored TUTK ID off the UI thread. A negative return from
     * client.start counts as failure. That failure is handled on vhandler's thread: the stream is
     * stopped, the loading dialog dismissed, the status flag cleared and a SERVER_FAIL dialog
     * shown.
     */
    class TUTKThread extends Thread {
        public void run() {
            String tutk_id = PetSaferSharedpreference.getCCTVTUTKID(ShareCCTVActivity.this);
            if (!tutk_id.equals("")) {
                client.setListener(ShareCCTVActivity.this);
                int n = client.start(tutk_id);

                if (n < 0) {

                    vhandler.post(new Runnable() {
                        public void run() {

                            stopTUTK();

                            if (tutkLoding != null) {
                                tutkLoding.stop();
                                tutkLoding.dismiss();
                            }

                            PetSaferSharedpreference.setVideoThreadStatus(ShareCCTVActivity.this, "");

                            PetSaferDialog dialog = new PetSaferDialog(ShareCCTVActivity.this);
                            dialog.setType(PetSaferDialog.SERVER_FAIL);
                            dialog.show();

                        }
                    });
                }
            } else {
                Toast.makeText(ShareCCTVActivity.this, "tutk_id 없을경우 예외처리", Toast.LENGTH_SHORT).show();
            }
        }

    }


}
