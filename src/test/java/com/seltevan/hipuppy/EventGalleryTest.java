/*
 * Robolectric UI tests for the camera event list, event video download and the snapshot gallery
 * and viewer, each driven from a fresh login through the real screens. Every test creates its own
 * account and cameras over HTTP with Flow, seeds events or snapshot files, then walks main screen,
 * chart screen and one sub-screen. The helpers push a recorded video to the camera over an IOTC
 * session and RDT channel, and write PNG snapshots under external storage. The tests tap views,
 * answer dialogs and poll with Flow.until while background work runs. grid and row turn adapter
 * contents into strings that are compared with the expected order and text.
 */
package com.seltevan.hipuppy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.seltevan.hipuppy.tutk.TUTKData;
import com.seltevan.hipuppy.web.ProcCCTVInfo;

import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.RDTAPIs;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes bitmaps really decode, so Flow.showsPhoto can read the middle pixel's
 * colour instead of seeing an empty bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventGalleryTest {
    /**
     * An empty file name means the event has no video, which the event screen answers with the
     * no_file_alarm toast; the time is "yyyy-MM-dd HH:mm:ss", which row shows split into date and
     * time.
     */
    static void event(String cid, String code, String file, String time) throws Exception {
        Flow.post("/stub/device/event", "cid", cid, "evt_code", code, "evt_file", file, "evt_time", time);
    }

    /** The camera records a video: it is sent to the stand-in camera as an upload (cmd 0x0D, then RDT). */
    static void record(String uid, String name, byte[] data) {
        IOTCAPIs.IOTC_Initialize2(0);
        int sid = IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, IOTCAPIs.IOTC_Get_SessionID());
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        // The header is int 0, name length, name bytes, data length, then ints 0, 4, 0, so it is
        // 24 + n bytes; for "E_20240301_101010.mp4" n is 21 and the header is 45 bytes.
        byte[] frame = new TUTKData().getData((byte) 0x0D, ByteBuffer.allocate(24 + n.length).putInt(0).putInt(n.length)
                .put(n).putInt(data.length).putInt(0).putInt(4).putInt(0).array(), 24 + n.length);
        IOTCAPIs.IOTC_Session_Write(sid, frame, frame.length, 0);
        // The header goes out on the session first, and only then does the RDT channel on that
        // same session carry the bytes.
        int rdt = RDTAPIs.RDT_Create(sid, 6000, 3);
        // Each write passes the whole remaining tail but a length capped at 1024; 3,000,000 bytes
        // take 2930 writes, the last one 704 bytes.
        for (int i = 0; i < data.length; i += 1024)
            RDTAPIs.RDT_Write(rdt, Arrays.copyOfRange(data, i, data.length), Math.min(1024, data.length - i));
        // The channel is torn down before the session it was created on, in reverse order of
        // creation.
        RDTAPIs.RDT_Destroy(rdt);
        IOTCAPIs.IOTC_Session_Close(sid);
    }

    /**
     * Works like Flow.follow but returns the controller, so a test can drive the lifecycle itself,
     * as the paging test does with pause, stop, restart and resume.
     */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    /**
     * menu_lib then sub_menu2 reaches the event list; open keeps the controller instead of only
     * the activity.
     */
    static ActivityController<AlarmScreenActivity> events(MainActivity main) {
        main.findViewById(R.id.menu_lib).performClick();
        ChartActivity chart = Flow.follow(main, ChartActivity.class);
        chart.findViewById(R.id.sub_menu2).performClick();
        return open(chart, AlarmScreenActivity.class);
    }

    /** Lets background work that the screen started finish and be delivered. */
    static void settle() {
        // A fixed 1.5 s of wall-clock time while pumping the main looper, used where the test
        // expects nothing to change and so has no condition to wait for.
        long end = System.currentTimeMillis() + 1500;
        Flow.until(() -> System.currentTimeMillis() > end);
    }

    /** Snapshots as the live view saves them: HiPuppy/snapshot/<cid>/yyyyMMdd_HHmmss.png. */
    static File snapshot(String cid, String name) throws Exception {
        // The file name is the timestamp, which the gallery groups by date and the viewer turns
        // into its title.
        File f = new File(Environment.getExternalStorageDirectory(), "HiPuppy/snapshot/" + cid + "/" + name + ".png");
        return Flow.photo(f, 64, 48, "png");
    }

    /**
     * Same path as events but through sub_menu3, and the controller is not kept.
     */
    static Gallery2Activity gallery(MainActivity main) {
        main.findViewById(R.id.menu_lib).performClick();
        ChartActivity chart = Flow.follow(main, ChartActivity.class);
        chart.findViewById(R.id.sub_menu3).performClick();
        return Flow.follow(chart, Gallery2Activity.class);
    }

    /** The grid as shown: date headers and snapshot file names, with full-width headers in a 3-column grid. */
    static String grid(RecyclerView rv) {
        GridLayoutManager lm = (GridLayoutManager) rv.getLayoutManager();
        assertEquals(3, lm.getSpanCount());
        StringBuilder b = new StringBuilder();
        RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            // Every position is bound into a new holder rather than read from laid-out views, so
            // rows scrolled off screen are counted too.
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            TextView header = h.itemView.findViewById(R.id.section_text);
            // Date headers must span all 3 columns and photos exactly 1.
            assertEquals(header != null ? 3 : 1, lm.getSpanSizeLookup().getSpanSize(i));
            // A photo cell is named by the file path held in its imageView1 tag, reduced to the
            // bare file name.
            b.append(header != null ? header.getText() : new File((String) h.itemView.findViewById(R.id.imageView1).getTag()).getName()).append(' ');
        }
        // trim drops the trailing space, so an empty adapter yields "".
        return b.toString().trim();
    }

    static String row(ListView list, int i) {
        // A null convertView makes the adapter build a fresh row, independent of what the ListView
        // has on screen.
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.tv_title)).getText() + "|" + ((TextView) v.findViewById(R.id.tv_date)).getText()
                + "|" + ((TextView) v.findViewById(R.id.tv_time)).getText();
    }

    @Test
    public void cameraEventsArePagedPerCameraWithoutDuplicates() throws Exception {
        String id = Flow.newAccount("pw");
        String ltk = Flow.ltk(id, "pw"), a = Flow.camera(ltk, "Living"), b = Flow.camera(ltk, "Porch");
        // Codes come from i % 9 + 1: day 12 gets 12 % 9 + 1 = 4, the newest row's
        // alarm_code_name_4, and day 1 gets 2, which the last row checks.
        for (int i = 1; i <= 12; i++) event(a, "" + (i % 9 + 1), "", String.format("2024-03-%02d 10:20:30", i));
        event(b, "5", "", "2024-02-01 08:00:00");
        ActivityController<AlarmScreenActivity> c = events(Flow.login(id, "pw"));
        AlarmScreenActivity screen = c.get();
        ListView list = screen.findViewById(R.id.list_music);
        // Only the first ten of camera a's twelve events arrive as the first page.
        Flow.until(() -> list.getCount() == 10);
        assertEquals(screen.getString(R.string.alarm_code_name_4) + "|2024-03-12|10:20:30", row(list, 0));
        // The backend drops the next list.php request, so the fetch for the second page fails.
        Flow.post("/stub/drop", "path", "/app/proc/cctv_evt/list.php");
        list.setSelection(9); // scrolled to the end: the next ten are asked for, and that fails
        settle();
        // A second scroll to the end must ask again after the failure, and the count of exactly 12
        // shows the retried page is not added twice.
        list.setSelection(9); // scrolled to the end again: asked for again
        Flow.until(() -> list.getCount() == 12);
        assertEquals(screen.getString(R.string.alarm_code_name_2) + "|2024-03-01|10:20:30", row(list, 11));
        // iv_next switches to the second camera, whose single event replaces the list.
        screen.findViewById(R.id.iv_next).performClick();
        Flow.until(() -> list.getCount() == 1);
        assertEquals(screen.getString(R.string.alarm_code_name_5) + "|2024-02-01|08:00:00", row(list, 0));
        screen.findViewById(R.id.iv_prev).performClick();
        Flow.until(() -> list.getCount() == 10);
        // After a return to the screen and a settle, the count stays at 10, so onStart does not
        // append the first page again.
        c.pause().stop().restart().resume(); // back from another screen (restart runs onStart)
        settle();
        assertEquals(10, list.getCount());
    }

    @Test
    public void eventVideoIsDownloadedFromTheCameraAndPlayed() throws Exception {
        String id = Flow.newAccount("pw");
        String ltk = Flow.ltk(id, "pw"), cid = Flow.camera(ltk, "Living");
        // The tutk_id from the camera info is the UID that record connects to.
        String uid = Flow.post(ProcCCTVInfo.URL, "ltk", ltk).getJSONArray("items").getJSONObject(0).getString("tutk_id");
        byte[] video = new byte[3_000_000];
        // A fixed seed gives the same 3 MB every run, so the saved file can be compared byte for
        // byte.
        new Random(7).nextBytes(video);
        record(uid, "E_20240301_101010.mp4", video);
        event(cid, "3", "E_20240301_101010.mp4", "2024-03-01 10:10:10");
        event(cid, "5", "", "2024-03-02 10:10:10");
        event(cid, "2", "E_20240303_101010.mp4", "2024-03-03 10:10:10"); // never reached the camera
        AlarmScreenActivity screen = events(Flow.login(id, "pw")).get();
        ListView list = screen.findViewById(R.id.list_music);
        // Rows run newest first: 0 is the 03-03 event whose file the camera never got, 1 the 03-02
        // event with no file, 2 the 03-01 recorded video.
        Flow.until(() -> list.getChildCount() == 3);
        File saved = new File(Environment.getExternalStorageDirectory(), "HiPuppy/event/E_20240301_101010.mp4");

        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(screen.getString(R.string.no_file_alarm), ShadowToast.getTextOfLatestToast());

        // The first tap shows a confirmation, and OK then shows a progress dialog with a cancel
        // button.
        list.performItemClick(list.getChildAt(2), 2, 0); // asks first, then the download can be cancelled
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.video_download_ask), Flow.msg(ask));
        ask.findViewById(R.id.btn_ok).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.video_downloading),
                ((TextView) progress.findViewById(R.id.tv_msg2)).getText().toString());
        // Cancelling must close the progress dialog, leave no file behind and start no player.
        progress.findViewById(R.id.btn_cancel2).performClick();
        Flow.until(() -> !progress.isShowing());
        assertFalse(saved.exists());
        assertNull(shadowOf(screen).getNextStartedActivity());

        list.performItemClick(list.getChildAt(2), 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Flow.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        VideoActivity player = Flow.follow(screen, VideoActivity.class);
        // The player is pointed at the saved path, and the saved bytes must equal what record
        // sent.
        assertEquals(saved.getPath(), shadowOf((VideoView) player.findViewById(R.id.video)).getVideoPath());
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));

        // With the file already on the phone, the tap opens the player without asking first.
        list.performItemClick(list.getChildAt(2), 2, 0); // on the phone now: plays at once
        Flow.follow(screen, VideoActivity.class);

        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        // Waits for a dialog other than the wait dialog to be showing, then expects comm_fail and
        // no player for the file the camera lacks.
        Flow.until(() -> ShadowDialog.getLatestDialog() != wait && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(screen.getString(R.string.comm_fail, "213"), Flow.msg(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void gallerySnapshotsPerCameraAndDeleteInEditMode() throws Exception {
        String id = Flow.newAccount("pw");
        String ltk = Flow.ltk(id, "pw"), a = Flow.camera(ltk, "Living"), b = Flow.camera(ltk, "Porch");
        // Created out of order so the grid must sort newest first; a page of three dates plus four
        // photos is 7 items, checked again after switching cameras.
        File[] f = {snapshot(a, "20240315_090512"), snapshot(a, "20240301_120000"), snapshot(a, "20240315_143005"),
                snapshot(a, "20240314_235959")};
        snapshot(b, "20240201_080000");
        Gallery2Activity screen = gallery(Flow.login(id, "pw"));
        RecyclerView rv = screen.findViewById(R.id.list);
        assertEquals("2024-03-15 20240315_143005.png 20240315_090512.png 2024-03-14 20240314_235959.png "
                + "2024-03-01 20240301_120000.png", grid(rv));
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(1);
        // Position 1 is the first photo, after the 2024-03-15 header; the wait ends when its
        // decoded photo is drawn.
        Flow.until(() -> Flow.showsPhoto(first.itemView.findViewById(R.id.imageView1)));
        screen.findViewById(R.id.iv_next).performClick();
        assertEquals("2024-02-01 20240201_080000.png", grid(rv));
        screen.findViewById(R.id.iv_prev).performClick();
        assertEquals(7, rv.getAdapter().getItemCount());

        screen.findViewById(R.id.edit_btn).performClick();
        assertTrue(screen.findViewById(R.id.gallery_delete_btn).isShown());
        screen.findViewById(R.id.gallery_delete_btn).performClick();
        // Deleting with nothing selected only shows the gallery_img_del_nothing message.
        assertEquals(screen.getString(R.string.gallery_img_del_nothing), Flow.msg(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        // Idling lets the dismissal finish before the grid is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 is the second photo under the 2024-03-15 header, after 20240315_143005 at
        // position 1.
        View tapped = rv.findViewHolderForAdapterPosition(2).itemView;
        tapped.performClick(); // 20240315_090512
        assertTrue(((CheckBox) tapped.findViewById(R.id.check)).isChecked());
        screen.findViewById(R.id.gallery_delete_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.del_dialog1), Flow.msg(confirm));
        confirm.findViewById(R.id.btn_ok).performClick();
        assertEquals(screen.getString(R.string.gallery_img_del_succ), Flow.msg(ShadowDialog.getLatestDialog()));
        assertFalse(f[0].exists());
        // The 2024-03-15 header stays, since 20240315_143005 still belongs to it.
        assertEquals("2024-03-15 20240315_143005.png 2024-03-14 20240314_235959.png 2024-03-01 20240301_120000.png", grid(rv));

        // Select all and delete removes the other three files, and the grid loses its headers too.
        screen.findViewById(R.id.gallery_all_select_btn).performClick();
        screen.findViewById(R.id.gallery_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(screen.getString(R.string.gallery_img_del_succ), Flow.msg(ShadowDialog.getLatestDialog()));
        assertFalse(f[1].exists() || f[2].exists() || f[3].exists());
        assertEquals("", grid(rv));
    }

    @Test
    public void snapshotViewerFollowsThePageShownAndDeletesIt() throws Exception {
        String id = Flow.newAccount("pw");
        String a = Flow.camera(Flow.ltk(id, "pw"), "Living");
        File[] f = {snapshot(a, "20240315_123005"), snapshot(a, "20240315_090512"), snapshot(a, "20240314_235959")};
        Gallery2Activity screen = gallery(Flow.login(id, "pw"));
        RecyclerView rv = screen.findViewById(R.id.list);
        // The grid is header, 123005, 090512, header, 235959; the viewer pages photos only, so
        // this photo is page 1.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick(); // 20240315_090512
        GalleryDetailActivity viewer = Flow.follow(screen, GalleryDetailActivity.class);
        TextView title = viewer.findViewById(R.id.tv_bigtitle);
        ViewPager pager = viewer.findViewById(R.id.gallery_pager);
        String am = viewer.getString(R.string.am), pm = viewer.getString(R.string.pm);
        assertEquals(1, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) assertTrue(Flow.showsPhoto(pager.getChildAt(i).findViewById(R.id.iv_gallery)));
        // The title drops the seconds and shows a 12-hour time with the am or pm string: 09:05
        // stays 09:05 with am, 23:59 becomes 11:59 with pm, and 12:30 stays 12:30 with pm.
        assertEquals("2024-03-15 " + am + "09:05", title.getText().toString());
        pager.setCurrentItem(2, true); // swiped to the older one
        assertEquals("2024-03-14 " + pm + "11:59", title.getText().toString());
        // Each prev tap steps back one page, from 2 to 1 and then to 0.
        viewer.findViewById(R.id.prev).performClick();
        assertEquals(1, pager.getCurrentItem());
        viewer.findViewById(R.id.prev).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("2024-03-15 " + pm + "12:30", title.getText().toString());

        // Only the page shown, 20240315_123005, is deleted; the other two files stay.
        viewer.findViewById(R.id.gallery_delete_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(viewer.getString(R.string.gallery_img_del_succ), Flow.msg(done));
        assertFalse(f[0].exists());
        assertTrue(f[1].exists() && f[2].exists());
        // Closing the success dialog with its cancel button finishes the viewer.
        done.findViewById(R.id.btn_cancel).performClick();
        assertTrue(viewer.isFinishing());
    }
}
