/*
 * Lets the user search for friends by name, one page at a time, and send a friend-add request.
 * Tapping search resets the page counter and the list, then asks the server for page 1 with ten
 * rows. Reaching the end of the list while it is unlocked fetches the next page. Server replies
 * arrive in OnWebReturn: a parsed search reply is appended by search(), and a parsed add reply
 * shows a success dialog. Add requests start from an ADD message on the Handler given to each
 * adapter, and the user id to add is read from shared preferences.
 */
package com.seltevan.hipuppy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevan.hipuppy.adapter.ShareFriendAddAdapter;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.ShareFriendSearch;
import com.seltevan.hipuppy.web.ProcFriendADD;
import com.seltevan.hipuppy.web.ProcFriendSearch;
import com.seltevan.hipuppy.web.WebProc;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements OnResultListener so the WebProc built in setmWebInit delivers its replies to
 * OnWebReturn.
 */
public class ShareFriendAddActivity extends BaseActivity implements View.OnClickListener, WebProc.OnResultListener {

    /**
     * Message code that handler treats as a request to send the friend-add call.
     */
    static final public int ADD = 0;

    Button cctv_off;
    Button cctv_on;

    ListView list_1;
    Button searching;
    EditText et_search;
    private static String TAG = "";

    ProcFriendADD mProcFriendADD;
    ProcFriendSearch mProcFriendSearch;
    /**
     * Rows shown by the adapter; it gathers every loaded page and is cleared only when the search
     * button is tapped.
     */
    ArrayList<ShareFriendSearch> alList1 = new ArrayList<ShareFriendSearch>();

    ShareFriendAddAdapter shareFriendAddAdapter;
    WebProc mWebProc;

    PetSaferDialog dialog;

