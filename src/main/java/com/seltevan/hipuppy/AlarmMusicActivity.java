/*
 * Lets the user pick an alarm sound for each camera, with a swipeable camera strip on top and that
 * camera's alarm rows below. Moving the pager stores the chosen camera's ids in
 * PetSaferSharedpreference, and list and add requests read the camera id back from there. Tapping
 * a row saves the row's state and music there too and opens AlarmMusicSelActivity. When the
 * activity restarts, onRestart reads the chosen music back and either sends an add request or
 * reloads the list. Web replies come back through OnWebReturn, which fills or patches the bottom
 * list.
 */
package com.seltevan.hipuppy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevan.hipuppy.adapter.AlarmMusicListAdapter;
import com.seltevan.hipuppy.adapter.CustomAdapter;
import com.seltevan.hipuppy.item.AlarmMusicItem;
import com.seltevan.hipuppy.item.CCTVSlideItem;
import com.seltevan.hipuppy.web.ProcCCTVArarmAdd;
import com.seltevan.hipuppy.web.ProcCCTVArarmList;
import com.seltevan.hipuppy.web.WebProc;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmMusicActivity extends BaseActivity implements View.OnClickListener,WebProc.OnResultListener{
    public static String TAG="AlarmMusicActivity";   // log Tag
    ProcCCTVArarmList mProcCCTVArarmEventList;
    ProcCCTVArarmAdd mProcCCTVArarmEventAdd;
    WebProc mWebProc;
    PetDataManager manager;
    /**
     * Rebuilt in onStart with one entry per camera in the order of manager.getAlCCTV(), so a pager
     * position is also an index into that manager list.
     */
    ArrayList<CCTVSlideItem> alStr=new ArrayList<CCTVSlideItem>();  //top slide image list
    ArrayList<AlarmMusicItem> alScreen=new ArrayList<AlarmMusicItem>();     //bottom alarm screen list
    CustomAdapter pagerAdapter;     //top page Adapter
    ViewPager pager;        //top page Screen
    ListView list_screen;       //bottom list screen
    AlarmMusicListAdapter adapter;      //bottom alram adapter
    /**
     * Holds the "type" preference read in onRestart, which the list click set from the row's
     * getnState(); OnWebReturn reads it as a row number counted from 1.
     */
    String alarm_pos;       //bottom alram position
    /**
     * Zero-based row index derived from alarm_pos when an add reply arrives.
     */
    int sel_pos;        //bottom selected position
    /**
     * True while a list request is pending; reset only by a list reply in OnWebReturn.
     */
    Boolean iswebproc=false;        //is check web proc status
    /**
     * Music chosen on the selection screen, kept until the add reply writes it into the matching
     * row.
     */
    String alarm_music="";      //selected alarm
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_music);
        manager=PetDataManager.getIntance();
        MENU_M="ShareActivity";
        MENU_D="AlarmMusicActivity";
        manager.setCurMenuName(MENU_M);
        manager.setSubCurMenuName(MENU_D);
        actList.add(this);
        setList();
        // Clears any selection left in preferences so the first onRestart does not send an add
        // request with stale values.
        PetSaferSharedpreference.setType(this,"");
        PetSaferSharedpreference.setMusicPath(this,"");
        PetSaferSharedpreference.setMusicSel(this,"");
        // Overwrites the static TAG with the localized menu title, which also becomes the log tag
        // used in onRestart.
        TAG=getString(R.string.menu_item_5);
        setMenu_name(TAG);
        isDrawer=false;

        //drawer menu open and Close
        drawer=(DrawerLayout)findViewById(R.id.drawer_layout);
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
           @Override
           public void onDrawerSlide(View drawerView, float slideOffset) {

           }

           @Override
           public void onDrawerOpened(View drawerView) {
               isDrawer=true;
           }

           @Override
           public void onDrawerClosed(View drawerView) {
               isDrawer=false;
           }

           @Override
           public void onDrawerStateChanged(int newState) {

           }
       });

        sub_menu2=(RelativeLayout)findViewById(R.id.sub_menu2);
        sub_menu3=(RelativeLayout)findViewById(R.id.sub_menu3);
        sub_menu4=(RelativeLayout)findViewById(R.id.sub_menu4);
        sub_menu5=(RelativeLayout)findViewById(R.id.sub_menu5);
        iv_sub_menu2=(ImageView)findViewById(R.id.iv_sub_menu2);
        iv_sub_menu3=(ImageView)findViewById(R.id.iv_sub_menu3);
        iv_sub_menu4=(ImageView)findViewById(R.id.iv_sub_menu4);
        iv_sub_menu5=(ImageView)findViewById(R.id.iv_sub_menu5);
        tv_sub_menu2=(TextView)findViewById(R.id.tv_sub_menu2);
        tv_sub_menu3=(TextView)findViewById(R.id.tv_sub_menu3);
        tv_sub_menu4=(TextView)findViewById(R.id.tv_sub_menu4);
        tv_sub_menu5=(TextView)findViewById(R.id.tv_sub_menu5);

        // Highlights the second sub-tab as the current screen; onClick gives sub_menu2 no branch,
        // so tapping it does nothing here.
        iv_sub_menu2.setBackground(getResources().getDrawable(R.drawable.sub_tab_select));
        iv_sub_menu3.setBackground(null);
        iv_sub_menu4.setBackground(null);
        iv_sub_menu5.setBackground(null);
        tv_sub_menu2.setTextColor(getResources().getColor(R.color.back_base3));
        tv_sub_menu3.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu4.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu5.setTextColor(getResources().getColor(R.color.back_base2));
        sub_menu2.setOnClickListener(this);
        sub_menu3.setOnClickListener(this);
        sub_menu4.setOnClickListener(this);
        sub_menu5.setOnClickListener(this);

        left=(Button)findViewById(R.id.iv_prev);
        right=(Button)findViewById(R.id.iv_next);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        pager=(ViewPager)findViewById(R.id.pager);
        pagerAdapter=new CustomAdapter(getLayoutInflater(),alStr, this,false);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Arrow rule: hide left on the first page, hide right on the last, and show both
                // in between; with a single page only the first branch runs, so right stays as it
                // was.
                if(position==0){
                    left.setVisibility(View.GONE);
                    if(alStr.size()>1){
                        right.setVisibility(View.VISIBLE);
                    }
                }else if(position==alStr.size()-1){
                    left.setVisibility(View.VISIBLE);
                    right.setVisibility(View.GONE);
                }else{
                    left.setVisibility(View.VISIBLE);
                    right.setVisibility(View.VISIBLE);
                }
                // Skipped when there are no cameras, since get(position) on the manager list would
                // throw.
                if(manager.getAlCCTV().size()>0){
                    PetSaferSharedpreference.setPrefkeyWherePlace(AlarmMusicActivity.this,position);
                    // The CID comes from alStr while the TUTK id and status come from the manager
                    // list at the same position, which works only because onStart builds alStr in
                    // the same order.
                    PetSaferSharedpreference.setPrefkeyCctvId(AlarmMusicActivity.this,alStr.get(position).getCctvItem().getStrCID());
                    PetSaferSharedpreference.setCCTVTUTKID(AlarmMusicActivity.this,manager.getAlCCTV().get(position).getStrTUTKID());
                    PetSaferSharedpreference.setTutkstatus(AlarmMusicActivity.this,manager.getAlCCTV().get(position).getStrCctvLastYn());
                    where=PetSaferSharedpreference.getPrefkeyWherePlace(AlarmMusicActivity.this);
                }
                pagerAdapter.notifyDataSetChanged();
                // Empties the previous camera's rows at once so they are not shown while the new
                // camera's list is loading.
                alScreen.clear();
                adapter.notifyDataSetChanged();
                // The new list is only requested when the inherited tutkstatuschk check passes;
                // otherwise the bottom list stays empty.
                Boolean chk=tutkstatuschk("");
                if(chk){
                    setProcCCTVArarmList();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager.setAdapter(pagerAdapter);
        list_screen=(ListView)findViewById(R.id.list_alarm_music);
        adapter=new AlarmMusicListAdapter(this,R.layout.item_alarm_setting,alScreen);
        list_screen.setAdapter(adapter);
        list_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent=new Intent(AlarmMusicActivity.this,AlarmMusicSelActivity.class);
                // The row's state is saved as "type" and read back as alarm_pos in onRestart; its
                // current music is preloaded as the selection.
                PetSaferSharedpreference.setType(AlarmMusicActivity.this,String.valueOf(
                    alScreen.get(position).getnState()));
                PetSaferSharedpreference.setMusicPath(AlarmMusicActivity.this,"");
                PetSaferSharedpreference.setMusicSel(AlarmMusicActivity.this,alScreen.get(position).getStrMusic());
                startActivity(intent);
            }
        });

        // Must run before the list request, because setProcCCTVArarmList uses the proc objects and
        // WebProc created here.
        setWebProc();
        // onStart has not run yet, so this first request uses the camera id already held in
        // preferences.
        setProcCCTVArarmList();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Rebuilt on every start so cameras added or removed on other screens show up here.
        alStr.clear();
        PetDataManager manager=PetDataManager.getIntance();
        for(int i=0;i<manager.getAlCCTV().size();i++){
            alStr.add(new CCTVSlideItem(manager.getAlCCTV().get(i)));
        }
        pagerAdapter.notifyDataSetChanged();
        where=PetSaferSharedpreference.getPrefkeyWherePlace(AlarmMusicActivity.this);
        // Restores the camera chosen elsewhere and keeps the stored CCTV id and TUTK id in line
        // with it. ViewPager keeps the page within its count, e.g. after a camera was removed.
        pager.setCurrentItem(where);
        where=pager.getCurrentItem();
        if(where==0){
            left.setVisibility(View.GONE);
        }else if(where==alStr.size()-1){
            right.setVisibility(View.GONE);
        }
        // Guarded because get(where) would throw on an empty camera list.
        if(manager.getAlCCTV().size()!=0){
            PetSaferSharedpreference.setPrefkeyCctvId(this,manager.getAlCCTV().get(where).getStrCID());
            PetSaferSharedpreference.setCCTVTUTKID(this,manager.getAlCCTV().get(where).getStrTUTKID());
        }
        // With zero or one camera both arrows are hidden, overriding the checks above.
        if(manager.getAlCCTV().size()<=1){
            right.setVisibility(View.GONE);
            left.setVisibility(View.GONE);
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the branches below act only while the drawer is
        // closed.
        super.onClick(v);
        if(!isDrawer){
            // The arrows only move the pager; the pager's onPageSelected then stores the new
            // camera and reloads its alarms.
            if(v==left){
                where--;
                pager.setCurrentItem(where);
            }else if(v==right){
                where++;
                pager.setCurrentItem(where);
            }else if(v==sub_menu1){

            }else if(v==sub_menu3){
                // Each tab switch clears activities above the target and finishes this screen.
                Intent intent=new Intent(this,PetRegActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else if(v==sub_menu4){
                Intent intent=new Intent(this,CCTVRegActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else if(v==sub_menu5){
                Intent intent=new Intent(this,ProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    //시작시 데이터 가져왔을때 실행 리스뷰 뷰어에 데이터 셋.
    public void setArarmList(){
        // Rows are cleared first, so a reply with no alarms leaves the list blank instead of
        // keeping the old camera's rows.
        alScreen.clear();
        if(manager.getAlarm().size()>0){
            // The list field now refers to the manager's list, so the adapter is pointed at it as
            // well before the refresh.
            alScreen=manager.getAlarm();
            adapter.setArSrc(alScreen);
        }
        adapter.notifyDataSetChanged();
    }

    /////////// 파라미터 정의 및 처리 함수
    public void setWebProc(){
        mProcCCTVArarmEventList=new ProcCCTVArarmList();
        mProcCCTVArarmEventAdd=new ProcCCTVArarmAdd();
        // This activity is the result listener, so every reply comes back to OnWebReturn.
        mWebProc=new WebProc(this,this,true);
    }

    //알람 리스트 호출
    public void setProcCCTVArarmList(){
        // Blocks a second list request while one is pending. Any reply clears iswebproc, and until
        // then later list calls are skipped.
        if(!iswebproc){
            iswebproc=true;
            String url=String.format(getResources().getString(R.string.HOST)) +"/app/proc/cctv_alarm/list.php";
            HashMap<String,String> parm=mProcCCTVArarmEventList.GetParm(manager.getLtk(),PetSaferSharedpreference.getPrefkeyCctvId(this));
            mWebProc.setURL(url);
            mWebProc.SendWeb("cctvararmlist",parm,"");
        }
    }

    //알람 설정 호출
    public void setProcCCTVArarmAdd(String alarm_sel,String alarm_music){
        String url=String.format(getResources().getString(R.string.HOST)) +"/app/proc/cctv_alarm/add.php";
        // Uses the camera id currently stored in preferences, i.e. the camera last selected in the
        // pager.
        HashMap<String,String> parm=mProcCCTVArarmEventAdd.GetParm(manager.getLtk(),PetSaferSharedpreference.getPrefkeyCctvId(this),alarm_sel,alarm_music);
        mWebProc.setURL(url);
        mWebProc.SendWeb("cctvararmadd",parm,"");
    }

    @Override
    public void OnWebReturn(String strCmd, String strVal, boolean isSucc, String strErrMsg) {
        if(strCmd=="cctvararmlist"){
            // Cleared before the success check, so a failed or unparsable reply still allows the
            // next list request.
            iswebproc=false;
            if(isSucc && mProcCCTVArarmEventList.Parsing(strVal)){
                setArarmList();
            }
        }else if(strCmd=="cctvararmadd"){
            if(isSucc && mProcCCTVArarmEventAdd.Parsing(strVal)){
                // alarm_pos must be a decimal row number counted from 1, or parseInt throws; for
                // example "3" gives sel_pos 2, the third row.
                sel_pos=Integer.parseInt(alarm_pos);
                sel_pos--;
                alScreen.get(sel_pos).setStrMusic(alarm_music);
                // Reset so a later reply cannot apply the same music again.
                alarm_music="";
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void OnWebReturnInBackground(String strCmd, String strVal) {

    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(TAG,"onRestart");
        alarm_music=PetSaferSharedpreference.getMusicSel(this);
        alarm_pos=PetSaferSharedpreference.getType(this);
        // With no music chosen, the list is just reloaded; otherwise the choice is sent for the
        // stored row.
        if(alarm_music==null || "".equals(alarm_music)){
            setProcCCTVArarmList();
        }else{
            if (!"".equals(alarm_music)){
                setProcCCTVArarmAdd(alarm_pos,alarm_music);
                // Selection preferences are cleared right after sending, while the values stay in
                // the fields until the add reply uses them.
                PetSaferSharedpreference.setMusicSel(AlarmMusicActivity.this,"");
                PetSaferSharedpreference.setType(AlarmMusicActivity.this,"");
                PetSaferSharedpreference.setMusicPath(AlarmMusicActivity.this,"");
                PetSaferSharedpreference.setMusicSel(AlarmMusicActivity.this,"");
            }
        }
    }
}
