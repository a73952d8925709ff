/*
 * Runs the friend-list screen of the SNS section: it pages friend rows from the server, runs a
 * friend search, and sends per-friend actions such as add, block, delete, walk and share. onCreate
 * wires the views, the two adapters and the scroll pager, then requests page 1. Every request goes
 * through the one WebProc, and its reply comes back to OnWebReturn tagged with a command string.
 * List and search replies are copied from the manager's friend list into alList1 or alListserach.
 * Row actions arrive as handler messages, and each action reads its target friend id and new flag
 * from PetSaferSharedpreference when the request is sent. The fields next, isSearch and
 * mLockListView are shared between the scroll listener and the reply handling.
 */
package com.seltevan.hipuppy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevan.hipuppy.adapter.SnsFriendListAdapter;
import com.seltevan.hipuppy.adapter.SnsFriendListSerachAdapter;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.SnsFriendListItem;
import com.seltevan.hipuppy.web.ProcSnsFriendAdd;
import com.seltevan.hipuppy.web.ProcSnsFriendBlock;
import com.seltevan.hipuppy.web.ProcSnsFriendDel;
import com.seltevan.hipuppy.web.ProcSnsFriendList;
import com.seltevan.hipuppy.web.ProcSnsFriendSerach;
import com.seltevan.hipuppy.web.ProcSnsFriendShareState;
import com.seltevan.hipuppy.web.ProcSnsFriendWalkSend;
import com.seltevan.hipuppy.web.ProcSnsFriendWalkyn;
import com.seltevan.hipuppy.web.WebProc;

import java.util.ArrayList;
import java.util.HashMap;

public class SnsFriendActivity  extends BaseActivity implements View.OnClickListener, WebProc.OnResultListener {
    /**
     * Replaced in onCreate by the pet_sns string resource, then used both as the screen title and
     * as the log tag.
     */
    private static String TAG = "친구 목록";
    private static String TAG2 = "";
    ProcSnsFriendList mProcSnsFriendList;
    ProcSnsFriendAdd mProcSnsFriendAdd;
    ProcSnsFriendBlock mProcSnsFriendBlock;
    ProcSnsFriendSerach mProcSnsFriendSerach;
    ProcSnsFriendWalkyn mProcSnsFriendWalkyn;
    ProcSnsFriendWalkSend mProcSnsFriendWalkSend;
    ProcSnsFriendDel mProcSnsFriendDel;
    ProcSnsFriendShareState mProcSnsFriendShareState;
    WebProc mWebProc;
    EditText et_search;
    LinearLayout sns_port_1, sns_port_2;
    PetDataManager manager;
    ListView list_1;
    SnsFriendListAdapter snsfriendListAddAdapter;
    SnsFriendListSerachAdapter snsfriendSearchAdapter;
    PetSaferDialog dialog;
    TextView tv_bigtitle2;
    ArrayList<SnsFriendListItem> alList1 = new ArrayList<>();;
    ArrayList<SnsFriendListItem> alListserach = new ArrayList<>();;
    /**
     * One-based page number sent with every list or search request; it is reset to 1 whenever a
     * list starts over.
     */
    int next = 1;
    /**
     * Rows per page, sent to the server and also used by the scroll check to detect a full last
     * page.
     */
    int pageUnit = 10;
    Button searching,cctv_off, cctv_on;
    /**
     * Last submitted search text, reused when later search pages are fetched, even if the edit
     * field has changed since.
     */
    String inputValue ="";
    /**
     * Set by the request method called last: true for search, false for the full list. move() uses
     * it to choose which kind of page to fetch, and the back handling uses it to decide whether to
     * return to the full list.
     */
    Boolean isSearch = false;
    Boolean iswalk = false;
    /**
     * True from move() until a list or search reply is applied, so the scroll listener cannot fire
     * a second page request in the meantime; only setSnsFriendList and setSnsFriendSerach clear
     * it.
     */
    private Boolean mLockListView;
    /**
     * Values of Message.what that the handler maps to a server action; ROOM opens a chat instead
     * of sending a request.
     */
    public static final int ADD    = 0;  //친구 추가
    public static final int BLOCK    = 1; //온라인 메세지 수신 여부
    public static final int WALK_SEND    = 2; //walking
    public static final int DEL    = 3; //친구 삭제
    public static final int ROOM    = 4;//채팅방 들어가기
    public static final int SHARE    = 5;//친구 위치 공개 여부

