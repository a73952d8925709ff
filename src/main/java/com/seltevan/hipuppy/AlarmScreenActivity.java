/*
 * Shows the alarm video list of the user's cameras: a ViewPager holds one slide per camera, and
 * below it a ListView fills with that camera's events ten at a time from the server. Selecting a
 * slide (by swiping, or with the prev/next buttons) stores the camera in shared preferences,
 * clears the list and asks for page 1. Scrolling to the bottom asks for the next page, and
 * OnWebReturn appends the result. Tapping an event plays a file already stored on the device, or
 * offers to download it. onCreate must run setWebProc before any request, since setProcCCTVEvent
 * uses the objects it builds.
 */
package com.seltevan.hipuppy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.seltevan.hipuppy.adapter.CustomAdapter;
import com.seltevan.hipuppy.adapter.ScreenListAdapter;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.CCTVSlideItem;
import com.seltevan.hipuppy.item.ScreenListItem;
import com.seltevan.hipuppy.web.ProcEventList;
import com.seltevan.hipuppy.web.WebProc;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AlarmScreenActivity extends BaseActivity implements View.OnClickListener, WebProc.OnResultListener {

    /**
     * Log tag; its value is Korean for "alarm video".
     */
    private static String TAG = "알람영상";
    ViewPager pager;
    Button cctv_on, cctv_off;
    CustomAdapter cctvSlideAdapter;
    DrawerLayout drawer;
    PetDataManager manager;

    ImageView menu_video, menu_sns, menu_option, menu_lib;

    RelativeLayout sub_menu1, sub_menu2, sub_menu3;


    public static final int PALY = 1;
    ListView list_screen;
    TextView cctv_total;
    ImageView sub_menu1_img, sub_menu2_img, sub_menu3_img;
    TextView sub_menu1_txt, sub_menu2_txt, sub_menu3_txt;

    /**
     * Message code that the download dialog sends to handler when a download is cancelled; handler
     * answers it with the failure dialog.
     */
    public static final int VIDEOCANCEL = 0;

    /**
     * Backing list of the ListView adapter; pages are appended to it, and it is cleared whenever a
     * new camera is chosen.
     */
    ArrayList<ScreenListItem> alScreen = new ArrayList<ScreenListItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_screen);

        manager = PetDataManager.getIntance();

        // Marks this screen as the "AlarmScreenActivity" sub-screen under the "ChartActivity"
        // menu, and records both names in the shared manager.
        MENU_M = "ChartActivity";
        MENU_D = "AlarmScreenActivity";
        manager.setCurMenuName(MENU_M);
        manager.setSubCurMenuName(MENU_D);

        actList.add(this);
        setList();

        // isDrawer tracks the navigation drawer so that onClick can ignore the buttons behind it
        // while the drawer is open.
        isDrawer = false;
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawer = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawer = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        mLockListView = false;
        cctv_on = (Button) findViewById(R.id.cctv_on);
        cctv_off = (Button) findViewById(R.id.cctv_off);
        left = (Button) findViewById(R.id.iv_prev);
        right = (Button) findViewById(R.id.iv_next);
        left.setOnClickListener(this);
        right.setOnClickListener(this);

        sub_menu1 = (RelativeLayout) findViewById(R.id.sub_menu1);
        sub_menu2 = (RelativeLayout) findViewById(R.id.sub_menu2);
        sub_menu3 = (RelativeLayout) findViewById(R.id.sub_menu3);
        iv_sub_menu1 = (ImageView) findViewById(R.id.iv_sub_menu1);
        iv_sub_menu2 = (ImageView) findViewById(R.id.iv_sub_menu2);
        iv_sub_menu3 = (ImageView) findViewById(R.id.iv_sub_menu3);
        tv_sub_menu1 = (TextView) findViewById(R.id.tv_sub_menu1);
        tv_sub_menu2 = (TextView) findViewById(R.id.tv_sub_menu2);
        tv_sub_menu3 = (TextView) findViewById(R.id.tv_sub_menu3);
        // Highlights the second sub-tab, the one for this screen, with the selection drawable and
        // the back_base3 colour; the other two tabs stay plain.
        iv_sub_menu1.setBackground(null);
        iv_sub_menu2.setBackground(getResources().getDrawable(R.drawable.sub_tab_select));
        iv_sub_menu3.setBackground(null);
        tv_sub_menu1.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu2.setTextColor(getResources().getColor(R.color.back_base3));
        tv_sub_menu3.setTextColor(getResources().getColor(R.color.back_base2));
        sub_menu1.setOnClickListener(this);
        sub_menu2.setOnClickListener(this);
        sub_menu3.setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.pager);
        // The adapter reads alStr, which is still empty here; onStart fills it and then calls
        // notifyDataSetChanged.
        cctvSlideAdapter = new CustomAdapter(getLayoutInflater(), alStr, this, false);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // A new camera starts again from page 1 of its events.
                next = 1;
                // Arrows are hidden at the ends. For 3 cameras: position 0 hides left, position 2
                // hides right, and position 1 shows both.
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

                // The camera id saved here is the one setProcCCTVEvent reads from preferences, so
                // it must be stored before the request below.
                if (manager.getAlCCTV().size() > 0) {
                    PetSaferSharedpreference.setPrefkeyWherePlace(AlarmScreenActivity.this, position);
                    PetSaferSharedpreference.setPrefkeyCctvId(AlarmScreenActivity.this, alStr.get(position).getCctvItem().getStrCID());
                    PetSaferSharedpreference.setCCTVTUTKID(AlarmScreenActivity.this, manager.getAlCCTV().get(position).getStrTUTKID());
                    /**
                     * cctv 상태를 업데이트 한다.
                     */
                    PetSaferSharedpreference.setTutkstatus(AlarmScreenActivity.this, manager.getAlCCTV().get(position).getStrCctvLastYn());
                    if ("Y".equals(manager.getAlCCTV().get(position).getStrCctvLastYn())) {
                        cctv_on.setVisibility(View.VISIBLE);
                        cctv_off.setVisibility(View.GONE);
                    } else {
                        cctv_on.setVisibility(View.GONE);
                        cctv_off.setVisibility(View.VISIBLE);
                    }
                    where = PetSaferSharedpreference.getPrefkeyWherePlace(AlarmScreenActivity.this);

                }
                // cctv_set records whether the selected camera's last status is "Y"; the item
                // click listener refuses playback when it is false.
                cctv_set = manager.getAlCCTV().get(where).getStrCctvLastYn().equals("Y") ? true : false;
                alScreen.clear();
                setProcCCTVEvent();

            }
        });
        pager.setAdapter(cctvSlideAdapter);

        list_screen = (ListView) findViewById(R.id.list_music);

        adapter = new ScreenListAdapter(this, R.layout.item_screen, alScreen);
        list_screen.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int count = firstVisibleItem + visibleItemCount;
                // When the last reply left the manager's event list empty, scrolling no longer
                // asks for more pages.
                if (manager.getAlEvent().size() != 0) {
                    // Loads more when the last row is visible. For example, first visible 3 plus 7
                    // visible rows makes 10, which equals a total of 10, so page next+1 is
                    // requested.
                    if (count == totalItemCount && totalItemCount != 0) {
                        // mLockListView blocks repeat requests while a page is loading. move()
                        // sets it and its reply clears it.
                        if (!mLockListView) {
                            // load the next page when scrolled to the bottom
                            next++;
                            move();
                        }
                    }
                }
            }
        });
        list_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Checks run in order: camera offline, then an event with no file name, then an
                // item that is already playing (which does nothing).
                ScreenListItem item = alScreen.get(position);
                if (!cctv_set) {
                    Toast.makeText(AlarmScreenActivity.this, getString(R.string.cctv_con_not), Toast.LENGTH_SHORT).show();
                } else {
                    if (alScreen.get(position).getEvt_file().trim().equals("")) {
                        Toast.makeText(AlarmScreenActivity.this, getString(R.string.no_file_alarm), Toast.LENGTH_SHORT).show();
                    } else if (!item.isPlay()) {
                        File fFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "HiPuppy/event/" + alScreen.get(position).getEvt_file());
                        File dirfile = new File(Environment.getExternalStorageDirectory().toString() + "/HiPuppy/event/");
                        if (!dirfile.exists()) {
                            dirfile.mkdirs();
                        }
                        if (fFile.exists()) {
                            // The path goes to VideoActivity through shared preferences, not
                            // through the intent.
                            String fullpath = fFile.getPath();
                            Intent intent = new Intent(AlarmScreenActivity.this, VideoActivity.class);
                            PetSaferSharedpreference.setVideoPath(AlarmScreenActivity.this, fullpath);
                            startActivity(intent);
                        } else {
                            // The file is not on the device yet, so the dialog asks whether to
                            // download it; it reports back through handler.
                            PetSaferDialog dialog = new PetSaferDialog(AlarmScreenActivity.this, alScreen.get(position).getEvt_file());
                            dialog.setType(PetSaferDialog.VIDEO_DOWNLOAD_ASK);
                            dialog.setHandler(handler);
                            dialog.show();
                        }
                    }

                }
            }
        });

        adapter.setHandler(handler);
        list_screen.setAdapter(adapter);

        setWebProc();
    }

    /**
     * Receives messages from the download dialog and the list adapter; only VIDEOCANCEL has an
     * action.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case VIDEOCANCEL:
                    PetSaferDialog dialog = new PetSaferDialog(AlarmScreenActivity.this);
                    dialog.setType(PetSaferDialog.VIDEO_DOWNLOAD_FAIL);
                    dialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Plays the video whose path is stored in preferences in this screen's own VideoView, with
     * standard media controls.
     */
    private void play() {
        VideoView video = (VideoView) findViewById(R.id.video);
        video.setVisibility(View.VISIBLE);
        String fullpath = PetSaferSharedpreference.getVideoPath(this);
        video.setVideoPath(fullpath);
        MediaController mediaController = new MediaController(this);
        video.setMediaController(mediaController);
        video.start();
    }

    /**
     * True while a scrolled-to page request is waiting for its reply.
     */
    private boolean mLockListView;

    /**
     * Locks the list before sending, so that onScroll cannot send the same page twice.
     */
    private void move() {
        mLockListView = true;
        setProcCCTVEvent();
    }

    /**
     * Appends the manager's current event list to alScreen, so earlier pages stay above the new
     * one; it also clears the scroll lock.
     */
    private void setScreenList() {
        if (manager.getAlEvent().size() != 0) {
            for (int i = 0; i < manager.getAlEvent().size(); i++) {
                alScreen.add(manager.getAlEvent().get(i));
            }
        }
        adapter.notifyDataSetChanged();
        mLockListView = false;
    }

    /**
     * One slide per camera from the manager, rebuilt on every onStart.
     */
    ArrayList<CCTVSlideItem> alStr = new ArrayList<CCTVSlideItem>();
    /**
     * One-based page number sent with each event request; the page size is 10.
     */
    int next = 1;

    /**
     * Rebuilds the slides each time the screen becomes visible, then returns to the camera
     * position saved in preferences.
     */
    @Override
    public void onStart() {
        super.onStart();
        alStr.clear();
        where = PetSaferSharedpreference.getPrefkeyWherePlace(this);
        alStr.clear();
        PetDataManager manager = PetDataManager.getIntance();
        for (int i = 0; i < manager.getAlCCTV().size(); i++) {
            alStr.add(new CCTVSlideItem(manager.getAlCCTV().get(i)));
        }
        cctvSlideAdapter.notifyDataSetChanged();
        pager.setCurrentItem(where);
        // ViewPager keeps the page within its count, e.g. after a camera was removed.
        where = pager.getCurrentItem();
        // Saves the ids of the camera actually shown, so that requests use it even when
        // onPageSelected does not run.
        if (manager.getAlCCTV().size() != 0) {
            PetSaferSharedpreference.setPrefkeyCctvId(this, manager.getAlCCTV().get(where).getStrCID());
            PetSaferSharedpreference.setCCTVTUTKID(this, manager.getAlCCTV().get(where).getStrTUTKID());
        }

        // At position 0 the pager is already on that page, so onPageSelected does not run; page 1
        // is therefore requested here. Other positions load through onPageSelected when
        // setCurrentItem changes the page.
        if (where == 0) {
            left.setVisibility(View.GONE);
            next = 1;
            alScreen.clear();
            setProcCCTVEvent();
        } else if (where == alStr.size() - 1) {
            right.setVisibility(View.GONE);
        }

        // With zero or one camera there is nothing to step to, so both arrows are hidden.
        if (manager.getAlCCTV().size() <= 1) {
            right.setVisibility(View.GONE);
            left.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    Boolean isDrawer = false;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Left and right step where by one and select that page, which runs onPageSelected. Each
        // sub-menu opens its screen with CLEAR_TOP and finishes this one; sub_menu2 reopens this
        // same screen.
        if (!isDrawer) {
            if (v == left) {
                --where;
                pager.setCurrentItem(where);
            } else if (v == right) {
                ++where;
                pager.setCurrentItem(where);
            } else if (v == sub_menu1) {
                Intent intent = new Intent(this, ChartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if (v == sub_menu2) {
                Intent intent = new Intent(this, AlarmScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if (v == sub_menu3) {
                Intent intent = new Intent(this, Gallery2Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    ProcEventList mProcEventList;
    WebProc mWebProc;

    ScreenListAdapter adapter;

    /**
     * Builds the request parameter helper and the web caller, with this activity as the result
     * listener; it must run before setProcCCTVEvent.
     */
    public void setWebProc() {
        mProcEventList = new ProcEventList();
        mWebProc = new WebProc(this, this, true);
    }

    /**
     * Requests page next (size 10) of events for the camera id stored in preferences, using the
     * manager's getLtk() value. The reply comes back to OnWebReturn under the command "cctvevent".
     */
    public void setProcCCTVEvent() {
        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/cctv_evt/list.php";
        HashMap<String, String> parm = mProcEventList.
                GetParm(manager.getLtk(), PetSaferSharedpreference.getPrefkeyCctvId(this), "" + next, "" + 10);
        mWebProc.setURL(url);
        mWebProc.SendWeb("cctvevent", parm, "");
    }

    @Override
    public void OnWebReturn(final String strCmd, final String strVal, final boolean isSucc, final String strErrMsg) {
        // After a successful parse, setScreenList appends whatever the manager's event list holds.
        if (strCmd == "cctvevent" && isSucc) {
            if (mProcEventList.Parsing(strVal)) {
                setScreenList();
            }
        }
        // A scrolled-to page that failed is asked for again on the next scroll to the end.
        if (strCmd == "cctvevent" && mLockListView) {
            // The lock is still set only if setScreenList did not run, so the page number is
            // stepped back.
            next--;
            mLockListView = false;
        }

    }

    @Override
    public void OnWebReturnInBackground(final String strCmd, final String strVal) {
    }
}
