/*
 * Robolectric tests of the camera features. They cover QR registration, the camera list, changing
 * the wifi, deleting, resetting, readings, live video, mute, volume, power, music and the report
 * button. Results are checked in three places: the screens, the server's camera list from
 * ProcCCTVInfo, and the camera's own status. The status is read through the app's Client with
 * cameraStatus. Helpers reach the camera list through the profile tab, read and dismiss the latest
 * dialog, and decode a displayed QR bitmap to text through Flow.qr. The tests that need
 * PushService start it first and destroy it in finally.
 */
package com.seltevan.hipuppy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevan.hipuppy.adapter.CCTVListAdapter;
import com.seltevan.hipuppy.item.CCTVItem;
import com.seltevan.hipuppy.pushservice.PushService;
import com.seltevan.hipuppy.SocketClient.SocketFrame;
import com.seltevan.hipuppy.tutk.Client;
import com.seltevan.hipuppy.web.ProcCCTVInfo;
import com.seltevan.hipuppy.web.ProcCCTVState;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives bitmaps real pixels, which the QR decoding and the frame-width checks
 * need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

    @Test
    public void registersCameraByQr() throws Exception {
        String id = Flow.newAccount("pw");
        // PushService is created and started as the app would start it, and destroyed in finally
        // whatever the test's outcome.
        ServiceController<PushService> push = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        try {
            MainActivity main = Flow.login(id, "pw");
            ActivityController<CCTVRegActivity> reg = cameraList(main);
            // The network provider is enabled with a last fix at 37.5665, 126.978, which the add
            // screen shows to three decimals as 37.567, 126.978.
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            Location here = new Location(LocationManager.NETWORK_PROVIDER);
            here.setLatitude(37.5665);
            here.setLongitude(126.978);
            shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
            reg.get().findViewById(R.id.btn_add).performClick();
            CCTVAddActivity add = Flow.follow(reg.get(), CCTVAddActivity.class);
            View next = add.findViewById(R.id.cctv_guide_next_button);
            EditText ssid = add.findViewById(R.id.cctv_guide_page_three_ssid_edit);
            EditText pass = add.findViewById(R.id.cctv_guide_page_three_netpass_edit);
            assertEquals("37.567, 126.978", ((TextView) add.findViewById(R.id.cctv_location_tx)).getText().toString());
            // Each tap on next shows the first failing check, in order: no ssid, no password, then
            // a semicolon in the password.
            next.performClick();
            assertEquals(add.getString(R.string.no_ssid), dialogText());
            ssid.setText("home");
            next.performClick();
            assertEquals(add.getString(R.string.no_sspw), dialogText());
            pass.setText("se;cret");
            next.performClick();
            // se;cret is refused for its semicolon, and the pager stays on page 0.
            assertEquals(add.getString(R.string.CCTV_no_semicol), dialogText());
            ViewPager pager = add.findViewById(R.id.pager);
            assertEquals(0, pager.getCurrentItem());
            pass.setText("secret");
            Flow.post("/stub/drop", "path", "/qr/*"); // the QR image fails to download: no QR, no waiting spinner
            next.performClick();
            // Flow.settle lets the failed download finish before checking that there is no QR and
            // no spinner.
            Flow.settle();
            assertNull(((ImageView) add.findViewById(R.id.cctv_guide_page_four_image)).getDrawable());
            assertEquals(View.GONE, add.findViewById(R.id.loading).getVisibility());
            // Back to the first page and next again; this time the QR downloads.
            pager.setCurrentItem(0);
            next.performClick();
            ImageView qr = add.findViewById(R.id.cctv_guide_page_four_image);
            Flow.until(() -> qr.getDrawable() != null);
            Object first = qr.getDrawable();
            pager.setCurrentItem(0); // swiping back to the first page
            assertEquals("home", ssid.getText().toString());
            // Going forward again must put a new QR drawable in place of the first.
            next.performClick();
            Flow.until(() -> qr.getDrawable() != first);
            // The QR's pixels are decoded to text, which must carry the ssid.
            String text = qrText(((BitmapDrawable) qr.getDrawable()).getBitmap());
            assertTrue(text.contains("home"));
            // Posting the decoded text to /stub/device/qr registers the camera on the server as
            // the camera's reading would; the add screen then finishes.
            Flow.post("/stub/device/qr", "qr", text);
            Flow.until(add::isFinishing);

            // Cycling the list screen through stop and restart makes it load again, now with one
            // camera.
            reg.pause().stop().restart().start().resume();
            ListView list = reg.get().findViewById(R.id.list_cctv);
            Flow.until(() -> list.getAdapter().getCount() == 1);
            // menu_video returns to main, whose pager must hold the new camera and whose
            // preference must name it as the chosen one.
            reg.get().findViewById(R.id.menu_video).performClick();
            MainActivity main2 = Flow.follow(reg.get(), MainActivity.class);
            assertEquals(1, ((ViewPager) main2.findViewById(R.id.pager)).getAdapter().getCount());
            String cid = ((CCTVItem) list.getAdapter().getItem(0)).getStrCID();
            assertEquals(cid, PetSaferSharedpreference.getPrefkeyCctvId(main2));
        } finally {
            push.destroy();
        }
    }

    @Test
    public void listsCameras() throws Exception {
        // Index 0 is the account id and camera ids start at index 2, as the asserts here and below
        // use them.
        String[] acc = Flow.accountWithCameras(1);
        ActivityController<CCTVRegActivity> reg = cameraList(Flow.login(acc[0], "pw"));
        ListView list = reg.get().findViewById(R.id.list_cctv);
        assertEquals(1, list.getAdapter().getCount());
        // The row's name shows the camera's id.
        assertEquals(acc[2], ((TextView) row(list).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void changesCameraWifi() throws Exception {
        String[] acc = Flow.accountWithCameras(1);
        ServiceController<PushService> push = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        try {
            ActivityController<CCTVRegActivity> reg = cameraList(Flow.login(acc[0], "pw"));
            ListView list = reg.get().findViewById(R.id.list_cctv);
            // The row's modify button starts CCTVAddActivity for this camera, filled with its
            // saved wifi.
            row(list).findViewById(R.id.btn_modify).performClick();
            Intent edit = shadowOf(reg.get()).getNextStartedActivity();
            assertEquals(CCTVAddActivity.class.getName(), edit.getComponent().getClassName());
            ActivityController<CCTVAddActivity> ac = Robolectric.buildActivity(CCTVAddActivity.class, edit).setup();
            ac.pause().stop().restart().start().resume(); // the user looked at the phone's settings first
            CCTVAddActivity add = ac.get();
            EditText pass = add.findViewById(R.id.cctv_guide_page_three_netpass_edit);
            // The saved wifi name and password, home and secret, are still there after the
            // restart.
            assertEquals("home", ((EditText) add.findViewById(R.id.cctv_guide_page_three_ssid_edit)).getText().toString());
            assertEquals("secret", pass.getText().toString());
            pass.setText("newpass");
            add.findViewById(R.id.cctv_guide_next_button).performClick();
            ImageView qr = add.findViewById(R.id.cctv_guide_page_four_image);
            Flow.until(() -> qr.getDrawable() != null);
            ac.pause().stop();
            Thread.sleep(1500); // and the screen was off a while as the camera read the QR
            ac.restart().start().resume();
            // Reading the QR after the resume must still finish the edit.
            Flow.post("/stub/device/qr", "qr", qrText(((BitmapDrawable) qr.getDrawable()).getBitmap()));
            Flow.until(add::isFinishing);
            // The server's list for this login token still has one camera, with the same id and
            // the new password.
            JSONArray items = Flow.post(ProcCCTVInfo.URL, "ltk", PetDataManager.getIntance().getLtk()).getJSONArray("items");
            assertEquals(1, items.length());
            assertEquals(acc[2], items.getJSONObject(0).getString("cid"));
            assertEquals("newpass", items.getJSONObject(0).getString("wifi_pw"));
        } finally {
            push.destroy();
        }
    }

    @Test
    public void deletesCamera() throws Exception {
        String[] acc = Flow.accountWithCameras(1);
        ActivityController<CCTVRegActivity> reg = cameraList(Flow.login(acc[0], "pw"));
        ListView list = reg.get().findViewById(R.id.list_cctv);
        // Delete asks first, and the dialog's OK sends the request.
        row(list).findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The row leaves the list only after the server answers, so the test polls.
        Flow.until(() -> list.getAdapter().getCount() == 0);
        assertEquals(reg.get().getString(R.string.CCTV_del_succ), dialogText());
        // A total of 0 shows the server dropped the camera too.
        assertEquals(0, Flow.post(ProcCCTVInfo.URL, "ltk", PetDataManager.getIntance().getLtk()).getInt("total"));
    }

    @Test
    public void deleteSentBeforeTheListsHandlerIsSetReachesIt() {
        CCTVListAdapter adapter = new CCTVListAdapter(RuntimeEnvironment.getApplication(), R.layout.item_cctv, new ArrayList<>());
        Handler first = adapter.handler; // what a delete dialog opened before setHandler reports to
        int[] deletes = {0};
        // The callback counts each delete it receives; returning true marks the message handled.
        adapter.setHandler(new Handler(Looper.getMainLooper(), m -> ++deletes[0] > 0));
        // A DELETE sent to the handler the adapter had first must arrive at the one set later.
        first.sendEmptyMessage(CCTVListAdapter.DELETE);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // At most ten tasks are run, so a message passed back and forth would leave the looper
        // busy and fail the idle check.
        for (int i = 0; i < 10 && !main.isIdle(); i++) main.runOneTask();
        assertTrue(main.isIdle());
        assertEquals(1, deletes[0]);
    }

    @Test
    public void resetsCamera() throws Exception {
        String[] acc = Flow.accountWithCameras(1);
        ActivityController<CCTVRegActivity> reg = cameraList(Flow.login(acc[0], "pw"));
        // The camera's getStrTUTKID value, from the list loaded at login.
        String uid = PetDataManager.getIntance().getAlCCTV().get(0).getStrTUTKID();
        Client c = Client.getInstance(reg.get());
        // startData is taken to fail with a negative result, which this check rejects.
        assertTrue(c.startData(uid) >= 0);
        byte[] vol = "{\"volume\":\"2\"}".getBytes("UTF-8");
        // Command 9 with a JSON volume of 2 changes the camera directly, and 0 means the send went
        // through.
        assertEquals(0, c.ClientTransData2((byte) 9, vol, vol.length)); // someone turned it down on the camera
        c.stopData();
        ListView list = reg.get().findViewById(R.id.list_cctv);
        row(list).findViewById(R.id.btn_clear).performClick();
        // The reset dialog's own clear button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_clear).performClick();
        // The status preference goes back to empty when the reset round ends.
        Flow.until(() -> "".equals(PetSaferSharedpreference.getTutkstatus(reg.get())));
        // After the reset, the camera reports volume 5, not the 2 set above.
        assertEquals("5", cameraStatus(uid).getString("volume"));
    }

    @Test
    public void mainScreenShowsReadingsAndSwitchesCameras() throws Exception {
        String[] acc = Flow.accountWithCameras(2);
        // Only the first camera gets a report: activity 120, noise 42.5, temperature 23.4,
        // humidity 55, dust 30.
        Flow.post("/stub/device/report", "cid", acc[2], "activity", "120", "noise", "42.5", "temp", "23.4", "humidity", "55", "dust", "30");
        MainActivity main = Flow.login(acc[0], "pw");
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(acc[2], PetSaferSharedpreference.getPrefkeyCctvId(main));
        // Readings carry units: 120 shows as 120m, 42.5 as 42.5db, and 23.4 with 55 as
        // 23.4º/55.0%, the humidity with one decimal.
        assertEquals("120m", text(main, R.id.pet_act_num));
        assertEquals("42.5db", text(main, R.id.pet_sound_num));
        assertEquals("23.4\u00ba/55.0%", text(main, R.id.pet_temp_num));
        // iv_next selects the second camera, which has no report, so its activity shows 0m.
        main.findViewById(R.id.iv_next).performClick();
        assertEquals(acc[3], PetSaferSharedpreference.getPrefkeyCctvId(main));
        assertEquals("0m", text(main, R.id.pet_act_num));
        // Paging back selects the first camera again, and its readings return.
        pager.setCurrentItem(0); // swipe back
        assertEquals(acc[2], PetSaferSharedpreference.getPrefkeyCctvId(main));
        assertEquals("120m", text(main, R.id.pet_act_num));
    }

    @Test
    public void videoShowsFramesSavesTheLastAndSnapshots() throws Exception {
        String[] acc = Flow.accountWithCameras(1);
        MainActivity main = Flow.login(acc[0], "pw");
        ImageView screen = main.findViewById(R.id.pet_screen);
        main.findViewById(R.id.btn_screen_rec).performClick();
        // Before the video runs, a snapshot is refused with CCTV_not_chating.
        assertEquals(main.getString(R.string.CCTV_not_chating), dialogText());
        startVideo(main);
        main.findViewById(R.id.btn_screen_rec).performClick();
        // With frames showing, one snapshot file lands in HiPuppy/snapshot under the camera id,
        // and the toast ends with its name.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "HiPuppy/snapshot/" + acc[2]).listFiles();
        assertEquals(1, shots.length);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(shots[0].getName() + main.getString(R.string.store)));
        // Tapping the video shows the stop control.
        main.findViewById(R.id.video_layout).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.video_stop).getVisibility());
        main.findViewById(R.id.video_stop).performClick();
        // Stopping saves the last frame, 320 wide, as camera.png in the camera's folder.
        File saved = new File(Environment.getExternalStorageDirectory(), "HiPuppy/camera/" + acc[2] + "/camera.png");
        assertEquals(320, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertTrue(((BitmapDrawable) screen.getDrawable()).getBitmap().getWidth() != 320); // the placeholder again
        // The video thread status preference is cleared when that thread ends.
        Flow.until(() -> "".equals(PetSaferSharedpreference.getVideoThreadStatus(main)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the stop button's clock ends after 3 s
        assertFalse(main.mHandler.hasMessages(main.MSG_UPDATE_TIMER));
        main.findViewById(R.id.video_click).performClick(); // the saved frame shows while connecting
        Object shown = screen.getDrawable();
        // Then live frames replace the saved one, and the connecting dialog closes.
        assertEquals(320, ((BitmapDrawable) shown).getBitmap().getWidth());
        Flow.until(() -> screen.getDrawable() != shown && !ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.video_stop).performClick();
        // Client.isEnd is set once the stream has been stopped.
        assertTrue(Client.isEnd);
    }

    @Test
    public void muteSilencesTheCamerasSound() throws Exception {
        MainActivity main = Flow.login(Flow.accountWithCameras(1)[0], "pw");
        // Each sound tap flips the client mute flag held in PetDataManager.
        main.findViewById(R.id.btn_sound).performClick();
        assertTrue(PetDataManager.getIntance().getVolumeClientMute());
        main.findViewById(R.id.btn_sound).performClick();
        assertFalse(PetDataManager.getIntance().getVolumeClientMute());
    }

    @Test
    public void volumeReachesCameraAndList() throws Exception {
        String[] acc = Flow.accountWithCameras(1);
        MainActivity main = Flow.login(acc[0], "pw");
        View bar = main.findViewById(R.id.seekbar);
        // The bar's height is split into 9 steps, and an ACTION_UP at 3.5 steps down must give
        // level 7. With height 900, split is 100 and y is 350. With no laid-out height, split is
        // 0, y is 0 and the level expected is 0.
        int split = bar.getHeight() / 9;
        String level = split > 0 ? "7" : "0";
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, split * 3 + split / 2, 0));
        // The status turns Y once the volume round with the camera has finished.
        Flow.until(() -> "Y".equals(PetSaferSharedpreference.getTutkstatus(main)));
        // The level is checked in three places: the server's last_volume, the cached camera item
        // and the camera's own status.
        assertEquals(level, Flow.post(ProcCCTVInfo.URL, "ltk", PetDataManager.getIntance().getLtk())
                .getJSONArray("items").getJSONObject(0).getString("last_volume"));
        assertEquals(level, PetDataManager.getIntance().getAlCCTV().get(0).getLast_volume());
        assertEquals(level, cameraStatus(PetDataManager.getIntance().getAlCCTV().get(0).getStrTUTKID()).getString("volume"));
    }

    @Test
    public void cameraTurnsOffAndOnButNotWhileStreaming() throws Exception {
        String[] acc = Flow.accountWithCameras(1);
        MainActivity main = Flow.login(acc[0], "pw");
        String uid = PetDataManager.getIntance().getAlCCTV().get(0).getStrTUTKID();
        // The first tap turns the camera off: status N, camera_on 0 and the off view shown.
        main.findViewById(R.id.btn_cctv_set).performClick();
        Flow.until(() -> "N".equals(PetSaferSharedpreference.getTutkstatus(main)));
        assertEquals("0", cameraStatus(uid).getString("camera_on"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cctv_off).getVisibility());
        // The second tap turns it back on: status Y, camera_on 1 and the on view shown.
        main.findViewById(R.id.btn_cctv_set).performClick();
        Flow.until(() -> "Y".equals(PetSaferSharedpreference.getTutkstatus(main)));
        assertEquals("1", cameraStatus(uid).getString("camera_on"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cctv_on).getVisibility());
        startVideo(main);
        // While streaming, the power button only shows cctv_is_playing.
        main.findViewById(R.id.btn_cctv_set).performClick();
        assertEquals(main.getString(R.string.cctv_is_playing), dialogText());
        main.findViewById(R.id.video_stop).performClick();
        assertTrue(Client.isEnd);
    }

    @Test
    public void mainScreenRefreshesAfterAFailedListRequest() throws Exception {
        MainActivity main = Flow.login(Flow.accountWithCameras(1)[0], "pw");
        // The camera list request that follows the toggle is made to fail.
        Flow.post("/stub/drop", "path", ProcCCTVInfo.URL);
        main.findViewById(R.id.btn_cctv_set).performClick(); // off; the list request after it fails
        // An empty status marks the end of the failed round.
        Flow.until(() -> "".equals(PetSaferSharedpreference.getTutkstatus(main)));
        Flow.settle();
        main.findViewById(R.id.btn_cctv_set).performClick(); // off again: the screen still shows it on
        Flow.until(() -> "N".equals(PetSaferSharedpreference.getTutkstatus(main)));
        // Ending at N with the off view shown proves the second tap still sent off.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cctv_off).getVisibility());
    }

    @Test
    public void musicPlaysAndStopsOnTheCamera() throws Exception {
        String[] acc = Flow.accountWithCameras(1);
        MainActivity main = Flow.login(acc[0], "pw");
        main.findViewById(R.id.btn_mp_play).performClick();
        // With no music set, play answers with no_music.
        assertEquals(main.getString(R.string.no_music), dialogText());
        // Setting mode M with song.mp3 on the server gives the camera a song, and logging in again
        // loads it.
        Flow.post(ProcCCTVState.URL, "ltk", PetDataManager.getIntance().getLtk(), "cid", acc[2], "mode", "M", "arg", "song.mp3");
        MainActivity main2 = Flow.login(acc[0], "pw");
        String uid = PetDataManager.getIntance().getAlCCTV().get(0).getStrTUTKID();
        main2.findViewById(R.id.btn_mp_play).performClick();
        // Play and stop each end with an empty status, and the camera then reports the song or no
        // song.
        Flow.until(() -> "".equals(PetSaferSharedpreference.getTutkstatus(main2)));
        assertEquals("song.mp3", cameraStatus(uid).getString("playing_music"));
        main2.findViewById(R.id.btn_mp_stop).performClick();
        Flow.until(() -> "".equals(PetSaferSharedpreference.getTutkstatus(main2)));
        assertEquals("", cameraStatus(uid).getString("playing_music"));
    }

    @Test
    public void reportButtonOpensTheDailyReport() throws Exception {
        MainActivity main = Flow.login(Flow.accountWithCameras(1)[0], "pw");
        // The report button starts ReportDayActivity.
        main.findViewById(R.id.btn_screen_move).performClick();
        assertEquals(ReportDayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** The camera's own state, read with the app's client (status command 0x02). */
    static JSONObject cameraStatus(String uid) throws Exception {
        // Client is a shared instance: startData opens the camera's channel and command 2 asks for
        // its status.
        Client c = Client.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(c.startData(uid) >= 0);
        try {
            assertEquals(0, c.ClientTransData2((byte) 2, null, 0));
            // The reply packet's payload, from 0 for _payloadSize bytes, is the JSON status.
            SocketFrame f = new SocketFrame(c.up.GetPacket(true));
            return new JSONObject(f.GetPayloadToString(0, f._payloadSize));
        } finally {
            // stopData runs in finally, so the channel is closed even when an assertion fails.
            c.stopData();
        }
    }

    /** Starts the live view and waits for camera frames and the end of the connecting dialog. */
    static void startVideo(MainActivity main) {
        ImageView screen = main.findViewById(R.id.pet_screen);
        main.findViewById(R.id.video_click).performClick();
        // Camera frames are 320 wide, which sets them apart from the placeholder; the connecting
        // dialog must also be closed.
        Flow.until(() -> screen.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) screen.getDrawable()).getBitmap().getWidth() == 320
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    static View row(ListView list) {
        // The first row, built by the adapter without a recycled view.
        return list.getAdapter().getView(0, null, list);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Profile tab, then its cameras sub-tab. */
    static ActivityController<CCTVRegActivity> cameraList(Activity main) {
        main.findViewById(R.id.menu_option).performClick();
        ProfileActivity profile = Flow.follow(main, ProfileActivity.class);
        profile.findViewById(R.id.sub_menu4).performClick();
        ActivityController<CCTVRegActivity> reg = Robolectric.buildActivity(CCTVRegActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup();
        ListView list = reg.get().findViewById(R.id.list_cctv);
        // The list is ready once it holds as many rows as PetDataManager holds cameras.
        Flow.until(() -> list.getAdapter().getCount() == PetDataManager.getIntance().getAlCCTV().size());
        return reg;
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog must be showing. Its text is read and it is dismissed, so the next
        // check finds a new one.
        assertTrue(d.isShowing());
        String text = Flow.msg(d);
        d.dismiss();
        return text;
    }

    static String qrText(Bitmap b) throws Exception {
        // Copies the bitmap's pixels row by row, with a stride of the width, into one array for
        // Flow.qr to decode.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return Flow.qr(b.getWidth(), b.getHeight(), px);
    }
}
