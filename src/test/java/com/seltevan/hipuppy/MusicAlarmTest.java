/*
 * Robolectric tests drive the app's music, recording and alarm-sound screens end to end, from a
 * logged-in main screen through to the camera and the server. A stub media store lists the audio
 * files a test writes under external storage. A shadowed recorder writes a fixed-size file and can
 * be made to fail at start, and the @Before method resets part of their static state before each
 * test. Tests move between screens with open and back, which replay the activity lifecycle in the
 * system's order, and read list rows through freshly built adapter views. Results are checked on
 * the camera itself by sending frames with the app's client, and on the server through Flow.post.
 */
package com.seltevan.hipuppy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.seltevan.hipuppy.SocketClient.SocketFrame;
import com.seltevan.hipuppy.adapter.AlarmMusicSelListAdapter;
import com.seltevan.hipuppy.adapter.MusicListAdapter;
import com.seltevan.hipuppy.dialog.RecDialog;
import com.seltevan.hipuppy.tutk.Client;
import com.tutk.IOTC.IOTCAPIs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The Config line makes every MediaRecorder in these tests run through Mic, so recordings need no
 * real microphone and still leave a file behind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicAlarmTest.Mic.class)
public class MusicAlarmTest {

    /** The phone's media store: every audio file on external storage, ordered by path. */
    public static class Phone extends ContentProvider {
        static final List<Cursor> given = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the projection, selection, arguments and sort order it is given and always
         * answers with both columns for every matching file. A fresh scan runs on each query, so
         * files written or deleted earlier in a test show up in the next query.
         */
        @Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME});
            given.add(c);
            List<File> found = new ArrayList<>();
            audio(Environment.getExternalStorageDirectory(), found);
            // A null comparator means natural File order, which compares paths.
            // "HiPuppy/RECORD/Voice.mp3" therefore comes before "Music/Song.mp3", whatever order
            // the directory listing gave.
            found.sort(null);
            for (File f : found) c.addRow(new Object[] {f.getPath(), f.getName()});
            return c;
        }
        /**
         * Walks the tree depth first and keeps only names ending in .mp3, .m4a or .wav. A null
         * listing, for an unreadable or missing directory, is skipped instead of failing.
         */
        static void audio(File dir, List<File> found) {
            File[] files = dir.listFiles();
            if (files != null) for (File f : files) {
                if (f.isDirectory()) audio(f, found);
                else if (f.getName().matches(".*\\.(mp3|m4a|wav)")) found.add(f);
            }
        }
        /**
         * The remaining overrides satisfy ContentProvider's abstract methods. They store nothing,
         * so writes through the resolver change no rows.
         */
        @Override public String getType(Uri uri) { return "audio/mpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The microphone: as on a device, the output file exists once recording starts, start fails while another app
     * holds the microphone, and stop fails on a recorder that did not start.
     */
    @Implements(MediaRecorder.class)
    public static class Mic extends ShadowMediaRecorder {
        /**
         * While true, start throws before the shadow's state changes. The recorder is left not
         * recording, and the later stop then fails too, as on a device.
         */
        static boolean busy;
        /**
         * The most recent recorder that started, kept so a test can read its state after the app
         * has released it.
         */
        static Mic last;
        @Implementation
        @Override
        protected void start() {
            if (busy) throw new RuntimeException("start failed.");
            super.start();
            last = this;
            // Writes 2500 zero bytes to the output path. That is why uploaded recordings show a
            // size of 2500 on the camera.
            write(new File(getOutputPath()), 2500);
        }
        @Implementation
        @Override
        protected void stop() {
            // Robolectric's own stop does not complain about a recorder that never started. This
            // check adds the device behaviour that the busy-microphone test relies on.
            if (getState() != STATE_RECORDING) throw new IllegalStateException();
            super.stop();
        }
    }

    @Before
    public void phone() {
        // Registers Phone under the "media" authority, so the app's MediaStore queries reach this
        // stub.
        Robolectric.setupContentProvider(Phone.class, "media");
        Phone.given.clear();
        Mic.busy = false;
        // Every data source reports a 5000 ms duration and a zero preparation delay, so the
        // MediaPlayer shadow accepts any path unless a test registers an exception for it.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @After
    public void everyCursorIsClosed() {
        // Fails the test if any media-store cursor returned during it is still open.
        for (Cursor c : Phone.given) assertTrue(c.isClosed());
    }

    @Test
    public void musicFromThePhonePlaysOnTheCamera() throws Exception {
        // The three files differ in folder and size. Song's 3000 bytes is the size later read back
        // from the camera, and Voice sits in the recordings folder, which the first tab lists.
        String[] acc = Flow.accountWithCameras(1);
        write(media("Music/Song.mp3"), 3000);
        write(media("Music/Bell.wav"), 100);
        write(media("HiPuppy/RECORD/Voice.mp3"), 1500);
        MainActivity main = login(acc[0], 1);
        String uid = PetSaferSharedpreference.getCCTVTUTKID(main);
        main.findViewById(R.id.btn_music).performClick();
        ActivityController<MusicListActivity> mc = open(main, MusicListActivity.class);
        MusicListActivity music = mc.get();
        ListView list = music.findViewById(R.id.list_music);
        assertEquals(Arrays.asList("Voice.mp3"), titles(list));
        // Switches to the second tab. From the files written, only Song.mp3 is expected there.
        music.findViewById(R.id.btn_section2).performClick();
        assertEquals(Arrays.asList("Song.mp3"), titles(list));

        MusicListAdapter songs = (MusicListAdapter) list.getAdapter();
        // The same button toggles. The first press starts the adapter's player and the second
        // stops it.
        row(list, 0).findViewById(R.id.btn_play_stop).performClick();
        assertTrue(songs.mediaPlayer.isPlaying());
        row(list, 0).findViewById(R.id.btn_play_stop).performClick();
        assertFalse(songs.mediaPlayer.isPlaying());

        // Tapping the row body, not the play button, asks to upload. confirm presses OK, and the
        // progress text is read from the dialog that replaces the question.
        row(list, 0).findViewById(R.id.list_item).performClick();
        assertEquals(music.getString(R.string.music_upload_ask), confirm());
        TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg2);
        assertEquals(music.getString(R.string.music_uploading), progress.getText().toString());
        Flow.until(() -> music.getString(R.string.music_upload_succ).equals(shown()));
        assertEquals(3000, fileSize(uid, "Song.mp3"));
        // After the upload the song must no longer appear among the process's open file
        // descriptors.
        assertFalse(held(media("Music/Song.mp3")));

        // away and back: the music tab still shows, with the sent song marked
        mc.pause().stop().restart().resume();
        assertEquals(Arrays.asList("Song.mp3"), titles(list));
        // A row already sent to the camera is drawn in the musiclist1 colour.
        assertEquals(music.getColor(R.color.musiclist1), ((TextView) row(list, 0).findViewById(R.id.tv_state)).getCurrentTextColor());

        back(mc, main);
        // Leaving the list must release the adapter's player, which the MediaPlayer shadow reports
        // as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(songs.mediaPlayer).getState());
        TextView title = main.findViewById(R.id.playing_music);
        Flow.until(() -> "Song.mp3".equals(title.getText().toString()));
        main.findViewById(R.id.btn_mp_play).performClick();
        // Flow.until is given an empty TUTK status as the sign that the play command has finished.
        Flow.until(() -> "".equals(PetSaferSharedpreference.getTutkstatus(main)));
        // The camera's own reply names the song it is playing.
        assertEquals("Song.mp3", ask(uid, 0x02, null).getString("playing_music"));
    }

    @Test
    public void alarmSoundsFollowTheChosenCamera() throws Exception {
        String[] acc = Flow.accountWithCameras(2);
        MainActivity main = login(acc[0], 2);
        String second = PetDataManager.getIntance().getAlCCTV().get(1).getStrCID();
        // The server stores Bark.mp3 in slot "2" for the second camera only. The first camera's
        // slots must then stay empty while the second camera's second row shows it.
        Flow.post("/app/proc/cctv_alarm/add.php", "ltk", PetDataManager.getIntance().getLtk(), "cid", second, "alarm_sel", "2", "alarm_music", "Bark.mp3");
        AlarmMusicActivity alarms = alarmScreen(main).get();
        ListView list = alarms.findViewById(R.id.list_alarm_music);
        Flow.until(() -> list.getAdapter().getCount() == 3);
        // Each entry is the row's tv_state, a separator and tv_music, so an empty sound gives "알람
        // N | ".
        assertEquals(Arrays.asList("알람 1 | ", "알람 2 | ", "알람 3 | "), slots(list));
        alarms.findViewById(R.id.iv_next).performClick();
        Flow.until(() -> slots(list).equals(Arrays.asList("알람 1 | ", "알람 2 | Bark.mp3", "알람 3 | ")));
        alarms.findViewById(R.id.iv_prev).performClick();
        Flow.until(() -> slots(list).equals(Arrays.asList("알람 1 | ", "알람 2 | ", "알람 3 | ")));

        // a list request that fails does not stop the next one
        Flow.post("/stub/drop?path=/app/proc/cctv_alarm/list.php");
        // With the list request dropped, the loading dialog must still close and the slot list
        // must be left empty. The following iv_prev then has to load normally.
        alarms.findViewById(R.id.iv_next).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        Flow.until(() -> !loading.isShowing());
        assertEquals(0, list.getAdapter().getCount());
        alarms.findViewById(R.id.iv_prev).performClick();
        Flow.until(() -> slots(list).equals(Arrays.asList("알람 1 | ", "알람 2 | ", "알람 3 | ")));
    }

    @Test
    public void slotSoundIsChosenFromEitherTab() throws Exception {
        String[] acc = Flow.accountWithCameras(1);
        write(media("Music/Song.mp3"), 3000);
        write(media("HiPuppy/RECORD/Voice.mp3"), 1500);
        MainActivity main = login(acc[0], 1);
        String uid = PetSaferSharedpreference.getCCTVTUTKID(main);
        ActivityController<AlarmMusicActivity> ac = alarmScreen(main);
        ListView slots = ac.get().findViewById(R.id.list_alarm_music);
        Flow.until(() -> slots.getAdapter().getCount() == 3);
        // Picks the second slot, "알람 2", before the sound picker opens, and the picker's
        // confirmation names that slot.
        slots.performItemClick(row(slots, 1), 1, 1);
        ActivityController<AlarmMusicSelActivity> sc = open(ac.get(), AlarmMusicSelActivity.class);
        AlarmMusicSelActivity sel = sc.get();
        ListView list = sel.findViewById(R.id.alarm_list);
        // The first entry, Notice01.mp3, is the built-in sound, and it is listed ahead of the
        // phone's recordings.
        assertEquals(Arrays.asList("Notice01.mp3", "Voice.mp3"), titles(list));

        row(list, 1).findViewById(R.id.list_item).performClick();
        assertEquals(sel.getString(R.string.alarm_setting_ask, "알람 2", "Voice.mp3"), confirm());
        Flow.until(() -> sel.getString(R.string.music_upload_succ).equals(shown()));
        // Item 1 of the camera's reply holds the second slot, matching the row chosen at the alarm
        // screen.
        assertEquals("Voice.mp3", ask(uid, 0x08, null).getJSONArray("item").getJSONObject(1).getString("name"));

        sel.findViewById(R.id.btn_section2).performClick();
        row(list, 0).findViewById(R.id.list_item).performClick();
        assertEquals(sel.getString(R.string.alarm_setting_ask, "알람 2", "Song.mp3"), confirm());
        Flow.until(() -> sel.getString(R.string.music_upload_succ).equals(shown()));
        JSONArray onCamera = ask(uid, 0x08, null).getJSONArray("item");
        assertEquals("Song.mp3", onCamera.getJSONObject(1).getString("name"));
        // Choosing for slot 2 must leave slot 1, which is still unset, as an empty name.
        assertEquals("", onCamera.getJSONObject(0).getString("name"));
        // away and back: the music tab still shows, with the chosen sound marked
        sc.pause().stop().restart().resume();
        assertEquals(Arrays.asList("Song.mp3"), titles(list));
        // The sound now set for the slot is marked by a visible iv_photo in its row.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_photo).getVisibility());

        back(sc, ac.get());
        // Going back must release the picker adapter's player as well.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(((AlarmMusicSelListAdapter) list.getAdapter()).mediaPlayer).getState());
        Flow.until(() -> slots(slots).get(1).equals("알람 2 | Song.mp3"));
        // The chosen sound must also reach the server's alarm list for the camera, stored at index
        // 1.
        JSONObject saved = Flow.post("/app/proc/cctv_alarm/list.php", "ltk", PetDataManager.getIntance().getLtk(), "cid", acc[2]);
        assertEquals("Song.mp3", saved.getJSONArray("items").getJSONObject(1).getString("alarm_music"));
    }

    @Test
    public void recordingIsNamedAndSentFromTheMusicList() throws Exception {
        String[] acc = Flow.accountWithCameras(1);
        write(media("HiPuppy/RECORD/Voice.mp3"), 1500);
        MainActivity main = login(acc[0], 1);
        String uid = PetSaferSharedpreference.getCCTVTUTKID(main);
        main.findViewById(R.id.btn_music).performClick();
        MusicListActivity music = open(main, MusicListActivity.class).get();
        RecDialog rec = record(music);
        EditText name = rec.findViewById(R.id.mfilename);
        // Each bad name is tried in turn. Whitespace alone trims to empty and expects
        // no_file_name, while "a/b", "x:y" and "why?" expect record_forbid. confirmNo dismisses
        // the dialog so the next name can be tried.
        for (String bad : new String[] {"a/b", "x:y", "why?", "   "}) {
            name.setText(bad);
            rec.findViewById(R.id.btn_cancel_2).performClick();
            assertEquals(bad, music.getString(bad.trim().isEmpty() ? R.string.no_file_name : R.string.record_forbid), confirmNo());
        }
        // An empty name is not an error: the first press only shows the default_format toast, and
        // the second press saves and sends under a generated name.
        name.setText("");
        rec.findViewById(R.id.btn_cancel_2).performClick();
        assertEquals(music.getString(R.string.default_format), ShadowToast.getTextOfLatestToast());
        rec.findViewById(R.id.btn_cancel_2).performClick();
        ListView list = music.findViewById(R.id.list_music);
        // Two rows are expected before the upload finishes, the new recording and Voice.mp3.
        assertEquals(2, list.getCount());
        Flow.until(() -> music.getString(R.string.music_upload_succ).equals(shown()));
        String stamp = titles(list).get(0);
        // A generated name is eight digits, an underscore, six digits and ".mp3". The file size
        // matches what Mic wrote.
        assertTrue(stamp, stamp.matches("\\d{8}_\\d{6}\\.mp3"));
        assertEquals(Arrays.asList(stamp, "Voice.mp3"), titles(list));
        assertEquals(2500, fileSize(uid, stamp));
        // The generated name is also stored as the selected music.
        assertEquals(stamp, PetSaferSharedpreference.getMusicSel(music));
    }

    @Test
    public void recordingIsSentFromTheMainScreenAndForAnAlarm() throws Exception {
        String[] acc = Flow.accountWithCameras(1);
        MainActivity main = login(acc[0], 1);
        String uid = PetSaferSharedpreference.getCCTVTUTKID(main);
        // the main screen's voice button records at once; its first button stops and sends
        main.findViewById(R.id.btn_voice_rec).performClick();
        RecDialog voice = (RecDialog) ShadowDialog.getLatestDialog();
        // On this dialog the first button both stops recording and sends, so no naming page comes
        // in between.
        voice.findViewById(R.id.btn_ok).performClick();
        Flow.until(() -> !voice.isShowing());
        clockStill(voice);
        String stamp = PetSaferSharedpreference.getMusicSel(main);
        assertTrue(stamp, stamp.matches("\\d{8}_\\d{6}\\.mp3"));
        assertEquals(2500, fileSize(uid, stamp));

        ActivityController<AlarmMusicActivity> ac = alarmScreen(main);
        ListView slots = ac.get().findViewById(R.id.list_alarm_music);
        Flow.until(() -> slots.getAdapter().getCount() == 3);
        // Selects the third slot, so later checks read item 2 of the camera's reply.
        slots.performItemClick(row(slots, 2), 2, 2);
        AlarmMusicSelActivity sel = open(ac.get(), AlarmMusicSelActivity.class).get();
        ListView list = sel.findViewById(R.id.alarm_list);

        RecDialog rec = record(sel);
        ((EditText) rec.findViewById(R.id.mfilename)).setText("Bark");
        // The first press applies the name and the second press sends.
        rec.findViewById(R.id.btn_cancel_2).performClick();
        rec.findViewById(R.id.btn_cancel_2).performClick();
        // The ListView must already count as many rows as its adapter, so the new row is included
        // without waiting.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        Flow.until(() -> sel.getString(R.string.music_upload_succ).equals(shown()));
        assertEquals("Bark.mp3", titles(list).get(0));
        assertEquals("Bark.mp3", ask(uid, 0x08, null).getJSONArray("item").getJSONObject(2).getString("name"));

        // cancelling on the upload page, while the camera is still busy, stops the upload
        rec = record(sel);
        ((EditText) rec.findViewById(R.id.mfilename)).setText("Howl");
        rec.findViewById(R.id.btn_cancel_2).performClick();
        // Both presses run while this thread holds IOTCAPIs.class's monitor. Any code that
        // synchronizes on that class must wait until the cancel press has been made.
        synchronized (IOTCAPIs.class) {
            rec.findViewById(R.id.btn_cancel_2).performClick();
            rec.findViewById(R.id.btn_cancel_3).performClick();
        }
        RecDialog stopped = rec;
        Flow.until(() -> !stopped.isShowing());
        // A cancelled upload ends with no message dialog showing. The recording stays in the list
        // once, never reaches the camera, and slot 3 keeps Bark.mp3.
        assertNull(shown());
        assertEquals(1, titles(list).stream().filter("Howl.mp3"::equals).count());
        assertEquals(-1, fileSize(uid, "Howl.mp3"));
        assertEquals("Bark.mp3", ask(uid, 0x08, null).getJSONArray("item").getJSONObject(2).getString("name"));

        // a name already taken: the recording keeps its date and time name instead of renaming over Bark
        rec = record(sel);
        ((EditText) rec.findViewById(R.id.mfilename)).setText("Bark");
        rec.findViewById(R.id.btn_cancel_2).performClick();
        // Bark.mp3 already exists, so the first press only shows the file_not_exist toast. The
        // second press then sends the recording under its generated name.
        assertEquals(sel.getString(R.string.file_not_exist), ShadowToast.getTextOfLatestToast());
        rec.findViewById(R.id.btn_cancel_2).performClick();
        Flow.until(() -> sel.getString(R.string.music_upload_succ).equals(shown()));
        String again = titles(list).get(0);
        assertTrue(again, again.matches("\\d{8}_\\d{6}\\.mp3"));
        assertEquals(again, ask(uid, 0x08, null).getJSONArray("item").getJSONObject(2).getString("name"));
    }

    @Test
    public void recordingLetsGoOfTheMicrophoneAndItsClock() throws Exception {
        MainActivity main = login(Flow.accountWithCameras(1)[0], 1);
        main.findViewById(R.id.btn_music).performClick();
        MusicListActivity music = open(main, MusicListActivity.class).get();
        // cancelled while recording
        music.findViewById(R.id.btn_screen_rec).performClick();
        RecDialog rec = (RecDialog) ShadowDialog.getLatestDialog();
        rec.findViewById(R.id.btn_ok).performClick();
        // Runs the tasks already posted to the main looper, letting the recording get under way
        // before cancel is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        rec.findViewById(R.id.btn_cancel).performClick();
        assertFalse(rec.isShowing());
        // Cancelling must release the recorder, not just stop it.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Mic.last.getState());
        clockStill(rec);
        // left to stop by itself after 15 seconds
        music.findViewById(R.id.btn_screen_rec).performClick();
        RecDialog auto = (RecDialog) ShadowDialog.getLatestDialog();
        auto.findViewById(R.id.btn_ok).performClick();
        // Fifteen seconds of looper time with no press must stop the recording by itself and bring
        // up the naming page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, auto.findViewById(R.id.mfilename).getVisibility());
        clockStill(auto);
        auto.dismiss();
        // the microphone is busy: stopping the failed recording goes on to the naming page
        Mic.busy = true;
        // record asserts the naming page itself, so this call checks that a recorder which failed
        // to start still leads there.
        record(music);
    }

    @Test
    public void playingSwitchesTracksAndSkipsOneThePhoneCannotOpen() throws Exception {
        String[] acc = Flow.accountWithCameras(1);
        File gone = media("Music/Gone.mp3");
        write(gone, 3000);
        write(media("Music/Song.mp3"), 3000);
        write(media("HiPuppy/RECORD/Voice.mp3"), 1500);
        MainActivity main = login(acc[0], 1);
        main.findViewById(R.id.btn_music).performClick();
        ActivityController<MusicListActivity> mc = open(main, MusicListActivity.class);
        ListView list = mc.get().findViewById(R.id.list_music);
        mc.get().findViewById(R.id.btn_section2).performClick();
        assertEquals(Arrays.asList("Gone.mp3", "Song.mp3"), titles(list));
        MusicListAdapter songs = (MusicListAdapter) list.getAdapter();
        // removed after the list was made
        gone.delete();
        // The file is deleted after the list was built, and the shadow is told to throw
        // FileNotFoundException for its path so the app's open fails as it would on a device.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone.getPath()), new FileNotFoundException(gone.getPath()));
        play(list, 1);
        MediaPlayer song = songs.mediaPlayer;
        // Switching to the missing track must release the player that was playing Song. The failed
        // row must not stay marked as playing, and Song must still play afterwards.
        play(list, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(song).getState());
        assertFalse(songs.getItem(0).isPlay());
        play(list, 1);
        assertTrue(songs.mediaPlayer.isPlaying());
        back(mc, main);

        // the built-in alarm sound is on the camera alone: the phone has no file to open
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), new FileNotFoundException(""));
        ActivityController<AlarmMusicActivity> ac = alarmScreen(main);
        ListView slots = ac.get().findViewById(R.id.list_alarm_music);
        Flow.until(() -> slots.getAdapter().getCount() == 3);
        slots.performItemClick(row(slots, 0), 0, 0);
        ListView sounds = open(ac.get(), AlarmMusicSelActivity.class).get().findViewById(R.id.alarm_list);
        AlarmMusicSelListAdapter recs = (AlarmMusicSelListAdapter) sounds.getAdapter();
        play(sounds, 1);
        MediaPlayer voice = recs.mediaPlayer;
        // The same switching rules are checked in the alarm picker: the earlier player is released
        // and the failed row 0 is left unmarked.
        play(sounds, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(voice).getState());
        assertFalse(recs.getItem(0).isPlay());
        play(sounds, 1);
        assertTrue(recs.mediaPlayer.isPlaying());
    }

    // ---- helpers ----

    /** Opens the recording dialog of a music screen, records and stops: the naming page shows. */
    static RecDialog record(Activity screen) {
        // The first OK starts recording and changes the title to rec_title_state_2. The second OK
        // stops it and shows the name field.
        screen.findViewById(R.id.btn_screen_rec).performClick();
        RecDialog rec = (RecDialog) ShadowDialog.getLatestDialog();
        rec.findViewById(R.id.btn_ok).performClick();
        assertEquals(screen.getString(R.string.rec_title_state_2), ((TextView) rec.findViewById(R.id.tv_title)).getText().toString());
        rec.findViewById(R.id.btn_ok).performClick();
        assertEquals(View.VISIBLE, rec.findViewById(R.id.mfilename).getVisibility());
        return rec;
    }

    /** The recording clock of the dialog stays where it stopped. */
    static void clockStill(RecDialog rec) {
        TextView clock = rec.findViewById(R.id.record_time);
        String shown = clock.getText().toString();
        // Advances the main looper's clock by two seconds. Any timer still updating record_time
        // would change its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown, clock.getText().toString());
    }

    /** Whether the process still holds the file open (Linux lists open files under /proc/self/fd). */
    static boolean held(File f) {
        // Each entry is a link to an open descriptor. Files.isSameFile follows it and compares it
        // with the media file.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.isSameFile(fd.toPath(), f.toPath())) return true;
            } catch (IOException notAFile) {
                // a socket or pipe
            }
        }
        return false;
    }

    static File media(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    static void write(File f, int size) {
        // Creates the missing parent folders first, then writes size zero bytes. An IOException is
        // rethrown unchecked so tests need not declare it.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in and waits for the main screen to list the account's n cameras. */
    static MainActivity login(String id, int n) {
        MainActivity main = Flow.login(id, "pw");
        // Waits for both the camera count and a non-empty camera UID, since the camera checks need
        // that UID.
        Flow.until(() -> PetDataManager.getIntance().getAlCCTV().size() == n && !PetSaferSharedpreference.getCCTVTUTKID(main).isEmpty());
        return main;
    }

    /** Builds the screen `from` started, as the system does: `from` goes to the background. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        // Takes the intent the app just started and fails if it targets a different screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The order matches the system's: the old screen pauses, the new one is created, started
        // and resumed by setup, and only then does the old screen stop.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(from);
        return c;
    }

    /** Leaves `top` with its back button and brings `under` back to the front. */
    static void back(ActivityController<?> top, Activity under) {
        // The back button runs first, then the top screen pauses. The screen underneath restarts,
        // starts and resumes before the top screen stops and is destroyed, which is where adapters
        // release their players.
        top.get().findViewById(R.id.iv_back_menu).performClick();
        top.pause();
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(under);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(under);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(under);
        top.stop().destroy();
    }

    static ActivityController<AlarmMusicActivity> alarmScreen(MainActivity main) {
        // Goes from the main menu to the profile screen and then its second submenu, which starts
        // the alarm screen.
        main.findViewById(R.id.menu_option).performClick();
        ProfileActivity profile = Flow.follow(main, ProfileActivity.class);
        profile.findViewById(R.id.sub_menu2).performClick();
        return open(profile, AlarmMusicActivity.class);
    }

    static View row(ListView list, int i) {
        // Builds a fresh row with no recycled view, so it reflects the adapter's current data even
        // if the ListView has not laid its rows out.
        return list.getAdapter().getView(i, null, list);
    }

    static void play(ListView list, int i) {
        row(list, i).findViewById(R.id.btn_play_stop).performClick();
    }

    static List<String> titles(ListView list) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            t.add(((TextView) row(list, i).findViewById(R.id.tv_state)).getText().toString());
        return t;
    }

    static List<String> slots(ListView list) {
        List<String> t = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            t.add(((TextView) row(list, i).findViewById(R.id.tv_state)).getText() + " | " + ((TextView) row(list, i).findViewById(R.id.tv_music)).getText());
        return t;
    }

    /** The text of the dialog on top, or null when none shows. */
    static String shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog without tv_msg, such as the recording dialog, counts as no message, and so does
        // a dismissed one.
        return d != null && d.isShowing() && d.findViewById(R.id.tv_msg) != null ? Flow.msg(d) : null;
    }

    /** Reads the dialog on top and presses its OK button. */
    static String confirm() {
        String text = shown();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        return text;
    }

    /** Reads the dialog on top and closes it. */
    static String confirmNo() {
        String text = shown();
        ShadowDialog.getLatestDialog().dismiss();
        return text;
    }

    /** Asks the camera itself with the app's client; returns the JSON reply. */
    static JSONObject ask(String uid, int cmd, byte[] payload) throws Exception {
        SocketFrame f = frame(uid, cmd, payload);
        // Reads the reply payload from offset 0 through _payloadSize as text and parses it as
        // JSON.
        return new JSONObject(f.GetPayloadToString(0, f._payloadSize));
    }

    /** The size of a file kept on the camera (download command 0x0C), or -1 when it has none. */
    static int fileSize(String uid, String name) throws Exception {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        // The payload is a four-byte big-endian name length, the UTF-8 name, then the ints 900 and
        // 0. For "Song.mp3" that is 4 + 8 + 8 = 20 bytes.
        SocketFrame f = frame(uid, 0x0C, ByteBuffer.allocate(n.length + 12).putInt(n.length).put(n).putInt(900).putInt(0).array());
        // A reply that carries the same command code starts with the file size. Any other code is
        // taken as no such file.
        return f._cmd == 0x0C ? ByteBuffer.wrap(f._payload).getInt() : -1;
    }

    static SocketFrame frame(String uid, int cmd, byte[] payload) throws Exception {
        Client c = Client.getInstance(RuntimeEnvironment.getApplication());
        // Opens a data session to the camera with the app's own singleton client. Its start must
        // not return a negative code.
        assertTrue(c.startData(uid) >= 0);
        try {
            assertEquals(0, c.ClientTransData2((byte) cmd, payload, payload == null ? 0 : payload.length));
            return new SocketFrame(c.up.GetPacket(true));
        } finally {
            // The session is closed even when an assertion fails, so the next frame can open it
            // again.
            c.stopData();
        }
    }
}