    PetDataManager manager;
    private Boolean mLockListView; //디바운싱을 위한 플러그
    /**
     * 1-based page number sent with each search; the search tap resets it to 1 and each
     * end-of-list scroll raises it by one.
     */
    int next = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_share_search);

        manager = PetDataManager.getIntance();

        MENU_M = "ShareActivity";
        MENU_D = "ShareActivity";

        manager.setCurMenuName(MENU_M);
        manager.setSubCurMenuName(MENU_D);

        actList.add(this);

        TAG = getString(R.string.share_friend_add);
        tv_bigtitle = (TextView) findViewById(R.id.tv_bigtitle);
        tv_bigtitle.setText(TAG);

        dialog = new PetSaferDialog(this);

        //*********************************************************************** 메뉴 다시 나가기 버튼 눌렀을 때
        ImageView iv_back_menu = (ImageView) findViewById(R.id.iv_back_menu);
        iv_back_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, which opens ShareActivity and
                // finishes this screen.
                onBackPressed();
                finish();
            }
        });

        //******************************************************************* 디바운싱 (Flag 설정)
        mLockListView = false;

        list_1 = (ListView) findViewById(R.id.list_find_friend);
        searching = (Button) findViewById(R.id.btn_search);
        et_search = (EditText) findViewById(R.id.et_name);

        searching.setOnClickListener(this);

        //******************************************************************************** 등록하기 부분
        setmWebInit();

        shareFriendAddAdapter = new ShareFriendAddAdapter(ShareFriendAddActivity.this, R.layout.item_share_search, alList1);
        // Hands the adapter the handler whose ADD message triggers setProcFriendADD.
        shareFriendAddAdapter.setHandler(handler);

        list_1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // count is one past the last visible row; for example, rows 0 to 9 visible out of
                // 10 gives 0 + 10 = 10, which equals totalItemCount, so the bottom has been
                // reached.
                int count = firstVisibleItem + visibleItemCount;
                // 스크롤할때 마지막줄이고 데이터가 있다면
                if (manager.getAlShareFriendSearth().size() != 0) {

                    if (count == totalItemCount && totalItemCount != 0) {
                        if (mLockListView == false) {
                            // The page is raised before move() so setProcFriendSearch sends the
                            // new number; after page 1 it asks for page 2.
                            next++;
                            move();
                        }
                    }
                }
            }
        });

        list_1.setAdapter(shareFriendAddAdapter);

    }

    private void move() {
        // onScroll fires repeatedly at the bottom, so locking before the request stops it from
        // sending the same page again; only search() clears the lock.
        mLockListView = true;
        setProcFriendSearch();
    }

    public void setmWebInit() {
        mProcFriendSearch = new ProcFriendSearch();
        mProcFriendADD = new ProcFriendADD();

        mWebProc = new WebProc(this, this, true);
    }

    public void setProcFriendSearch() {

        String url = "";
        String strParm = "";

        url = String.format(getResources().getString(R.string.HOST));
        url += "/app/proc/friend/search.php";

        // Sends the login token from manager, the current text of the search field, the page
        // number and a page size of 10; a later page reuses whatever text is in the field at that
        // moment.
        HashMap<String, String> parm = mProcFriendSearch.GetParm(manager.getLtk(), et_search.getText().toString(), String.valueOf(next), "10");


        mWebProc.setURL(url);
        mWebProc.SendWeb("friendsearch", parm, strParm);
    }

    public void setProcFriendADD() {

        String url = "";
        String strParm = "";

        url = String.format(getResources().getString(R.string.HOST));
        url += "/app/proc/friend/add.php";

        HashMap<String, String> parm = mProcFriendADD.GetParm(manager.getLtk(), PetSaferSharedpreference.getPrefkeyUserId(ShareFriendAddActivity.this));

        // The stored id is consumed here: it is read into the request and then blanked.
        PetSaferSharedpreference.setPrefkeyUserId(ShareFriendAddActivity.this, "");

        mWebProc.setURL(url);
        mWebProc.SendWeb("friendadd", parm, strParm);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, ShareActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {

        if (v == searching) {
            // An empty field only shows a toast and sends no request.
            if (et_search.getText().toString().equals("")) {
                Toast.makeText(this, R.string.friend_share1, Toast.LENGTH_SHORT).show();
            } else {
                // A new search drops all earlier pages and rewinds the counter, so its reply
                // counts as page 1 and search() rebuilds the adapter.
                next = 1;
                alList1.clear();
                shareFriendAddAdapter.notifyDataSetChanged();
                setProcFriendSearch();
            }
        }
    }

    public void search() {
        manager = PetDataManager.getIntance();
        alList1.addAll(manager.getAlShareFriendSearth());
        // Adds the manager's current page to alList1. The first page of a search rebuilds the
        // adapter, giving the new adapter the same handler so add taps still reach this activity;
        // a later page only notifies, so the list keeps its scroll position.
        if (next == 1) {
            shareFriendAddAdapter = new ShareFriendAddAdapter(ShareFriendAddActivity.this, R.layout.item_share_search, alList1);
            shareFriendAddAdapter.setHandler(handler);
            list_1.setAdapter(shareFriendAddAdapter);
        }
        shareFriendAddAdapter.notifyDataSetChanged();

        // Releasing the lock only after a parsed reply lets the next end-of-list scroll fetch
        // another page; a failed or unparsed reply leaves it set.
        mLockListView = false;

    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only ADD is handled; any other message code is ignored.
            if (msg.what == ADD) {

                setProcFriendADD();
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void OnWebReturn(String strCmd, String strVal, boolean isSucc, String strErrMsg) {
        PetSaferDialog dialog = new PetSaferDialog(this);
        // Dispatches on the tag given to SendWeb: friendsearch for result pages, friendadd for add
        // requests.
        if (strCmd == "friendsearch") {
            if(isSucc) {
                // search() runs only when the reply was delivered and parsed.
                if (mProcFriendSearch.Parsing(strVal)) {
                    search();

                }
            }
        } else if (strCmd == "friendadd") {
            if (isSucc) {
                if (mProcFriendADD.Parsing(strVal)) {
                    dialog.setType(PetSaferDialog.FRIEND_ADD_SUCC);
                    dialog.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishing and relaunching with the same intent reloads the screen
                            // with an empty list and search field.
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    dialog.show();
                }
            } else {
                // A failed request gets the fail dialog, while a delivered reply that does not
                // parse shows nothing.
                dialog.setType(PetSaferDialog.FRIEND_ADD_FAIL);
                dialog.show();
            }
        }
    }

    @Override
    public void OnWebReturnInBackground(String strCmd, String strVal) {

    }

}
