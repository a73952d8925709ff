/*
 * Shows the user's own position and nearby pet friends on a Baidu map, reports the user's location
 * to a web server, and times and measures a walk. Position fixes go from the inner GPSZhService
 * listener through mHandler (SEND_PRINT) to proMylocation. That method animates the own marker
 * and, after a move of at least 0.1 m, calls setProcLocationUpdate. Web replies arrive in
 * OnWebReturn: a successful "location" reply can start the friend-list request, and its reply
 * rebuilds the friend markers through getMarkerItems, MarkerZhThread, MakerZhHandler and ImgTask.
 * A one-second timer thread started in onCreate counts down a one-hour sharing window, sends a
 * final "S" update at zero and drives the walk clock. The btn_click flag blocks button handling
 * while a request is pending, and each MarkerItem's number decides the layout, z-index and lookup
 * map of its marker.
 */
package com.seltevan.hipuppy;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.seltevan.hipuppy.UserUtil.CoordinateTransformUtil;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.LocationItem;
import com.seltevan.hipuppy.item.MarkerItem;
import com.seltevan.hipuppy.item.PetItem;
import com.seltevan.hipuppy.model.LocationRealm;
import com.seltevan.hipuppy.web.ProcLocationFriend;
import com.seltevan.hipuppy.web.ProcLocationUpdate;
import com.seltevan.hipuppy.web.ProcSnsFriendWalkSend;
import com.seltevan.hipuppy.web.WebProc;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Serves as its own marker-click, map-click and web-result listener. Map taps therefore reach
 * onMarkerClick and onMapClick, and every web reply reaches OnWebReturn, told apart by the command
 * string given to SendWeb.
 */
public class MapsZhActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener, WebProc.OnResultListener {
    /**
     * Replaced in onCreate by a string resource before any lifecycle logging, so log lines use the
     * menu title as their tag.
     */
    private static String TAG = "친구찾기";
    /**
     * Message code that makes mHandler create the GPS listener, or make the existing one read its
     * location again.
     */
    public static int RENEW_GPS = 1;
    /**
     * Message code whose msg.obj is the Location copy built in sendLoc; mHandler passes it to
     * proMylocation.
     */
    public static int SEND_PRINT = 2;

    /**
     * Built in onCreate on the main thread, so the GPS listener's messages are handled on the UI
     * thread, where map and view changes must happen.
     */
    public Handler mHandler;
    BaiduMap mBaiduMap = null;
    MapView mMapView = null;                     //지도화면
    MarkerItem mItem = null;                          //마커 아이템
    MarkerOptions mOption = new MarkerOptions();       //마커 옵션
    com.baidu.mapapi.map.Marker mMyLocMaker;                       //자신의 현재 Marker
    com.baidu.mapapi.map.Marker mMyHomeMaker;                       //자신의 집 Marker
    /**
     * Friend position items, numbered from 1 upward in getMarkerItems; numbers below 10000 select
     * the walking-marker layout in addMarker.
     */
    ArrayList<MarkerItem> makersList = new ArrayList<>();    //산책친구 아이템
    /**
     * Friend home items, numbered from 10001 upward; numbers of 10000 or more select the home
     * layout in addMarker.
     */
    ArrayList<MarkerItem> homeList = new ArrayList<>();    //등록한 집 아이템
    /**
     * Filled in ImgTask.onPostExecute for items numbered below 1000. toggleInfoWindow searches
     * this map, and friHomeMarker, to find the item behind a tapped marker.
     */
    HashMap<Overlay, MarkerItem> friLocMarker = new HashMap<>();  //산책친구 클릭시 펫친구 정보
    HashMap<Overlay, MarkerItem> friHomeMarker = new HashMap<>();  //등록정보 클릭시 펫친구 정보
    /**
     * Holds the BD09 target point of the own-marker animation; proMylocation overwrites its
     * coordinates with the converted values.
     */
    Location myloc = new Location("");    // 자신의 현재 위치값
    GPSZhService gps = null;
    ProcLocationFriend mProcLocationFriend;
    ProcLocationUpdate mProcLocationUpdate;
    ProcSnsFriendWalkSend mProcSnsFriendWalkSend;
    WebProc mWebProc;
    /**
     * Raw WGS84 coordinates of the latest fix. These go to the server and into distance sums, and
     * are converted to BD09 only for drawing.
     */
    double latitude;				//위도
    double longitude;				//경도
    /**
     * Metres between the previous and the current fix, as set by getTravrang.
     */
    double travrang;				//이동거리
    double travrang_sum = 0;		//산책거리
    double homelat;
    double homelon;

    String uid = "";
    String petName = "";
    String fpath = "";
    String pet_fpath = "";
    /**
     * "R" marks a full refresh, "L" a position change and "S" the end of the countdown. It is sent
     * with every location update, and only "R" and "L" replies can start a friend-list fetch.
     */
    String event = "R";
    String gubun = "";
    /**
     * Previous fix in WGS84. A zero in either value means there is no previous fix, and
     * getTravrang then returns 0.
     */
    double latitude_bef;			//이전위도
    double longitude_bef;		//이전경도
    double add;
    PetSaferDialog dialog;
    ArrayList<LocationItem> locationFriend = new ArrayList<>();
    ArrayList<LocationItem> locationList = new ArrayList<>();

    /**
     * When "Y", a successful location reply also starts SetProcLocationFriend; proMylocation and
     * the timer set it to "N" to skip that.
     */
    String friend_list_yn = "Y";
    String shareyn = "Y";
    String homeyn = "Y";
    ArrayList<PetItem> alPet = new ArrayList<>();
    PetDataManager manager;
    Date aftDate;			//현재시간
    Date befDate;			//이전시간
    /**
     * A manual refresh is accepted only when more than this many whole seconds have passed since
     * befDate.
     */
    int DIFF_SEC=3;
    /**
     * Seconds left in the sharing countdown. The timer lowers it once per second, and -1 means the
     * countdown has stopped.
     */
    int location_sec=0;
    /**
     * Length of the sharing countdown in seconds, one hour; the refresh-time button restores it.
     */
    int set_time=3600;
    /**
     * True while a walk is running. The timer then advances walk_time, and setProcLocationUpdate
     * always recomputes the distance.
     */
    boolean walk_set = false;
    int walk_time=0;
    View marker_view;
    CircleImageView iv_per;
    CircleImageView iv_pet;
    TextView tv_walk_time;
    TextView tv_walk_m;
    TextView tv_walk_set;
    Button btn_location;
    ImageView btn_walk_time_set;
    Button btn_time_set;
    Button cctv_on;
    Button cctv_off;
    TextView tv_location_time;
    View home_view;
    /**
     * Cleared when a location or friend-list request is sent and set again in OnWebReturn. onClick
     * ignores all taps while it is false.
     */
    boolean btn_click=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK must be initialised before setContentView inflates the MapView in the
        // layout, or inflation fails.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_mapszh);

