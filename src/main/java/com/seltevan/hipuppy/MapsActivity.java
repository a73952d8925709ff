/*
 * Shows the user's position and friends' pets on a map, sends the user's location to the web host
 * named in the HOST string resource, and runs a one-hour sharing countdown and an optional walk
 * timer. Location readings go from the inner GPSService listener through mHandler into
 * proMylocation. That method animates the own marker, measures the move from the previous reading
 * and may send it via setProcLocationUpdate. OnWebReturn handles each reply; when friend_list_yn
 * is "Y" it requests the friend list, and that reply rebuilds friend markers through
 * getMarkerItems, MarkerThread, MakerHandler and ImgTask. A one-second background thread started
 * in onCreate drives the countdown and walk display, while the web objects exist only after
 * onMapReady calls setmWebInit.
 */
package com.seltevan.hipuppy;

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
import android.location.Criteria;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.LocationItem;
import com.seltevan.hipuppy.item.MarkerItem;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Map screen that is its own map-ready, marker-click and web-reply listener; button taps arrive
 * through the onClick it overrides from BaseActivity, where the drawer and sub-menu fields it sets
 * come from.
 */
public class MapsActivity  extends BaseActivity implements
                            OnMapReadyCallback,
                            GoogleMap.OnInfoWindowClickListener,
                            GoogleMap.OnMarkerClickListener,
                            WebProc.OnResultListener {

    /**
     * Replaced in onCreate by a string resource, so log lines written before that use this initial
     * value.
     */
    private static String TAG = "친구찾기";
    private GoogleMap mMap;
    /**
     * Scratch item and options reused by initLocation, and mOption also by ImgTask.onPostExecute;
     * they hold whatever was built last and carry no lasting meaning.
     */
    MarkerItem mItem  = null;
    MarkerOptions mOption = new MarkerOptions();
    /**
     * Friend pet positions, rebuilt on each getMarkerItems pass with numbers from 1.
     */
    ArrayList<MarkerItem> makersList  = new ArrayList<MarkerItem>();
    /**
     * Friend home positions from the same pass, numbered from 10001, which makes addMarker draw
     * the home layout.
     */
    ArrayList<MarkerItem> homeList  = new ArrayList<MarkerItem>();
    ImageView btn_walk_time_set;

    Button btn_location, cctv_on, cctv_off, btn_time_set;
    CircleImageView iv_per, iv_pet;

    TextView  tv_location_time ,  tv_walk_set ,  tv_walk_time, tv_walk_m ;

    /**
     * Own-position and own-home markers, each added once by initLocation and never put in the
     * friend maps, so tapping them opens no dialog.
     */
    Marker mMyHomeMaker, mMyLocMaker;
    /**
     * Map markers added by ImgTask, each keyed by its Marker and holding the item it was drawn
     * from; toggleInfoWindow looks a tapped marker up here.
     */
    HashMap<Marker, MarkerItem> friLocMarker = new HashMap<Marker, MarkerItem>();
    HashMap<Marker, MarkerItem> friHomeMarker = new HashMap<Marker, MarkerItem>();

    View home_view, marker_view;
    /**
     * Target of the own-marker animation; proMylocation replaces it with each accepted reading,
     * and every animation frame reads it again.
     */
    Location myloc = new Location("");
    GPSService gps = null;

    /**
     * Metres summed from accepted moves of at least 0.1 m, whether or not a walk is running; shown
     * only while walk_set is true and reset when a walk stops.
     */
    double   travrang_sum = 0.0;
    String uid = "", petName = "", fpath = "" ,pet_fpath = "";
    WebProc mWebProc;
    ProcLocationUpdate mProcLocationUpdate;
    ProcLocationFriend mProcLocationFriend;
    ProcSnsFriendWalkSend mProcSnsFriendWalkSend;
    /**
     * Event code sent with each location request: "R" for a refresh from the map start or the
     * location button, "L" for a new reading, "S" when the countdown expires.
     */
    String event = "R";
    ArrayList<LocationItem> locationFriend = new ArrayList<LocationItem>();
    ArrayList<LocationItem> locationList = new ArrayList<LocationItem>();
    PetDataManager manager;
    PetSaferDialog dialog;
    /**
     * When "Y", a successful location reply is followed by a friend-list request; proMylocation
     * and the countdown end set it to "N".
     */
    String friend_list_yn = "Y";
    String shareyn = "Y";
    String homeyn = "Y";

    /**
     * Message codes for mHandler: SEND_PRINT carries a Location from GPSService.sendLoc, RENEW_GPS
     * creates or refreshes the provider listener.
     */
    static int RENEW_GPS = 1;
    static int SEND_PRINT = 2;
    
    /**
     * Minimum gap in whole seconds before the location button sends again; diffTime truncates, so
     * a press needs at least 3 s after befDate.
     */
    int DIFF_SEC = 2;
    /**
     * befDate marks the last accepted button refresh or own-location reading; aftDate is the time
     * of the current check.
     */
    Date befDate, aftDate;

    /**
     * Previous accepted reading, used as the start point of getTravrang; 0 in either coordinate
     * means there is none yet.
     */
    double latitude_bef, longitude_bef,  latitude;
    double longitude, homelat, homelon,  travrang, add = 0;
    /**
     * location_sec is the sharing countdown in seconds: positive counts down each tick, 0 expires
     * on the next tick, and -1 means expired so proMylocation stops sending; set_time is its
     * 3600-second start and walk_time counts walk seconds.
     */
    int location_sec = 0, set_time = 3600, walk_time = 0;
    /**
     * btn_click is false while a location or friend request is pending and blocks onClick;
     * walk_set is true between walk start and stop.
     */
    boolean btn_click = true,   walk_set = false;

    Handler mHandler;

    /**
     * Wires the views and starts work in a set order: the map loads asynchronously into
     * onMapReady, the provider listener is created here, and the ticker starts last, so ticks can
     * arrive before the map or the web objects exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.googleMap);
        // onMapReady runs later on the main thread; the web request objects are created there, not
        // here.
        mapFragment.getMapAsync(this);

        manager = PetDataManager.getIntance();

        MENU_M = "MapsActivity";
        MENU_D = "MapsActivity";
        manager.setCurMenuName(MENU_M);
        manager.setSubCurMenuName(MENU_D);
        actList.add(this);

        shareyn = manager.getMylocyn();
        homeyn = manager.getCctvlocyn();

        TAG = getString(R.string.menu_item_8);
        this.setMenu_name(getString(R.string.pet_sns));
        setList();

        isDrawer = false;
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // isDrawer follows the drawer so that onClick ignores taps while it is open.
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

        // Built on the main thread, so readings posted by GPSService are handled there and
        // proMylocation may touch the map and the views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == RENEW_GPS) {
                    makeNewGpsService();
                }
                if (msg.what == SEND_PRINT) {
                    proMylocation((Location) msg.obj);
                }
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

       // Marks the first sub-tab as the current screen; sub_menu1 has no branch in onClick, so
       // tapping it does nothing.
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

        iv_per = (CircleImageView) findViewById(R.id.iv_per);
        iv_pet = (CircleImageView) findViewById(R.id.iv_pet);

        btn_location = (Button) findViewById(R.id.btn_location);
         btn_location.setOnClickListener(this);

        btn_walk_time_set = (ImageView) findViewById(R.id.btn_walk_time_set);
        btn_walk_time_set.setOnClickListener(this);

        btn_time_set = (Button) findViewById(R.id.btn_time_set);
        btn_time_set.setOnClickListener(this);

        tv_location_time = (TextView) findViewById(R.id.tv_location_time);

        tv_walk_set = (TextView) findViewById(R.id.tv_walk_set);
        tv_walk_time = (TextView) findViewById(R.id.tv_walk_time);


        // The font is loaded from the app assets each time the screen is created and used for the
        // walk clock and distance texts.
        Typeface font1 = Typeface.createFromAsset(this.getAssets(), "debussy.ttf");

        tv_walk_time.setTypeface(font1);
        tv_walk_m = (TextView) findViewById(R.id.tv_walk_m);
        tv_walk_m.setTypeface(font1);

        // Both dates start at now, so a location button press within about three seconds of
        // opening is ignored.
        long now = System.currentTimeMillis();
        aftDate = new Date(now);
        befDate = new Date(now);

        // Sets the default Realm configuration for the process; no Realm is opened here.
        Realm.init(this);

        RealmConfiguration config = new RealmConfiguration.Builder()
                .build();

        Realm.setDefaultConfiguration(config);

        // On API level 23 and later the fine-location permission is asked for at run time, and the
        // answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(MapsActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(MapsActivity.this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    0);
        }

            // Runs even without the permission; GPSService.getLocation then returns early, and
            // canGetLocation stays false until an Update after the grant.
            makeNewGpsService();

        // Starts the one-second ticker with the 3600-second countdown.
        timer(set_time);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG , "onStop()" );
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG , "onPause()" );
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG , "onResume()" );
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG , "onStart()" );
    }

    /**
     * Coming back to this screen re-reads the providers, recentres the map and sends another "R"
     * request.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(TAG , "onRestart()" );
        gpsServiceInit();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unregisters the listener so readings no longer reach mHandler once the screen is left.
        gps.stopUsingGPS();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        gps.stopUsingGPS();
        // Stops the countdown; the timer loop ends with the activity.
        location_sec = -1;
    }

    /**
     * The listener is created once; later calls re-run getLocation on the same object, registering
     * it with the providers again.
     */
    public void makeNewGpsService() {
        if (gps == null) {
            gps = new GPSService(MapsActivity.this, mHandler);
        } else {
            gps.Update();
        }
    }

    /**
     * Sets up the map, then creates the web objects before gpsServiceInit, because that call sends
     * a request through mWebProc.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);

        UiSettings setting = mMap.getUiSettings();
        setting.setCompassEnabled(true);

        // Animated zoom to 18; gpsServiceInit below moves the camera to the current position at
        // zoom 17 right after.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(18));

        marker_view = getLayoutInflater().inflate(R.layout.custom_maker, null);
        home_view = getLayoutInflater().inflate(R.layout.custom_home, null);

        setCustomMarkerView();

        setmWebInit();

        gpsServiceInit();
    }

    /**
     * Needs gps and mMap. With a usable provider it refreshes the listener, copies the cached
     * coordinates into the activity fields, centres the map and sends an "R" request whose reply,
     * with friend_list_yn at "Y", fetches the friend list; otherwise it offers the location
     * settings.
     */
    public void gpsServiceInit() {

        if (gps.canGetLocation()) {
            makeNewGpsService();
            gps.Update();
            // GPSService returns 0 for both coordinates until a last-known reading exists, so the
            // camera can first centre on 0,0.
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            LatLng LastLocation = new LatLng(latitude, longitude);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LastLocation, 17));

            friend_list_yn = "Y";
            event = "R";

            setProcLocationUpdate();
        } else {
            showSettingsAlert();
        }
    }

    /**
     * Once the location permission is granted, the providers are read and the screen starts as
     * onMapReady does; before the map is ready, onMapReady does it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mMap != null) {
            gps.Update();
            gpsServiceInit();
        }
    }

    /**
     * Buttons act only while the drawer is closed and no location or friend request is pending.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (isDrawer == false&& btn_click == true ) {
            if (v == btn_location) {
                if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(MapsActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MapsActivity.this,
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION },
                            0);
                }

                // Rate limit: a press 2.9 s after befDate gives diffTime 2, which is not above
                // DIFF_SEC, so nothing happens; at 3.0 s it gives 3, and an "R" request with a
                // friend refresh goes out. Readings in proMylocation also move befDate.
                if (gps.canGetLocation()) {
                    long now = System.currentTimeMillis();
                    aftDate = new Date(now);
                    long sec = 0;
                    if(befDate != null && aftDate != null) {
                        sec = diffTime(befDate, aftDate);

                        if(sec > DIFF_SEC) {
                            btn_location.setSelected(true);
                            friend_list_yn = "Y";
                            event = "R";
                            setProcLocationUpdate();
                            btn_location.setSelected(false);
                            befDate = new Date(now);
                        }
                    }
                }
            } else if (v == btn_time_set) {
                // Restarts the countdown at full length; the ticker keeps running after expiry, so
                // this also resumes sending from proMylocation.
                location_sec = set_time;

            }else if (v == btn_walk_time_set) {
                // The walk clock restarts from zero on both start and stop.
                walk_time = 0;

                if(walk_set) {
                    btn_walk_time_set.setBackground(getResources().getDrawable(R.drawable.walk_start));
                    tv_walk_set.setText(getString(R.string.walk_start));
                    // Stopping clears the summed distance; starting keeps whatever has built up
                    // since, as proMylocation adds moves outside walks too.
                    travrang_sum = 0;
                    walk_set = false;
                } else {
                    btn_walk_time_set.setBackground(getResources().getDrawable(R.drawable.walk_stop));
                    tv_walk_set.setText(getString(R.string.walk_stop));
                    walk_set = true;
                    // Starting a walk sends the walk message request to friends.
                    setProcSnsFriendWalkSend();
                }
            } else if(v == sub_menu2) {
                Intent i = new Intent(this, ChattingListActivity.class);
                // CLEAR_TOP reuses an instance of the target activity already in the task and
                // closes the activities above it.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else if(v == sub_menu3) {
                Intent i = new Intent(this, SnsFriendActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else if(v == sub_menu4) {
                Intent i = new Intent(this, ShareActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }
    }

    /**
     * Adds the own-position marker once, numbered 0, at the current activity coordinates, and the
     * own-home marker once home coordinates are stored; a home missing now is tried again on the
     * next call.
     */
    public void initLocation() {
            if(mMyLocMaker == null ) {
                // No profile path in the manager means no own photo; otherwise the path comes from
                // shared preferences.
                if (manager.getPath() == null) {
                    fpath = "";
                } else {
                    fpath = PetSaferSharedpreference.getPrefPHOTO(MapsActivity.this);
                }

                        if (manager.getAlFet().size() > 0) {
                            petName = manager.getAlFet().get(0).getStrName();
                            pet_fpath = PetSaferSharedpreference.getPrefkeyPetPhoto(MapsActivity.this);
                        } else {
                            petName = "";
                            pet_fpath = "";
                        }

                // GetAge("15") reads 15 months, giving 1 year 3 months in the resource units.
                mItem =  new MarkerItem(0, uid, latitude, longitude ,petName, GetAge("15"), fpath, pet_fpath, manager.getSex(), "","");
                mOption = addMarker(mItem);
                mMyLocMaker = mMap.addMarker(mOption);
            }

            if(mMyHomeMaker == null) {
                // A home with either coordinate at 0 counts as unset: homelat and homelon become 0
                // and mMyHomeMaker stays null.
                if(manager.getHomelat() == 0 || manager.getHomelon() == 0) {
                    homelat = 0;
                    homelon = 0;
                } else {
                    homelat = manager.getHomelat();
                    homelon = manager.getHomelon();

                    // Number 10000 makes addMarker use the home layout.
                    mItem = new MarkerItem(10000, uid, homelat, homelon, petName, "", fpath, pet_fpath, manager.getSex(), "","");
                    mOption = addMarker(mItem);
                    mMyHomeMaker = mMap.addMarker(mOption);

                }
            }
    }

    /**
     * Takes the friend markers off the map; the entries themselves stay in friLocMarker and
     * friHomeMarker.
     */
    private void removeMarkerItems(){
        if(friHomeMarker != null) {
            for (Marker mKey : friHomeMarker.keySet()) {
                mKey.remove();
            }
        }

        if(friLocMarker != null) {
            for (Marker mKey : friLocMarker.keySet()) {
                mKey.remove();
            }
        }
    }

    /**
     * Rebuilds friend markers from locationFriend: fills makersList and homeList, removes the old
     * markers, hands each list to a MarkerThread that adds markers asynchronously, then centres
     * the camera on the own position.
     */
    private void getMarkerItems() {

        // Location items count up from 1 and home items from 10001, and a friend can get both.
        // With three friends where the first and third share pet location and only the second
        // shares home, the items are 1, 2 and 10001.
        int locNo = 0;
        int hoNo = 10000;

        // Own markers are created here on the first friend reply if still missing.
        if(mMyLocMaker == null || mMyHomeMaker == null ) {
            initLocation();
        }

        makersList.clear();
        homeList.clear();

        // The loop covers whatever the list holds; an empty list adds nothing.
        if (locationFriend.size() > 0 || locationFriend != null) {
            for (int i = 0; i < locationFriend.size(); i++) {
                // Only friends whose getPetlocyn is "Y" get a location marker, and only those
                // whose getCctvlocyn is "Y" get a home marker.
                if ("Y".equals(locationFriend.get(i).getPetlocyn())) {
                    locNo = locNo + 1;
                    makersList.add(new MarkerItem(locNo, locationFriend.get(i).getUid(),
                            locationFriend.get(i).getLat(),
                            locationFriend.get(i).getLon(),
                            locationFriend.get(i).getPetname(),
                            GetAge(locationFriend.get(i).getPetage()),
                            locationFriend.get(i).getFpath(),
                            locationFriend.get(i).getPet_fpath(),
                            locationFriend.get(i).getSex(),
                            locationFriend.get(i).getFriyn(),
                            locationFriend.get(i).getChatid()));
                }

                if (  "Y".equals(locationFriend.get(i).getCctvlocyn())) {
                    hoNo = hoNo + 1;

                    homeList.add(new MarkerItem(hoNo , locationFriend.get(i).getUid(),
                            locationFriend.get(i).getHomelat(),
                            locationFriend.get(i).getHomelon(),
                            locationFriend.get(i).getPetname(),
                            "",
                            locationFriend.get(i).getFpath(),
                            locationFriend.get(i).getPet_fpath(),
                            locationFriend.get(i).getSex(),
                            locationFriend.get(i).getFriyn(),
                            locationFriend.get(i).getChatid()));
                }
            }
        }

        // Old markers go before new ones are queued, so the map shows no friends while ImgTask
        // downloads photos.
        removeMarkerItems();

        if(homeList.size() > 0 ||  homeList != null) {
            // Each pass inflates a fresh view for the thread; addMarker inflates its own view per
            // item anyway.
            home_view = getLayoutInflater().inflate(R.layout.custom_home, null);
            new MarkerThread(MapsActivity.this, home_view, homeList, mMap).start();
        }

        if(makersList.size() > 0 ||  makersList != null) {
            marker_view = getLayoutInflater().inflate(R.layout.custom_maker, null);
            new MarkerThread(MapsActivity.this, marker_view, makersList, mMap).start();
        }

        // Recentres without changing the zoom.
        LatLng loc = new LatLng(latitude, longitude);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(loc));
    }

    /**
     * Handles each reading from GPSService on the main thread. Once the own marker exists it
     * animates the marker, measures the move from the previous reading and, for 0.1 m or more
     * while the countdown runs, sends an "L" request; the reading then becomes the previous one.
     */
    public  void  proMylocation(final Location loc) {
        // The activity coordinates change even for a zero reading that is then skipped.
        latitude = loc.getLatitude();
        longitude = loc.getLongitude();

        // Fixes with a zero latitude or longitude are ignored entirely.
        if (latitude != 0 && longitude != 0) {
            long now = System.currentTimeMillis();
            aftDate = new Date(now);

            if(befDate != null && aftDate != null) {
                long sec = 0;
                sec = diffTime(befDate, aftDate);
            }

            // Before initLocation makes the own marker, readings only update latitude and
            // longitude; latitude_bef stays unset, so the first reading after the marker appears
            // measures 0.
            if(mMyLocMaker !=null) {

                myloc = loc;
                final Handler handler = new Handler();
                final long start = SystemClock.uptimeMillis();
                // The start point is the marker position projected to the screen and back, so it
                // is the current position at pixel precision.
                final Projection proj = mMap.getProjection();
                final Point startPoint = proj.toScreenLocation(mMyLocMaker.getPosition());
                final LatLng startLatLng = proj.fromScreenLocation(startPoint);
                final Interpolator interpolator = new LinearInterpolator();
                mMyLocMaker.setVisible(true);

                // Animate the marker to the new position over 500 ms
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        long elapsed = SystemClock.uptimeMillis() - start;
                        // Linear over 500 ms: at 250 ms t is 0.5 and the marker is halfway; frames
                        // follow every 16 ms, about 31 in all, until t reaches 1.
                        float t = interpolator.getInterpolation((float) elapsed / 500);
                        double lng = t * myloc.getLongitude() + (1 - t) * startLatLng.longitude;
                        double lat = t * myloc.getLatitude() + (1 - t) * startLatLng.latitude;
                        mMyLocMaker.setPosition(new LatLng(lat, lng));

                        if (t < 1.0) {
                            handler.postDelayed(this, 16);
                        } else {
                            mMyLocMaker.setVisible(true);
                        }
                    }
                });

                // "L" with friend_list_yn at "N" means the reply to this request does not fetch
                // friends again.
                event = "L";
                friend_list_yn = "N";
                travrang = 0;
                // Metres from the previous accepted reading; during a walk setProcLocationUpdate
                // recomputes the same value before sending.
                travrang = getTravrang();

                // Only moves of at least 0.1 m are uploaded and added to travrang_sum; the first
                // fix gives 0 and is not sent. After the hour ran out ("S") none is uploaded.
                if (travrang >= 0.1) {
                    Log.v("travrang", String.valueOf(travrang));
                    travrang_sum = travrang_sum + travrang;
                    // setProcLocationUpdate filters again: outside a walk a move of 20 m or more
                    // is dropped and travrang reset, so only 0.1 m to under 20 m goes out, while a
                    // 25 m move is still added to travrang_sum.
                    if (location_sec >= 0) setProcLocationUpdate();
                }

                // The reading becomes the previous one whether or not it was sent.
                latitude_bef = latitude;
                longitude_bef = longitude;
                befDate = new Date(now);
            }
        }
    }

   /**
    * Returning true consumes the tap, so the map neither centres on the marker nor opens its info
    * window.
    */
   @Override
    public boolean onMarkerClick(final Marker marker) {
        toggleInfoWindow(marker);
        return true;
    }

    /**
     * Finds the tapped marker's item in the friend maps and, if found, asks whether to start a
     * chat; the positive button opens the chat room.
     */
    private void toggleInfoWindow(Marker marker) {
        MarkerItem mValue = null;

       // The lookup compares hashCode values over every key instead of calling get; a match in
       // friHomeMarker, checked second, overrides one from friLocMarker.
       for (Marker mKey : friLocMarker.keySet()) {
            if(mKey.hashCode() == marker.hashCode()) {
                mValue = friLocMarker.get(mKey);
           }
       }

       for (Marker mKey : friHomeMarker.keySet()) {
            if(mKey.hashCode() == marker.hashCode()) {
                mValue = friHomeMarker.get(mKey);
           }
       }

        // Own markers are in neither map, so mValue stays null for them and no dialog opens.
        if(mValue != null && !"0".equals(mValue.getNo()) && !"10000".equals(mValue.getNo()) ) {
            final PetSaferDialog dialog = new PetSaferDialog(MapsActivity.this);
            dialog.setType(PetSaferDialog.CHATTING_START_ASK);

            final MarkerItem finalMValue = mValue;
            dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // A friend with an empty uid gets the dialog but no chat room.
                    if (!"".equals(finalMValue.getUid())) {
                        onChattingRoom(finalMValue.getChatid(), finalMValue.getUid(), finalMValue.getFriyn());
                    }
                }
            });

            dialog.show();
        }
    }

    /**
     * Opens ChattingActivity with the chat id, the other user's uid and the friend flag as the
     * extras chat_id, tar_uid and friyn.
     */
    public void onChattingRoom(String chatid , String tarUid,  String friyn) {
        Intent intent = new Intent(MapsActivity.this, ChattingActivity.class);
        intent.putExtra("chat_id", chatid);
        intent.putExtra("tar_uid", tarUid);
        intent.putExtra("friyn", friyn);
        startActivity(intent);
    }

    @Override
    public void onInfoWindowClick(final Marker marker) {
    }

    /**
     * Creates one WebProc with this activity as reply listener, plus the request builders; every
     * setProc* call needs this done first, which onMapReady does.
     */
    public void setmWebInit() {
        mWebProc = new WebProc(this, this,false);
        mProcLocationUpdate = new ProcLocationUpdate();
        mProcLocationFriend = new ProcLocationFriend();

        mProcSnsFriendWalkSend = new ProcSnsFriendWalkSend();

    }

    /**
     * Blocks the buttons until the "locationfriend" reply; the request carries only the manager's
     * getLtk value.
     */
    public void setProcLocationFriend() {
        this.btn_click = false;
        String url =  String.format(getResources().getString(R.string.HOST)) + "/app/proc/location/list.php";
        HashMap<String, String> parm = mProcLocationFriend.GetParm(manager.getLtk());
        mWebProc.setURL(url);
        mWebProc.SendWeb("locationfriend", parm, "");
    }

    /**
     * Sends the walk message, the user's name and a resource text on separate lines, tagged
     * "snsfriednwalksend", the exact tag OnWebReturn checks.
     */
    public void setProcSnsFriendWalkSend() {
        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/sns/walk_send.php";
        HashMap<String, String> parm = mProcSnsFriendWalkSend.GetParm(manager.getLtk(), manager.getName()+"\n"+getString(R.string.sns_walk_msg));
        mWebProc.setURL(url);
        mWebProc.SendWeb("snsfriednwalksend", parm, "");
    }

    /**
     * Sends the activity coordinates, travrang and event to location.php, except that outside a
     * walk a travrang of 20 m or more is reset to 0 and nothing goes out. During a walk travrang
     * is recomputed from latitude_bef, so callers move latitude_bef only after this call.
     */
    public void setProcLocationUpdate() {
        boolean proc = true;

        if (walk_set) {
            travrang = getTravrang();
            proc = true;
        } else {
            // Outside a walk a 25 m jump sets travrang to 0 and skips the request, while a 5 m
            // move is sent with travrang 5.
            if( travrang >= 20 ) {
                travrang = 0;
                proc = false;
            } else {
                proc = true;
            }
        }

        if(proc) {
            // The buttons stay blocked until OnWebReturn gets the "location" reply.
            this.btn_click = false;
            String url =  String.format(getResources().getString(R.string.HOST)) + "/app/proc/location/location.php";
            HashMap<String, String> parm = mProcLocationUpdate.GetParm(manager.getLtk(), PetSaferSharedpreference.getSharedPrefID(this),  String.valueOf(latitude), String.valueOf(longitude) ,String.valueOf(travrang), event);
            mWebProc.setURL(url);
            mWebProc.SendWeb("location", parm, false , false);
        }
    }

    /**
     * Routes replies by command tag. A "location" reply may start a friend-list request whose
     * reply rebuilds the markers, so an "R" request runs both in turn. btn_click comes back after
     * location and friend replies whatever their outcome, but after the walk message only on a
     * parsed success.
     */
    @Override
    public void OnWebReturn(String strCmd, String strVal, boolean isSucc, String strErrMsg) {

       if(strCmd == "locationfriend") {
            if (isSucc) {
                if (mProcLocationFriend.Parsing(strVal)) {
                    // getLocationFriend copies the list now held by the manager, then
                    // getMarkerItems redraws.
                    getLocationFriend();
                    getMarkerItems();
                }
            }

            this.btn_click = true;
        }

       if(strCmd == "location") {
            if (isSucc) {
                if (mProcLocationUpdate.Parsing(strVal)) {
                    // Only "R" and "L" requests can chain a friend fetch; an "S" reply never does.
                    if ("R".equals(event) || "L".equals(event)) {
                        if (friend_list_yn == "Y") {
                            setProcLocationFriend();
                        }
                    }
                }
            }

            this.btn_click = true;
        }

        if(strCmd == "snsfriednwalksend") {
            if (isSucc) {
                if (mProcSnsFriendWalkSend.Parsing(strVal)) {
                    this.btn_click = true;
                }
            }
        }
    }

    @Override
    public void OnWebReturnInBackground(String strCmd, String strVal) {

    }

    /**
     * Copies the manager's friend list into locationFriend; an empty manager list leaves the
     * previous friends in place, so their markers are drawn again.
     */
    private void getLocationFriend(){
        if(manager.getAlLocationFriend().size() != 0){
            locationFriend.clear();
            for(int i = 0 ; i< manager.getAlLocationFriend().size() ; i++){
                locationFriend.add(manager.getAlLocationFriend().get(i));
            }
        }
    }

    /**
     * Animates the camera to loc at the given zoom in one step.
     */
    void moveDisplay(LatLng loc, int zoom){

        CameraPosition cp = new CameraPosition.Builder().target(loc).zoom(zoom).build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
    }

    /**
     * Metres from the previous accepted reading to the current activity coordinates, or 0 when
     * either previous coordinate is 0, as before the first accepted reading.
     */
    public Double getTravrang() {
        Double travrang = 0.0;

        if(latitude_bef != 0 && longitude_bef != 0) {
            LatLng b = new LatLng(latitude_bef, longitude_bef);
            LatLng a = new LatLng(latitude ,longitude);

            travrang = distance(latitude_bef, longitude_bef, latitude, longitude ,"meter");
        } else {
            travrang = 0.0;
        }

        return travrang;
    }

    /**
     * Haversine distance on a sphere of radius 6371 km; valueResult is in kilometres, and the
     * value returned is that figure modulo 1000, so 1234.5 km returns 234.5.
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
        int kmInDec = Integer.valueOf(newFormat.format(km));
        double meter = valueResult % 1000;
        int meterInDec = Integer.valueOf(newFormat.format(meter));

        return meter;
    }

    /**
     * Spherical law of cosines: the central angle in degrees times 60 gives nautical miles and
     * times 1.1515 statute miles, then 1609.344 gives metres or 1.609344 kilometres, and any other
     * unit returns miles. Points 0.001 degree of latitude apart give 0.06 × 1.1515 × 1609.344,
     * about 111.2 m.
     */
    private static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));

        // For two identical points rounding can push the sum just above 1, making acos return NaN;
        // NaN fails the 0.1 m check in proMylocation, so such a reading is neither summed nor
        // sent.
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;

        if (unit == "kilometer") {
            dist = dist * 1.609344;
        } else if(unit == "meter"){
            dist = dist * 1609.344;
        }

        return (dist);
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }

    /**
     * Returns whole seconds from before to after, truncated toward zero, so 2999 ms gives 2; the
     * day, hour and minute values are computed alongside. A clock set back gives a negative count.
     */
    public long diffTime(Date before, Date after) {
        long MpSec = 1000, MpMin = MpSec * 60, MpHou = MpMin * 60, MpDay = MpHou * 24, nDisDay, nDisHou, nDisMin, nDisSec;

        long diffTime = after.getTime() - before.getTime();
        nDisDay = diffTime / MpDay;
        nDisHou = diffTime / MpHou;
        nDisMin = diffTime / MpMin;
        nDisSec = diffTime / MpSec;

        return nDisSec;
    }

    /**
     * Turns an age in months into years and months with the resource units: "15" gives 1 unit1 3
     * unit2, and "7" gives 7 unit2 only; null or empty returns "". Text that is not a whole number
     * throws NumberFormatException.
     */
    public String GetAge(String age) { // 만나이
        String resultStr;
        if(age == null|| age.length() == 0 ) {
            resultStr = "";
        } else {
            String year;
            String mon;
            long nAge;
            if ("".equals(age)) {
                resultStr = "";
            } else {
                nAge = Long.valueOf(age) / 12;
                if (nAge <= 0) {
                    mon = String.format("%d", (Long.valueOf(age) - ((int) nAge*12)));
                    resultStr = mon + getString(R.string.pet_age_unit2);
                } else {
                    year = String.format("%d", (int) nAge);
                    mon = String.format("%d", (Long.valueOf(age) - ((int) nAge*12)));
                    resultStr = year + getString(R.string.pet_age_unit1) + " " + mon + getString(R.string.pet_age_unit2);
                }
            }
        }

        return resultStr;
    }


    /**
     * Starts a thread that wakes once a second and posts one tick to the main thread. Each tick
     * refreshes the providers, counts location_sec down and shows it, and advances the walk clock
     * while walk_set is true. Reaching 0 sends one "S" request and holds the countdown at -1 until
     * btn_time_set restarts it.
     */
    public void timer(int defultTime) {
        location_sec = defultTime;

        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop runs until the activity is destroyed, so a reset after 0 counts again.
                    while (!isInterrupted() && !isDestroyed()) {
                        // Only the sleep runs on this worker thread; the tick goes through
                        // runOnUiThread, so location_sec and the views change only on the main
                        // thread.
                        Thread.sleep(1000);
                        if(isDestroyed()) {
                           gps.stopUsingGPS();
                           break;
                       }
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               // Hours are not split out: 3600 shows as 00 : 60 : 00 and 3599 as
                               // 00 : 59 : 59.
                               int sec = location_sec % 60;
                               int minutes = location_sec / 60;
                               add = add + 0.0001;

                               // Registers the listener with the providers again every second
                               // through getLocation.
                               gps.Update();

                               // Zero moves straight to -1 so the "S" request goes out once; the
                               // "N" flag keeps its reply from fetching friends.
                               if(location_sec == 0 ) {
                                   location_sec = -1;
                                   tv_location_time.setText(String.format("%02d : %02d : %02d", 0, 0, 0));
                                   friend_list_yn = "N";
                                   event = "S";

                                   setProcLocationUpdate();
                               } else if(location_sec < 0) {
                                   tv_location_time.setText(String.format("%02d : %02d : %02d", 0, 0, 0));
                               } else {
                                   tv_location_time.setText(String.format("%02d : %02d : %02d", 0, minutes, sec));
                                   location_sec = location_sec -1;
                               }

                               int hour = 0, sec2=0;
                               int minutes2 = 0;

                               // Walk clock: 3725 seconds show as 01 : 02 : 05, and travrang_sum
                               // shows as whole metres with the locale's grouping, 1234.7 as
                               // 1,234.
                               if(walk_set) {
                                   walk_time = walk_time +1;
                                   sec2 = walk_time % 60;
                                   minutes2 = (walk_time / 60) % 60;
                                   hour = walk_time / 3600;
                                   tv_walk_time.setText(String.format("%02d : %02d : %02d", hour, minutes2, sec2));
                                   tv_walk_m.setText(String.format("%,d", (int) travrang_sum) + " " +getString(R.string.unit_m));
                              }else {
                                   // Outside a walk all three values are 0, so the clock reads
                                   // zero and the distance is blank.
                                   tv_walk_time.setText(String.format("%02d : %02d : %02d", hour, sec2, minutes2));
                                   tv_walk_m.setText("");
                               }
                           }
                       });
                   }
               }catch(InterruptedException ex) {
               }
            }
        };
        t.start();
    }

    /**
     * Non-cancelable; the positive button opens the system location settings. Not shown while the
     * location permission is missing: the permission request asks first.
     */
    public void showSettingsAlert() {
        // Checked without an SDK test; below API level 23 the permission is granted at install, so
        // the dialog still shows there.
        if (ContextCompat.checkSelfPermission(MapsActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        final PetSaferDialog dialog = new PetSaferDialog(MapsActivity.this);
        dialog.setType(PetSaferDialog.SET_LOC);
        dialog.setCancelable(false);

        dialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        dialog.show();
    }

    /**
     * Fills marker_view with default profile images and an empty title; addMarker inflates a new
     * view for every marker and overwrites marker_view, so this state lasts only until the first
     * marker.
     */
    public void setCustomMarkerView() {
        marker_view = getLayoutInflater().inflate(R.layout.custom_maker, null);

        int maker_img = R.drawable.icon_me_photo_male;

        ImageView iv_sex =  (ImageView) marker_view.findViewById(R.id.iv_sex);
        iv_sex.setImageResource(R.drawable.icon_me_photo_female);

        CircleImageView iv_per =  (CircleImageView) marker_view.findViewById(R.id.iv_per);
        iv_per.setImageResource(maker_img);

        CircleImageView iv_pet =  (CircleImageView) marker_view.findViewById(R.id.iv_pet);
        iv_pet.setImageResource(maker_img);

        TextView title =  (TextView) marker_view.findViewById(R.id.title);
        title.setText("");
    }

    /**
     * Builds options whose icon is a rendered layout: numbers below 10000 get the person layout
     * with profile, sex badge and pet, others the home layout with pet and name. The title is the
     * pet name; it overwrites marker_view and needs a non-null getPet_fpath.
     */
    public MarkerOptions addMarker(final MarkerItem markerItem) {
        MarkerOptions marker = new MarkerOptions();

        LatLng position = new LatLng(markerItem.getLat(), markerItem.getLon());

        Bitmap ic_m = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_male);
        Bitmap ic_f= BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_female);
        Bitmap profile_m = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_me_photo_male);
        Bitmap profile_f= BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_me_photo_female);

        Bitmap pat_img = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_me_photo_pet);

        if(!"".equals(markerItem.getPet_fpath())) {
            if (markerItem.getPet_fpath().indexOf("http://") != -1) {

            } else {
                pat_img = BitmapFactory.decodeFile(markerItem.getPet_fpath());
            }
        }

        if (markerItem.getNo() < 10000) {
            marker_view = getLayoutInflater().inflate(R.layout.custom_maker, null);

            CircleImageView iv_pet = (CircleImageView) marker_view.findViewById(R.id.iv_pet);
            iv_pet.setImageBitmap(pat_img);

            TextView title = (TextView) marker_view.findViewById(R.id.title);
            title.setText(markerItem.getPetname());


            // "M" gives the male images; any other value, null or empty included, gives the female
            // ones.
            if ("M".equals(markerItem.getSex())) {
                CircleImageView iv_per = (CircleImageView) marker_view.findViewById(R.id.iv_per);
                iv_per.setImageBitmap(profile_m);

                ImageView iv_sex = (ImageView) marker_view.findViewById(R.id.iv_sex);
                iv_sex.setImageBitmap(ic_m);
            } else {
                CircleImageView iv_per = (CircleImageView) marker_view.findViewById(R.id.iv_per);
                iv_per.setImageBitmap(profile_f);

                ImageView iv_sex = (ImageView) marker_view.findViewById(R.id.iv_sex);
                iv_sex.setImageBitmap(ic_f);

            }
        } else {
            marker_view = getLayoutInflater().inflate(R.layout.custom_home, null);

            CircleImageView iv_pet =  (CircleImageView) marker_view.findViewById(R.id.iv_pet);
            iv_pet.setImageBitmap(pat_img);

            TextView title = (TextView) marker_view.findViewById(R.id.petname);
            title.setText(markerItem.getPetname());
        }

        // The view is drawn into a bitmap once, so later changes to marker_view do not alter this
        // marker.
        marker.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, marker_view)));
        marker.position(position);
        marker.title(markerItem.getPetname());
        // The snippet carries the number as text, "10001" for the first friend home.
        marker.snippet(String.valueOf(markerItem.getNo()));

        return marker;
    }

    // Convert a view to bitmap
    public Bitmap createDrawableFromView(Context context, View view) {
        // context must be an Activity because of the cast. The raw pixel counts given to measure
        // have zero mode bits, which MeasureSpec reads as UNSPECIFIED, so the view measures to its
        // content and the bitmap takes that size.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Location listener created with new instead of being started as a service, so only its
     * listener and helper methods run. It keeps its own latitude, longitude and last Location,
     * apart from the activity fields with the same names, and forwards every reading to the
     * activity handler.
     */
    class GPSService extends Service implements LocationListener {
        private String mProvider;
        private final Context mContext;

        // flag for GPS status
        boolean isGPSEnabled = false;

        // flag for network status
        boolean isNetworkEnabled = false;

        // flag for whether a location can be obtained
        boolean canGetLocation = false;

        Location location; // location
        double latitude; // latitude
        double longitude; // longitude

        private Handler mHandler;

        // The minimum distance to change Updates in meters
        private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1; // 1 meters

        // The minimum time between updates in milliseconds
        private static final long MIN_TIME_BW_UPDATES = 1000 * 5 * 1; // 5 seconds

        // Declaring a Location Manager
        protected LocationManager locationManager;

        /**
         * Registers for updates at once if the permission and a provider allow it.
         */
        public GPSService(Context context, Handler handler) {
            this.mContext = context;
            this.mHandler = handler;

            getLocation();
        }

        public void Update() {
            getLocation();
        }

        /**
         * Returns the held Location, which may be a last-known reading from an earlier call.
         * Without the permission it returns before touching canGetLocation; with either provider
         * enabled it sets canGetLocation to true, and nothing here sets it back to false.
         */
        public Location getLocation() {
            if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }

            try {
                locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);

                // getting GPS status
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // getting network status
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (!isGPSEnabled && !isNetworkEnabled) {

                } else {
                    this.canGetLocation = true;
                    // First get location from Network Provider
                    if (isNetworkEnabled) {
                        // Asks for network readings at most every 5 s and after 1 m of movement;
                        // registering the same listener again replaces its earlier request for
                        // that provider.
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
                        // GPS is registered only while no Location is held, and location persists
                        // across calls, so after any last-known reading later calls skip GPS.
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
                // Failures such as a SecurityException are printed, and the held Location is still
                // returned.
                e.printStackTrace();
            }

            return location;
        }

        private Criteria setCriteria() {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            return criteria;
        }

        /**
         * Unregisters this listener from every provider; does nothing if getLocation never reached
         * the LocationManager.
         */
        public void stopUsingGPS() {
            if (locationManager != null) {
                locationManager.removeUpdates(GPSService.this);
            }
        }

        /**
         * Latitude of the held Location, else the last cached value, which is 0 before any
         * reading.
         */
        public double getLatitude() {
            if (location != null) {
                latitude = location.getLatitude();
            }

            return latitude;
        }

        public double getLongitude() {
            if (location != null) {
                longitude = location.getLongitude();
            }

            return longitude;
        }

        public boolean canGetLocation() {
            return this.canGetLocation;
        }

        @Override
        public IBinder onBind(Intent arg0) {
            return null;
        }

        /**
         * Copies the reading into a new Location so the message keeps its own values, then posts
         * SEND_PRINT to the activity handler, which calls proMylocation.
         */
        private void sendLoc(Location loc) {
            Message msg = mHandler.obtainMessage();
            msg.what = SEND_PRINT;
            msg.obj = new Location(loc);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onLocationChanged(Location location) {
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
    }

    /**
     * Writes the marker title, the pet name, into a home-layout view. Because getInfoWindow
     * returns a view, the map uses it for the whole window and does not ask getInfoContents; a tap
     * does not open these windows, since onMarkerClick returns true.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * Both views are inflated once and reused for every marker, so each render overwrites the
         * last.
         */
        private final View mWindow = getLayoutInflater().inflate(R.layout.custom_home,
                null);
        private final View mContents = getLayoutInflater().inflate(R.layout.custom_home,
                null);

        @Override
        public View getInfoWindow(Marker marker) {
            render(marker, mWindow);
            return mWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            render(marker, mContents);
            return mContents;
        }

        private void render(Marker marker, View view) {
            String title = marker.getTitle();
            TextView titleUi = (TextView) view.findViewById(R.id.petname);
            if (title != null) {
                titleUi.setText(title);
            } else {
                titleUi.setText("");
            }
        }
    }

   /**
    * Walks a marker list on a background thread and posts one message per item to a handler built
    * in the constructor, so each addMarker call runs on the looper of the thread that made this
    * object.
    */
   class MarkerThread extends Thread {
        private ArrayList<MarkerItem> mList = new ArrayList<MarkerItem>();
        private Handler mCreateMarker;
        private Context mCont;
        private View mMarker_view;

        MarkerItem markerItem;

        public MarkerThread(Context cont, View marker_view, ArrayList<MarkerItem> list, GoogleMap map) {
            mCont = cont;
            mMarker_view = marker_view;
            // Holds the caller's own list, makersList or homeList, which the next getMarkerItems
            // pass clears and refills.
            mList = list;
            // markerItem is still null here; MakerHandler reads each item from the message
            // instead.
            mCreateMarker = new Handler(new MakerHandler(map,markerItem));
        }

        @Override
        public void run() {
            for (MarkerItem item : mList) {
                markerItem = item;
                Message msg = mCreateMarker.obtainMessage();
                msg.obj = markerItem;
                mCreateMarker.sendMessage(msg);
            }
        }
    }

    /**
     * Handler callback on the looper of the thread that built the MarkerThread; it starts one
     * photo download per item.
     */
    class MakerHandler implements Handler.Callback {

        private GoogleMap mMap;
        private MarkerItem mItem;

        public MakerHandler(GoogleMap map, MarkerItem item){
            mMap = map;
            mItem = item;
        }

        @Override
        public boolean handleMessage(Message msg) {
            MarkerItem mItem = (MarkerItem) msg.obj;

            // addMarker always returns options, so every item starts an ImgTask; the marker itself
            // is added later, by ImgTask.
            MarkerOptions markerOp = addMarker(mItem);

            if(markerOp != null) {
                new ImgTask(mItem).execute();
            }

            return true;
        }
    }

    /**
     * Downloads the profile and pet photos for one item off the main thread and replaces its paths
     * with local files or "". It then adds the marker on the main thread and records it for tap
     * lookup.
     */
    class ImgTask extends AsyncTask<MarkerItem, Void, MarkerItem> {
        MarkerItem input;

        public ImgTask(MarkerItem input) {
            this.input = input;
        }

        @Override
        protected MarkerItem doInBackground(MarkerItem... arg0) {
            // Changes the item itself, which makersList or homeList also holds.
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

                // Friend location numbers start at 1 and home numbers at 10001, so below 1000
                // selects the location map.
                if (result.getNo() < 1000) {
                    friLocMarker.put(mMap.addMarker(mOption), result);
                } else {
                    friHomeMarker.put(mMap.addMarker(mOption), result);
                }
            }
        }
    }

    /**
     * Keeps a remote image in a folder on external storage under the URL's last segment and
     * returns its local path; an existing file of that name is reused without contacting the
     * server. Any failure, an empty name or a reply that is no image returns "".
     */
    public String imageDownload(String strurl){
        String strFileName = "";
        String reNm = "";
        File file;
        File fFile;

        try {
            // The file name is the last path segment of the URL
            StringTokenizer st = new StringTokenizer(strurl, "\\/");

            // Tokens split on both slash kinds: for a URL ending in /img/a.jpg the last token,
            // a.jpg, becomes the file name; an empty string gives no tokens and a null one throws,
            // and both end in "".
            while ( st.hasMoreTokens() ) {
                strFileName = st.nextToken();
            }

            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "HiPuppy/pet-pic/");
            fFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "HiPuppy/pet-pic/" + strFileName);

            if (!file.exists()) {
                file.mkdirs();
            }

            // Two URLs with the same last segment share one stored file.
            if (!fFile.exists() && !"".equals(strFileName)) {
                URL url = new URL(strurl);
                URLConnection conn = url.openConnection();
                conn.connect();
                BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                Bitmap bm = BitmapFactory.decodeStream(bis);
                // A reply that is no image makes no file, so a later call downloads it again.
                if (bm == null) return "";

                if (!fFile.exists()) {
                    fFile.createNewFile();
                }

                FileOutputStream out = new FileOutputStream(fFile);
                // The image is re-encoded as JPEG at quality 100 whatever its source format, so
                // any transparency is lost.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                bis.close();
            }

            if ("".equals(strFileName)) {
                reNm = "";
            } else {
                reNm = fFile.getPath();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return reNm;
    }
}