    /**
     * Each code calls a request method that takes no arguments and reads the friend id and flag
     * from PetSaferSharedpreference when it sends, so those values must be stored before the
     * message is sent.
     */
    public Handler handler = new Handler() {
        @Override  public  void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what ==ADD){ setProcSnsFriendAdd();  }
            if(msg.what ==BLOCK){ setProcSnsFriendBlock();}
            if(msg.what ==WALK_SEND){ setProcSnsFriendWalkYn();}
            if(msg.what ==DEL){ setProcSnsFriendDel(); }
            if(msg.what ==ROOM){ onChattingRoom();}
            if(msg.what ==SHARE){ setProcSnsFriendSharcState();}
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snsfriend);
        // Supplies the login token for every request and the parsed friend rows that are copied
        // into the adapters after a reply.
        manager = PetDataManager.getIntance();
        MENU_M = "MapsActivity";
        MENU_D = "SnsFriendActivity";
        manager.setCurMenuName(MENU_M);
        manager.setSubCurMenuName(MENU_D);
        actList.add(this);
        // The drawer listener keeps this flag current, and onClick ignores taps while the drawer
        // is open.
        isDrawer = false;

        drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawer.addDrawerListener(new DrawerLayout.DrawerListener( )
        {
            @Override  public  void onDrawerSlide(View drawerView, float slideOffset) {
            }
            @Override  public  void onDrawerOpened(View drawerView)  { isDrawer=true;  }
            @Override  public  void onDrawerClosed(View drawerView)  {isDrawer=false;}
            @Override  public  void onDrawerStateChanged(int newState) {
            }
        });

        TAG= getString(R.string.pet_sns);
        TAG2= getString(R.string.friend_search);
        setMenu_name(TAG);
        setList();

        dialog = new PetSaferDialog(this);
        setmWebInit();
        // Starts unlocked so that the first scroll to the bottom can request page 2.
        mLockListView = false;

        // Each adapter works over its own list, and list_1 switches between them; both get the
        // handler so that row actions come back to this activity.
        snsfriendListAddAdapter = new SnsFriendListAdapter(this, R.layout.item_snsfriend, alList1);
        snsfriendListAddAdapter.setHandler(handler);
        snsfriendSearchAdapter = new SnsFriendListSerachAdapter(this, R.layout.item_snsfriend_list, alListserach);
        snsfriendSearchAdapter.setHandler(handler);

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Only stops the refresh spinner; no data is reloaded.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        list_1 = (ListView)findViewById(R.id.list_friend);
        list_1.setAdapter(snsfriendListAddAdapter);
        list_1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position just past the last visible row; it equals totalItemCount when the
                // bottom row is on screen.
                int count = firstVisibleItem + visibleItemCount;
                // 리스트 제일 아래까지 왔을때
                if(manager.getAlSnsFriendList().size()!=0) {
                    // The next page is requested only when the bottom row is visible, the adapter
                    // holds pageUnit rows per page loaded so far, and no request is pending. For example, 10
                    // rows with the last one visible gives count 10, which loads page 2.
                    if (count == totalItemCount) {
                        // A short page ends paging: if page 2 brought only 4 rows, the total is
                        // 14, not 20, so no further request is made.
                        if (totalItemCount == 0) { }
                        else if (count != pageUnit * next) { }
                        else if (mLockListView == false) { // 데이터 읽기 시작.
                            // Incremented before the request so that the new page number is the
                            // one sent.
                            next++;
                            move();
                        }
                    }
                }
            }
        });

        sub_menu1 = (RelativeLayout)findViewById(R.id.sub_menu1);
        sub_menu2 = (RelativeLayout)findViewById(R.id.sub_menu2);
        sub_menu3 = (RelativeLayout)findViewById(R.id.sub_menu3);
        sub_menu4 = (RelativeLayout)findViewById(R.id.sub_menu4);

        iv_sub_menu1= (ImageView)findViewById(R.id.iv_sub_menu1);
        iv_sub_menu2= (ImageView)findViewById(R.id.iv_sub_menu2);
        iv_sub_menu3= (ImageView)findViewById(R.id.iv_sub_menu3);
        iv_sub_menu4= (ImageView)findViewById(R.id.iv_sub_menu4);
        tv_sub_menu1= (TextView)findViewById(R.id.tv_sub_menu1);
        tv_sub_menu2= (TextView)findViewById(R.id.tv_sub_menu2);
        tv_sub_menu3= (TextView)findViewById(R.id.tv_sub_menu3);
        tv_sub_menu4= (TextView)findViewById(R.id.tv_sub_menu4);

        // Highlights the third sub-tab, which is this screen, and dims the other three.
        iv_sub_menu1.setBackground(null);
        iv_sub_menu2.setBackground(null);
        iv_sub_menu3.setBackground(getResources().getDrawable(R.drawable.sub_tab_select));
        iv_sub_menu4.setBackground(null);
        tv_sub_menu1.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu2.setTextColor(getResources().getColor(R.color.back_base2));
        tv_sub_menu3.setTextColor(getResources().getColor(R.color.back_base3));
        tv_sub_menu4.setTextColor(getResources().getColor(R.color.back_base2));

        sub_menu1.setOnClickListener(this);
        sub_menu2.setOnClickListener(this);
        sub_menu3.setOnClickListener(this);
        sub_menu4.setOnClickListener(this);

        sns_port_1 = (LinearLayout)findViewById(R.id.sns_port_1);
        sns_port_2 = (LinearLayout)findViewById(R.id.sns_port_2);
        // Panel 1 is shown in list mode and panel 2 in search mode; the search button, the back
        // icon and back-press toggle them.
        sns_port_1.setVisibility(View.VISIBLE);
        sns_port_2.setVisibility(View.GONE);
        tv_bigtitle2 = (TextView)findViewById(R.id.tv_bigtitle2);
        tv_bigtitle2.setText(TAG2);
        et_search = (EditText)findViewById(R.id.et_name);

         searching = (Button)findViewById(R.id.btn_search);
        // The watcher only logs and changes no state.
        searching.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "Count = " + count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(TAG, "beforeTextChanged = " );
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged = " );
            }
        });

        searching.setOnClickListener(this);
        ImageView iv_back_menu = (ImageView)findViewById(R.id.iv_back_menu);
        // Returns from search to the full list: it resets the page, clears the text and rows,
        // reattaches the list adapter and requests page 1. These are the same steps onBackPressed
        // takes.
        iv_back_menu.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                next =1;
                et_search.setText("");
                alList1.clear();
                list_1.setAdapter(snsfriendListAddAdapter);
                setProcSnsFriendList();
                sns_port_1.setVisibility(View.VISIBLE);
                sns_port_2.setVisibility(View.GONE);
                setMenu_name(TAG);
            }
        });
        // First request for page 1 of the full friend list.
        setProcSnsFriendList();
    }

    /**
     * Locks paging, then fetches the next page of whichever mode, search or list, was requested
     * last.
     */
    private void move(){
        mLockListView = true;
        if ( isSearch) {
            setProcSnsFriendSearch(inputValue);
        } else {
            setProcSnsFriendList();
        }
    }
    @Override public void onBackPressed() {
        // While a search is shown (or iswalk is set), back returns to the full list instead of
        // closing the screen.
        if(isSearch  || iswalk){
            next =1;
            et_search.setText("");
            alList1.clear();
            list_1.setAdapter(snsfriendListAddAdapter);
            setProcSnsFriendList();
            sns_port_1.setVisibility(View.VISIBLE);
            sns_port_2.setVisibility(View.GONE);
            setMenu_name(TAG);
        }else{
            super.onBackPressed();
            finish();
        }
    }

    @Override  public void onClick(View v) {
        super.onClick(v);
        if(!isDrawer) {
            if (v == searching) {
                // Empty input only shows a toast, and nothing is sent.
                if (et_search.getText().toString().equals("")) {
                    Toast.makeText(this, R.string.friend_share1, Toast.LENGTH_SHORT).show();
                } else {
                    // A new search resets to page 1 and clears old results. It swaps in the search
                    // adapter before the request, so the reply fills an empty list, and then hides
                    // the keyboard.
                    inputValue = et_search.getText().toString();
                    next =1;
                    alListserach.clear();
                    list_1.setAdapter(snsfriendSearchAdapter);
                    setProcSnsFriendSearch(inputValue);
                    sns_port_1.setVisibility(View.GONE);
                    sns_port_2.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);//hide
                }
            }
            // Sub-tab 1 closes this screen. Tabs 2 and 4 open their screen with CLEAR_TOP and
            // close this one. Tab 3 is the current screen and has no branch.
            if (v == sub_menu1) {   finish();} else if ( v == sub_menu2) {
                Intent intent = new Intent(this, ChattingListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent); finish();
            } else if (v == sub_menu4) {
                Intent intent = new Intent(this,ShareActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);finish();
            }
        }
    }

    /**
     * Opens a chat with the friend id stored in preferences, and does nothing if that id is empty.
     * chat_id is attached only when a non-null, non-empty chat id is stored.
     */
    public void onChattingRoom(){
        String tarUid = PetSaferSharedpreference.getPrefkeyUserId(this);
        String chatId = PetSaferSharedpreference.getChatId(this);

        if(!"".equals(tarUid)) {
            Intent intent = new Intent(this, ChattingActivity.class);
            if(!"".equals(chatId)&&chatId!=null){
                intent.putExtra("chat_id",chatId);
            }
            intent.putExtra("tar_uid",tarUid);
            startActivity(intent);
        }
    }
    /**
     * Appends only rows whose friend id is not already in the adapter. For example, if the adapter
     * holds A and B and the page brings B and C, only C is added. The paging lock is released even
     * when the manager list is empty.
     */
    private void setSnsFriendList() {
        if(manager.getAlSnsFriendList().size()!=0) {
            for (int i = 0; i < manager.getAlSnsFriendList().size(); i++) {
                String pass = "N";
                int cnt = snsfriendListAddAdapter.getCount();
                for (int j = 0; j < cnt; j++) {
                    String friuid = snsfriendListAddAdapter.getItem(j).getStrFriId();
                    if (friuid.equals(manager.getAlSnsFriendList().get(i).getStrFriId())) {
                        pass = "Y";
                    }
                }
                if("N".equals(pass)){
                    alList1.add(manager.getAlSnsFriendList().get(i));
                }
            }
            snsfriendListAddAdapter.notifyDataSetChanged();
        }
        mLockListView = false;
    }
    /**
     * Search rows are appended as they come, with no duplicate check, and the lock is released
     * afterwards.
     */
    private void setSnsFriendSerach() {
        if(manager.getAlSnsFriendList().size()!=0) {
            for (int i = 0; i < manager.getAlSnsFriendList().size(); i++) {
                alListserach.add(manager.getAlSnsFriendList().get(i));
            }
            snsfriendSearchAdapter.notifyDataSetChanged();
        }
        mLockListView = false;
    }

    /**
     * All requests share one WebProc. Each request sets its URL right before sending, and the
     * command string it passes identifies the reply in OnWebReturn.
     */
    public void setmWebInit() {
        mProcSnsFriendDel = new ProcSnsFriendDel();
        mProcSnsFriendWalkSend = new ProcSnsFriendWalkSend();
        mProcSnsFriendWalkyn = new ProcSnsFriendWalkyn();
        mProcSnsFriendSerach = new ProcSnsFriendSerach();
        mProcSnsFriendList = new ProcSnsFriendList();
        mProcSnsFriendAdd = new ProcSnsFriendAdd();
        mProcSnsFriendBlock = new ProcSnsFriendBlock();
        mProcSnsFriendShareState = new ProcSnsFriendShareState();
        mWebProc = new WebProc(this, this,true);
    }

    /**
     * The search and the full list hit the same endpoint: the search sends "search" and the name,
     * while the list sends empty strings for both.
     */
    public void setProcSnsFriendSearch(String searchName) {
        isSearch = true;
        final String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/sns/friend_list.php";

        HashMap<String, String> parm = mProcSnsFriendSerach.GetParm(manager.getLtk(), "search",searchName, String.valueOf(next), String.valueOf(pageUnit));
        mWebProc.setURL(url);
        mWebProc.SendWeb("snsfriednserichlist", parm, "");
    }

    public void setProcSnsFriendList() {
        isSearch = false;
        final String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/sns/friend_list.php";

        HashMap<String, String> parm = mProcSnsFriendList.GetParm(manager.getLtk(), "", "",String.valueOf(next), String.valueOf(pageUnit));
        mWebProc.setURL(url);
        mWebProc.SendWeb("snsfriednlist", parm, "");
    }

    /**
     * Adds the friend whose id is stored in preferences; the reply reloads the list.
     */
    public void setProcSnsFriendAdd() {
        final String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/sns/add.php";

        HashMap<String, String> parm = mProcSnsFriendAdd.GetParm(manager.getLtk(), PetSaferSharedpreference.getPrefkeyUserId(this));
        mWebProc.setURL(url);
        mWebProc.SendWeb("snsfriedadd", parm, "");
    }

    public void setProcSnsFriendBlock() {
        final String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/sns/block.php";

        // Sends the stored friend id together with the stored Offyn value; the reply copies that
        // value onto the matching row.
        HashMap<String, String> parm = mProcSnsFriendBlock.GetParm(manager.getLtk(), PetSaferSharedpreference.getPrefkeyUserId(this), PetSaferSharedpreference.getOffyn(this));
        mWebProc.setURL(url);
        mWebProc.SendWeb("snsfriednblock", parm, "");
    }

    public void setProcSnsFriendWalkYn() {
        final String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/sns/walk_yn.php";

        // Sends the stored friend id and walk flag; the reply copies that flag onto the matching
        // row.
        HashMap<String, String> parm = mProcSnsFriendWalkyn.GetParm(manager.getLtk(), PetSaferSharedpreference.getPrefkeyUserId(this), PetSaferSharedpreference.getWalkSend(this));
        mWebProc.setURL(url);
        mWebProc.SendWeb("snsfriednwalkyn", parm, "");
    }

    public void setProcSnsFriendSharcState() {
        final String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/sns/share_state.php";

        // Sends the stored friend id and share flag; the reply copies that flag onto the matching
        // row.
        HashMap<String, String> parm = mProcSnsFriendShareState.GetParm(manager.getLtk(), PetSaferSharedpreference.getPrefkeyUserId(this), PetSaferSharedpreference.getShareyn(this));
        mWebProc.setURL(url);
        mWebProc.SendWeb("snsfriednshaerstate", parm, "");
    }

    public void setProcSnsFriendDel() {
        final String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/sns/delete.php";
        // The friend to delete comes from the same preference key that the other actions use.
        String friuid= PetSaferSharedpreference.getPrefkeyUserId(this);

        HashMap<String, String> parm = mProcSnsFriendDel.GetParm(manager.getLtk(),friuid);
        mWebProc.setURL(url);
        mWebProc.SendWeb("snsfrieddel", parm, "");
    }

    /**
     * Dispatches on the command tag given to SendWeb, and each branch acts only when isSucc is
     * true. Replies with a false isSucc, or with an unknown tag, change nothing.
     */
    @Override @RequiresApi(api = Build.VERSION_CODES.M) public void OnWebReturn(String strCmd, String strVal, boolean isSucc, String strErrMsg) {
        if (strCmd == "snsfriednlist" && isSucc) {
            // On a parsed list page, new rows are merged in, and iswalk is cleared if the manager
            // holds any rows.
            if (mProcSnsFriendList.Parsing(strVal)) {
                setSnsFriendList();
                if(manager.getAlSnsFriendList().size()>0){
                    iswalk = false;
                }

            }
        }
        if (strCmd == "snsfriednserichlist" && isSucc) {
            if (mProcSnsFriendSerach.Parsing(strVal)) {
                setSnsFriendSerach();
            }
        }

        // A successful add restarts the full list from page 1 so the new friend appears. The
        // stored friend id is cleared even if parsing fails.
        if (strCmd == "snsfriedadd" && isSucc) {
            if (mProcSnsFriendAdd.Parsing(strVal)) {
                next =1;
                alList1.clear();
                list_1.setAdapter(snsfriendListAddAdapter);
                setProcSnsFriendList();
            }
            PetSaferSharedpreference.setPrefkeyUserId(this, "");
        }

        // Removes only the first row whose friend id matches the stored id.
        if (strCmd == "snsfrieddel" && isSucc) {
            if (mProcSnsFriendDel.Parsing(strVal)) {
                int  cnt = snsfriendListAddAdapter.getCount();
                for(int i=0;i<cnt;i++){
                    String friuid = snsfriendListAddAdapter.getItem(i).getStrFriId();
                    if (friuid.equals(PetSaferSharedpreference.getPrefkeyUserId(this))) {
                        snsfriendListAddAdapter.remove(i);
                        break;
                    }
                }
                snsfriendListAddAdapter.notifyDataSetChanged();
            }
        }

        // Copies the stored Offyn value onto every row that matches the stored friend id. The id
        // and flag are then cleared, whether or not parsing succeeded.
        if (strCmd == "snsfriednblock" && isSucc) {
            if (mProcSnsFriendBlock.Parsing(strVal)) {
                int  cnt = snsfriendListAddAdapter.getCount();
                for(int i=0;i<cnt;i++){
                    String friuid = snsfriendListAddAdapter.getItem(i).getStrFriId();
                    if (friuid.equals(PetSaferSharedpreference.getPrefkeyUserId(this))) {
                        snsfriendListAddAdapter.getItem(i).setStrOffyn(PetSaferSharedpreference.getOffyn(this));
                    }
                }
                snsfriendListAddAdapter.notifyDataSetChanged();
            }
            PetSaferSharedpreference.setPrefkeyUserId(this, "");
            PetSaferSharedpreference.setOffyn(this, "");
        }

        // A parsed walk-send reply sets mode "1" on every row, not just one, then clears iswalk
        // and the stored id and walk flag.
        if (strCmd == "snsfriednwalksend" && isSucc) {
            if (mProcSnsFriendWalkSend.Parsing(strVal)) {
                int  cnt = snsfriendListAddAdapter.getCount();
                for(int i=0;i<cnt;i++){
                    snsfriendListAddAdapter.getItem(i).setStrMode("1");
                }
                snsfriendListAddAdapter.notifyDataSetChanged();
                iswalk   = false;
                PetSaferSharedpreference.setPrefkeyUserId(this, "");
                PetSaferSharedpreference.setWalkSend(this, "");
            }
        }

        // Copies the stored walk flag onto each matching row. The stored values are left in place
        // here.
        if (strCmd == "snsfriednwalkyn" && isSucc) {
            if (mProcSnsFriendWalkyn.Parsing(strVal)) {
                int  cnt = snsfriendListAddAdapter.getCount();
                for(int i=0;i<cnt;i++){
                    String friuid = snsfriendListAddAdapter.getItem(i).getStrFriId();
                    if (friuid.equals(PetSaferSharedpreference.getPrefkeyUserId(this))) {
                        snsfriendListAddAdapter.getItem(i).setStrWalkyn(PetSaferSharedpreference.getWalkSend(this));
                    }
                }
                snsfriendListAddAdapter.notifyDataSetChanged();
            }
        }

        // Copies the stored share flag onto each matching row. The id and flag are then cleared,
        // whether or not parsing succeeded.
        if (strCmd == "snsfriednshaerstate" && isSucc) {
            if (mProcSnsFriendShareState.Parsing(strVal)) {
                int  cnt = snsfriendListAddAdapter.getCount();
                for(int i=0;i<cnt;i++){
                    String friuid = snsfriendListAddAdapter.getItem(i).getStrFriId();
                    if (friuid.equals(PetSaferSharedpreference.getPrefkeyUserId(this))) {
                        PetSaferSharedpreference.getShareyn(this);
                        snsfriendListAddAdapter.getItem(i).setStrShareyn(PetSaferSharedpreference.getShareyn(this));
                    }
                }
                snsfriendListAddAdapter.notifyDataSetChanged();
            }
            PetSaferSharedpreference.setPrefkeyUserId(this, "");
            PetSaferSharedpreference.setShareyn(this, "");
        }
    }

    /**
     * Left empty, so every reply is handled only by OnWebReturn.
     */
    @Override public  void OnWebReturnInBackground(String strCmd, String strVal) {}
}
