/*
 * Tests the chat room list and chat rooms in Robolectric against a local test server, where a post
 * to the server's drop path makes its next request to one endpoint fail. Messages are set up
 * through say(), which calls the chat API directly as the other user; the test then drives the
 * screens and polls with Flow.until until the replies show. Room screens are built through room(),
 * which records each one in openRooms, so that leaveRooms can stop those still polling and wait
 * for AsyncTask threads and the main looper to go idle before the next test. The static helpers
 * are also called from other tests.
 */
package com.seltevan.hipuppy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevan.hipuppy.item.ChattingListItem;
import com.seltevan.hipuppy.item.ChattingMsgItem;
import com.seltevan.hipuppy.pushservice.PushActivity;
import com.seltevan.hipuppy.pushservice.PushService;
import com.seltevan.hipuppy.web.ProcChattingList;
import com.seltevan.hipuppy.web.ProcChattingPushyn;
import com.seltevan.hipuppy.web.ProcChattingReceive;
import com.seltevan.hipuppy.web.ProcChattingSend;
import com.seltevan.hipuppy.web.ProcJoinModify;
import com.seltevan.hipuppy.web.ProcSnsFriendList;
import com.seltevan.hipuppy.web.SendHttp;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {

    /**
     * Every room built through room() during a test, for leaveRooms to stop; it is cleared after
     * each test.
     */
    static final List<ActivityController<ChattingActivity>> openRooms = new ArrayList<>();

    @Test
    public void roomListPagesOnScrollAndOpensTheRoom() throws Exception {
        String me = Flow.newAccount("pw"), last = null;
        // Twenty-five senders each open one room with me; the last one's room is the newest, and
        // its id stays in last.
        for (int i = 0; i < 25; i++) say(Flow.ltk(last = Flow.newAccount("pw"), "pw"), me, "hi " + i);
        // the newest room's other side has a photo that is no picture
        String img = new JSONObject(new SendHttp().postHttpClientToString("http://127.0.0.1:8765" + ProcJoinModify.URL,
                new ProcJoinModify().GetParm(Flow.ltk(last, "pw"), "", last, "", "", "2000-01-01", "010" + last, "M"),
                new ProcJoinModify().GetFileParm(junk().getPath()))).getString("img_url");
        // The profile update for the last sender uploaded the junk file, and the img_url it
        // returned must not end up in the photo cache.
        ChattingListActivity rooms = rooms(me);
        ListView list = rooms.findViewById(R.id.list_chat);
        // The list pages in ten rooms at a time, newest first, so "hi 24" heads it.
        Flow.until(() -> list.getCount() >= 10);
        assertEquals("hi 24", text(list.getChildAt(0), R.id.tv_text));
        assertFalse(cached(img));
        // a page that fails comes at a later scroll to the end
        call("/stub/drop?path=" + ProcChattingList.URL, new HashMap<>());
        // Each pass scrolls to row 9 again: the first page request is dropped, and a later scroll
        // must fetch rows 10 to 19.
        Flow.until(() -> {
            list.setSelection(9);
            return list.getCount() == 20;
        });
        // Row 19 ends the second page; the third page holds the last five, with the oldest room,
        // "hi 0", at 24.
        list.setSelection(19);
        Flow.until(() -> list.getCount() == 25);
        assertEquals("hi 0", ((ChattingListItem) list.getItemAtPosition(24)).getStrMsg());
        // a pause alone (a dialog over the list) keeps the rows
        Instrumentation host = ShadowInstrumentation.getInstrumentation();
        host.callActivityOnPause(rooms);
        host.callActivityOnResume(rooms);
        assertEquals(25, list.getCount());
        list.setSelection(0);
        // Lets the scroll to the top lay out row 0 before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        // The row's tap starts a room screen; open checks the intent and builds the room from it.
        ChattingActivity room = open(rooms).get();
        ListView msgs = room.findViewById(R.id.list_chatting_msg);
        Flow.until(() -> msgs.getCount() == 1);
        assertEquals("hi 24", ((ChattingMsgItem) msgs.getItemAtPosition(0)).getStrMsg());
        // back in the list the rows go at once, before the reload (here it fails) could bring them back
        call("/stub/drop?path=" + ProcChattingList.URL, new HashMap<>());
        // A full stop and restart, unlike the pause alone, empties the list at once.
        host.callActivityOnPause(rooms);
        host.callActivityOnStop(rooms);
        host.callActivityOnRestart(rooms);
        host.callActivityOnStart(rooms);
        host.callActivityOnResume(rooms);
        assertEquals(0, list.getCount());
    }

    @Test
    public void aRecycledRoomRowShowsOnlyItsOwnPhoto() throws Exception {
        String me = Flow.newAccount("pw"), a = Flow.newAccount("pw"), b = Flow.newAccount("pw");
        // Gives a a photo while b has none; b writes first, so a's newer room is row 0.
        FriendShareTest.photo(a, a);
        say(Flow.ltk(b, "pw"), me, "from b");
        say(Flow.ltk(a, "pw"), me, "from a");
        ListView list = rooms(me).findViewById(R.id.list_chat);
        Flow.until(() -> list.getCount() == 2 && Flow.showsPhoto(list.getChildAt(0).findViewById(R.id.iv_chat_photo)));
        View row = list.getAdapter().getView(1, list.getChildAt(0), list); // a's row bound again for b, who has no photo
        // The earlier photo must not carry over into b's row.
        assertFalse(Flow.showsPhoto(row.findViewById(R.id.iv_chat_photo)));
    }

    @Test
    public void sendingShowsAtOnceAndTheOtherSideArrivesByPoll() throws Exception {
        String me = Flow.newAccount("pw"), other = Flow.newAccount("pw"), otherLtk = Flow.ltk(other, "pw");
        say(otherLtk, me, "hello");
        ChattingActivity room = onlyRoom(me).get();
        ListView msgs = room.findViewById(R.id.list_chatting_msg);
        Flow.until(() -> msgs.getCount() == 1);
        ((EditText) room.findViewById(R.id.chatText)).setText("hi back");
        // The sent message shows at index 1 before any server reply.
        room.findViewById(R.id.chatSend).performClick();
        assertEquals("hi back", msg(msgs, 1));
        // The other side must receive the text.
        Flow.until(() -> received(otherLtk, me).contains("hi back"));
        say(otherLtk, me, "how are you");
        // No tap is made here: the room's polling alone brings the reply in.
        Flow.until(() -> msgs.getCount() == 3);
        assertEquals("how are you", msg(msgs, 2));
        // a send that fails is not shown as sent, and its text is back in the input
        call("/stub/drop?path=" + ProcChattingSend.URL, new HashMap<>());
        EditText input = room.findViewById(R.id.chatText);
        input.setText("lost");
        room.findViewById(R.id.chatSend).performClick();
        // The failed send must end with three rows, and its text must be back in the input.
        Flow.until(() -> msgs.getCount() == 3);
        assertEquals("lost", input.getText().toString());
    }

    @Test
    public void pollGoesOnAfterAFailedPollAndAfterComingBack() throws Exception {
        String me = Flow.newAccount("pw"), other = Flow.newAccount("pw"), otherLtk = Flow.ltk(other, "pw");
        // say returns the room id that the marker intent needs.
        String chatId = say(otherLtk, me, "one");
        Flow.login(me, "pw");
        // a map marker opens the room with chat_id, tar_uid and friyn
        Intent marker = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra("chat_id", chatId).putExtra("tar_uid", other).putExtra("friyn", "N");
        ActivityController<ChattingActivity> room = room(marker);
        ListView msgs = room.get().findViewById(R.id.list_chatting_msg);
        Flow.until(() -> msgs.getCount() == 1);
        // Drops one poll; "two" must still arrive through a later poll.
        call("/stub/drop?path=/app/proc/chat/receive.php", new HashMap<>());
        say(otherLtk, me, "two");
        Flow.until(() -> msgs.getCount() == 2);
        // "three" is sent while the room is stopped, and resuming must restart polling to bring it
        // in.
        room.pause().stop();
        say(otherLtk, me, "three");
        room.restart().start().resume();
        Flow.until(() -> msgs.getCount() == 3);
        assertEquals("three", msg(msgs, 2));
    }

    @Test
    public void pullDownLoadsOlderMessagesAndDoesNothingInAnEmptyRoom() throws Exception {
        String me = Flow.newAccount("pw"), other = Flow.newAccount("pw"), otherLtk = Flow.ltk(other, "pw");
        // Twenty-two messages, of which the room first loads the newest twenty, "m2" to "m21".
        for (int i = 0; i < 22; i++) say(otherLtk, me, "m" + i);
        ChattingActivity room = onlyRoom(me).get();
        ListView msgs = room.findViewById(R.id.list_chatting_msg);
        Flow.until(() -> msgs.getCount() == 20);
        assertEquals("m2", msg(msgs, 0));
        // The list must be at its top for the pull to start a refresh.
        msgs.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullDown(room.findViewById(R.id.swipeRefreshLayout));
        Flow.until(() -> msgs.getCount() == 22);
        // The two older messages go in front, so "m0" comes first.
        assertEquals("m0", msg(msgs, 0));
        // a friend row opens a room without chat_id when there is none yet
        Intent friendRow = new Intent(room, ChattingActivity.class).putExtra("tar_uid", Flow.newAccount("pw"));
        ChattingActivity empty = room(friendRow).get();
        // A room with no chat_id has nothing older to fetch, so the pull leaves it empty.
        pullDown(empty.findViewById(R.id.swipeRefreshLayout));
        assertEquals(0, ((ListView) empty.findViewById(R.id.list_chatting_msg)).getCount());
    }

    @Test
    public void addFriendButtonAddsTheOtherUser() throws Exception {
        String me = Flow.newAccount("pw"), other = Flow.newAccount("pw");
        say(Flow.ltk(other, "pw"), me, "be my friend");
        ChattingActivity room = onlyRoom(me).get();
        View plus = room.findViewById(R.id.chat_plus);
        // The plus button shows for a sender who is not yet a friend and hides once the add
        // succeeds.
        assertEquals(View.VISIBLE, plus.getVisibility());
        plus.performClick();
        Flow.until(() -> plus.getVisibility() == View.GONE);
        // Reads my friend list, page 1, back from the server; the other user must be its first
        // entry, with fri_yn Y.
        JSONObject friend = call(ProcSnsFriendList.URL, new ProcSnsFriendList().GetParm(PetDataManager.getIntance().getLtk(), "", "", "1", "10"))
                .getJSONArray("items").getJSONObject(0);
        assertEquals(other, friend.getString("fri_uid"));
        assertEquals("Y", friend.getString("fri_yn"));
    }

    @Test
    public void leavingTheRoomSendsPushyn() throws Exception {
        String me = Flow.newAccount("pw"), other = Flow.newAccount("pw");
        String chatId = say(Flow.ltk(other, "pw"), me, "hi");
        ActivityController<ChattingActivity> room = onlyRoom(me);
        String myLtk = PetDataManager.getIntance().getLtk();
        // Turns the flag off first, so a Y seen later can only come from leaving the room.
        call(ProcChattingPushyn.URL, new ProcChattingPushyn().GetParm(myLtk, chatId, "N"));
        room.get().findViewById(R.id.iv_back_menu).performClick();
        assertTrue(room.get().isFinishing());
        // The controller runs the rest of the teardown that the finish starts.
        room.pause().stop().destroy();
        // Polls the room list until the room's recvyn reads Y.
        Flow.until(() -> "Y".equals(recvyn(myLtk)));
    }

    @Test
    public void pushCode20ForTheOtherUserOpensTheRoomList() throws Exception {
        // Starts the push service before login so that it is running when the message arrives.
        ServiceController<PushService> push = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        String me = Flow.newAccount("pw"), other = Flow.newAccount("pw");
        Flow.login(me, "pw");
        say(Flow.ltk(other, "pw"), me, "ping");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Flow.until(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification's tap intent carries code 20, and PushActivity built from it shows the
        // message text.
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("20", tapped.getStringExtra("code"));
        PushActivity dialog = Robolectric.buildActivity(PushActivity.class, tapped).setup().get();
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.tv_msg).endsWith("ping"));
        // OK in the dialog leads to the room list, which shows the one room.
        dialog.findViewById(R.id.btn_ok).performClick();
        ChattingListActivity rooms = Flow.follow(dialog, ChattingListActivity.class);
        ListView list = rooms.findViewById(R.id.list_chat);
        Flow.until(() -> list.getCount() == 1);
        assertEquals("ping", text(list.getChildAt(0), R.id.tv_text));
        // Destroys the service so that it does not carry into the next test.
        push.destroy();
    }

    /** Logs in from the start and opens the chat rooms through the SNS menu and the map's sub-menu. */
    static ChattingListActivity rooms(String id) {
        // FriendShareTest.open does the login and menu steps; sub_menu2 picks the chat entry.
        return FriendShareTest.open(id, R.id.sub_menu2, ChattingListActivity.class);
    }

    /** Opens the room list and, once its one room is listed, that room by a tap on its row. */
    static ActivityController<ChattingActivity> onlyRoom(String id) {
        ChattingListActivity rooms = rooms(id);
        ListView list = rooms.findViewById(R.id.list_chat);
        Flow.until(() -> list.getCount() == 1);
        // The tap starts the room, and open builds it from that intent.
        list.getChildAt(0).performClick();
        return open(rooms);
    }

    static ActivityController<ChattingActivity> open(Activity from) {
        // Takes the intent the tap started, checks that it targets ChattingActivity, and builds
        // the room with the same extras.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), next.getComponent().getClassName());
        return room(next);
    }

    static ActivityController<ChattingActivity> room(Intent intent) {
        // setup runs create through resume, so the room is resumed when it is returned.
        ActivityController<ChattingActivity> room = Robolectric.buildActivity(ChattingActivity.class, intent).setup();
        // Recorded so that leaveRooms can stop it after the test.
        openRooms.add(room);
        return room;
    }

    /** Leaves the rooms still polling, as going away would, and lets the requests out end before the next test. */
    @After
    public void leaveRooms() {
        // Only rooms whose timeRun is still set are paused and stopped; rooms already torn down
        // are skipped.
        for (ActivityController<ChattingActivity> room : openRooms) if (room.get().timeRun) room.pause().stop();
        openRooms.clear();
        ThreadPoolExecutor web = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits until no AsyncTask pool thread is busy and the main looper is idle, so replies
        // from this test cannot land in the next.
        Flow.until(() -> web.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Drags down on the list; Robolectric draws no frames, so the spinner's animation is ended here as drawing would. */
    static void pullDown(SwipeRefreshLayout v) throws Exception {
        // Lays the views out first, so the width and the touch targets are real.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Touches down in the middle near the top, moves down in 20-pixel steps to y=1000 over one
        // second, and lifts, well past the distance a refresh needs.
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 1000; y += 20) v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        // The drag must have started a refresh, or the test stops here.
        assertTrue(v.isRefreshing());
        // onAnimationEnd is not public, so reflection opens it; it is run on each child that has
        // an animation.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < v.getChildCount(); i++)
            if (v.getChildAt(i).getAnimation() != null) end.invoke(v.getChildAt(i));
        // Lets the refresh work posted by the ended animation run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo file that holds no picture. */
    static File junk() throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/junk.jpg");
        f.getParentFile().mkdirs();
        // Writes the ten bytes "no picture" under DCIM; mkdirs creates the folder on first use.
        return Files.write(f.toPath(), "no picture".getBytes()).toFile();
    }

    /** Whether the app's photo cache holds the photo at url, once the photo tasks started so far have run. */
    static boolean cached(String url) throws Exception {
        // A no-op task queued behind the photo tasks; once it completes, they have all run.
        FutureTask<Object> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after); // AsyncTasks run one at a time, in order
        // Waits at most 15 seconds, after which a TimeoutException fails the test.
        after.get(15, TimeUnit.SECONDS);
        // The cached name keeps the url's last segment with its slash, so a url ending in "/a.jpg"
        // maps to HiPuppy/pet-pic/a.jpg.
        return new File(Environment.getExternalStorageDirectory(), "HiPuppy/pet-pic" + url.substring(url.lastIndexOf('/'))).exists();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String msg(ListView msgs, int i) {
        return ((ChattingMsgItem) msgs.getItemAtPosition(i)).getStrMsg();
    }

    /** Sends a message from the holder of ltk and returns the room id. */
    static String say(String ltk, String to, String msg) throws Exception {
        // The reply's chat_id names the room the message went to.
        return call(ProcChattingSend.URL, new ProcChattingSend().GetParm(ltk, "", to, msg)).getString("chat_id");
    }

    static String received(String ltk, String from) {
        // Checked exceptions become RuntimeException so this can run inside Flow.until's lambda;
        // the reply JSON comes back as a string to search.
        try {
            return call(ProcChattingReceive.URL, new ProcChattingReceive().GetParm(ltk, "", "0", from, "recv", "1", "20")).toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String recvyn(String ltk) {
        try {
            // Reads recvyn from the first room on page 1 of the holder's list, which is the room
            // in question when only one exists.
            return call(ProcChattingList.URL, new ProcChattingList().GetParm(ltk, "1", "10")).getJSONArray("items").getJSONObject(0).getString("recvyn");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static JSONObject call(String url, HashMap<String, String> parm) throws Exception {
        // No file part is sent, and any reply whose flag is not "true" fails the test at once.
        JSONObject reply = new JSONObject(new SendHttp().postHttpClientToString("http://127.0.0.1:8765" + url, parm, null));
        assertEquals("true", reply.getString("flag"));
        return reply;
    }
}
