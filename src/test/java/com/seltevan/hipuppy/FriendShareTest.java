/*
 * Drives the friends screen, the share list, the share-friend search and the shared camera screen
 * end to end against the backend, with fresh accounts for each test. Each test first sets state up
 * by posting straight to the backend. It then reaches a screen through open, taps rows found by
 * row and confirms dialogs with ok. Flow.until polls for list counts or item flags that change
 * only once replies arrive. Results are checked on screen, through the adapter items, and at the
 * backend through mine or share_list.php.
 */
package com.seltevan.hipuppy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevan.hipuppy.item.SnsFriendListItem;
import com.seltevan.hipuppy.web.ProcAuth;
import com.seltevan.hipuppy.web.SendHttp;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics mode makes Robolectric decode and draw real bitmaps, which the photo checks
 * through Flow.showsPhoto and the frame-width check on the camera screen rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendShareTest {

    /**
     * Twenty-five friends arrive in pages of ten. The list first holds 10 rows, selecting the last
     * row (9) loads the second page to 20, and selecting row 19 loads the remaining 5, giving 25.
     */
    @Test
    public void friendsListPagesOnBeyondPageTwo() throws Exception {
        String me = Flow.newAccount("pw"), ltk = Flow.ltk(me, "pw");
        for (int i = 0; i < 25; i++) Flow.post("/app/proc/sns/add.php", "ltk", ltk, "fri_uid", Flow.newAccount("pw"));
        ListView list = open(me, R.id.sub_menu3, SnsFriendActivity.class).findViewById(R.id.list_friend);
        Flow.until(() -> list.getCount() == 10);
        list.setSelection(9);
        Flow.until(() -> list.getCount() == 20);
        list.setSelection(19);
        Flow.until(() -> list.getCount() == 25);
    }

    /**
     * Searching with an empty name only shows the friend_share1 toast. Searching f's id as the
     * name finds f in a single row. After the add is confirmed, the list switches to
     * snsfriendListAddAdapter, whose single row is marked Y.
     */
    @Test
    public void searchByNameAndAdd() throws Exception {
        String me = Flow.newAccount("pw"), f = Flow.newAccount("pw");
        SnsFriendActivity sf = open(me, R.id.sub_menu3, SnsFriendActivity.class);
        ListView list = sf.findViewById(R.id.list_friend);
        sf.findViewById(R.id.btn_search).performClick();
        assertEquals(sf.getString(R.string.friend_share1), ShadowToast.getTextOfLatestToast());
        ((EditText) sf.findViewById(R.id.et_name)).setText(f);
        sf.findViewById(R.id.btn_search).performClick();
        Flow.until(() -> list.getCount() == 1);
        assertEquals(f, ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        row(list, 0).findViewById(R.id.btn_add).performClick();
        ok(R.string.sns_friend_add);
        // Both conditions are needed, because the count is already 1 under the search adapter
        // before the add reply swaps adapters.
        Flow.until(() -> list.getAdapter() == sf.snsfriendListAddAdapter && list.getCount() == 1);
        assertEquals("Y", item(list, 0).getStrfriyn());
    }

    /**
     * Twelve accounts share a name prefix and only the first has a photo. After paging to all 12
     * and scrolling to the end, each visible row must show a photo exactly when it belongs to
     * first, so a recycled row view that held first's photo has to drop it.
     */
    @Test
    public void searchRowsShowOnlyTheirOwnPhoto() throws Exception {
        // A random six-character prefix keeps the search from matching accounts that other tests
        // made.
        String name = "n" + UUID.randomUUID().toString().substring(0, 6), first = account(name + 0);
        for (int i = 1; i < 12; i++) account(name + i);
        photo(first, name + 0);
        SnsFriendActivity sf = open(Flow.newAccount("pw"), R.id.sub_menu3, SnsFriendActivity.class);
        ListView list = sf.findViewById(R.id.list_friend);
        ((EditText) sf.findViewById(R.id.et_name)).setText(name);
        sf.findViewById(R.id.btn_search).performClick();
        Flow.until(() -> list.getCount() == 10 && Flow.showsPhoto(row(list, 0).findViewById(R.id.iv_fri_photo)));
        list.setSelection(9);
        Flow.until(() -> list.getCount() == 12);
        list.setSelection(11); // the rows scrolled off are bound again to later results
        // Waits 300 ms of real time so image loads started for the rebound rows can finish before
        // the check.
        pump(300);
        for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++)
            assertEquals(first.equals(item(list, i).getStrFriId()), Flow.showsPhoto(row(list, i).findViewById(R.id.iv_fri_photo)));
    }

    /**
     * The block button toggles off_yn. The first press, after sns_friend_blocky, sets Y in the row
     * and at the backend; the second, after sns_friend_blockn, sets N again.
     */
    @Test
    public void blockAndUnblock() throws Exception {
        String f = Flow.newAccount("pw");
        ListView list = friends(f);
        row(list, 0).findViewById(R.id.btn_block2).performClick();
        ok(R.string.sns_friend_blocky);
        Flow.until(() -> "Y".equals(item(list, 0).getStrOffyn()));
        assertEquals("Y", mine(f).getString("off_yn"));
        row(list, 0).findViewById(R.id.btn_block2).performClick();
        ok(R.string.sns_friend_blockn);
        Flow.until(() -> "N".equals(item(list, 0).getStrOffyn()));
        assertEquals("N", mine(f).getString("off_yn"));
    }

    /**
     * Me has f1 and f2 as friends, and only f1 has a photo. Deleting row 0 must remove f1's row
     * and leave f2 in the one remaining row, without f1's photo. The backend still lists f1 for
     * me, but with fri_yn N.
     */
    @Test
    public void deleteUnderItsOwnCommand() throws Exception {
        String me = Flow.newAccount("pw"), f1 = Flow.newAccount("pw"), f2 = Flow.newAccount("pw"), ltk = Flow.ltk(me, "pw");
        Flow.post("/app/proc/sns/add.php", "ltk", ltk, "fri_uid", f1);
        Flow.post("/app/proc/sns/add.php", "ltk", ltk, "fri_uid", f2);
        Flow.post("/app/proc/sns/add.php", "ltk", Flow.ltk(f1, "pw"), "fri_uid", me); // f1 keeps me, so a reload would bring f1 back
        photo(f1, f1);
        ListView list = open(me, R.id.sub_menu3, SnsFriendActivity.class).findViewById(R.id.list_friend);
        // Waiting for the photo as well ensures that the row view later reused for f2 carried f1's
        // image.
        Flow.until(() -> list.getCount() == 2 && Flow.showsPhoto(row(list, 0).findViewById(R.id.iv_fri_photo)));
        row(list, 0).findViewById(R.id.btn_del).performClick();
        ok(R.string.sns_friend_delete);
        Flow.until(() -> list.getCount() == 1);
        assertEquals(f2, item(list, 0).getStrFriId());
        assertFalse(Flow.showsPhoto(row(list, 0).findViewById(R.id.iv_fri_photo))); // f2 has no photo
        assertEquals("N", mine(f1).getString("fri_yn"));
    }

    /**
     * Sharing my location with f hides the share button once share_yn is Y. f's share list then
     * names my id with is_rcv 1.
     */
    @Test
    public void shareMyLocation() throws Exception {
        String f = Flow.newAccount("pw");
        ListView list = friends(f);
        row(list, 0).findViewById(R.id.btn_share).performClick();
        ok(R.string.share_cctv_add_ask);
        Flow.until(() -> "Y".equals(item(list, 0).getStrShareyn()));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_share).getVisibility());
        JSONObject shared = Flow.post("/app/proc/sns/share_list.php", "ltk", Flow.ltk(f, "pw")).getJSONArray("items").getJSONObject(0);
        // The expected id is the one the app keeps in its shared preferences for the user open
        // logged in.
        assertEquals(PetSaferSharedpreference.getSharedPrefID(list.getContext()), shared.getString("fri_uid"));
        assertEquals("1", shared.getString("is_rcv"));
    }

    /**
     * Confirming sns_walk_sendn on the walk button turns walk_yn to N, both in the row and at the
     * backend.
     */
    @Test
    public void walkNotice() throws Exception {
        String f = Flow.newAccount("pw");
        ListView list = friends(f);
        row(list, 0).findViewById(R.id.btn_walk).performClick();
        ok(R.string.sns_walk_sendn);
        Flow.until(() -> "N".equals(item(list, 0).getStrWalkyn()));
        assertEquals("N", mine(f).getString("walk_yn"));
    }

    /**
     * Confirming chatting_start on a friend's row opens ChattingActivity, addressed to that friend
     * through the tar_uid extra.
     */
    @Test
    public void openChatWithFriend() throws Exception {
        String f = Flow.newAccount("pw");
        ListView list = friends(f);
        SnsFriendActivity sf = (SnsFriendActivity) list.getContext();
        row(list, 0).findViewById(R.id.btn_open).performClick();
        ok(R.string.chatting_start);
        ChattingActivity chat = Flow.follow(sf, ChattingActivity.class);
        assertEquals(f, chat.getIntent().getStringExtra("tar_uid"));
    }

    /**
     * Me shares with a, so a appears in the first tab without a remove button, and b shares with
     * me, so b appears in the second tab. b's video button opens a ShareCCTVActivity that reports
     * Share_CCTV_nothing for b. Removing b empties only the second tab, and b's share list at the
     * backend becomes empty.
     */
    @Test
    public void shareListTabsAndRemove() throws Exception {
        String me = Flow.newAccount("pw"), a = Flow.newAccount("pw"), b = Flow.newAccount("pw");
        Flow.post("/app/proc/sns/share_state.php", "ltk", Flow.ltk(me, "pw"), "fri_uid", a, "share_yn", "Y");
        Flow.post("/app/proc/sns/share_state.php", "ltk", Flow.ltk(b, "pw"), "fri_uid", me, "share_yn", "Y");
        ShareActivity sa = open(me, R.id.sub_menu4, ShareActivity.class);
        ListView tab1 = sa.findViewById(R.id.list_1), tab2 = sa.findViewById(R.id.list_2);
        Flow.until(() -> tab1.getCount() == 1);
        assertEquals(a, ((TextView) row(tab1, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, row(tab1, 0).findViewById(R.id.btn_remove).getVisibility());
        sa.findViewById(R.id.btn_section2).performClick();
        Flow.until(() -> tab2.getCount() == 1);
        assertEquals(b, ((TextView) row(tab2, 0).findViewById(R.id.tv_name)).getText().toString());
        row(tab2, 0).findViewById(R.id.share_video).performClick(); // b has no camera to share
        Flow.follow(sa, ShareCCTVActivity.class);
        // The message is formatted with b's id, so it also shows that the camera screen received
        // the right friend.
        Flow.until(() -> ShadowDialog.getLatestDialog() != null
                && String.format(sa.getString(R.string.Share_CCTV_nothing), b).equals(Flow.msg(ShadowDialog.getLatestDialog())));
        row(tab2, 0).findViewById(R.id.btn_remove).performClick();
        ok(R.string.share_cctv_del_ask);
        // The test treats btn_click false as no request in flight. Waiting for it keeps the
        // assertions after it from racing the reload.
        Flow.until(() -> tab2.getCount() == 0 && !sa.btn_click);
        assertEquals(1, sa.alList1.size());
        assertEquals(0, Flow.post("/app/proc/sns/share_list.php", "ltk", Flow.ltk(b, "pw")).getInt("total"));
    }

    /**
     * A removal whose share_state.php request fails, and then one whose reload through
     * share_list.php fails, must each leave btn_click false so the screen takes taps again. A
     * share made outside the screen must then appear in the first tab after the activity goes away
     * and comes back, so the screen reloads on return.
     */
    @Test
    public void shareListTakesTapsAfterFailedRequestsAndRebindsOnReturn() throws Exception {
        String me = Flow.newAccount("pw"), a = Flow.newAccount("pw"), b = Flow.newAccount("pw");
        Flow.post("/app/proc/sns/share_state.php", "ltk", Flow.ltk(b, "pw"), "fri_uid", me, "share_yn", "Y");
        ShareActivity sa = open(me, R.id.sub_menu4, ShareActivity.class);
        ListView tab1 = sa.findViewById(R.id.list_1), tab2 = sa.findViewById(R.id.list_2);
        Flow.until(() -> !sa.btn_click);
        sa.findViewById(R.id.btn_section2).performClick();
        Flow.until(() -> tab2.getCount() == 1);
        for (String failing : new String[] {"share_state.php", "share_list.php"}) { // the removal fails, then the reload after it
            Flow.post("/stub/drop?path=/app/proc/sns/" + failing);
            row(tab2, 0).findViewById(R.id.btn_remove).performClick();
            ok(R.string.share_cctv_del_ask);
            // If a failure left btn_click set, this wait would not be met, and the next pass's tap
            // would go unanswered.
            Flow.until(() -> !sa.btn_click);
        }
        // Posts with the app's own ltk rather than one from Flow.ltk, so the share is made in the
        // session the screen uses.
        Flow.post("/app/proc/sns/share_state.php", "ltk", PetDataManager.getIntance().getLtk(), "fri_uid", a, "share_yn", "Y");
        awayAndBack(sa);
        Flow.until(() -> tab1.getCount() == 1 && !sa.btn_click);
        assertEquals(a, ((TextView) row(tab1, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * Twelve accounts named with a random prefix plus 0 to 11 come back from search in pages of
     * 10. found[0] is already a friend through friend/add.php, which gives the share list's first
     * tab one entry and shows btn_add_friend.
     */
    @Test
    public void findPeopleAndAddThemAsShareFriends() throws Exception {
        String me = Flow.newAccount("pw"), name = "n" + UUID.randomUUID().toString().substring(0, 6);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < 12; i++) found.add(account(name + i));
        Flow.post("/app/proc/friend/add.php", "ltk", Flow.ltk(me, "pw"), "fuid", found.get(0));
        ShareActivity sa = open(me, R.id.sub_menu4, ShareActivity.class);
        Flow.until(() -> sa.alList1.size() == 1 && !sa.btn_click);
        assertEquals(View.VISIBLE, sa.findViewById(R.id.btn_add_friend).getVisibility());
        sa.findViewById(R.id.btn_add_friend).performClick();
        ShareFriendAddActivity add = Flow.follow(sa, ShareFriendAddActivity.class);
        ListView list = add.findViewById(R.id.list_find_friend);
        add.findViewById(R.id.btn_search).performClick();
        assertEquals(add.getString(R.string.friend_share1), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        add.findViewById(R.id.btn_search).performClick();
        Flow.until(() -> list.getCount() == 10);
        list.setSelection(9);
        Flow.until(() -> list.getCount() == 12);
        // Page 1 ended at row 9, so a list that jumped back to the top after the next page loaded
        // would fail here.
        assertTrue(list.getFirstVisiblePosition() > 0); // the next page keeps the place
        list.setSelection(0);
        // Adding found[0] answers friend_same. The same message must still be the latest dialog
        // 500 ms later, so no later reply replaces it.
        row(list, 0).findViewById(R.id.btn_add).performClick(); // already a friend
        ok(R.string.share_cctv_add_ask);
        assertEquals(add.getString(R.string.friend_same), Flow.msg(ShadowDialog.getLatestDialog()));
        pump(500);
        assertEquals(add.getString(R.string.friend_same), Flow.msg(ShadowDialog.getLatestDialog()));
        // found[1] is not yet a friend, so this add succeeds with friend_add_succ.
        row(list, 1).findViewById(R.id.btn_add).performClick();
        ok(R.string.share_cctv_add_ask);
        Flow.until(() -> add.getString(R.string.friend_add_succ).equals(Flow.msg(ShadowDialog.getLatestDialog())));
        ((EditText) add.findViewById(R.id.et_name)).setText(name + "1"); // a new search starts over: name1, name10, name11
        add.findViewById(R.id.btn_search).performClick();
        Flow.until(() -> list.getCount() == 3);
        // The share list now holds found[0] and then found[1], in that order.
        JSONArray items = Flow.post("/app/proc/sns/share_list.php", "ltk", Flow.ltk(me, "pw")).getJSONArray("items");
        assertEquals(2, items.length());
        assertEquals(found.get(1), items.getJSONObject(1).getString("fri_uid"));
        Flow.post("/stub/drop?path=/app/proc/friend/search.php"); // a search that fails leaves no rows of the last one
        add.findViewById(R.id.btn_search).performClick();
        // The failed search is treated as done once the latest dialog is dismissed; by then the 3
        // rows of the previous search must be gone.
        Flow.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list.getCount());
    }

    /**
     * Me opens the one camera f shares, and the screen receives f's id and position 0. It then
     * shows a temperature text containing º/ and stores f's camera id as the one shown, and a
     * second onState with no new status keeps that text. Tapping video_click shows frames 320
     * pixels wide; stopping brings video_click back and lets the timer messages end.
     */
    @Test
    public void watchFriendsSharedCamera() throws Exception {
        String me = Flow.newAccount("pw"), f = Flow.newAccount("pw"), fl = Flow.ltk(f, "pw"), ml = Flow.ltk(me, "pw");
        Flow.post("/app/proc/cctv/state.php", "ltk", ml, "cid", Flow.camera(ml, "mine"), "mode", "C", "arg", "N"); // my own camera is off
        // Flow.camera returns the id of the camera it registers, which the stored shared-camera id
        // must equal.
        String cid = Flow.camera(fl, "home");
        Flow.post("/app/proc/sns/share_state.php", "ltk", fl, "fri_uid", me, "share_yn", "Y");
        ShareCCTVActivity sc = sharedCameras(me);
        assertEquals(f, sc.getIntent().getStringExtra("fuid"));
        assertEquals(0, sc.getIntent().getIntExtra("pos", -1));
        TextView temp = sc.findViewById(R.id.pet_temp_num);
        Flow.until(() -> temp.getText().toString().contains("º/"));
        assertEquals(cid, PetSaferSharedpreference.getShareCCTVID(sc));
        sc.onState(); // called again without a new status, as after an alarm-list reply
        assertTrue(temp.getText().toString().contains("º/"));
        sc.findViewById(R.id.video_click).performClick();
        ImageView screen = sc.findViewById(R.id.pet_screen);
        Flow.until(() -> screen.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) screen.getDrawable()).getBitmap().getWidth() == 320);
        assertEquals(View.GONE, sc.findViewById(R.id.video_click).getVisibility());
        sc.findViewById(R.id.video_layout).performClick();
        assertEquals(View.VISIBLE, sc.findViewById(R.id.video_stop).getVisibility());
        sc.findViewById(R.id.video_stop).performClick();
        assertEquals(View.VISIBLE, sc.findViewById(R.id.video_click).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the stop button's clock ends after 3 s
        assertFalse(sc.mHandler.hasMessages(sc.MSG_UPDATE_TIMER));
    }

    /**
     * Two shared cameras give two pages, and the pager is moved to the second. After the activity
     * leaves and returns, the reloaded list must keep page 1, and the stored shared-camera id must
     * be that page's camera.
     */
    @Test
    public void sharedCameraKeepsTheShownPageOnReturn() throws Exception {
        String me = Flow.newAccount("pw"), f = Flow.newAccount("pw"), fl = Flow.ltk(f, "pw");
        Flow.camera(fl, "home");
        Flow.camera(fl, "yard");
        Flow.post("/app/proc/sns/share_state.php", "ltk", fl, "fri_uid", me, "share_yn", "Y");
        ShareCCTVActivity sc = sharedCameras(me);
        Flow.until(() -> sc.alStr.size() == 2);
        sc.pager.setCurrentItem(1); // swiped to the second camera
        awayAndBack(sc);
        // Waits for the reload after return, so the page is checked after the reply rather than
        // before it.
        Flow.until(() -> sc.alStr.size() == 2);
        assertEquals(1, sc.pager.getCurrentItem());
        assertEquals(sc.alStr.get(1).getScctvItem().getStrCID(), PetSaferSharedpreference.getShareCCTVID(sc));
    }

    /** Logs in and opens the map screen's sub-menu tab (friends or share list). */
    static <T extends Activity> T open(String id, int tab, Class<T> screen) {
        MainActivity main = Flow.login(id, "pw");
        main.findViewById(R.id.menu_sns).performClick();
        // Builds the map activity from the intent MainActivity recorded, so this helper holds its
        // controller and can close it below.
        ActivityController<MapsActivity> map = Robolectric.buildActivity(MapsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        MapsActivity maps = map.get();
        Flow.until(() -> { // the map takes no taps while its own requests are out
            maps.findViewById(tab).performClick();
            // Each pass taps again until the map records a started activity. Peeking leaves that
            // intent in place for Flow.follow to take.
            return shadowOf(maps).peekNextStartedActivity() != null;
        });
        T next = Flow.follow(maps, screen);
        map.pause().stop().destroy(); // ends the map's clock thread, which would outlive the test
        return next;
    }

    /** The shared camera screen of the one friend sharing with me, opened from the share list's second tab. */
    static ShareCCTVActivity sharedCameras(String me) {
        ShareActivity sa = open(me, R.id.sub_menu4, ShareActivity.class);
        // Waits for the share list's first load to finish before switching to the second tab.
        Flow.until(() -> !sa.btn_click);
        sa.findViewById(R.id.btn_section2).performClick();
        ListView tab2 = sa.findViewById(R.id.list_2);
        Flow.until(() -> tab2.getCount() == 1);
        row(tab2, 0).findViewById(R.id.share_video).performClick();
        return Flow.follow(sa, ShareCCTVActivity.class);
    }

    /** The user goes to another screen and comes back: pause, stop, restart, start, resume. */
    static void awayAndBack(Activity a) {
        // Drives the lifecycle through the instrumentation, because only the activity instance is
        // at hand here and no controller for it.
        Instrumentation host = ShadowInstrumentation.getInstrumentation();
        host.callActivityOnPause(a);
        host.callActivityOnStop(a);
        host.callActivityOnRestart(a);
        host.callActivityOnStart(a);
        host.callActivityOnResume(a);
    }

    /** A fresh user who has added f as a friend, on the friends screen showing f's row. */
    static ListView friends(String f) throws Exception {
        String me = Flow.newAccount("pw");
        Flow.post("/app/proc/sns/add.php", "ltk", Flow.ltk(me, "pw"), "fri_uid", f);
        ListView list = open(me, R.id.sub_menu3, SnsFriendActivity.class).findViewById(R.id.list_friend);
        // Fails early if the friends screen does not show exactly f's row.
        Flow.until(() -> list.getCount() == 1);
        assertEquals(f, item(list, 0).getStrFriId());
        return list;
    }

    /** Row f as the backend lists it to the logged-in user. */
    static JSONObject mine(String f) throws Exception {
        // Uses the app's own ltk, so the list belongs to the logged-in user. With an empty gubun
        // and page 1 of 10 rows, f must be among the first ten friends, or an AssertionError
        // follows.
        JSONArray items = Flow.post("/app/proc/sns/friend_list.php", "ltk", PetDataManager.getIntance().getLtk(), "gubun", "",
                "Page", "1", "LinePerPage", "10").getJSONArray("items");
        for (int i = 0; i < items.length(); i++) if (f.equals(items.getJSONObject(i).getString("fri_uid"))) return items.getJSONObject(i);
        throw new AssertionError(f + " not listed");
    }

    /**
     * Idles the main looper first so pending adapter changes are laid out. ListView children are
     * only the visible rows, so position i maps to child i minus the first visible position; for
     * example, first visible 3 and i 5 give child 2. A row that is off screen fails the assertion.
     */
    static View row(ListView list, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        View v = list.getChildAt(i - list.getFirstVisiblePosition());
        assertNotNull(v);
        return v;
    }

    /**
     * Reads by position from whichever adapter the list holds now, even when that row is not
     * visible. The cast assumes SnsFriendListItem items.
     */
    static SnsFriendListItem item(ListView list, int i) { return (SnsFriendListItem) list.getAdapter().getItem(i); }

    /** Checks the shown dialog's message and presses its OK button. */
    static void ok(int text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(text), Flow.msg(d));
        d.findViewById(R.id.btn_ok).performClick();
        // Idles so the work the click posts runs before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits real time rather than looper time: pump(300) returns once more than 300 ms of wall
     * clock have passed.
     */
    static void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        Flow.until(() -> System.currentTimeMillis() > end);
    }

    /** Gives the user a photo at the backend, and the phone the copy it keeps of it in HiPuppy/pet-pic. */
    static void photo(String id, String name) throws Exception {
        // Writes a 200 by 200 jpg where the app keeps its local photo copies.
        File pic = Flow.photo(new File(Environment.getExternalStorageDirectory(), "HiPuppy/pet-pic/up.jpg"), 200, 200, "jpg");
        HashMap<String, String> parm = new HashMap<>(), file = new HashMap<>();
        // edit.php takes the whole profile, so the other fields are sent too; upw is empty, and
        // phon is 010 plus the id, as account builds it.
        for (String[] kv : new String[][] {{"ltk", Flow.ltk(id, "pw")}, {"upw", ""}, {"name", name}, {"birth", "2000-01-01"}, {"phon", "010" + id}, {"sex", "M"}})
            parm.put(kv[0], kv[1]);
        file.put("fpath", pic.getPath());
        String url = new JSONObject(new SendHttp().postHttpClientToString("http://127.0.0.1:8765/app/proc/account/edit.php", parm, file)).getString("img_url");
        // Renames the local copy to the file name at the end of img_url; for example, an img_url
        // ending in /abc.jpg gives HiPuppy/pet-pic/abc.jpg. The assertion fails if the rename does
        // not happen.
        assertTrue(pic.renameTo(new File(pic.getParent(), url.substring(url.lastIndexOf('/') + 1))));
    }

    /** Signs up a user with the given name, as Flow.newAccount does, and returns the id. */
    static String account(String name) throws JSONException {
        // The id is u followed by the first eight characters of a random UUID, for example
        // u3f2a9c1b.
        String id = "u" + UUID.randomUUID().toString().substring(0, 8);
        // Deriving the phone number from the id gives each signup its own auth_num request.
        String auth = Flow.post(ProcAuth.URL, "phon", "010" + id).getString("auth_num");
        Flow.post("/app/proc/account/regist.php", "name", name, "uid", id, "upw", "pw", "auth_num", auth, "birth", "2000-01-01",
                "phon", "010" + id, "sex", "M");
        return id;
    }
}
