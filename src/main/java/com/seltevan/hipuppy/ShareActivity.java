/*
 * Lists the friends the user shares with, split into two tabs by each friend's rcv value, "0" or
 * "1". onStart asks the server for the list; once it parses, setTheList splits the manager's
 * friend list into alList1 and alList2. The list adapter sends DELETE through handler, which sends
 * a state request built from the selected friend and share flag kept in preferences. When that
 * succeeds, the current tab is rebound and the list is fetched again. btn_click blocks taps while
 * a request is pending, and isDrawer blocks them while the side drawer is open.
 */
package com.seltevan.hipuppy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevan.hipuppy.adapter.ShareAdapter;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.ShareFriend;
import com.seltevan.hipuppy.web.ProcSnsFriendShareList;
import com.seltevan.hipuppy.web.ProcSnsFriendShareState;
import com.seltevan.hipuppy.web.WebProc;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareActivity extends BaseActivity implements View.OnClickListener, WebProc.OnResultListener {

    /**
     * Message code that the adapter sends through handler; handleMessage compares msg.what against
     * it.
     */
    public static final int DELETE = 0;

    private static String TAG = "영상공유";
    PetSaferDialog dialog;

    RelativeLayout btn_section1, btn_section2, btn_add_friend;
    ImageView iv_section1, iv_section2, iv_add_friend;
    TextView tv_section1, tv_section2, tv_add_friend;
    LinearLayout layout_1, layout_2;
    ListView list_1, list_2;
    PetDataManager manager;
    WebProc mWebProc;
    ProcSnsFriendShareList mProcSnsFriendShareList;
    ProcSnsFriendShareState mProcSnsFriendShareState;
    ShareAdapter shareAdapter;
    ArrayList<ShareFriend> alList1 = new ArrayList<ShareFriend>();
    ArrayList<ShareFriend> alList2 = new ArrayList<ShareFriend>();
    /**
     * Tracks the visible tab, "0" for the first and "1" for the second. setLayout writes it and
     * OnWebReturn reads it to pick which tab to rebind after a state change.
     */
    String rcv = "0";
    /**
     * Set when a request is sent and cleared when its reply arrives, whether or not it succeeded.
     * While it is true, onClick ignores taps.
     */
    boolean btn_click = false;
    Button cctv_off, cctv_on;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        manager = PetDataManager.getIntance();

        BaseActivity.MENU_M = "ShareActivity";
        BaseActivity.MENU_D = "ShareActivity";

        manager.setCurMenuName(BaseActivity.MENU_M);
        manager.setSubCurMenuName(BaseActivity.MENU_D);
        actList.add(this);
        setList();
        // isDrawer starts false and the drawer listener keeps it in step with the drawer, so
        // onClick can ignore taps while the drawer is open.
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


        TAG = getString(R.string.menu_item_4);
        tv_bigtitle = (TextView) findViewById(R.id.tv_bigtitle);
        tv_bigtitle.setText(TAG);
        dialog = new PetSaferDialog(this);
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

        iv_sub_menu1.setBackground(null);
        iv_sub_menu2.setBackground(null);
        iv_sub_menu3.setBackground(null);
        // Only the fourth sub-tab gets the selection background and highlight colour, marking this
        // screen's tab as current.
        iv_sub_menu4.setBackground(getResources().getDrawable(R.drawable.sub_tab_select));

        tv_sub_menu1.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu2.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu3.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu4.setTextColor(getResources().getColor(R.color.back_base3));

        sub_menu1.setOnClickListener(this);
        sub_menu2.setOnClickListener(this);
        sub_menu3.setOnClickListener(this);
        sub_menu4.setOnClickListener(this);

        layout_1 = (LinearLayout) findViewById(R.id.layout_one);
        layout_2 = (LinearLayout) findViewById(R.id.layout_two);

        list_1 = (ListView) findViewById(R.id.list_1);
        list_2 = (ListView) findViewById(R.id.list_2);

        iv_section1 = (ImageView) findViewById(R.id.iv_section1);
        iv_section2 = (ImageView) findViewById(R.id.iv_section2);
        iv_add_friend = (ImageView) findViewById(R.id.iv_add_friend);

        iv_section1.setVisibility(View.VISIBLE);
        iv_section2.setVisibility(View.GONE);
        iv_add_friend.setBackground(getResources().getDrawable(R.drawable.music_recset_btn_n));

        btn_section1 = (RelativeLayout) findViewById(R.id.btn_section1);
        btn_section1.setOnClickListener(this);
        btn_section2 = (RelativeLayout) findViewById(R.id.btn_section2);
        btn_section2.setOnClickListener(this);
        btn_add_friend = (RelativeLayout) findViewById(R.id.btn_add_friend);
        btn_add_friend.setOnClickListener(this);

        tv_section1 = (TextView) findViewById(R.id.tv_section1);
        tv_section2 = (TextView) findViewById(R.id.tv_section2);

        // alList1 and alList2 stay the same list objects for the activity's whole life and are
        // only cleared and refilled, so any adapter built over them sees the new contents after
        // notifyDataSetChanged.
        shareAdapter = new ShareAdapter(this, R.layout.item_share, alList1);
        shareAdapter.setHandler(handler);
        list_1.setAdapter(shareAdapter);
        shareAdapter.notifyDataSetChanged();
        setmWebInit();

    }

    @Override
    public void onStart() {
        super.onStart();

        // The list is fetched on every start and the view resets to the first tab, its adapter bound
        // again, so returning from another screen always shows fresh data.
        setProcSnsFriendShareList();

        Listone();

    }

    public void setmWebInit() {
        mProcSnsFriendShareState = new ProcSnsFriendShareState();
        mProcSnsFriendShareList = new ProcSnsFriendShareList();
        mWebProc = new WebProc(this, this, true);
    }

    /**
     * btn_click is raised before sending so no tap can start a second request; the
     * "snsfriednshaerlist" tag routes the reply in OnWebReturn.
     */
    public void setProcSnsFriendShareList() {
        btn_click = true;
        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/sns/share_list.php";
        HashMap<String, String> parm = mProcSnsFriendShareList.GetParm(manager.getLtk());
        mWebProc.setURL(url);
        mWebProc.SendWeb("snsfriednshaerlist", parm, "");
    }

    /**
     * The friend id and share flag are read from preferences at send time, so they must be stored
     * there before DELETE reaches the handler.
     */
    public void setProcSnsFriendSharcState() {
        btn_click = true;
        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/sns/share_state.php";
        HashMap<String, String> parm = mProcSnsFriendShareState.GetParm(manager.getLtk(), PetSaferSharedpreference.getSelFriend(ShareActivity.this)
                , PetSaferSharedpreference.getShareyn(ShareActivity.this));
        mWebProc.setURL(url);
        mWebProc.SendWeb("snsfriednshaerstate", parm, "");
    }

    /**
     * 0 shows the first tab and any other value shows the second; the add-friend icon is reset
     * either way. For example setLayout(1) shows layout_2 and sets rcv to "1".
     */
    public void setLayout(int i) {
        if (i == 0) {
            layout_1.setVisibility(View.VISIBLE);
            layout_2.setVisibility(View.GONE);
            iv_section1.setVisibility(View.VISIBLE);
            iv_section2.setVisibility(View.GONE);
            iv_add_friend.setBackground(getResources().getDrawable(R.drawable.music_recset_btn_n));
            rcv = "0";
        } else {
            layout_1.setVisibility(View.GONE);
            layout_2.setVisibility(View.VISIBLE);
            iv_section1.setVisibility(View.GONE);
            iv_section2.setVisibility(View.VISIBLE);
            iv_add_friend.setBackground(getResources().getDrawable(R.drawable.music_recset_btn_n));

            rcv = "1";
        }

    }

    /**
     * Walks the manager's friend list twice, once per tab; a friend whose rcv is neither "0" nor
     * "1" lands in neither list. Only the current shareAdapter is notified, which wraps whichever
     * list Listone or Listtwo last bound.
     */
    private void setTheList() {
        alList1.clear();
        PetDataManager manager = PetDataManager.getIntance();
        for (int i = 0; i < manager.getAlFriend().size(); i++) {

            if (manager.getAlFriend().get(i).getStrRcv().equals("0")) {

                alList1.add(manager.getAlFriend().get(i));
            }
        }

        alList2.clear();
        for (int i = 0; i < manager.getAlFriend().size(); i++) {

            if (manager.getAlFriend().get(i).getStrRcv().equals("1")) {

                alList2.add(manager.getAlFriend().get(i));
            }
        }
        shareAdapter.notifyDataSetChanged();
        btn_click = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick has already run, but none of this screen's branches run while the drawer
        // is open or a request is pending.
        if (isDrawer || btn_click) {
        } else {
            if (v == btn_section1) {
                Listone();
            } else if (v == btn_section2) {
                Listtwo();
            } else if (v == btn_add_friend) {
                Intent intent = new Intent(ShareActivity.this, ShareFriendAddActivity.class);
                startActivity(intent);
                finish();

            } else if (v == sub_menu1) {
                // Only finishes, returning to whatever activity lies below in the back stack.
                finish();
            } else if (v == sub_menu3) {
                Intent intent = new Intent(ShareActivity.this, SnsFriendActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if (v == sub_menu2) {
                Intent intent = new Intent(ShareActivity.this, ChattingListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }

    }

    /**
     * A fresh adapter is built on every tab switch, so shareAdapter always refers to the visible
     * tab's adapter, and that is the one setTheList and handler notify.
     */
    public void Listone() {
        setLayout(0);
        shareAdapter = new ShareAdapter(this, R.layout.item_share, alList1);
        shareAdapter.setHandler(handler);
        list_1.setAdapter(shareAdapter);
    }

    public void Listtwo() {
        setLayout(1);
        shareAdapter = new ShareAdapter(this, R.layout.item_share, alList2);
        shareAdapter.setHandler(handler);
        list_2.setAdapter(shareAdapter);

    }

    /**
     * Any reply clears btn_click. A list response rebuilds both tabs. A state response rebinds the
     * current tab, then fetches the list again, which sets btn_click back to true until that list
     * arrives.
     */
    @Override
    public void OnWebReturn(String strCmd, String strVal, boolean isSucc, String strErrMsg) {
        btn_click = false;

        if (strCmd == "snsfriednshaerlist") {
            if (isSucc) {
                if (mProcSnsFriendShareList.Parsing(strVal)) {
                    setTheList();
                }
            }
        }
        if (strCmd == "snsfriednshaerstate") {

            if (isSucc) {
                // With rcv "0" the first tab is rebound and with "1" the second; the list is then
                // fetched again so both tabs pick up the server's new state.
                if (rcv.equals("0")) {
                    Listone();
                    setProcSnsFriendShareList();
                } else if (rcv.equals("1")) {
                    Listtwo();
                    setProcSnsFriendShareList();
                }
            }
        }
    }

    @Override
    public void OnWebReturnInBackground(String strCmd, String strVal) {

    }

    /**
     * Created without a Looper argument while the activity is being constructed, so it binds to
     * the main thread and handleMessage runs on the UI thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == com.seltevan.hipuppy.ShareActivity.DELETE) {

                // The state request is sent, and the visible adapter is notified at once, before
                // the reply arrives.
                setProcSnsFriendSharcState();
                shareAdapter.notifyDataSetChanged();
            }

        }

    };
}
