/*
 * Shows one chat room with a single partner and keeps it in step with the server through WebProc
 * requests. onCreate reads the room id, partner uid, start seq and friend flag from the Intent,
 * and starting() then launches timer(), a thread that every three seconds asks on the UI thread
 * for messages after chatSeq unless a request is already out. Replies come back in OnWebReturn,
 * keyed by command name. getChatList appends the received messages from PetDataManager's shared
 * list, and getChatListInsert prepends them when a pull-to-refresh asked for older ones. onStop
 * sets the room's push flag and stops polling, and onRestart starts a new poll thread.
 */
package com.seltevan.hipuppy;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevan.hipuppy.adapter.ChattingAdapter;
import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.item.ChattingMsgItem;
import com.seltevan.hipuppy.web.ProcChattingPushyn;
import com.seltevan.hipuppy.web.ProcChattingReceive;
import com.seltevan.hipuppy.web.ProcChattingSend;
import com.seltevan.hipuppy.web.ProcSnsFriendAdd;
import com.seltevan.hipuppy.web.WebProc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class ChattingActivity extends AppCompatActivity implements View.OnClickListener, WebProc.OnResultListener {
    PetDataManager manager;
    private static String TAG = "친구찾기";

    Button sending, chat_plus, cctv_off, cctv_on;
    WebProc mWebProc;
    ListView mListView;
    EditText et_input;
    ProcChattingSend mProcChattingSend;
    ProcSnsFriendAdd mProcSnsFriendAdd;
    PetSaferDialog dialog;
    ChattingAdapter mAdapter;
    ProcChattingReceive mProcChattingReceive;

    /**
     * The list handed to ChattingAdapter at construction; rows reach it through the adapter's add,
     * insert and remove.
     */
    ArrayList<ChattingMsgItem> arSrc = new ArrayList<ChattingMsgItem>();
    /**
     * Holds only the message being sent, since send clears it before adding, so the outer loop in
     * the chatsend reply runs once per reply.
     */
    ArrayList<ChattingMsgItem> sendlist = new ArrayList<ChattingMsgItem>();

    /**
     * chatSeq is the newest seq known and is the seq each poll asks from; minChatSeq is the oldest
     * loaded seq, used by pull-to-refresh.
     */
    String chatId, tarUid, chatSeq, minChatSeq = "0";
    TextView tv_bigtitle;
    ProcChattingPushyn mProcChattingPushyn;
    String friyn; //친구 여부
    /**
     * timeRun false ends the poll loop and makes any tick already posted to the UI thread do
     * nothing.
     */
    boolean timeRun = true;
    /**
     * True while a send or receive request is out, so a poll tick is skipped rather than stacking
     * a second receive on top.
     */
    boolean eventing = false;
    Thread t;
    int next = 1;
    private Boolean mLockListView;
    /**
     * gubun is "ref" for a pull-to-refresh and "recv" for a poll; it is sent with the receive
     * request and read again when the reply arrives, to choose between prepending and appending.
     */
    String gubun, path;
    boolean pushyn = true;
    int minPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);

        manager = PetDataManager.getIntance();
        Intent intent = getIntent();
        chatId = intent.getStringExtra("chat_id");
        tarUid = intent.getStringExtra("tar_uid");
        chatSeq = intent.getStringExtra("start_seq");
        friyn = intent.getStringExtra("friyn");
        // TAG is rebuilt from the chatting_room string with the partner uid, and is used both as
        // the screen title and as the log tag.
        TAG = String.format(getString(R.string.chatting_room), tarUid);
        tv_bigtitle = (TextView) findViewById(R.id.tv_bigtitle);
        tv_bigtitle.setText(TAG);
        dialog = new PetSaferDialog(this);

        ImageView iv_back_menu = (ImageView) findViewById(R.id.iv_back_menu);
        iv_back_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed clears the manager's chat id and seq and stops polling before the
                // screen closes.
                onBackPressed();
                finish();
            }
        });

        mLockListView = false;
        et_input = (EditText) findViewById(R.id.chatText);
        sending = (Button) findViewById(R.id.chatSend);
        chat_plus = (Button) findViewById(R.id.chat_plus);
        chat_plus.setOnClickListener(this);
        sending.setOnClickListener(this);

        mAdapter = new ChattingAdapter(this, R.layout.item_chatting_room, arSrc);
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);//최하단 바가위에서 긁어올릴때리프래쉬
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                gubun = "ref";
                // The oldest shown row gives the seq to page back from; for example, a first row
                // with seq "57" sends a "ref" request with seq "57". An empty list gives "1".
                minChatSeq = mAdapter.getCount() == 0 ? "1" : mAdapter.getItem(0).getStrChatSeq();
                // "1".endsWith(x) holds for "1" and for an empty seq, so in those cases the
                // spinner is only stopped and no request is sent.
                if ("1".endsWith(minChatSeq)) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    setProcChattingReceive(minChatSeq);
                    // The reply comes later through OnWebReturn, so the spinner is cleared now
                    // rather than when the rows arrive.
                    swipeRefreshLayout.setRefreshing(false);
                    mListView.smoothScrollToPosition(0);
                }
            }
        });
        mListView = (ListView) findViewById(R.id.list_chatting_msg);
        mListView.setAdapter(mAdapter);
        // setmWebInit must run before starting(), because the first poll tick fires at once and
        // uses mProcChattingReceive and mWebProc.
        setmWebInit();
        starting();
    }

    @Override
    public void onStop() {
        // Sends push flag "Y" for this room once the screen stops, but only when a chat id is
        // known. The poll thread is interrupted, so it leaves its loop at once.
        if (!"".equals(chatId) && chatId != null) {
            setProcChattingPushyn("Y");
        }
        timeRun = false;
        t.interrupt();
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
        // onStop interrupted the previous thread, so a fresh one is created and stored in t;
        // timeRun must be true first or its loop exits at once.
        timeRun = true;
        timer();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the manager's chat id and seq marks that no room is open.
        manager.setChatId("");
        manager.setChatSeq("");
        timeRun = false;
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        manager.setChatId("");
        manager.setChatSeq("");
        finish();
    }

    public void starting() {
        path = PetSaferSharedpreference.getPrefPHOTO(ChattingActivity.this);

        // The add-friend button is shown only when friyn is "N", meaning the partner is not yet a
        // friend.
        if ("N".equals(friyn)) {
            chat_plus.setVisibility(View.VISIBLE);
        } else {
            chat_plus.setVisibility(View.GONE);
        }
        timer();
    }

    public void send(String inputValue) {
        // Empty input does nothing. The row is built with chat type "1", which refresh treats as a
        // text row.
        if (!"".equals(inputValue)) {
            et_input.setText("");
            sendlist.clear();
            // The message is shown before the server confirms it. Its seq is the placeholder "A",
            // which the chatsend reply replaces with the real seq (a failed send removes the row).
            sendlist.add(new ChattingMsgItem(chatId, "A", "", inputValue, "1", ""));
            refresh(sendlist.get(0));
            // The request is sent after refresh so that the "A" row already exists when the reply
            // patches or removes it.
            setProcChatSend(inputValue);

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sending) {
            EditText editText = (EditText) findViewById(R.id.chatText);
            String inputValue = editText.getText().toString();
            send(inputValue);
        } else if (v == chat_plus) {
            setProcSnsFriendAdd();
        }
    }

    /**
     * Fills the row's file path by type, then appends it and scrolls to the last row. For type
     * "1", the stored photo pref path is used unless it equals the tmp path. For type "2", the
     * fpath is split on '\' and '/' and its last token kept, so "img/2/dog.jpg" becomes external
     * storage + "/HiPuppy/pet-pic/dog.jpg".
     */
    private void refresh(ChattingMsgItem result) {
        String path = "";
        if ("1".equals(result.getStrChatType())) {//문자일경우
            path = PetSaferSharedpreference.getPrefPHOTO(ChattingActivity.this);
            if (!path.equals("/storage/emulated/0/HiPuppy/tmp")) {
                result.setStrFpath(path);
            }
        } else if ("2".equals(result.getStrChatType())) {
            StringTokenizer st = new StringTokenizer(result.getStrFpath(), "\\/");
            while (st.hasMoreTokens()) {
                path = st.nextToken();
            }
            result.setStrFpath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/HiPuppy/pet-pic/" + path);
        }
        mAdapter.add(result);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    /**
     * A single WebProc serves all four request kinds; each request method sets the URL right
     * before SendWeb, so the two calls must stay together.
     */
    public void setmWebInit() {
        mProcChattingPushyn = new ProcChattingPushyn();
        mProcChattingReceive = new ProcChattingReceive();
        mProcChattingSend = new ProcChattingSend();
        mProcSnsFriendAdd = new ProcSnsFriendAdd();
        mWebProc = new WebProc(this, this, true);
    }

    //메세지를 보낸다.
    public void setProcChatSend(String send) {
        // Blocks poll ticks while the send is out; the chatsend reply clears it.
        eventing = true;
        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/chat/send.php";
        HashMap<String, String> parm = mProcChattingSend.GetParm(manager.getLtk(), chatId, tarUid, send);
        mWebProc.setURL(url);
        mWebProc.SendWeb("chatsend", parm, false, false);
    }

    //메세지를 받는다.
    public void setProcChattingReceive(String seq) {
        eventing = true;
        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/chat/receive.php";
        HashMap<String, String> parm = mProcChattingReceive.GetParm(manager.getLtk(), chatId, seq, tarUid, gubun, "1", "20");
        mWebProc.setURL(url);
        mWebProc.SendWeb("chatreceive", parm, false, false);
    }

    /**
     * Does not touch eventing, so polling carries on while this request is out.
     */
    public void setProcChattingPushyn(String yn) {
        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/chat/pushyn.php";
        HashMap<String, String> parm = mProcChattingPushyn.GetParm(manager.getLtk(), chatId, yn);
        mWebProc.setURL(url);
        mWebProc.SendWeb("chatpush", parm, false, false);
    }

    public void setProcSnsFriendAdd() {
        String url = String.format(getResources().getString(R.string.HOST)) + "/app/proc/sns/add.php";
        HashMap<String, String> parm = mProcSnsFriendAdd.GetParm(manager.getLtk(), tarUid);
        mWebProc.setURL(url);
        mWebProc.SendWeb("snsfriedadd", parm, "");
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void OnWebReturn(String strCmd, String strVal, boolean isSucc, String strErrMsg) {
        // Replies are routed by the command name passed to SendWeb.
        if (strCmd == "chatsend") {
            eventing = false;
            if (isSucc) {
                if (mProcChattingSend.Parsing(strVal)) {
                    // After a parsed send, chatId and the new seq are read back from
                    // PetDataManager, and every row still on "A" takes that seq. This scan runs
                    // from the last row down.
                    chatId = manager.getChatId();
                    for (int i = 0; i < sendlist.size(); i++) {
                        int cnt = mAdapter.getCount();
                        for (int j = cnt - 1; j >= 0; j--) {
                            if ("A".equals(mAdapter.getItem(j).getStrChatSeq())) {
                                mAdapter.getItem(j).setStrChatSeq(manager.getChatSeq());
                            }
                        }
                    }
                }
            }
            // A row still on "A" was not sent: it goes, and its text is put back in the input.
            for (int j = mAdapter.getCount() - 1; j >= 0; j--) {
                if ("A".equals(mAdapter.getItem(j).getStrChatSeq())) {
                    et_input.setText(mAdapter.getItem(j).getStrMsg());
                    mAdapter.remove(j);
                }
            }
            mAdapter.notifyDataSetChanged();
        }

        if (strCmd == "chatreceive") {
            // Cleared on every chatreceive reply, failed ones included, so the next poll tick can
            // fire.
            eventing = false;
            if (isSucc) {
                if (mProcChattingReceive.Parsing(strVal)) {
                    if ("ref".equals(gubun)) {
                        getChatListInsert();
                    } else {
                        getChatList();
                    }
                }
            }
        }
        if (strCmd == "chatpush") {
            if (isSucc) {
                // Set false once a chatpush reply succeeds.
                pushyn = false;
            }
        }
        if (strCmd == "snsfriedadd") {
            if (isSucc) {
                if (mProcSnsFriendAdd.Parsing(strVal)) {
                    // The add-friend button is hidden only after the server reply parses.
                    chat_plus.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void OnWebReturnInBackground(String strCmd, String strVal) {
    }

    /**
     * Appends each message from the manager's list whose seq is not already shown, comparing
     * against every row, so an overlapping poll adds nothing twice. seq ends as the last message's
     * seq, skipped ones included. chatSeq is raised to it when larger: chatSeq "40" with a last
     * seq of "45" gives "45", so the next poll asks from 45.
     */
    private void getChatList() {
        String seq = "0";
        if (manager.getAlChattingMsg().size() != 0) {
            for (int i = 0; i < manager.getAlChattingMsg().size(); i++) {
                String pass = "N";
                int cnt = mAdapter.getCount();
                for (int j = 0; j < cnt; j++) {
                    if (mAdapter.getItem(j).getStrChatSeq().equals(manager.getAlChattingMsg().get(i).getStrChatSeq())) {
                        pass = "Y";
                    }
                }
                if ("N".equals(pass)) {
                    // Same path rules as refresh, but written to the field path, which keeps its
                    // earlier value if the fpath has no tokens.
                    if("1".equals(manager.getAlChattingMsg().get(i).getStrChatType())){// 문자일 경우
                        path = PetSaferSharedpreference.getPrefPHOTO(ChattingActivity.this);
                        if(!path.equals("/storage/emulated/0/HiPuppy/tmp")){
                            manager.getAlChattingMsg().get(i).setStrFpath(path);
                        }
                    }else if("2".equals(manager.getAlChattingMsg().get(i).getStrChatType())){
                        StringTokenizer st = new StringTokenizer(manager.getAlChattingMsg().get(i).getStrFpath(),"\\/");
                        while(st.hasMoreTokens()){
                            path = st.nextToken();
                        }
                        manager.getAlChattingMsg().get(i).setStrFpath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/HiPuppy/pet-pic/"+path);
                    }
                    if ("ref".equals(gubun)) {
                        mAdapter.insert(manager.getAlChattingMsg().get(i));
                    } else {
                        mAdapter.add(manager.getAlChattingMsg().get(i));
                    }
                    mAdapter.notifyDataSetChanged();
                }
                seq = manager.getAlChattingMsg().get(i).getStrChatSeq();
            }
            if (chatSeq == null) {
                chatSeq = "0";
            } else {
                // Both seqs must be numeric strings, because Integer.valueOf throws
                // NumberFormatException otherwise. A null chatSeq is set to "0" without
                // comparison.
                if (Integer.valueOf(chatSeq) < Integer.valueOf(seq)) {
                    chatSeq = seq;
                }
            }
        }
        // Scrolls to the newest row even when nothing new was added.
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    /**
     * Puts an older batch from a pull-to-refresh through the adapter's insert, walking the batch
     * from its last message to its first. Unlike getChatList it does no duplicate check and leaves
     * chatSeq as it is unless it is null.
     */
    private void getChatListInsert() {
        if (manager.getAlChattingMsg().size() != 0) {
            int cnt = manager.getAlChattingMsg().size() - 1;
            for (int i = cnt; i >= 0; i--) {
                if("1".equals(manager.getAlChattingMsg().get(i).getStrChatType())){//문자일 경우
                    path = PetSaferSharedpreference.getPrefPHOTO(ChattingActivity.this);
                    if(!path.equals("/storage/emulated/0/HiPuppy/tmp")){
                        manager.getAlChattingMsg().get(i).setStrFpath(path);
                    }
                }else if("2".equals(manager.getAlChattingMsg().get(i).getStrChatType())){
                    StringTokenizer st = new StringTokenizer(manager.getAlChattingMsg().get(i).getStrFpath(),"\\/");
                    while(st.hasMoreTokens()){
                        path = st.nextToken();
                    }
                    manager.getAlChattingMsg().get(i).setStrFpath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/HiPuppy/pet-pic/"+path);
                }
                mAdapter.insert(manager.getAlChattingMsg().get(i));
                mAdapter.notifyDataSetChanged();
            }
            if (chatSeq == null) {
                chatSeq = "0";
            }
        }
        // Scrolls to the top, where the older messages are meant to appear.
        mListView.smoothScrollToPosition(0);
    }

    /**
     * Starts the poll thread. Each pass posts a tick to the UI thread and then sleeps 3000 ms, so
     * the first request goes out at once. The tick checks timeRun and eventing again on the UI
     * thread, where those fields are changed.
     */
    public void timer() {
        t = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted() && timeRun) {
                        ChattingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.v("location_time+++", String.valueOf(timeRun));
                                if (timeRun && eventing != true) {
                                    gubun = "recv";
                                    // chatSeq is the newest seq known, so each poll asks only for
                                    // messages after it.
                                    setProcChattingReceive(chatSeq);
                                }
                            }
                        });
                        Thread.sleep(3000);  //3초에 한번씩 Thread Sleep
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        t.start();
    }

}