        // The shared PetDataManager singleton carries login token, pet list, home coordinates and
        // the friend list between screens; the menu names recorded here mark this screen as
        // current.
        manager = PetDataManager.getIntance();
        MENU_M = "MapsActivity";
        MENU_D = "MapsActivity";
        manager.setCurMenuName(MENU_M);
        manager.setSubCurMenuName(MENU_D);


        actList.add(this);

        // From here on TAG is the localised menu title, not the Korean default.
        TAG = getString(R.string.menu_item_8);

        // 현재 보고 있는 메뉴명
        setMenu_name(getString(R.string.pet_sns));
        setList();

        // drawer 열렸는지 여부 확인 및 drawer 열렸을때 터치이벤트 처리
        isDrawer = false;
        drawer = ((DrawerLayout) findViewById(R.id.drawer_layout));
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
        // handler 선언
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Both codes can arrive from GPSZhService. SEND_PRINT carries a Location that
                // proMylocation converts and animates to.
                if (msg.what == RENEW_GPS) makeNewGpsService();
                if (msg.what == SEND_PRINT) proMylocation((Location) msg.obj);
            }
        };

        sub_menu1 = (RelativeLayout) findViewById(R.id.sub_menu1);
        sub_menu2 = (RelativeLayout) findViewById(R.id.sub_menu2);
        sub_menu3 = (RelativeLayout) findViewById(R.id.sub_menu3);
        sub_menu4 = (RelativeLayout) findViewById(R.id.sub_menu4);

        iv_sub_menu1 = (ImageView) findViewById(R.id.iv_sub_menu1);
        iv_sub_menu2 = (ImageView) findViewById(R.id.iv_sub_menu2);
        iv_sub_menu3 = (ImageView) findViewById(R.id.iv_sub_menu3);
        iv_sub_menu4 = (ImageView) findViewById(R.id.iv_sub_menu4);

        tv_sub_menu1 = (TextView) findViewById(R.id.tv_sub_menu1);
        tv_sub_menu2 = (TextView) findViewById(R.id.tv_sub_menu2);
        tv_sub_menu3 = (TextView) findViewById(R.id.tv_sub_menu3);
        tv_sub_menu4 = (TextView) findViewById(R.id.tv_sub_menu4);

        // The first sub tab is highlighted because this screen is that tab; onClick below has no
        // branch of its own for sub_menu1.
        iv_sub_menu1.setBackground(getResources().getDrawable(R.drawable.sub_tab_select));
        iv_sub_menu2.setBackground(null);
        iv_sub_menu3.setBackground(null);
        iv_sub_menu4.setBackground(null);

        tv_sub_menu1.setTextColor(getResources().getColor(R.color.back_base3));
        tv_sub_menu2.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu3.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu4.setTextColor(getResources().getColor(R.color.back_base2));

        sub_menu1.setOnClickListener(this);
        sub_menu2.setOnClickListener(this);
        sub_menu3.setOnClickListener(this);
        sub_menu4.setOnClickListener(this);

        btn_location = (Button)findViewById(R.id.btn_location);
        btn_location.setOnClickListener(this);
        btn_walk_time_set = (ImageView) findViewById(R.id.btn_walk_time_set);
        btn_walk_time_set.setOnClickListener(this);

        btn_time_set = (Button)findViewById(R.id.btn_time_set);
        btn_time_set.setOnClickListener(this);

        tv_location_time = (TextView)findViewById(R.id.tv_location_time);

        tv_walk_set = (TextView)findViewById(R.id.tv_walk_set);
        tv_walk_time = (TextView)findViewById(R.id.tv_walk_time);
        // Loaded from the app's assets; it is used for the walk clock and the walk distance.
        Typeface font1  = Typeface.createFromAsset(getAssets(), "debussy.ttf");
        tv_walk_time.setTypeface(font1);
        tv_walk_m = (TextView)findViewById(R.id.tv_walk_m);
        tv_walk_m.setTypeface(font1);

        // Both dates start at the same instant, so the first manual refresh is accepted only after
        // more than DIFF_SEC seconds.
        long now = System.currentTimeMillis();
        aftDate = new Date(now);
        befDate = new Date(now);


        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder().build();
        // Deletes the default Realm file, so every launch starts with an empty location log. This
        // must happen before any instance of that configuration is open and before it becomes the
        // default.
        Realm.deleteRealm(config);
        Realm.setDefaultConfiguration(config);

        mMapView = (MapView) findViewById(R.id.baiduMap);
        // initOverlay needs mBaiduMap for its listeners and for the camera move in gpsServiceInit,
        // so the map must be fetched first.
        mBaiduMap = mMapView.getMap();
        initOverlay();
        // System Permission 허용여부 확인
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is asynchronous. Until it is granted, GPSZhService.getLocation returns
            // early, and onRequestPermissionsResult repeats gpsServiceInit after a grant.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }


        // Starts the one-second loop with location_sec = 3600, so the screen shows 00 : 60 : 00
        // and counts down from there.
        timer(set_time);
    }



    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart()");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart()");
        // Coming back to the screen reads the position again and sends a fresh "R" update, which
        // also refreshes the friend markers.
        gpsServiceInit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Removes the location listener registered with LocationManager before the activity
        // finishes, so no more fixes are sent to this screen.
        gps.stopUsingGPS();
        finish();
    }

    public void onDestroy()
    {
        super.onDestroy();
        // gps is set during onCreate through initOverlay and gpsServiceInit, so it holds a
        // listener by the time the activity is destroyed.
        gps.stopUsingGPS();
        // Stops the countdown; the timer loop ends with the activity.
        location_sec = -1;

    }

    /**
     * The first call creates the listener, whose constructor reads the location right away. Later
     * calls only run getLocation again on the same object.
     */
    public void makeNewGpsService() {
        if (gps == null) {
            gps = new GPSZhService(this, mHandler);
        } else { // 이미 만들어진 서비스는 위치만 다시 갱신
            gps.Update();
        }
    }

    /**
     * 지도 초기화 및 GPS 위치 초기화
     */
    public void initOverlay() {
        // The order matters: listeners and views come first, then setmWebInit creates mWebProc,
        // which gpsServiceInit needs to send the first location update.
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(this);
        marker_view = getLayoutInflater().inflate(R.layout.custom_maker, null);
        home_view = getLayoutInflater().inflate(R.layout.custom_home, null);
        setCustomMarkerView();
        setmWebInit();
        gpsServiceInit();
    }

    /*
     * GPS 서비스 초기화
     */
    public void gpsServiceInit() {

        makeNewGpsService();
        // True once either the network or the GPS provider was enabled during a getLocation call;
        // it is not reset in this code.
        if (gps.canGetLocation()) {    //gps enable 확인
            gps.Update();
            latitude = gps.getLatitude();            //내 위치(위도)값 가져오기
            longitude = gps.getLongitude();        //내 위치(경도)값 가져오기

            // wgs84tobd09 takes (longitude, latitude) and returns {longitude, latitude} in BD09,
            // while LatLng takes latitude first, so the indexes are swapped.
            double[] MyLocation = CoordinateTransformUtil.wgs84tobd09(longitude, latitude);
            LatLng loc = new LatLng(MyLocation[1], MyLocation[0]);
            MapStatus.Builder builder = new MapStatus.Builder();
            // Zoom 18 is a street-level view around the user.
            builder.target(loc).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            // With "R" and "Y" the server's reply chains into the friend-list request. Its result
            // then creates the own marker in initLocation and the friend markers.
            friend_list_yn = "Y";
            event = "R";
            setProcLocationUpdate();    //본인 현재좌표 업데이트, 펫 친구 위치값 가져오기

        } else {
            showSettingsAlert(); // GPS를 켜도록 요청
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the location permission is granted, the location is read and sent as at the start.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) gpsServiceInit();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps are ignored while the drawer is open, so touches on the drawer do not reach the
        // buttons below, and also while a request is pending.
        if(!isDrawer && btn_click) {
            if (v == btn_location) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                }
                // Without an enabled provider the user is asked to open location settings instead
                // of refreshing.
                if (gps.canGetLocation()) {    //gps enable 확인



                    long now = System.currentTimeMillis();
                    aftDate = new Date(now);
                    if (befDate != null && aftDate != null) {
                        // diffTime truncates to whole seconds. A tap 3.9 s after befDate gives 3,
                        // which is not above 3, so it is ignored; 4.0 s gives 4 and the refresh
                        // goes ahead.
                        long sec = diffTime(befDate, aftDate);
                        if(sec>DIFF_SEC)
                        {
                            // SendWeb returns before the reply arrives, so the selected state
                            // lasts only while the request is being sent.
                            btn_location.setSelected(true);
                            friend_list_yn = "Y";
                            event = "R";
                            setProcLocationUpdate();    //본인 현재좌표 업데이트, 펫 친구 위치값 가져오기
                            btn_location.setSelected(false);
                            // Restarts the throttle window; proMylocation also moves befDate on
                            // each accepted fix.
                            befDate = new Date(now);
                        }
                    }

                } else {
                    showSettingsAlert(); // GPS를 켜도록 요청
                }
            }
            else if(v ==btn_time_set)
            {
                // Only the counter is reset here; the timer thread keeps running.
                location_sec = set_time;
            }
            else if(v==btn_walk_time_set)
            {
                // The walk clock restarts from zero both when a walk starts and when it stops.
                walk_time=0;
                if(walk_set)
                {
                    btn_walk_time_set.setBackground(getResources().getDrawable(R.drawable.walk_start));
                    tv_walk_set.setText(getString(R.string.walk_start));
                    // Stopping a walk discards the summed distance, so the next walk counts from 0
                    // m.
                    travrang_sum=0;
                    walk_set = false;
                }
                else
                {
                    btn_walk_time_set.setBackground(getResources().getDrawable(R.drawable.walk_stop));
                    tv_walk_set.setText(getString(R.string.walk_stop));
                    walk_set = true;
                    // Starting a walk notifies pet friends through walk_send.php; its reply is
                    // handled under "snsfriednwalksend".
                    setProcSnsFriendWalkSend();
                }
            }
            else if (v == sub_menu2) {
                Intent intent = new Intent(this, ChattingListActivity.class);
                // CLEAR_TOP reuses an existing instance of the target screen in the task and
                // removes the screens above it, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (v == sub_menu3) {
                Intent intent = new Intent(this, SnsFriendActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (v == sub_menu4) {
                Intent intent = new Intent(this, ShareActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * 현재 위치 표시
     */
    public void initLocation() {
        // The own marker is built only once; later fixes move it in proMylocation instead of
        // adding another overlay.
        if (mMyLocMaker == null) {
            // The profile photo path comes from preferences only when the manager holds a path;
            // otherwise the marker uses the default profile drawable.
            if (manager.getPath() == null) fpath = "";
            else fpath = PetSaferSharedpreference.getPrefPHOTO(this);
            if (manager.getAlFet().size() > 0) {
                petName = manager.getAlFet().get(0).getStrName();
                pet_fpath = PetSaferSharedpreference.getPrefkeyPetPhoto(this);
            } else {
                petName = "";
                pet_fpath = "";
            }
            double[] MyLocation = CoordinateTransformUtil.wgs84tobd09(longitude, latitude);
            // Number 0 selects the walking layout and zIndex 0. GetAge("15") gives "1" + year unit
            // + " 3" + month unit, because 15 months is one year and three months.
            mItem = new MarkerItem(0, uid, MyLocation[1], MyLocation[0], petName, GetAge("15"), fpath, pet_fpath, manager.getSex(),"","");
            mOption = addMarker(mItem);
            mMyLocMaker = (com.baidu.mapapi.map.Marker) mBaiduMap.addOverlay(mOption);
        }

        if (mMyHomeMaker == null) {

            // The home marker is drawn only when both stored home coordinates are non-zero. Number
            // 10000 selects the home layout, and toggleInfoWindow treats it as the user's own.
            if (manager.getHomelat() != 0 && manager.getHomelon() != 0) {
                homelat = manager.getHomelat();
                homelon = manager.getHomelon();
                double[] HoLocation = CoordinateTransformUtil.wgs84tobd09(homelon, homelat);
                mItem = new MarkerItem(10000, uid, HoLocation[1], HoLocation[0], petName, "", fpath, pet_fpath, manager.getSex()
                ,"","");
                mOption = addMarker(mItem);
                mMyHomeMaker = (com.baidu.mapapi.map.Marker) mBaiduMap.addOverlay(mOption);
            } else {
                homelat = 0;
                homelon = 0;
            }

        }
    }

    /**
     * 기존 펫친구 마커 삭제
     */
    private void removeMarkerItems() {

        // Removes each friend overlay from the map. The entries stay in both maps, and ImgTask
        // adds the new overlays beside them.
        if (friHomeMarker != null) {


            for (Overlay mKey : friHomeMarker.keySet()) {
                mKey.remove();

            }

        }
        if (friLocMarker != null) {

            for (Overlay mKey : friLocMarker.keySet()) {

                mKey.remove();


            }
        }
    }

    /**
     * 근처 산책친구의 좌표를 Marker Item에 셋팅, 이미지  View set
     */
    private void getMarkerItems() {

        // Friend position markers are numbered 1, 2, … and friend home markers 10001, 10002, …;
        // these numbers pick the layout, z-index and map in the code that follows.
        MarkerItem mPetItem = null;
        int locNo=0;
        int hoNo=10000;

        // initLocation rebuilds only the markers that are still null. Without stored home
        // coordinates it runs on every refresh but adds nothing new.
        if (mMyLocMaker == null || mMyHomeMaker == null) initLocation();

        makersList.clear();
        homeList.clear();

        if (locationFriend.size() > 0 || locationFriend != null) {
            for (int i = 0; i < locationFriend.size(); i++) {
                // Only friends sharing their position get a walking marker. For example, with two
                // friends where only the second shares, that friend gets number 1.
                if ("Y".equals(locationFriend.get(i).getPetlocyn())) {
                    double[] FrLocation = CoordinateTransformUtil.wgs84tobd09(locationFriend.get(i).getLon(), locationFriend.get(i).getLat());
                    locNo=locNo+1;
                    mPetItem = new MarkerItem(locNo, locationFriend.get(i).getUid(), FrLocation[1], FrLocation[0], locationFriend.get(i).getPetname(), GetAge(locationFriend.get(i).getPetage())
                            , locationFriend.get(i).getFpath(), locationFriend.get(i).getPet_fpath(), locationFriend.get(i).getSex(),locationFriend.get(i).getFriyn(),locationFriend.get(i).getChatid());
                    makersList.add(mPetItem);
                }
                // A friend with cctvlocyn "Y" also gets a home marker at their stored home
                // coordinates, numbered separately from the position markers.
                if ("Y".equals(locationFriend.get(i).getCctvlocyn())) {
                    hoNo=hoNo+1;
                    double[] FrHoLocation = CoordinateTransformUtil.wgs84tobd09(locationFriend.get(i).getHomelon(), locationFriend.get(i).getHomelat());
                    mPetItem = new MarkerItem(hoNo, locationFriend.get(i).getUid(), FrHoLocation[1], FrHoLocation[0], locationFriend.get(i).getPetname(), "", locationFriend.get(i).getFpath(), locationFriend.get(i).getPet_fpath(), locationFriend.get(i).getSex()
                        ,locationFriend.get(i).getFriyn(),locationFriend.get(i).getChatid());
                    //마커 추가
                    homeList.add(mPetItem);
                }
            }
        }

        // 기존 마커 삭제 및 마커컬렉션 초기화
        removeMarkerItems();



        if(homeList.size()>0 || homeList!=null)
        {
            // A fresh layout is inflated for each batch, because addMarker overwrites the
            // marker_view field for every marker it renders.
            home_view = getLayoutInflater().inflate(R.layout.custom_home, null);
            // The two threads post their items independently. Each item becomes a map overlay only
            // after its ImgTask has fetched the photos, so markers can appear in any order.
            new MarkerZhThread(MapsZhActivity.this, home_view, homeList, mBaiduMap).start();
        }

        if(makersList.size()>0 || makersList!=null)
        {
            marker_view = getLayoutInflater().inflate(R.layout.custom_maker, null);
            new MarkerZhThread(MapsZhActivity.this, marker_view, makersList, mBaiduMap).start();

        }

        // Re-centres on the user with no zoom in the builder, so the map keeps its current zoom.
        double[] MyLocation = CoordinateTransformUtil.wgs84tobd09(longitude, latitude);
        LatLng loc = new LatLng(MyLocation[1], MyLocation[0]);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(loc);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Converts WGS84 to BD09 and swaps the array order into LatLng's latitude-first order.
     */
    public LatLng getPosition(double lat, double lon) {
        double[] location = CoordinateTransformUtil.wgs84tobd09(lon, lat);
        return new LatLng(location[1], location[0]);
    }

    /**
     * 현재 위치 표시 및 서버로 전송
     *
     * @param loc
     */
    public void proMylocation(Location loc) {
        // Fixes are ignored until the first friend-list reply has created the own marker in
        // initLocation.
        if (mMyLocMaker == null) return;
        // The BD09 point is computed before loc is changed below; the fields keep the raw WGS84
        // values.
        double[] MyLocation = CoordinateTransformUtil.wgs84tobd09(loc.getLongitude(), loc.getLatitude());

        longitude = loc.getLongitude();        //경도값
        latitude = loc.getLatitude();        //위도값

        // A zero coordinate is treated as no fix; any other latitude and longitude go on.
        if (latitude != 0.0 && longitude != 0.0) {
            //현재 일시 받아오기
            long now = System.currentTimeMillis();
            aftDate = new Date(now);
            if (befDate != null && aftDate != null) {
                diffTime(befDate, aftDate);
            }

            if(mMyLocMaker!=null)
            {
                // loc is the copy made in sendLoc, so giving it BD09 coordinates here does not
                // touch the provider's Location object.
                myloc = loc;
                myloc.setLongitude(MyLocation[0]);
                myloc.setLatitude(MyLocation[1]);

                Log.v("--------------", String.valueOf(mMyLocMaker.getPosition()));

                // The handler is created on the main thread, so each animation frame runs on the
                // UI thread. The start point is the marker's current position, sent through the
                // projection and back.
                final Handler handler = new Handler();
                final long start = SystemClock.uptimeMillis();

                final Projection proj = mBaiduMap.getProjection();
                final Point startPoint = proj.toScreenLocation(mMyLocMaker.getPosition());
                final LatLng startLatLng = proj.fromScreenLocation(startPoint);

                final Interpolator interpolator = new LinearInterpolator();

                mMyLocMaker.setVisible(true);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        long elapsed = SystemClock.uptimeMillis() - start;
                        // A 500 ms linear move: at 250 ms t is 0.5 and the marker sits halfway
                        // between its old position and the new fix.
                        float t = interpolator.getInterpolation((float) elapsed / 500);
                        double lng = t * myloc.getLongitude() + (1 - t) * startLatLng.longitude;
                        double lat = t * myloc.getLatitude() + (1 - t) * startLatLng.latitude;
                        mMyLocMaker.setPosition(new LatLng(lat, lng));

                        if (t < 1.0) {
                            // Post again 16ms later.
                            handler.postDelayed(this, 16);
                        } else {
                            mMyLocMaker.setVisible(true);
                        }
                    }
                });

                // "L" with "N" means the server reply does not start another friend-list fetch, so
                // only the user's own position is updated.
                event = "L";
                friend_list_yn = "N";
                travrang = 0;
                // Measured between the previous and the current raw WGS84 fix, so the first fix
                // after start gives 0 m.
                travrang = getTravrang();
                //이동거리 0.1이상일때 전송
                if (travrang >= 0.1) {

                    Log.v("travrang", String.valueOf(travrang));
                    // The sum grows only on moves of 0.1 or more, so smaller ones are not counted in the walk
                    // distance. After the hour ran out ("S") nothing is sent.
                    travrang_sum = travrang_sum + travrang;
                    if (location_sec >= 0) setProcLocationUpdate();
                }
                // The previous fix moves forward on every non-zero fix, even one below 0.1 m, so
                // each distance is from one fix to the next.
                latitude_bef = latitude;
                longitude_bef = longitude;
                befDate = new Date(now);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true tells the map that the tap was handled.
        toggleInfoWindow(marker);
        return true;
    }

    private void toggleInfoWindow(Marker marker) {
        // 실외 관련 정보 표시

        if(marker!=null && mMapView!=null && mMapView.getMap()!=null)
        {
            MarkerItem mValue = null;

            // The tapped marker is matched by hash code against the stored overlays. If it appears
            // in both maps, the home entry found last is used.
            for (Overlay mKey : friLocMarker.keySet()) {
                if (mKey.hashCode() == marker.hashCode()) {
                    mValue = friLocMarker.get(mKey);
                }
            }

            for (Overlay mKey : friHomeMarker.keySet()) {
                if (mKey.hashCode() == marker.hashCode()) {
                    mValue = friHomeMarker.get(mKey);
                }
            }
            if (mValue != null) {
                // Numbers 0 and 10000 are the user's own markers, so only friend markers offer to
                // start a chat.
                if(mValue.getNo()!=0 && mValue.getNo()!=10000)
                {
                    PetSaferDialog dialog = new PetSaferDialog(this);
                    dialog.setType(PetSaferDialog.CHATTING_START_ASK);
                    final MarkerItem finalMValue = mValue;
                    dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // A chat is opened only for a friend with a non-empty uid; the chat id
                            // and friend flag go along as extras.
                            if (!"".equals(finalMValue.getUid())) {
                                onChattingRoom(finalMValue.getChatid(), finalMValue.getUid(), finalMValue.getFriyn());
                            }
                        }
                    });
                    dialog.show();
                }
                // Only when gubun is "h" is the marker's title shown in a floating label;
                // otherwise any open label is hidden.
                if ("h".equals(gubun)) {
                    mMapView.getMap().hideInfoWindow();
                    TextView textView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_home, null).findViewById(R.id.petname);
                    textView.setText(marker.getTitle());
                    // Converts 30 dp to pixels and rounds. With density 2.0 that is 0.5 + 60 =
                    // 60.5, giving 60 px, and the label is drawn that far above the marker.
                    int yOffset = (int) (0.5f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
                    mMapView.getMap().showInfoWindow(new InfoWindow(BitmapDescriptorFactory.fromView(textView), marker.getPosition(), -yOffset, null));
                } else {
                    mMapView.getMap().hideInfoWindow();
                }
            }
        }

    }

    /**
     * 채팅방으로 이동
     *
     */
    public void onChattingRoom(String chatid,String tarUid,String friyn) {

        // The chat screen reads these three extras by the keys chat_id, tar_uid and friyn.
        Intent intent = new Intent(this, ChattingActivity.class);
        intent.putExtra("chat_id",chatid);
        intent.putExtra("tar_uid",tarUid);
        intent.putExtra("friyn",friyn);
        startActivity(intent);


    }

    @Override
    public void onMapClick(LatLng latLng) {

        // A tap on empty map closes any label opened by toggleInfoWindow.
        mMapView.getMap().hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves point-of-interest taps to the map's default handling.
        return false;
    }

    /**
     * Web Porc Init
     */
    public void setmWebInit() {
        // One WebProc is shared by all three requests and reports every reply to this activity's
        // OnWebReturn.
        mWebProc = new WebProc(this, this, false);
        mProcLocationUpdate = new ProcLocationUpdate();
        mProcLocationFriend = new ProcLocationFriend();
        mProcSnsFriendWalkSend = new ProcSnsFriendWalkSend();
    }


    /**
     * 펫친구 정보 가져오기 Procedure
     */
    public void SetProcLocationFriend() {
        // Blocks taps until OnWebReturn handles the "locationfriend" reply.
        btn_click = false;
        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/location/list.php";
        // The request carries only the login token; the reply is stored in the manager and read
        // back in getLocationFriend.
        HashMap<String, String> parm = mProcLocationFriend.GetParm(manager.getLtk());
        mWebProc.setURL(url);
        mWebProc.SendWeb("locationfriend", parm, "");
    }


    /**
     * 본인 위치정보 업데이트 Procedure
     */
    public void setProcLocationUpdate() {

        // While walking, the distance is always recomputed and sent. Otherwise a stored distance
        // of 20 m or more is cleared and nothing is sent; for example, 25 m while not walking
        // skips this update.
        boolean proc = true;

        if (walk_set) {
            travrang = getTravrang();
        } else {
            if (travrang >= 20) {
                travrang = 0;
                proc = false;
            }
        }

        if (proc) {
            btn_click=false;
            String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/location/location.php";
            // Sends raw WGS84 coordinates, the step distance in metres and the event code for the
            // user's own ID.
            HashMap<String, String> parm = mProcLocationUpdate.GetParm(manager.getLtk(), PetSaferSharedpreference.getSharedPrefID(this), String.valueOf(latitude), String.valueOf(longitude), String.valueOf(travrang), event);
            mWebProc.setURL(url);
            // A reply under "location" comes back to OnWebReturn, which restores btn_click.
            mWebProc.SendWeb("location", parm, false, false);
        }
    }

    /**
     * 펫친구에게 산책 알림 전송 Procedure
     */
    public void setProcSnsFriendWalkSend() {

        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/sns/walk_send.php";
        // The notice text is the user's name, a line break, then the localised walk message.
        HashMap<String, String> parm = mProcSnsFriendWalkSend.GetParm(manager.getLtk(),manager.getName() + "\n" +getString(R.string.sns_walk_msg));
        mWebProc.setURL(url);
        mWebProc.SendWeb("snsfriednwalksend", parm, "");
    }

    /**
     * 좌표, 날짜 Realm에 기록
     *
     * @return
     */
    private String complexReadWrite() {
        // 이동경로 측정을 위한 Write 작업 .

        if ((latitude_bef == 0 && longitude_bef == 0) || (latitude_bef == 0 || longitude_bef == 0)) {
            // Either previous coordinate at zero means there is no previous fix, so this step
            // counts as 0 m.
            travrang = 0;

        } else {

            LatLng loc_bef = new LatLng(latitude_bef, longitude_bef);
            LatLng loc = new LatLng(latitude, longitude);
            travrang = CalculationByDistance(loc_bef, loc);
        }

        // getTravrang repeats the same calculation and also stores it in travrang.
        travrang = getTravrang();
        // Steps of 0.0009 m or less are not logged, so standing still adds no rows.
        if(travrang>0.0009) {
            final Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                    Date currentTime = new Date();
                    String ymd = formatter.format(currentTime);
                    LocationRealm locationrealm = realm.createObject(LocationRealm.class);
                    locationrealm.setLocdate(ymd);
                    // The count is taken inside the same transaction after createObject, so it
                    // includes the new row; the first row of a fresh log gets 1.
                    locationrealm.setNo(realm.where(LocationRealm.class).count());
                    locationrealm.setLat(latitude);
                    locationrealm.setLon(longitude);
                    locationrealm.setShareyn(shareyn);
                    locationrealm.setTravrang(travrang);
                    locationrealm.setEvent(event);
                }
            });

            realm.where(LocationRealm.class).findAll();

            realm.close();
        }


        // The next call measures from this fix, whether or not a row was written.
        latitude_bef = latitude;
        longitude_bef = longitude;

        return "";
    }

    /**
     * Web Proc 결과 받기
     *
     * @param strCmd
     * @param strVal
     * @param isSucc
     * @param strErrMsg
     */
    public void OnWebReturn(String strCmd, String strVal, boolean isSucc, String strErrMsg) {

        // Each reply is told apart by the command string given to SendWeb for that request.
        if (strCmd == "locationfriend") {

            if (isSucc) {
                // Parsing stores the friend list in the manager; only then are locationFriend and
                // the markers rebuilt.
                if (mProcLocationFriend.Parsing(strVal)) {
                    getLocationFriend();
                    getMarkerItems();
                }
            }
            // Taps are allowed again even when the request failed, so the user can retry.
            btn_click = true;
        }

        if (strCmd == "location") {

            if (isSucc) {
                if (mProcLocationUpdate.Parsing(strVal)) {
                    // Only a full refresh ("R") or a position change with friend_list_yn "Y" goes
                    // on to fetch friends; "S" updates and plain "L" updates stop here.
                    if (("R".equals(event) || "L".equals(event)) && friend_list_yn == "Y") SetProcLocationFriend();
                }
            }
            btn_click = true;
        }

        if (strCmd == "snsfriednwalksend") {
            if (isSucc) {
                if (mProcSnsFriendWalkSend.Parsing(strVal)) {
                    // btn_click is set here only after a parsed success; the walk request does not
                    // clear it.
                    btn_click = true;
                }
            }
        }

    }

    public void OnWebReturnInBackground(String strCmd, String strVal)
    {

    }

    private void getLocationFriend() {
        // An empty list from the manager leaves the previous friends in place, so their markers
        // are drawn again on the next rebuild.
        if (manager.getAlLocationFriend().size() != 0) {
            //펫 친구 정보 다시 설정
            locationFriend.clear();
            for (int i = 0; i < manager.getAlLocationFriend().size(); i++) {
                locationFriend.add(manager.getAlLocationFriend().get(i));
            }
        }
    }


    /**
     * Formats the current time as month/day and 24-hour time without a year.
     */
    public String getTimeStr() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat sdfNow = new SimpleDateFormat("MM/dd HH:mm:ss");
        return sdfNow.format(date);
    }

    /**
     * Returns 0 when there is no previous fix; otherwise it returns the haversine distance in
     * metres. The result is also stored in travrang.
     */
    public Double getTravrang() {

        if ((latitude_bef == 0 && longitude_bef == 0) || (latitude_bef == 0 || longitude_bef == 0)) {
            travrang = 0.0;

        } else {
            LatLng loc_bef = new LatLng(latitude_bef, longitude_bef);
            LatLng loc = new LatLng(latitude, longitude);
            travrang = CalculationByDistance(loc_bef, loc);
        }

        return travrang;
    }

    /**
     * Haversine on a sphere of 6371 km. Two points 0.001° of latitude apart give a central angle
     * of 1.745e-5 rad, so 0.1112 km, which is 111.2 m.
     */
    public static double CalculationByDistance(LatLng StartP, LatLng EndP) {
        int Radius = 6371;// radius of earth in Km
        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        double valueResult = Radius * c;
        double km = valueResult / 1;
        DecimalFormat newFormat = new DecimalFormat("####");
        // These rounded kilometre and metre values are not part of the result.
        int kmInDec = Integer.valueOf(newFormat.format(km));
        // The value returned is in metres.
        double meter = valueResult * 1000;
        int meterInDec = Integer.valueOf(newFormat.format(meter));

        return meter;
    }

    /**
     * Spherical law of cosines in degrees. An angle of 1° times 60 gives nautical miles, times
     * 1.1515 gives 69.09 statute miles, and 1.609344 turns that into 111.19 km.
     */
    private static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {

        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));

        dist = Math.acos(dist);
        dist = rad2deg(dist);

        dist = dist * 60 * 1.1515;

        if (unit == "kilometer") {
            dist = dist * 1.609344;
        } else if (unit == "meter") {
            dist = dist * 1609.344;
        }

        return dist;
    }

    // 주어진 도(degree) 값을 라디언으로 변환
    private static double deg2rad(double deg) {
        // For example, 180 degrees becomes π.
        return (deg * Math.PI / 180d);
    }

    // 주어진 라디언(radian) 값을 도(degree) 값으로 변환
    private static double rad2deg(double rad) {
        return (rad * 180d / Math.PI);
    }

    /**
     * Whole seconds from before to after, truncated: 4500 ms gives 4. The value is negative when
     * after is earlier.
     */
    public long diffTime(Date before, Date after) {


        final long MpSec = 1000;          // milliSec => Sec  000 //Sec -> mSec
        final long MpMin = MpSec * 60;        // Sec => Min      //Min -> mSec
        final long MpHou = MpMin * 60;        // Min -> Hou      //Hour-> mSec
        final long MpDay = MpHou * 24;        // Hou  => Day     //Day -> mSec

        // Sec -
        long dfTime = after.getTime() - before.getTime();

        long diffDays = dfTime / MpDay;       //일
        long diffHour = dfTime / MpHou;       //시
        long diffMin = dfTime / MpMin;        //분
        long diffSec = dfTime / MpSec;        //초

        return diffSec;
    }

    /**
     * Turns an age in months into years and months: "15" gives "1" + year unit + " 3" + month
     * unit, and "5" gives just "5" + month unit. null or "" gives "".
     */
    public String GetAge(String age) {
        String resultStr;


        if (age == null) return "";

        if ("".equals(age)) return "";
        // A value that is not a whole number makes Long.valueOf throw NumberFormatException.
        long nAge = Long.valueOf(age) / 12;
        if (nAge <= 0) {
            age = String.format("%d", Long.valueOf(age) - ((int) nAge * 12));
            resultStr = age + getString(R.string.pet_age_unit2);
        } else {
            String year = String.format("%d", (int) nAge);
            age = String.format("%d", Long.valueOf(age) - ((int) nAge * 12));
            resultStr = year + getString(R.string.pet_age_unit1) + " " + age + getString(R.string.pet_age_unit2);
        }
        return resultStr;
    }


    /**
     * Sets the countdown, then starts a background loop that does nothing but sleep. All view
     * updates and the final request are posted to the UI thread.
     */
    public void timer(int defultTime) {
        location_sec = defultTime;
        Thread t = new Thread() {

            public void run() {
                try {
                    // The loop runs until the activity is destroyed; the tick that sees 0 sends the
                    // "S" update and sets -1, and a reset after that counts again.
                    while (!isInterrupted() && !isDestroyed()) {
                        if (isDestroyed()) {
                            gps.stopUsingGPS();
                            break;
                        }

                        // The first tick comes one second after start, and each tick is posted
                        // separately to the UI thread.
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() { // UI Thread
                            public void run() {
                                // Hours are not split out, so 3600 shows as "00 : 60 : 00" and
                                // 3599 as "00 : 59 : 59".
                                int sec = location_sec%60;
                                int minutes = location_sec /60;
                                add += 0.0001;
                               // The tick that reads 0 shows zeros, sets -1 so this branch runs
                               // once, and sends an "S" update without a friend-list fetch.
                               if (location_sec == 0) {
                                    location_sec = -1;
                                    tv_location_time.setText(String.format("%02d : %02d : %02d",0,0,0));
                                    friend_list_yn = "N";
                                    event = "S";
                                    setProcLocationUpdate();    //본인 현재좌표 업데이트, 펫 친구 위치값 가져오기
                                } else if(location_sec < 0){
                                    tv_location_time.setText(String.format("%02d : %02d : %02d",0,0,0));
                                } else{
                                    tv_location_time.setText(String.format("%02d : %02d : %02d",0,minutes,sec));
                                    location_sec -=1;
                                }

                                int sec2 =0;
                                int minutes2 =0;
                                int hour =0;
                                // The walk clock adds one second per tick: walk_time 3725 shows
                                // "01 : 02 : 05".
                                if(walk_set) {
                                    walk_time=walk_time+1;
                                    sec2 = walk_time %60;
                                    minutes2 = (walk_time /60) %60;
                                    hour = walk_time /3600;
                                    tv_walk_time.setText(String.format("%02d : %02d : %02d",hour,minutes2,sec2));

                                    // The summed distance is cut to whole metres and shown with
                                    // grouping separators, for example "1,234".
                                    tv_walk_m.setText(String.format("%,d",(int)travrang_sum) + " "+getString(R.string.unit_m));
                                }
                                else
                                {
                                    // When no walk is running, all three values are zero, so the
                                    // clock shows zeros and the distance is blank.
                                    tv_walk_time.setText(String.format("%02d : %02d : %02d",hour,sec2,minutes2));
                                    tv_walk_m.setText("");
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
     * GPS 셋팅으로 이동
     */
    public void showSettingsAlert()
    {
        // Not shown while the location permission is missing: the permission request asks first.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;

        // The dialog cannot be dismissed by back or an outside tap; its positive button opens the
        // system location settings.
        PetSaferDialog dialog = new PetSaferDialog(this);
        dialog.setType(PetSaferDialog.SET_LOC);
        dialog.setCancelable(false);
        dialog.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //GPS 화면으로 전환
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /*
    Marker 관련 함수들
     */
    public void setCustomMarkerView() {
        // A placeholder marker view with default images and an empty title; addMarker inflates its
        // own view for each real marker.
        int maker_img = R.drawable.icon_me_photo_male;
        marker_view = getLayoutInflater().inflate(R.layout.custom_maker, null);
        ((ImageView) marker_view.findViewById(R.id.iv_sex)).setImageResource(R.drawable.icon_me_photo_female);
        ((CircleImageView) marker_view.findViewById(R.id.iv_per)).setImageResource(maker_img);
        ((CircleImageView) marker_view.findViewById(R.id.iv_pet)).setImageResource(maker_img);
        ((TextView) marker_view.findViewById(R.id.title)).setText("");
    }

    /**
     * Builds the options for one marker by rendering an inflated layout into a bitmap. The number
     * decides the layout and becomes the z-index.
     */
    public MarkerOptions addMarker(MarkerItem markerItem) {
        MarkerOptions marker = new MarkerOptions();
        LatLng position = new LatLng(markerItem.getLat(), markerItem.getLon());

        // All five default images are decoded on every call, whichever ones the layout uses.
        Bitmap ic_m = BitmapFactory.decodeResource(getResources(), R.drawable.icon_male);
        Bitmap ic_f = BitmapFactory.decodeResource(getResources(), R.drawable.icon_female);
        Bitmap profile_m = BitmapFactory.decodeResource(getResources(), R.drawable.icon_me_photo_male);
        Bitmap profile_f = BitmapFactory.decodeResource(getResources(), R.drawable.icon_me_photo_female);
        Bitmap pat_img = BitmapFactory.decodeResource(getResources(), R.drawable.icon_me_photo_pet);

        if (!"".equals(markerItem.getPet_fpath())) {
            if (markerItem.getPet_fpath().indexOf("http://") == -1) pat_img = BitmapFactory.decodeFile(markerItem.getPet_fpath());
        }

            // Numbers below 10000 (own 0, friends 1, 2, …) use the walking layout with the owner's
            // photo and sex icon; 10000 and above use the home layout.
            if (markerItem.getNo() < 10000) {
                marker_view = getLayoutInflater().inflate(R.layout.custom_maker, null);  //현위치
                ((CircleImageView) marker_view.findViewById(R.id.iv_pet)).setImageBitmap(pat_img);
                ((TextView) marker_view.findViewById(R.id.title)).setText(markerItem.getPetname());
                // Any value other than "M", including an empty one, picks the female images.
                if ("M".equals(markerItem.getSex())) {
                    ((CircleImageView) marker_view.findViewById(R.id.iv_per)).setImageBitmap(profile_m);
                    ((ImageView) marker_view.findViewById(R.id.iv_sex)).setImageBitmap(ic_m); //성별남성
                } else {
                    ((CircleImageView) marker_view.findViewById(R.id.iv_per)).setImageBitmap(profile_f);
                    ((ImageView) marker_view.findViewById(R.id.iv_sex)).setImageBitmap(ic_f); //성별여성
                }
            } else {
                marker_view = getLayoutInflater().inflate(R.layout.custom_home, null); //등록한 집
                ((CircleImageView) marker_view.findViewById(R.id.iv_pet)).setImageBitmap(pat_img);
                ((TextView) marker_view.findViewById(R.id.petname)).setText(markerItem.getPetname());
            }

            marker.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, marker_view)));
            marker.position(position);
            marker.title(markerItem.getPetname());
            // The z-index equals the item number, so home markers get higher values than walking
            // markers.
            marker.zIndex(markerItem.getNo());

        return marker;
    }

    /**
     * Lays the detached view out off screen and draws it onto a bitmap sized to its measured size,
     * giving a marker image.
     */
    public Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The raw pixel counts carry no mode bits, so they act as UNSPECIFIED measure specs and
        // the view takes its wrap-content size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // ARGB_8888 keeps transparency, so round photos do not get a filled background.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Downloads an image to external storage once and returns the local path. It returns "" for an
     * empty or unusable URL, a failed download or any exception.
     */
    public String imageDownload(String strurl) {
        String strPath;
        try {
            StringTokenizer st = new StringTokenizer(strurl, "\\/");
            String strFileName = "";
            while (st.hasMoreTokens()) {
                strFileName = st.nextToken();
            }

            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "HiPuppy/pet-pic/");
            File fFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "HiPuppy/pet-pic/" + strFileName);
            if (!file.exists()) file.mkdirs();

            // A file already saved under that name is reused without a network request, so photos
            // with the same name share one file.
            if (!fFile.exists() && !"".equals(strFileName)) {
                URL url = new URL(strurl);
                URLConnection connection = url.openConnection();
                connection.connect();
                BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
                // 웹상의 이미지를 Bitmap으로 변환
                Bitmap bm = BitmapFactory.decodeStream(bis);
                // A reply that is no image makes no file, so a later call downloads it again.
                if (bm == null) return "";

                if (!fFile.exists()) {
                    fFile.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(fFile);
                // The decoded bitmap is saved again as JPEG at quality 100, not as the original
                // bytes.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();

                bis.close();
            }
            // An empty name returns "", which addMarker treats as "use the default image".
            if ("".equals(strFileName)) strPath = "";
            else strPath = fFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            strPath = "";
        }
        return strPath;
    }

    /**
     * Fetches one item's two photos off the UI thread, then adds its marker to the map on the UI
     * thread.
     */
    class ImgTask extends AsyncTask<MarkerItem, Void, MarkerItem> {
        MarkerItem input;

        public ImgTask(MarkerItem input) {
            this.input = input;
        }

        @Override
        protected MarkerItem doInBackground(MarkerItem... arg0) {
            // Replaces the URLs with local paths, or "" on failure, so addMarker can decode them
            // from disk.
            String fPath = imageDownload(input.getFpath());
            input.setFpath(fPath);
            String petFpath = imageDownload(input.getPet_fpath());
            input.setPet_fpath(petFpath);
            return input;
        }

        @Override
        protected void onPostExecute(MarkerItem result) {

            if (result != null) {
                mOption = addMarker(result);
                // Friend position markers (1, 2, …) go to friLocMarker and home markers (10001, …)
                // go to friHomeMarker, for lookup when tapped.
                if (result.getNo() < 1000) {
                    friLocMarker.put(mBaiduMap.addOverlay(mOption), result);
                } else {
                    friHomeMarker.put(mBaiduMap.addOverlay(mOption), result);
                }
            }

        }
    }

    /**
     * Marker 생성 Thread
     */
    class MarkerZhThread extends Thread {
        private Context mCont;
        private Handler mCreateMarker;
        private View mMarker_view;
        private ArrayList<MarkerItem> mList = new ArrayList<MarkerItem>();
        MarkerItem markerItem;

        public MarkerZhThread(Context cont, View marker_view,
                              ArrayList<MarkerItem> list, BaiduMap map) {
            this.mCont = cont;
            this.mMarker_view = marker_view;
            this.mList = list;
            // The Handler is bound to the Looper of the thread running this constructor. At this
            // point markerItem is still null, so the callback reads each item from msg.obj
            // instead.
            this.mCreateMarker = new Handler(new MakerZhHandler(map, markerItem));
        }

        public void run() {
            // Posts one message per item; the handler then builds the markers one at a time on the
            // handler's thread.
            for (MarkerItem m : mList) {
                markerItem = m;
                Message msg = mCreateMarker.obtainMessage();
                msg.obj = markerItem;
                mCreateMarker.sendMessage(msg);
            }
        }
    }

    /**
     * Handles each posted item: it renders the marker once and starts an ImgTask that downloads
     * the photos and adds the overlay.
     */
    class MakerZhHandler implements Handler.Callback {
        private MarkerItem mItem;
        private BaiduMap mBaiduMap;

        public MakerZhHandler(BaiduMap map, MarkerItem item) {
            mBaiduMap = map;
            mItem = item;
        }

        @Override
        public boolean handleMessage(Message msg) {
            MarkerItem mItem = (MarkerItem) msg.obj;
            MarkerOptions markerOp = addMarker(mItem);
            if (markerOp != null) {
                // Only the ImgTask adds the overlay; the options built just above are not added to
                // the map.
                new ImgTask(mItem).execute();
            }
            return true;
        }
    }

    /*GPS 클래스*/
    class GPSZhService extends Service implements LocationListener {
        private final Context mContext;
        private Handler mHandler;
        // flag for GPS status
        boolean isGPSEnabled = false;

        // flag for network status
        boolean isNetworkEnabled = false;

        // flag for location availability
        boolean canGetLocation = false;

        Location location; // location
        double latitude; // latitude
        double longitude; // longitude

        // The minimum distance to change Updates in meters
        private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1; // 1 meter


        // The minimum time between updates in milliseconds
        private static final long MIN_TIME_BW_UPDATES = 1000 * 5; // 5 seconds

        // Declaring a Location Manager
        protected LocationManager locationManager;

        /**
         * Created with new as a plain object, with the activity as context, rather than started
         * through the service framework; it is the LocationListener registered in getLocation.
         */
        public GPSZhService(Context context, Handler handler) {
            this.mContext = context;
            this.mHandler = handler;
            // Reads providers and the last known location right away, so canGetLocation and the
            // coordinates are set once construction ends.
            getLocation();
        }

        // 업데이트 하기
        public void Update() {
            getLocation();
        }

        public Location getLocation() {
            // Without fine-location permission it returns null at once and leaves every flag and
            // coordinate as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
            }
            try {
                locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
                // getting GPS status
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // getting network status
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (!isGPSEnabled && !isNetworkEnabled) {
                    // no network provider is enabled
                } else {
                    // Set when either provider is enabled, even if no last known location exists
                    // yet.
                    this.canGetLocation = true;
                    // First get location from Network Provider
                    if (isNetworkEnabled) {
                        // Updates arrive at most every 5 seconds and only after a move of at least
                        // 1 metre. Registering the same listener again replaces its earlier
                        // request.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                    // if GPS Enabled get lat/long using GPS Services
                    if (isGPSEnabled) {
                        // GPS is used only when the network gave no last location. Because
                        // location is kept between calls, once it is set later calls skip GPS
                        // registration.
                        if (location == null) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                            if (locationManager != null) {
                                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                if (location != null) {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return location;
        }

        /**
         * Stop using GPS listener
         * Calling this function will stop using GPS in your app
         * */
        public void stopUsingGPS() {
            // Removes this listener from every provider it was registered with; without a
            // LocationManager there is nothing to remove.
            if(locationManager != null) {
                locationManager.removeUpdates(GPSZhService.this);
            }
        }

        /**
         * Function to get latitude
         * */
        public double getLatitude() {
            // location is set only in getLocation, not in onLocationChanged, so this returns the
            // position from the last getLocation call.
            if (location != null) {
                latitude = location.getLatitude();
            }
            // return latitude
            return latitude;
        }

        /**
         * Function to get longitude
         * */
        public double getLongitude() {
            if (location != null) {
                longitude = location.getLongitude();
            }

            // return longitude
            return longitude;
        }


        /**
         * Function to check GPS/wifi enabled
         *
         * @return boolean
         * */
        public boolean canGetLocation() {
            // Reflects only the last getLocation that found a provider enabled; it is not cleared
            // when providers are later turned off.
            return this.canGetLocation;
        }

        @Override
        public void onLocationChanged(Location location) { // 위치 정보 변경시
            // Each new fix goes straight to the activity's handler; the fields used by getLatitude
            // and getLongitude are not updated here.
            if (location != null) {
                sendLoc(location);
            }
        }


        @Override
        public void onProviderDisabled(String provider) {
        }


        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public IBinder onBind(Intent arg0) {
            return null;
        }


        // 현재 위치 전송
        private void sendLoc(Location loc) {
            // Posts SEND_PRINT with a copy of the fix, because proMylocation overwrites the
            // coordinates of the object it gets.
            Message msg = mHandler.obtainMessage();
            msg.what = SEND_PRINT;
            msg.obj = new Location(loc);
            mHandler.sendMessage(msg);
        }
    }

}
