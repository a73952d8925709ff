/*
 * Base activity for the app's screens: it keeps the selected main menu and sub-screen names in
 * static fields and copies them into the shared PetDataManager on create and on resume. setList
 * wires the bottom tab bar and highlights the active tab, and onClick moves between the four
 * top-level screens. Navigation is refused while the drawer is open or while the video/connection
 * status values in shared preferences show camera work in progress. tutkstatuschk applies the same
 * status rules to actions on the video and alarm/music screens, and initCctv clears those statuses
 * before leaving. Subclasses must call setContentView before setMenu_name and setList, since both
 * look up views.
 */
package com.seltevan.hipuppy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevan.hipuppy.UserUtil.CommApis;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener{

    Button left, right;
    public DrawerLayout drawer;

    /**
     * Set in onResume to whichever screen was resumed last, so it follows the foreground activity
     * across all subclasses.
     */
    public static Context currentContext;
    /**
     * Index into manager.alCCTV read by tutkstatuschk; it must stay below that list's size
     * whenever the list is non-empty and the check runs.
     */
    public static int where = 0;
    public static boolean cctv_set = true;

    String menu_name;

    ImageView menu_video, menu_lib, menu_sns, menu_option;
    LinearLayout ll_menu_video, ll_menu_lib, ll_menu_sns, ll_menu_option;
    public Boolean isDrawer = false;
    public static boolean basechk = true;

    LinearLayout btn_cctv;
    TextView tv_bigtitle;
    /**
     * Static so the choice survives across activity instances: MENU_M picks the highlighted tab in
     * setList, and MENU_D is the sub-screen name that tutkstatuschk tests.
     */
    public static String MENU_M = "";
    public static String MENU_D = "";

    RelativeLayout sub_menu1 ,sub_menu2, sub_menu3, sub_menu4, sub_menu5;
    ImageView iv_sub_menu1, iv_sub_menu2, iv_sub_menu3, iv_sub_menu4, iv_sub_menu5;
    TextView tv_sub_menu1, tv_sub_menu2, tv_sub_menu3, tv_sub_menu4, tv_sub_menu5;

    /**
     * Screens add themselves here (CCTVRegActivity does so in onCreate) so that pressing the video
     * tab can finish all of them at once.
     */
    public static ArrayList<Activity> actList = new ArrayList<Activity>();

    PetDataManager manager = PetDataManager.getIntance();

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the subclass calls setContentView, so each screen opens without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Pushes the last chosen names into the manager; subclasses then overwrite them with their
        // own names in their onCreate.
        manager.setCurMenuName(MENU_M);
        manager.setSubCurMenuName(MENU_D);

    }


    public void setExit(){

    }

    /**
     * Requires a layout containing tv_bigtitle to be set already; otherwise findViewById returns
     * null and setText throws.
     */
    public void setMenu_name(String name){
        menu_name = name;
        tv_bigtitle = (TextView) findViewById(R.id.tv_bigtitle);
        tv_bigtitle.setText(menu_name);
    }

    /**
     * Both the icon and the layout around it get this listener, so a tap on either one reaches the
     * same branch in onClick.
     */
    public void setList(){
        menu_video = (ImageView) findViewById(R.id.menu_video);
        menu_lib = (ImageView) findViewById(R.id.menu_lib);
        menu_sns = (ImageView) findViewById(R.id.menu_sns);
        menu_option = (ImageView) findViewById(R.id.menu_option);

        ll_menu_video = (LinearLayout) findViewById(R.id.ll_menu_video);
        ll_menu_lib = (LinearLayout) findViewById(R.id.ll_menu_lib);
        ll_menu_sns = (LinearLayout) findViewById(R.id.ll_menu_sns);
        ll_menu_option = (LinearLayout) findViewById(R.id.ll_menu_option);

        menu_video.setOnClickListener(this);
        menu_lib.setOnClickListener(this);
        menu_sns.setOnClickListener(this);
        menu_option.setOnClickListener(this);

        ll_menu_video.setOnClickListener(this);
        ll_menu_lib.setOnClickListener(this);
        ll_menu_sns.setOnClickListener(this);
        ll_menu_option.setOnClickListener(this);

        // The active tab gets its "_p" drawable and the other three get "_n"; a menu name matching
        // none of the branches leaves the backgrounds unchanged.
        if(manager.getCurMenuName() == "MainActivity"){
            menu_video.setBackground(getResources().getDrawable(R.drawable.menu_01_p));
            menu_lib.setBackground(getResources().getDrawable(R.drawable.menu_02_n));
            menu_sns.setBackground(getResources().getDrawable(R.drawable.menu_03_n));
            menu_option.setBackground(getResources().getDrawable(R.drawable.menu_04_n));
        } else if(manager.getCurMenuName() == "ChartActivity"){
            menu_video.setBackground(getResources().getDrawable(R.drawable.menu_01_n));
            menu_lib.setBackground(getResources().getDrawable(R.drawable.menu_02_p));
            menu_sns.setBackground(getResources().getDrawable(R.drawable.menu_03_n));
            menu_option.setBackground(getResources().getDrawable(R.drawable.menu_04_n));
        } else if(manager.getCurMenuName() == "MapsActivity" || manager.getCurMenuName() == "MapsZhActivity"){
            menu_video.setBackground(getResources().getDrawable(R.drawable.menu_01_n));
            menu_lib.setBackground(getResources().getDrawable(R.drawable.menu_02_n));
            menu_sns.setBackground(getResources().getDrawable(R.drawable.menu_03_p));
            menu_option.setBackground(getResources().getDrawable(R.drawable.menu_04_n));
        } else if(manager.getCurMenuName() == "ProfileActivity"){
            menu_video.setBackground(getResources().getDrawable(R.drawable.menu_01_n));
            menu_lib.setBackground(getResources().getDrawable(R.drawable.menu_02_n));
            menu_sns.setBackground(getResources().getDrawable(R.drawable.menu_03_n));
            menu_option.setBackground(getResources().getDrawable(R.drawable.menu_04_p));
        }

    }


    @Override
    public void onClick(View v) {
        // Taps are ignored while the drawer is open, while the video thread status is non-empty,
        // or while the connection status is "S" or "I". For example, status "S" makes every tab do
        // nothing until initCctv or other code resets it.
        if(!isDrawer && "".equals(PetSaferSharedpreference.getVideoThreadStatus(BaseActivity.this)) && !"S".equals(PetSaferSharedpreference.getTutkstatus(BaseActivity.this)) && !"I".equals(PetSaferSharedpreference.getTutkstatus(BaseActivity.this))) {
            if (v == menu_video || v == ll_menu_video) {
                // Both names are set before starting the target, so the target's setList and
                // onResume see the new tab.
                MENU_M = "MainActivity";
                MENU_D = "MainActivity";
                manager.setCurMenuName(MENU_M);
                manager.setSubCurMenuName(MENU_D);
                Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                // Together these flags reuse an existing instance of the target in the task and
                // remove any activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                // When leaving any screen other than MainActivity, every registered activity in
                // actList is finished.
                if (getClass() != MainActivity.class) {
                    for (int i = 0; i < actList.size(); i++) {
                        actList.get(i).finish();
                    }
                }

            } else
            if (v == menu_lib || v == ll_menu_lib) {
                MENU_M = "ChartActivity";
                MENU_D = "ChartActivity";
                manager.setCurMenuName(MENU_M);
                manager.setSubCurMenuName(MENU_D);
                // Connection and music statuses are cleared before leaving, so the guard at the
                // top of onClick passes on the next screen.
                initCctv();
                Intent intent = new Intent(BaseActivity.this, ChartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (getClass() != ChartActivity.class && getClass() != MainActivity.class && manager.getCurMenuName() != "ChartActivity") {
                    finish();
                }
            } else if (v == menu_sns || v == ll_menu_sns) {
                MENU_M = "MapsActivity";
                MENU_D = "MapsActivity";
                manager.setCurMenuName(MENU_M);
                manager.setSubCurMenuName(MENU_D);
                initCctv();
                // A country code of "cn" opens MapsZhActivity; any other value opens MapsActivity.
                String strLanguage = CommApis.getCountrylso(BaseActivity.this);
                Log.v("====== 지도 국가 =====   ",strLanguage);

                if("cn".equals(strLanguage)){
                    Intent intent = new Intent(BaseActivity.this, MapsZhActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // The current screen is finished unless it is the target itself or
                    // MainActivity, so MainActivity stays underneath.
                    if (getClass() != MapsZhActivity.class && getClass() != MainActivity.class) {
                        finish();
                    }
                }else{
                    Intent intent = new Intent(BaseActivity.this, MapsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    if (getClass() != MapsActivity.class && getClass() != MainActivity.class) {
                        finish();
                    }
                }


            } else if (v == menu_option || v == ll_menu_option) {
                MENU_M = "ProfileActivity";
                MENU_D = "ProfileActivity";
                manager.setCurMenuName(MENU_M);
                manager.setSubCurMenuName(MENU_D);
                initCctv();
                Intent intent = new Intent(BaseActivity.this, ProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (getClass() != ProfileActivity.class && getClass() != MainActivity.class) {
                    finish();
                }

            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("BASE  : ", "onStop()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("BASE  : ", "onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("BASE  : ", "onResume()");
        // Re-syncs the manager with the static names when a screen returns to the foreground, for
        // example after the back key.
        manager.setCurMenuName(MENU_M);
        manager.setSubCurMenuName(MENU_D);
        currentContext = this;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("BASE  : ", "onStart()");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.i("BASE  : ", "onRestart()");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i("BASE  : ", "onBackPressed()");
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("BASE  : ", "onDestroy()");
    }

    /**
     * Returns false and shows a toast when an action must be blocked, but only on MainActivity and
     * the alarm/music sub-screens; every other screen gets true. The checks run in order: a
     * non-empty video status gives a retry toast; then, unless b is left, right or btn_cctv, a
     * camera at index where whose last flag is "N" gives a not-connected toast; last, a connection
     * status of "S" or "I" gives a connecting toast. Example: sub-screen "MusicListActivity",
     * empty video status, another view, and alCCTV[where] flag "N" yield false.
     */
    public Boolean tutkstatuschk (View b){

        if (  "MainActivity".equals(manager.getSubCurMenuName())
                || "AlarmScreenActivity".equals(manager.getSubCurMenuName())
                || "AlarmMusicActivity".equals(manager.getSubCurMenuName())
                || "MusicListActivity".equals(manager.getSubCurMenuName())) {
            if (!"".equals(PetSaferSharedpreference.getVideoThreadStatus(BaseActivity.this))) {
                Toast.makeText(BaseActivity.this, getString(R.string.cctv_retry), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                if (b != left && b != right && b != btn_cctv) {
                    if (manager.alCCTV.size() > 0) {
                        if ("N".equals(manager.alCCTV.get(where).getStrCctvLastYn())) {
                            Toast.makeText(BaseActivity.this, getString(R.string.cctv_con_not), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
                if ("S".equals(PetSaferSharedpreference.getTutkstatus(BaseActivity.this)) || "I".equals(PetSaferSharedpreference.getTutkstatus(BaseActivity.this))) {
                    Toast.makeText(BaseActivity.this, getString(R.string.cctv_conn), Toast.LENGTH_SHORT).show();
                    return false;
                }

            }
        }
    return true;
    }


    /**
     * Same checks as the View overload, with the strings "left", "right" and "btn_cctv" standing
     * for the three exempt buttons.
     */
    public Boolean tutkstatuschk (String b){

        if (  "MainActivity".equals(manager.getSubCurMenuName())
                || "AlarmScreenActivity".equals(manager.getSubCurMenuName())
                || "AlarmMusicActivity".equals(manager.getSubCurMenuName())
                || "MusicListActivity".equals(manager.getSubCurMenuName())) {
            if (!"".equals(PetSaferSharedpreference.getVideoThreadStatus(BaseActivity.this))) {
                Toast.makeText(BaseActivity.this, getString(R.string.cctv_retry), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                if (b != "left" && b != "right" && b != "btn_cctv") {
                    if (manager.alCCTV.size() > 0) {
                        if ("N".equals(manager.alCCTV.get(where).getStrCctvLastYn())) {
                            Toast.makeText(BaseActivity.this, getString(R.string.cctv_con_not), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
                if ("S".equals(PetSaferSharedpreference.getTutkstatus(BaseActivity.this)) || "I".equals(PetSaferSharedpreference.getTutkstatus(BaseActivity.this))) {
                    Toast.makeText(BaseActivity.this, getString(R.string.cctv_conn), Toast.LENGTH_SHORT).show();
                    return false;
                }

            }
        }
        return true;
    }


    /**
     * Empties the three preference values; an empty video status is what onClick and tutkstatuschk
     * require before they allow navigation. The result is always true.
     */
    public Boolean initCctv(){
        PetSaferSharedpreference.setTutkstatus(BaseActivity.this, "");
        PetSaferSharedpreference.setVideoThreadStatus(BaseActivity.this, "");
        PetSaferSharedpreference.setMusicSel(BaseActivity.this, "");
        return true;
    }

    /**
     * field selects the field ("result" or "volume") and action selects "set" or "get". For
     * example, ("volume", "set", 5) stores 5 and returns 5, and ("volume", "get", 0) returns the
     * stored value. Any other combination returns 0 and changes nothing.
     */
    public int eventStust(String field, String action, int value){

        int result = 0;
        if("result".equals(field)){
            if("set".equals(action)){
                manager.setResult(value);
                result = value;
            }else if("get".equals(action)){
                result = manager.getResult();
            }
        }else if ("volume".equals(field)){
            if("set".equals(action)){
                manager.setVolumeChange(value);
                result = value;
            }else if("get".equals(action)){
                result = manager.getVolumeChange();
            }
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown on any subclass.
        return false;
    }

}
