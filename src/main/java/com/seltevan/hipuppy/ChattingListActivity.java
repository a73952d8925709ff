/*
 * Lists the user's chat rooms page by page inside the BaseActivity menu and drawer frame, with the
 * second sub-tab highlighted. setProcChattingList asks for page `next` of pageUnit rooms. The
 * reply is parsed into PetDataManager's list, and setChattingList appends it to alList1, which
 * backs the adapter. Scrolling to the end of a full page advances next and asks for the following
 * page, and mLockListView keeps a single request out at a time. onRestart reloads from page 1, and
 * sub-tab clicks switch to sibling screens.
 */
package com.seltevan.hipuppy;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevan.hipuppy.adapter.ChattingListAdapter;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.ChattingListItem;
import com.seltevan.hipuppy.web.ProcChattingList;
import com.seltevan.hipuppy.web.WebProc;

import java.util.ArrayList;
import java.util.HashMap;

public class ChattingListActivity extends BaseActivity implements View.OnClickListener, WebProc.OnResultListener {
    PetDataManager manager;
    private static String TAG = "친구찾기";

    Button searching, cctv_off, cctv_on;
    WebProc mWebProc;
    ListView list_1;
    EditText et_search;
    ProcChattingList mProcChattingList;
    PetSaferDialog dialog;
    ChattingListAdapter chattingAdapter;

    ArrayList<ChattingListItem> alList1 = new ArrayList<ChattingListItem>();

    /**
     * The 1-based page number sent with each list request; onScroll compares the row count with
     * next * pageUnit.
     */
    int next = 1;

    /**
     * mLockListView is true while a page request is open, which keeps scrolling from sending
     * another. setChattingList clears it, or OnWebReturn when the page does not come.
     */
    private Boolean mLockListView;

    /**
     * Rows per page. With a full first page, totalItemCount 10 equals 1 * 10, so next becomes 2.
     * If page 2 brings 7 rows, the total of 17 is not 20, and no further page is asked for.
     */
    int pageUnit = 10;
    public static final int CHAT = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chattinglist);

        manager = PetDataManager.getIntance();
        // Records this screen as the current menu and sub-menu in the shared manager, and adds it
        // to BaseActivity's activity list.
        MENU_M = "MapsActivity";
        MENU_D = "ChattingListActivity";
        manager.setCurMenuName(MENU_M);
        manager.setSubCurMenuName(MENU_D);
        actList.add(this);

        // isDrawer follows the drawer's open state, so onClick ignores sub-tab clicks while the
        // drawer is open.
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


        TAG = getString(R.string.chatting);
        setMenu_name(getString(R.string.pet_sns));
        setList();
        dialog = new PetSaferDialog(this);


        mLockListView = false;

        chattingAdapter = new ChattingListAdapter(ChattingListActivity.this, R.layout.item_chatting_list, alList1);
        // The adapter gets this screen's handler; handleMessage only tests for CHAT and takes no
        // action on it.
        chattingAdapter.setHandler(handler);

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner and does not reload.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        list_1 = (ListView) findViewById(R.id.list_chat);
        list_1.setAdapter(chattingAdapter);
        list_1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int count = firstVisibleItem + visibleItemCount;

                // Paging waits until the shared list from the last parsed reply holds rooms.
                if (manager.getAlChattingList().size() != 0) {
                    // Asks for the next page when the last row is visible and the last page was full.
                    if (count == totalItemCount && totalItemCount != 0 && totalItemCount == next * pageUnit) {
                        if (!mLockListView) {
                            // next is raised before move() so the request asks for the new page.
                            next++;
                            move();
                        }
                    }
                }
            }
        });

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
        iv_sub_menu2.setBackground(getResources().getDrawable(R.drawable.sub_tab_select));
        iv_sub_menu3.setBackground(null);
        iv_sub_menu4.setBackground(null);

        tv_sub_menu1.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu2.setTextColor(getResources().getColor(R.color.back_base3));
        tv_sub_menu3.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu4.setTextColor(getResources().getColor(R.color.back_base2));

        sub_menu1.setOnClickListener(this);
        sub_menu2.setOnClickListener(this);
        sub_menu3.setOnClickListener(this);
        sub_menu4.setOnClickListener(this);

        setmWebInit();
        setProcChattingList();
    }


    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CHAT) {
            }
        }
    };

    private void move() {
        mLockListView = true;
        setProcChattingList();
    }

    /**
     * Copies every room of the last parsed page onto the end of alList1, then clears the lock. An
     * empty page adds nothing but still clears it.
     */
    private void setChattingList() {
        if (manager.getAlChattingList().size() != 0) {
            for (int i = 0; i < manager.getAlChattingList().size(); i++) {
                alList1.add(manager.getAlChattingList().get(i));
            }
            chattingAdapter.notifyDataSetChanged();
        }
        mLockListView = false;
    }

    /**
     * Must run before setProcChattingList, which uses both objects.
     */
    public void setmWebInit() {
        mProcChattingList = new ProcChattingList();
        mWebProc = new WebProc(this, this, true);
    }

    public void setProcChattingList() {
        // The lock is set here as well, so the first load also keeps scroll paging from firing.
        mLockListView = true;
        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/chat/list.php";
        HashMap<String, String> parm = mProcChattingList.GetParm(manager.getLtk(), String.valueOf(next), String.valueOf(pageUnit));
        mWebProc.setURL(url);
        mWebProc.SendWeb("chattinglist", parm, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onStop()");
        // Every row is removed, last first, while a reload of page 1 is out (onCreate, onRestart),
        // whose reply fills the list again; a pause alone keeps the rows. Each removal goes by
        // index, so walking backwards keeps the remaining indices valid.
        int cnt = mLockListView && next == 1 ? chattingAdapter.getCount() : 0;
        for(int i = cnt-1; i>=0; i--){
            chattingAdapter.remove(i);
        }
        chattingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart()");
        // Paging restarts from page 1; onResume, which runs next, clears the old rows while this
        // request is out.
        next = 1;
        setProcChattingList();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick handles its own menu clicks first.
        super.onClick(v);
        if (!isDrawer && v != searching) {
            if (v == sub_menu1) {
                finish();
            } else if (v == sub_menu3) {
                Intent intent = new Intent(ChattingListActivity.this, SnsFriendActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if (v == sub_menu2) {
                Intent intent = new Intent(ChattingListActivity.this, ChattingListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if (v == sub_menu4) {
                Intent intent = new Intent(ChattingListActivity.this, ShareActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void OnWebReturn(String strCmd, String strVal, boolean isSucc, String strErrMsg) {
        // Only the "chattinglist" reply is handled here.
        if (strCmd == "chattinglist") {
            if (isSucc) {
                if (mProcChattingList.Parsing(strVal)) {
                    // A parsed page is appended, and setChattingList clears the lock, so the check
                    // below leaves next unchanged.
                    setChattingList();
                }
            }
            // A failed or unparsed page: the lock goes and next steps back, so the next scroll to
            // the end asks for that page again.
            if (mLockListView) {
                mLockListView = false;
                next--;
            }
        }
    }

    @Override
    public void OnWebReturnInBackground(String strCmd, String strVal) {
    }
}
