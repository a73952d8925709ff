/*
 * Shows the user's registered cameras and lets them add or delete one. Each time the screen
 * becomes visible, onStart creates the web helpers and requests the camera list. OnWebReturn
 * parses the reply into the shared manager, and getList copies the entries whose type is "1" into
 * the list the adapter displays. The adapter sends a DELETE message to handler, which posts an
 * erase request; on success the list is fetched again and a result dialog is shown. The sub-tab
 * bar and the add button, which checks location permission, lead to other screens.
 */
package com.seltevan.hipuppy;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevan.hipuppy.adapter.CCTVListAdapter;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.CCTVItem;
import com.seltevan.hipuppy.web.ProcCCTVDel;
import com.seltevan.hipuppy.web.ProcCCTVInfo;
import com.seltevan.hipuppy.web.WebProc;

import java.util.ArrayList;
import java.util.HashMap;

public class CCTVRegActivity extends BaseActivity implements View.OnClickListener, WebProc.OnResultListener{

    private static String TAG = "";
    DrawerLayout drawer;

    /**
     * Same list instance the adapter was built with; getList clears and refills it in place, so
     * replacing the reference would disconnect the adapter.
     */
    ArrayList<CCTVItem> alCCTV = new ArrayList<CCTVItem>();


    ListView list_cctv;
    CCTVListAdapter cctvListAdapter;
    ImageView btn_add;

    /**
     * Message code the adapter posts to handler to start a delete.
     */
    public static final int DELETE = 0;

    WebProc mWebProc;
    ProcCCTVDel mProcCCTVDel;
    ProcCCTVInfo mProcCCTVInfo;
    PetDataManager manager;

