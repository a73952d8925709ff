/*
 * Runs a two-page wizard that registers a CCTV device or re-registers an existing one. Page 0
 * collects the Wi-Fi SSID, the password and a location. Page 1 shows a QR code that is built from
 * those values. Selecting page 1 posts the values through WebProc. A successful qrcodereg reply
 * starts ImgTask, which downloads the QR image to external storage, shows it and starts a loading
 * animation. A background thread reads the stored registration state once a second and closes the
 * activity when it reads Y. Location fixes come from LocationManager providers whose enabled flags
 * are read in onStart, and the SSID can be picked from a Wi-Fi scan kept to 2.4 GHz channels.
 */
package com.seltevan.hipuppy;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevan.hipuppy.dialog.CustomSingleChoiceDialog;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.CCTVItem;
import com.seltevan.hipuppy.item.CustomListItem;
import com.seltevan.hipuppy.web.LoadingDialog;
import com.seltevan.hipuppy.web.ProcCCTVREG;
import com.seltevan.hipuppy.web.ProcQRCodeReg;
import com.seltevan.hipuppy.web.WebProc;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The activity is its own click, web-result and location listener, so the btnNext and iv_ssid
 * clicks, the WebProc replies and the LocationManager fixes all arrive on this instance.
 */
public class    CCTVAddActivity extends BaseActivity implements View.OnClickListener, WebProc.OnResultListener,LocationListener {
    /**
     * Read from the isAdd extra. "1" loads an existing CCTVItem and its id, and any other value
     * leaves cctv_id empty. The value is also sent with the QR request, and as "0" it decides
     * whether a success dialog follows a cctvreg reply.
     */
    String is_add;
    /**
     * Set in onCreate from the cctv_install string; it is used as both the screen title and the
     * log tag.
     */
    private static String TAG="";
    private Button btnNext;
    private Button exbtn;
    PetDataManager manager;
    public TextView explain1_1;
    public TextView explain2;
    public TextView guide;
    public TextView explain;
    public EditText mSSID;
    public EditText mNet_Pass;
    /**
     * Fragment3 binds this to the same view id as mLocation, so the coordinates written by the
     * location code are also the text the page-0 required-field check reads here.
     */
    public EditText whereis;
    public ImageView iv_ssid;
    // 프래그먼트 전환시 처리
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        int pos;
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) { }
        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
            pos = position;
            customViewPager.setAllowedSwipeDirection(SwipeDirection.all);
            if (position == 1) { // 마지막 페이지는 닫기 버튼
                btnNext.setText(getString(R.string.close));
            } else {
                btnNext.setText(getString(R.string.next));
            }
            // Swiping forward from page 0 stays blocked until the SSID, the password and the
            // location field all hold text. If any one is empty, only left swipes are allowed.
            if (position == 0) {
                // 입력값이 모두 있어야 다음 페이지로 넘길 수 있음
                if (!mSSID.getText().toString().equals("")
                        && !mNet_Pass.getText().toString().equals("")
                        && !whereis.getText().toString().equals("")) {
                    customViewPager.setAllowedSwipeDirection(SwipeDirection.all);
                } else {
                    customViewPager.setAllowedSwipeDirection(SwipeDirection.left);
                }
                if (isNetwork) { // 네트워크를 통하여 위치정보 사용
                    // Without either location permission the method returns here, which skips both
                    // provider requests.
                    if (ActivityCompat.checkSelfPermission(CCTVAddActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(CCTVAddActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // The listener is registered for network updates every 5 seconds, so
                    // onLocationChanged keeps the field current until onStop removes it. The last
                    // known fix fills the field at once when one exists.
                    locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, CCTVAddActivity.this);
                    if (locManager != null) {
                        location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            double lat = location.getLatitude();
                            double lon = location.getLongitude();
                            // %.3f rounds to three decimals, so 37.56789 becomes 37.568. The pair
                            // is written as "37.568, 126.978", the form that setQRcode later
                            // splits on the comma.
                            latitude = String.format("%.3f", lat);
                            longitude = String.format("%.3f", lon);
                            mLocation.setText(latitude + ", " + longitude);
                        }
                    }
                }
                // *** gps를 사용한 위치정보 **
                // GPS alone needs the same location permission as the network provider above.
                if (isGPS && (ActivityCompat.checkSelfPermission(CCTVAddActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(CCTVAddActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    // GPS updates are requested every second, more often than network updates.
                    // Whichever provider's fix is read last overwrites the field.
                    locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, CCTVAddActivity.this);
                    if (locManager != null) {
                        location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            double lat = location.getLatitude();
                            double lon = location.getLongitude();
                            latitude = String.format("%.3f", lat);
                            longitude = String.format("%.3f", lon);
                            mLocation.setText(latitude + ", " + longitude);
                        }
                    }
                }
            }
            if (position == 1) { // QR 코드 페이지
                // loading is first looked up here, and loadRunning needs it. Hiding it clears any
                // animation panel left from an earlier pass.
                loading = (RelativeLayout) findViewById(R.id.loading);
                loading.setVisibility(View.GONE);
                // The stored flag is reset to N before the request so that the poll started in
                // setQRcode waits for a fresh Y and does not stop at once on an old one.
                PetSaferSharedpreference.setCctvRegState(CCTVAddActivity.this, "N");
                setQRcode();
            }
        }
        @Override
        public void onPageScrollStateChanged(int arg0) { }
    };
    /**
     * Only set when is_add is "1"; Fragment3 reads its SSID and password from it.
     */
    CCTVItem cctvItem;
    //QR코드 변수
    public ImageView mQRCode;
    /**
     * The two page layouts; its length sets both the page count and the dot count.
     */
    private int[] layouts; // 뷰들 수
    private ImageView[] dots; // 페이지 표시 점들
    private LinearLayout dotsLayout;
    CustomViewPager customViewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    /**
     * The background animation of rl_loading, which loadRunning starts and stops.
     */
    AnimationDrawable drawable;
    RelativeLayout loading;
    ImageView rl_loading;
    /**
     * While this is "N", the poll thread keeps looping. Each tick replaces it with the stored
     * value, and onStop and onBackPressed set it to "" to end the loop.
     */
    String state="N";
    /**
     * The downloaded QR image file, which onDestroy deletes.
     */
    File fFile;
    /**
     * Set to true only when the image was downloaded, not when it was found already on disk.
     */
    Boolean ok=false;
    LoadingDialog mLoadingDialog;
    /**
     * The codes from the last filtered Wi-Fi list, rebuilt on each getWIFIScanResult.
     */
    String[] itemsP;
    //위치변수
    ProcCCTVREG mProcCCTVREG;
    ProcQRCodeReg mProcQRCodeReg;
    WebProc mWebProc;
    LocationManager locManager;
    Location location;
    /**
     * Both flags are refreshed from the providers' enabled state in each onStart.
     */
    Boolean isGPS = false;
    Boolean isNetwork = false;
    public TextView mLocation;
    String latitude;
    String longitude;
    /**
     * The TextWatchers in Fragment3 keep this and strNetPW in step with the fields, so a rebuilt
     * page 0 is refilled with them when not editing.
     */
    String strSSID = ""; //SSID
    String strNetPW = ""; //NetPW
    String strWhereis = ""; //설치위치
    /**
     * Empty for a new registration; otherwise it holds the id of the CCTVItem being edited.
     */
    String cctv_id ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cctv_guide);
        manager = PetDataManager.getIntance();
        MENU_M="ProfileActivity";
        MENU_D="CCTVRegActivity";
        manager.setCurMenuName(MENU_M);
        manager.setSubCurMenuName(MENU_D);
        actList.add(this);
        // TAG also serves as the screen title through setMenu_name.
        TAG =getString(R.string.cctv_install);
        setMenu_name(TAG);
        //상태바 없애기
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //메뉴 버튼
        ImageView iv_back_menu = (ImageView) findViewById(R.id.iv_back_menu);
        iv_back_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
        Intent intent = getIntent();
        is_add = intent.getStringExtra("isAdd");
        // The intent must carry an isAdd extra, since equals is called on it. With "1", the
        // cctv_items extra must hold a CCTVItem, whose id is sent with the QR request.
        if(is_add.equals("1")){
            cctvItem = (CCTVItem)intent.getExtras().getSerializable("cctv_items");
            cctv_id= cctvItem.getStrCID();
        }
        dotsLayout = (LinearLayout) findViewById(R.id.cctv_guide_indicator);
        btnNext = (Button) findViewById(R.id.cctv_guide_next_button);
        btnNext.setOnClickListener(this);
        customViewPager = (CustomViewPager) findViewById(R.id.pager);
        // The array order fixes the page indexes: 0 is the form and 1 is the QR page, which is
        // what every position check in this class tests.
        layouts = new int[]{
         R.layout.activity_cctv_guide_page3,
         R.layout.activity_cctv_guide_page4
        };
        // 첫번째 점들 추가
        addBottomDots(0);
        changeStatusBarColor();
        myViewPagerAdapter = new MyViewPagerAdapter();
        customViewPager.setAdapter(myViewPagerAdapter);
        // The listener is added after the adapter, and ViewPager does not report its first page as
        // selected. Page 0's first location fill therefore happens in Fragment3.
        customViewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // This must run before setQRcode, which uses mProcQRCodeReg and mWebProc.
        setWebInit(); //프로세스 시작
    }

    public void setWebInit(){
        mProcCCTVREG = new ProcCCTVREG();
        mProcQRCodeReg = new ProcQRCodeReg();
        // WebProc reports its replies back through this activity's OnWebReturn.
        mWebProc = new WebProc(this, this, true);
    }
    //QR 코드 생성
    public void setQRcode(){
        // "0" is sent for each coordinate when the location field is empty.
        String lat =("0");
        String longt =("0");
        // The registration poll starts as soon as the request is sent, before the QR image
        // appears.
        timer();
        if(!mLocation.getText().toString().equals("")){ //위치 좌표값 String Token
            // For "37.568, 126.978", the first nextToken(",") gives "37.568" and the second gives
            // " 126.978" with its leading space, which is sent as it is.
            StringTokenizer tokens = new StringTokenizer(mLocation.getText().toString());
            lat = tokens.nextToken(",");// 위도
            longt = tokens.nextToken(",");// 경도
        }
        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/cctv/qrcode.php";
        // The SSID and password are taken from the fields as they are now. They go with the
        // manager.getLtk() value, cctv_id (empty for a new device), an empty value, the
        // coordinates and is_add.
        HashMap<String, String> parm = mProcQRCodeReg.GetParm(manager.getLtk(), cctv_id, "" , mSSID.getText().toString(), mNet_Pass.getText().toString(), lat , longt, is_add);
        mWebProc.setURL(url);
        // OnWebReturn matches the reply on the command name "qrcodereg".
        mWebProc.SendWeb("qrcodereg", parm, "");
    }
    // 상태바 ( 프래그먼트 위치 점 ) 모양
    private void addBottomDots(int currentPage) {
        // All dots are rebuilt on each call, two for the two layouts. The current page gets the
        // drawable held in Inactive (navi_enable), and the others get navi_disable.
        dots = new ImageView[layouts.length];
        Drawable Active = getResources().getDrawable(R.drawable.navi_disable);
        Drawable Inactive = getResources().getDrawable(R.drawable.navi_enable);
        dotsLayout.removeAllViews(); // 이전에 생성되어 있던 view들 삭제해줌
        for (int i = 0; i < dots.length; i++) {
            final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()); // 점 간의 간격
            dots[i] = new ImageView(this); // 점을 하나 하나 새로 만들어서 추가해줌. 없으면 바뀐 점만 나타남
            dots[i].setImageDrawable(Active); // 초기 이미지 디폴트 값(무조건 Active)
            dots[i].setPadding(0, 0, padding, 0);
            dotsLayout.addView(dots[i]);
        }
        // This guard keeps an empty layouts array from indexing dots.
        if (dots.length > 0){
            dots[currentPage].setImageDrawable(Inactive); // Inactive 이미지로 바꿔줌
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deleting the image here keeps the downloaded copy only for this activity's lifetime, so
        // a later visit downloads it again.
        if (fFile != null) {
            if (fFile.exists())
                fFile.delete();
        }
    }
    /**
     * Runs on ImgTask's worker thread because it opens a network connection. It returns the local
     * file path, or null if any step throws.
     */
    public String imageDownload(String strurl){
        try {
            // Splitting on both backslash and slash keeps the last segment as the file name, so
            // a/b/qr_1.png gives qr_1.png. Empty segments are skipped, so a/b/ gives b.
            StringTokenizer st = new StringTokenizer(strurl, "\\/");
            String strFileName ="";
            while (st.hasMoreTokens()) {
                strFileName = st.nextToken();
            }
            fFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "HiPuppy/tmp/" + strFileName);
            File dirfile = new File(Environment.getExternalStorageDirectory().toString() + "/HiPuppy/tmp/");
            if (!dirfile.exists())
                dirfile.mkdirs();
            // An existing file of that name is reused without a download, so a new image served
            // under the same name is not fetched while the file lasts. The decode result here is
            // discarded.
            if (fFile.exists()) {
                BitmapFactory.decodeFile(fFile.getPath());
            } else {
                URL url = new URL(strurl);
                URLConnection connection = url.openConnection();
                connection.connect();
                BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
                Bitmap bm = BitmapFactory.decodeStream(bis);
                if (!fFile.exists())
                    fFile.createNewFile();
                FileOutputStream out = new FileOutputStream(fFile);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                bis.close();
                ok = true;
            }
            return fFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure returns null rather than a path.
        return null;
    }


    /**
     * On page 0 getItem(+1) gives 1, and on page 1 it gives 2, which onClick treats as past the
     * last page.
     */
    private int getItem(int i) {
        return customViewPager.getCurrentItem() + i; // 현재아이템(현재페이지) + i
    }
    private void changeStatusBarColor() {
        // setStatusBarColor and the system-bar flag exist only from API 21 (Lollipop) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
    // View pager 추가
    public class MyViewPagerAdapter extends PagerAdapter{
        private LayoutInflater layoutInflater; // 화면에 보이게(기존 JAVA화면구성에 보이게)
        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 화면 생성
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 시스템에서의 서비스 받아옴
            View view = layoutInflater.inflate(layouts[position],container,false);
            if(position==0){ // 페이지마다 화면 구성을 나눔
                Fragment3(view);
            }else if(position==1){
                Fragment4(view);
            }
            container.addView(view);
            return view;
        }
        // 첫번째 페이지 내부 요소들터치시 이벤트 처리 ( ex> editview, buttonview 등등...)
        public void Fragment3(View view){
            mSSID= (EditText)view.findViewById(R.id.cctv_guide_page_three_ssid_edit);
            mNet_Pass = (EditText)view.findViewById(R.id.cctv_guide_page_three_netpass_edit);
            mLocation = (TextView)view.findViewById(R.id.cctv_location_tx);
            whereis = (EditText)view.findViewById(R.id.cctv_location_tx);
            iv_ssid = (ImageView)view.findViewById(R.id.iv_ssid);
            iv_ssid.setOnClickListener(CCTVAddActivity.this);
            // When editing ("1"), the stored Wi-Fi values are shown. Otherwise strSSID and
            // strNetPW are shown, which are empty on the first build.
            if(is_add.equals("1")){
                mSSID.setText(cctvItem.getStrSSID());
                mNet_Pass.setText(cctvItem.getStrPW());
            }else{
                mSSID.setText(""+strSSID);
                mNet_Pass.setText(""+strNetPW);
            }
            //SSID, Pass 입력 확인
            mSSID.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Copies the current text so a rebuilt page can restore it.
                    strSSID = s+"";
                }
                public void afterTextChanged(Editable s) { }
            });
            mNet_Pass.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    strNetPW = s+"";
                }
                public void afterTextChanged(Editable s) { }
            });
            //위치 정보 설정
            Log.d(TAG, "isGPS : "+isGPS+" isNetwork : "+isNetwork);
            // With both providers off, a non-cancelable dialog (type 64) offers the location
            // settings. onStart re-reads the provider flags on return. Without either location
            // permission no fix is asked for.
            if (!isGPS && !isNetwork) {
                showSettingsAlert();
            } else if (ActivityCompat.checkSelfPermission(CCTVAddActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(CCTVAddActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (isNetwork) { // 네트워크를 통하여 위치정보 사용
                    locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, CCTVAddActivity.this);
                    if (locManager != null) {
                        location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            double lat = location.getLatitude();
                            double lon = location.getLongitude();
                            latitude = String.format("%.3f", lat);
                            longitude = String.format("%.3f", lon);
                            mLocation.setText(latitude + ", " + longitude);
                        }
                    }
                }
                // *** gps를 사용한 위치정보 **
                if (isGPS) {
                    locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, CCTVAddActivity.this);
                    if (locManager != null) {
                        location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            double lat = location.getLatitude();
                            double lon = location.getLongitude();
                            latitude = String.format("%.3f", lat);
                            longitude = String.format("%.3f", lon);
                            mLocation.setText(latitude + ", " +longitude);
                        }
                    }
                }
                if (ActivityCompat.checkSelfPermission(CCTVAddActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(CCTVAddActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Updates are removed right after they are requested, so this build shows only
                    // the last known fixes. Continuous updates come from the registration made
                    // when page 0 is selected.
                    locManager.removeUpdates(CCTVAddActivity.this);
                }
            }
        }
        /**
         * Page 1 needs no wiring when it is built. Its QR ImageView is looked up in OnWebReturn
         * once the image URL is known.
         */
        public void Fragment4(View view){
            TextView view1 = (TextView) view.findViewById(R.id.cctv_guide_page_four_explain);
        }
        @Override
        public int getCount() { return layouts.length; }
        @Override
        public boolean isViewFromObject(View view, Object obj) { return view == obj; }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
    //WebInterface
    @Override
    public void OnWebReturn (String strCmd, String strVal, boolean isSucc, String strErrMsg){
        if(strCmd == "cctvreg" && isSucc){ //CCTV 등록 결과 처리
            if(mProcCCTVREG.Parsing(strVal)){
                if(is_add.equals("0")){
                    PetSaferDialog dialog = new PetSaferDialog(this);
                    dialog.setType(PetSaferDialog.CCTV_ADD_SUCC);
                    dialog.show();
                }
                finish();
            }else{
                PetSaferDialog dialog = new PetSaferDialog(this);
                dialog.setType(PetSaferDialog.CCTV_ADD_FAIL);
                dialog.show();
            }
        }
        if(strCmd == "qrcodereg"){
            if(isSucc && mProcQRCodeReg.Parsing(strVal)){
                PetDataManager manager = PetDataManager.getIntance();
                // Looked up in the activity's view tree, which holds page 1 once the pager has
                // built it.
                mQRCode = (ImageView) findViewById(R.id.cctv_guide_page_four_image);
                // The URL comes from PetDataManager's getQRcode(), and the download runs off the
                // UI thread in ImgTask.
                new ImgTask().execute(manager.getQRcode());
            }
        }else{
            PetSaferDialog dialog = new PetSaferDialog(this);
            dialog.setType(PetSaferDialog.SERVER_FAIL);
            dialog.show();
        }
    }
    @Override
    public void OnWebReturnInBackground(String strCmd, String strVal) { }

    //위치 서비스
    @Override
    public void onLocationChanged(Location location) {
        // Each fix updates only the field. Local strings are used, so the latitude and longitude
        // fields keep the last known values.
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        String latitude = String.format("%.3f", lat);
        String longitude = String.format("%.3f", lon);
        mLocation.setText(latitude + ", " + longitude);
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(TAG, "정보 : " + provider + " 상태 : " + status + " Bundle : " + extras);
    }
    @Override
    public void onProviderEnabled(String provider) {
        Log.d(TAG, "정보 : " + provider);
    }
    @Override
    public void onProviderDisabled(String provider) {
        Log.d(TAG, "불가 : " + provider);
    }
    /**
     * Only the positive button is wired here. Because setCancelable(false) is set, the back key
     * does not dismiss the dialog.
     */
    public void showSettingsAlert() {
        PetSaferDialog dialog = new PetSaferDialog(this);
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
    // 입력 정보할 때 백버튼 클릭을 하면 설정이 안된 정보는 수신못한채로 Activity 종료.
    @Override
    public void onBackPressed() {
        // super already finishes the activity. Setting state to "" makes the poll loop stop at its
        // next check.
        super.onBackPressed();
        state = "";
        finish(); // Activity 종료시키기
    }
    // 클릭시 view 이벤트 처리
    @Override
    public void onClick(View v) {
        if (v == btnNext) { // 클릭하면 다음 페이지로
            // 마지막페이지일때 닫기 버튼으로.
            int current = getItem(+1);
            if (current==1) {
                // Only the SSID and password are checked here, while the location field is checked
                // in onPageSelected for swipes. An empty SSID is reported before an empty
                // password.
                if (mSSID.getText().toString().equals("") || mNet_Pass.getText().toString().equals("")) {
                    customViewPager.setAllowedSwipeDirection(SwipeDirection.left); // 스와이프 방향 제한
                    if (mSSID.getText().toString().equals("")) {
                        PetSaferDialog dialog = new PetSaferDialog(this);
                        dialog.setTitle(R.string.no_ssid);
                        dialog.show();
                    } else if (mNet_Pass.getText().toString().equals("")) {
                        PetSaferDialog dialog = new PetSaferDialog(this);
                        dialog.setTitle(R.string.no_sspw);
                        dialog.show();
                    }
                }else {
                    // A semicolon in either value blocks the move. For example, the SSID home;net
                    // shows the CCTV_NO_CEMICOL dialog and stays on page 0.
                    if (mSSID.getText().toString().contains(";") == true || mNet_Pass.getText().toString().contains(";") == true) {
                        PetSaferDialog dialog = new PetSaferDialog(this);
                        dialog.setType(PetSaferDialog.CCTV_NO_CEMICOL);
                        dialog.show();
                    } else {
                        customViewPager.setAllowedSwipeDirection(SwipeDirection.all);
                        customViewPager.setCurrentItem(current); // 화면 넘기기. 페이지 증가
                    }
                }
            } else {
                customViewPager.setCurrentItem(current); // 화면 넘기기. 페이지 증가
            }
            // On page 1, current is 2, so the Close button ends the activity.
            if(current==2){
                finish();
            }
        }else if(v == iv_ssid){ //SSID 조회
            // The loading dialog stays up until getWIFIScanResult dismisses it when the first scan
            // results arrive.
            mLoadingDialog = new LoadingDialog(mContext, ""); //통신 시작전에 생성
            mLoadingDialog.show(); //통신 시작전에 생성
            initWIFIScan(); //주변 Wi-Fi 네트워크를 검색하여 리스트에 표시
        }
    }

    //위치정보
    @Override
    public void onStart(){
        // Runs on every return to the foreground, including coming back from the location settings
        // screen. The flags read here decide what Fragment3 and onPageSelected request.
        super.onStart();
        //현재 상태가 GPS/NETWORK 사용하는지 확인
        locManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE); //위치 관리자 객체 추출
        isGPS = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetwork = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Back on the QR page: onStop ended the poll, so it starts again.
        if (customViewPager.getCurrentItem() == 1) timer();
    }
    @Override
    public void onStop(){
        super.onStop();
        //백버튼을 눌를 경우 루프를 멈추도록 한다.
        state="";
        // Location updates are removed only when a location permission is held.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if(locManager != null){
                locManager.removeUpdates(this);  //리스너 해제
            }
        }
    }
    /**
     * Downloads the QR image on a worker thread and shows it on the UI thread.
     */
    class ImgTask extends AsyncTask<String, Void, String> {
        private ImageView imv;
        int i=0;
        @Override
        protected String doInBackground(String... params) {
            // 이미지 다운로드
            return imageDownload(params[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            // 이미지 표시
            if(result != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(result);
                mQRCode.setImageBitmap(bitmap);
                // rl_loading must be set here, before loadRunning("Y") reads its background.
                rl_loading = (ImageView) findViewById(R.id.rl_loading);
                drawable = (AnimationDrawable) rl_loading.getBackground();
                // The flag is reset again so the poll waits for a Y written after the image is
                // shown.
                PetSaferSharedpreference.setCctvRegState(CCTVAddActivity.this,"N");
                loadRunning("Y");
            }
        }
        public Bitmap getPhoto(String path) { // 경로에서 썸네일 얻어오기
            if (path != null && !path.equals("")) {
                return loadContactPhoto(path);
            }
            return null;
        }
        public Bitmap loadContactPhoto(String path) {
            // Builds a MINI_KIND video thumbnail from the file path.
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        }
    }

    //등록 상태 체크
    public String regState(){
        // Reads the stored registration flag; the poll calls this on the UI thread once a second.
        return PetSaferSharedpreference.getCctvRegState(this);
    }
    //동작
    public void loadRunning(String code){
        // "Y" shows the loading panel and starts the animation. Any other code hides the panel,
        // stops the animation and finishes the activity, but only while the animation is running;
        // otherwise it does nothing.
        if(code.equals("Y")){
            loading.setVisibility(View.VISIBLE);
            drawable = (AnimationDrawable) rl_loading.getBackground();
            drawable.start();
        }else{
            if(drawable.isRunning()){
                loading.setVisibility(View.GONE);
                drawable.stop();
                finish();
            }
        }
    }
    //쓰레드 생성
    public void timer(){
        state = "N"; // a stop before this page cleared it
        // Each call starts a new thread. Its loop checks state before every one-second sleep, so
        // any value other than N ends the loop after the current tick.
        Thread t = new Thread(){
            public void run(){
                try{
                    while(!isInterrupted() && "N".equals(state)){ //백버튼 누를대는 루프 멈춤
                        Thread.sleep(1000); //1초 간격으로 반복
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The stored value becomes the new state, and Y both ends the loop
                                // and triggers the close path.
                                state=regState();
                                if("Y".equals(state)) loadRunning("N");
                            }
                        });
                    }
                }catch (InterruptedException e) { }
            }
        };
        t.start();
    }
    private int scanCount = 0;
    private WifiManager wifiManager;
    Context mContext = this;
    private List<ScanResult> scanResult;
    ArrayList<CustomListItem> wifiItem = new ArrayList<CustomListItem>();
    /**
     * Registered only from initWIFIScan until the end of getWIFIScanResult.
     */
    private BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        public void onReceive(Context c, Intent intent) { //A BroadCast values after Complete Your Scan Your Wifi Network Etc...!
            String action = intent.getAction();
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                getWIFIScanResult(); //call This Function or you can Execute your wifi result in this brodcast
                // A new scan is requested after each set of results is delivered.
                wifiManager.startScan();
            } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // Re-broadcasts network state changes under a custom action for other receivers.
                mContext.sendBroadcast(new Intent("wifi.ON_NETWORK_STATE_CHANGED"));
            }
        }
    };
    /**
     * Scan results arrive later through mWifiScanReceiver, not from this call.
     */
    public void initWIFIScan() { // A Method For Your WifiManager
        wifiManager = (WifiManager) mContext.getSystemService(WIFI_SERVICE);
        scanCount = 0;
        IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mContext.registerReceiver(mWifiScanReceiver, intentFilter);
        wifiManager.startScan();
    }
    public void getWIFIScanResult() {
        wifiItem.clear(); //배열 초기화
        scanResult = wifiManager.getScanResults();
        // An entry is kept only when its frequency maps to channels 1 to 14. 5 GHz channels, which
        // map to 34 and up, are dropped. The same SSID from several access points gets one entry
        // each.
        for (int i = 0; i < scanResult.size(); i++) {
            ScanResult data = scanResult.get(i);
            int channel = convertFrequencyToChannel(data.frequency);
            if (channel > 0 && channel <= 14) { //2.4G Hz 대역만 사용되도록
                Log.v("적합 -> ", (i+1) + ". SSID : " + data.SSID.toString() + ".  frequency : " + data.frequency + ". "+ (data.level) + " dBm\n");
                String ssid = data.SSID.toString();
                wifiItem.add(new CustomListItem(ssid, ssid,  false));
            }
        }
        // itemsP holds the same SSIDs as wifiItem, in the same order.
        itemsP = new String[wifiItem.size()];
        for(int i=0;i<wifiItem.size();i++){
            itemsP[i] = wifiItem.get(i).getCode();
        }

        //등록 대상 선택하세요. Dialog
        if (mLoadingDialog != null) {
            mLoadingDialog.stop();
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        final CustomSingleChoiceDialog dialogs = new CustomSingleChoiceDialog(this, wifiItem, false, "");
        dialogs.select(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // setName runs first, then the SSID field is filled from the value that
                // getPrefkeyPetChoiceN reads back from shared preferences.
                dialogs.setName();
                mSSID.setText(PetSaferSharedpreference.getPrefkeyPetChoiceN(CCTVAddActivity.this));
                dialog.dismiss();
            }
        });
        dialogs.show();
        // Unregistering stops listening after the first set of results, and the next iv_ssid click
        // registers the receiver again.
        unregisterReceiver(mWifiScanReceiver);//종료
    }
    /**
     * Maps 2.4 GHz frequencies in 5 MHz steps from 2412: 2412 gives 1, 2437 gives 6 and 2472 gives
     * 13. 5 GHz frequencies map from channel 34: 5180 gives 36 and 5825 gives 165. Any other
     * frequency returns -1.
     */
    public static int convertFrequencyToChannel(int freq) {
        if (freq >= 2412 && freq <= 2484) { //2.4
            // 2484 is handled apart from the formula: (2484 - 2412) / 5 = 72 / 5 gives 14 by
            // integer division, where the general formula would give 15.
            if (freq == 2484) { return (freq - 2412) / 5; }
            return (freq - 2412) / 5 + 1;
        }
        else if (freq >= 5170 && freq <= 5825) { return (freq - 5170) / 5 + 34;//5
        } else { return -1; }
    }
}