    /**
     * Runs on the main thread. The camera id is read from shared preferences when DELETE arrives,
     * so it must be stored there before the message is sent.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELETE:
                    setCCTVdel();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cctv_reg);

        // Same singleton as the inherited manager field, stored again in this class's own field of
        // the same name.
        manager = PetDataManager.getIntance();

        // MENU_M highlights the option tab in setList, while MENU_D names this sub-screen for
        // tutkstatuschk.
        MENU_M = "ProfileActivity";
        MENU_D = "CCTVRegActivity";
        manager.setCurMenuName(MENU_M);
        manager.setSubCurMenuName(MENU_D);
        // Registered so the video tab in BaseActivity can finish this screen.
        actList.add(this);

        TAG = getString(R.string.menu_item_6_sub_2);
        setMenu_name(TAG);
        setList();

        // The listener keeps isDrawer in step with the drawer, which both onClick methods use to
        // ignore taps while it is open.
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

        sub_menu2 = (RelativeLayout) findViewById(R.id.sub_menu2);
        sub_menu3 = (RelativeLayout) findViewById(R.id.sub_menu3);
        sub_menu4 = (RelativeLayout) findViewById(R.id.sub_menu4);
        sub_menu5 = (RelativeLayout) findViewById(R.id.sub_menu5);
        iv_sub_menu2 = (ImageView) findViewById(R.id.iv_sub_menu2);
        iv_sub_menu3 = (ImageView) findViewById(R.id.iv_sub_menu3);
        iv_sub_menu4 = (ImageView) findViewById(R.id.iv_sub_menu4);
        iv_sub_menu5 = (ImageView) findViewById(R.id.iv_sub_menu5);
        tv_sub_menu2 = (TextView) findViewById(R.id.tv_sub_menu2);
        tv_sub_menu3 = (TextView) findViewById(R.id.tv_sub_menu3);
        tv_sub_menu4 = (TextView) findViewById(R.id.tv_sub_menu4);
        tv_sub_menu5 = (TextView) findViewById(R.id.tv_sub_menu5);

        // Marks sub-tab 4 as this screen: only it gets the selection background and the back_base3
        // text color, and the others are cleared.
        iv_sub_menu2.setBackground(null);
        iv_sub_menu3.setBackground(null);
        iv_sub_menu4.setBackground(getResources().getDrawable(R.drawable.sub_tab_select));
        iv_sub_menu5.setBackground(null);
        tv_sub_menu2.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu3.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu4.setTextColor(getResources().getColor(R.color.back_base3));
        tv_sub_menu5.setTextColor(getResources().getColor(R.color.back_base2));


        sub_menu2.setOnClickListener(this);
        sub_menu3.setOnClickListener(this);
        sub_menu4.setOnClickListener(this);
        sub_menu5.setOnClickListener(this);
        list_cctv = (ListView) findViewById(R.id.list_cctv);
        cctvListAdapter = new CCTVListAdapter(this, R.layout.item_cctv,alCCTV);
        cctvListAdapter.setHandler(handler);
        list_cctv.setAdapter(cctvListAdapter);

        btn_add = (ImageView) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from the add screen fetches the list again and shows
        // new cameras.
        setmWebInit();
        setCCTVinfo();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds the shown list from the manager, keeping only items whose type is "1". Example:
     * manager entries with types "1", "2", "1" give two rows.
     */
    private void getList(){

        alCCTV.clear();

        PetDataManager manager = PetDataManager.getIntance();
        for (int i = 0; i < manager.getAlCCTV().size(); i++) {
            if ("1".equals(manager.getAlCCTV().get(i).getGubun())) {
                alCCTV.add(manager.getAlCCTV().get(i));
            }
        }

        cctvListAdapter.notifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for the bottom tabs; the branches below then handle this
        // screen's own buttons.
        super.onClick(v);
        if(!isDrawer) {
            if (v == btn_add) {
                // Without location permission the add screen does not open; the dialog leads to
                // the system list of installed apps.
                PackageManager packager = getPackageManager();
                // Without location permission the add
                // screen is not opened, and the dialog instead leads to the system app settings
                // list.
                boolean locPermission = packager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED;
                if (locPermission) {
                    Intent intent = new Intent(CCTVRegActivity.this, CCTVAddActivity.class);
                    intent.putExtra("isAdd","0");
                    startActivity(intent);
                } else {
                    PetSaferDialog dialog = new PetSaferDialog(this);
                    dialog.setType(PetSaferDialog.PERMISSION3);
                    dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }

            }else if (v == sub_menu1){

            }else if (v == sub_menu2){
                // Each sub-tab opens its screen with CLEAR_TOP and then finishes this one.
                Intent intent = new Intent(CCTVRegActivity.this, AlarmMusicActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else if (v == sub_menu3){
                Intent intent = new Intent(CCTVRegActivity.this, PetRegActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if (v == sub_menu5){
                Intent intent = new Intent(CCTVRegActivity.this, ProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    public void setmWebInit(){

        mProcCCTVInfo = new ProcCCTVInfo();
        mProcCCTVDel = new ProcCCTVDel();
        // This activity is passed as the result listener, so replies come back through OnWebReturn
        // tagged with the command string.
        mWebProc = new WebProc(this, this, true);
    }

    public void setCCTVinfo(){
        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/cctv/list.php";
        HashMap<String, String> parm = mProcCCTVInfo.GetParm(manager.getLtk());
        mWebProc.setURL(url);
        // The "cctvinfo" tag routes the reply to the list branch in OnWebReturn.
        mWebProc.SendWeb("cctvinfo", parm, "");
    }

    public void setCCTVdel(){
        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/cctv/erase.php";
        HashMap<String, String> parm = mProcCCTVDel.GetParm(manager.getLtk(), PetSaferSharedpreference.getPrefkeyCctvId(CCTVRegActivity.this));
        mWebProc.setURL(url);
        // The "cctvdel" tag routes the reply to the delete branch in OnWebReturn.
        mWebProc.SendWeb("cctvdel", parm, "");
    }

    @Override
    public void OnWebReturn(String strCmd, String strVal, boolean isSucc, String strErrMsg) {

        // A failed list request or a failed parse leaves the list unchanged, with no message. A
        // delete that succeeds but fails to parse shows no dialog either, while a failed delete
        // request shows the failure dialog.
        if(strCmd == "cctvinfo"){
            if(isSucc){
                if(mProcCCTVInfo.Parsing(strVal)){
                    getList();
                }
            }
        }else if(strCmd == "cctvdel"){
            if(isSucc){
                if(mProcCCTVDel.Parsing(strVal)){
                    // The new list request is sent before the dialog opens; the rows update only
                    // when that second reply arrives.
                    setCCTVinfo();
                    PetSaferDialog dialog = new PetSaferDialog(this);
                    dialog.setType(PetSaferDialog.CCTV_DEL_SUCC);
                    dialog.show();

                }
            } else {
                PetSaferDialog dialog = new PetSaferDialog(this);
                dialog.setType(PetSaferDialog.CCTV_DEL_FAIL);
                dialog.show();
            }
        }
    }

    @Override
    public void OnWebReturnInBackground(String strCmd, String strVal) {

    }

}
