/*
 * Robolectric tests that drive the login, auto-login, sign-up, password recovery, profile, logout
 * and menu screens through clicks. Each test checks the outcome in dialogs, started intents, views
 * and stored preferences. Accounts, cameras and SMS codes are created through Flow's requests to
 * the server. The PetDataManager singleton and the preferences carry state between screens, so
 * several tests clear or set them before launching again. Helpers at the bottom click a view and
 * build the activity it starts, wait for and answer a PetSaferDialog, type into fields, and hand
 * the camera intent a generated JPEG.
 */
package com.seltevan.hipuppy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seltevan.hipuppy.dialog.PetSaferDialog;
import com.seltevan.hipuppy.web.ProcJoinModify;
import com.seltevan.hipuppy.web.SendHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** The account jobs, from the start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    /**
     * The Robolectric application, used for the preference and package lookups; the static helpers
     * reach the same instance through RuntimeEnvironment.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deniedStorageSendsToAppSettingsAndADeniedMicrophoneLetsTheAppGoOn() {
        IntroActivity intro = deny(4); // storage; the others granted
        // The permission dialog shows per1, and tapping its OK button is what starts the
        // app-settings intent checked next.
        assertEquals(str(R.string.per1), answer(R.id.btn_ok));
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(intro).getNextStartedActivity().getAction());
        assertTrue(intro.isFinishing());
        // Two seconds of main-looper time cover the splash delay, which the second case below
        // shows is enough to start the login screen; the finishing intro must start nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(intro).getNextStartedActivity()); // no login screen behind it
        IntroActivity withoutMicrophone = deny(0); // no dialog for it: the splash passes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), shadowOf(withoutMicrophone).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginChecksFieldsAndOpensMainOnceWithTheCameras() throws Exception {
        // newAccount returns the new id; the account's phone is 010 plus that id, as the profile
        // test reads it back.
        String id = Flow.newAccount("pw");
        // Registers one camera with the account's login token; after login it must be the first
        // camera in PetDataManager.
        String cid = Flow.camera(Flow.ltk(id, "pw"), "");
        // the account's photo is no picture: the login keeps no file of it
        String img = new JSONObject(new SendHttp().postHttpClientToString("http://127.0.0.1:8765" + ProcJoinModify.URL,
                new ProcJoinModify().GetParm(Flow.ltk(id, "pw"), "", id, "", "", "2000-01-01", "010" + id, "M"),
                new ProcJoinModify().GetFileParm(ChatTest.junk().getPath()))).getString("img_url");
        // Flow.launch starts the app and Flow.follow builds the activity it started, the plain
        // login screen because auto-login is not on.
        LoginActivity login = Flow.follow(Flow.launch(), LoginActivity.class);
        // With an empty id the first check fails with join_noid; the cancel button closes the
        // dialog.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(str(R.string.join_noid), answer(R.id.btn_cancel));
        type(login, R.id.et_id, id);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(str(R.string.join_nopw), answer(R.id.btn_cancel));
        // A wrong password reaches the server and comes back as login_fail.
        type(login, R.id.et_pw, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(str(R.string.login_fail), answer(R.id.btn_cancel));
        type(login, R.id.et_pw, "pw");
        login.findViewById(R.id.btn_login).performClick();
        // The login answers asynchronously, so Flow.until polls; peekNextStartedActivity leaves
        // the intent in place for Flow.follow to take.
        Flow.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Flow.follow(login, MainActivity.class);
        assertEquals(cid, PetDataManager.getIntance().getAlCCTV().get(0).getStrCID());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        // img.substring from the last slash keeps the slash, so an img_url ending in /a.jpg checks
        // HiPuppy/profile/a.jpg.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "HiPuppy/profile" + img.substring(img.lastIndexOf('/'))).exists());
        // After one more second, every queued intent is drained; none may name MainActivity, so
        // main was opened only once. An intent with no component counts as an empty name.
        long end = System.currentTimeMillis() + 1000;
        Flow.until(() -> System.currentTimeMillis() > end);
        for (Intent i; (i = shadowOf(login).getNextStartedActivity()) != null; )
            assertNotEquals(MainActivity.class.getName(), i.getComponent() == null ? "" : i.getComponent().getClassName());
    }

    @Test
    public void autoLoginReachesMainWithTheSharesAndShowsARefusedPassword() throws Exception {
        String id = Flow.newAccount("pw");
        String friend = Flow.newAccount("pw");
        // The friend adds this account, which the profile below counts as one share.
        Flow.post("/app/proc/friend/add.php", "ltk", Flow.ltk(friend, "pw"), "fuid", id);
        String shares = ((TextView) open(Flow.login(id, "pw"), R.id.menu_option, ProfileActivity.class)
                .findViewById(R.id.tv_share)).getText().toString();
        assertEquals(String.format(str(R.string.unit2), 1), shares);
        // Emptying the cached friends means the second share count comes only from what the
        // auto-login loads.
        PetDataManager.getIntance().getAlFriend().clear();
        // With the flag on, the launch goes to LoginActivity2, which logs in from the stored id
        // and password without input.
        PetSaferSharedpreference.setAutoLogin(app, true);
        LoginActivity2 auto = Flow.follow(Flow.launch(), LoginActivity2.class);
        Flow.until(() -> shadowOf(auto).peekNextStartedActivity() != null);
        MainActivity main = Flow.follow(auto, MainActivity.class);
        assertEquals(shares, ((TextView) open(main, R.id.menu_option, ProfileActivity.class)
                .findViewById(R.id.tv_share)).getText().toString());
        // A stored password the server refuses makes LoginActivity2 show login_fail instead of
        // opening main.
        PetSaferSharedpreference.setSharedPrefPass(app, "changed");
        Flow.follow(Flow.launch(), LoginActivity2.class);
        assertEquals(str(R.string.login_fail), answer(R.id.btn_cancel));
    }

    @Test
    public void aListFailingAfterTheLoginStopsTheSpinnerOnBothLoginScreens() throws Exception {
        String id = Flow.newAccount("pw");
        LoginActivity login = Flow.follow(Flow.launch(), LoginActivity.class);
        type(login, R.id.et_id, id);
        type(login, R.id.et_pw, "pw");
        // Posting a path to /stub/drop makes the next request to that path fail; the retry below
        // goes through.
        Flow.post("/stub/drop", "path", "/app/proc/pet/list.php");
        login.findViewById(R.id.btn_login).performClick();
        // A pet-list failure after a good login must still hide the loading view.
        Flow.until(() -> !login.findViewById(R.id.rl_loading).isShown());
        login.findViewById(R.id.btn_login).performClick(); // tried again
        Flow.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Flow.follow(login, MainActivity.class);
        PetSaferSharedpreference.setAutoLogin(app, true);
        // This time the share list fails during auto-login, which must answer with server_fail and
        // hide its spinner.
        Flow.post("/stub/drop", "path", "/app/proc/sns/share_list.php");
        LoginActivity2 auto = Flow.follow(Flow.launch(), LoginActivity2.class);
        assertEquals(str(R.string.server_fail), answer(R.id.btn_cancel));
        assertFalse(auto.findViewById(R.id.rl_loading).isShown());
    }

    @Test
    public void autoLoginToggleIsKeptForTheNextStart() {
        // Builds the login screen from the intent the launch queued, keeping the controller so it
        // can be paused and stopped later.
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(Flow.launch()).getNextStartedActivity()).setup();
        // The click goes to toggle_login, and the state is read from the tg_login ToggleButton it
        // changes.
        c.get().findViewById(R.id.toggle_login).performClick();
        assertTrue(((ToggleButton) c.get().findViewById(R.id.tg_login)).isChecked());
        // After pause and stop, a fresh launch opens LoginActivity2, so the choice outlives the
        // screen.
        c.pause().stop();
        assertEquals(LoginActivity2.class.getName(),
                shadowOf(Flow.launch()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpChecksEachFieldAndTheNewAccountLogsInWithItsPhoto() throws Exception {
        JoinActivity join = open(Flow.follow(Flow.launch(), LoginActivity.class), R.id.btn_join, JoinActivity.class);
        // j plus eight UUID characters gives a new id on each run, and the phone number derives
        // from it.
        String id = "j" + UUID.randomUUID().toString().substring(0, 8), phone = "010" + id;
        // Each joinAnswer taps join and returns the first failed check, so the steps walk the
        // checks in order: id, password, confirmation, match, code, phone.
        assertEquals(str(R.string.join_noid), joinAnswer(join));
        type(join, R.id.et_id, id);
        assertEquals(str(R.string.join_nopw), joinAnswer(join));
        type(join, R.id.et_pw_1, "pw");
        assertEquals(str(R.string.join_nopw_2), joinAnswer(join));
        // px differs from pw, so the two passwords fail the match check with pw_err.
        type(join, R.id.et_pw_2, "px");
        assertEquals(str(R.string.pw_err), joinAnswer(join));
        type(join, R.id.et_pw_2, "pw");
        assertEquals(str(R.string.join_noauth), joinAnswer(join));
        // Asking for a code without a phone number is refused with no_phon.
        join.findViewById(R.id.btn_auth).performClick();
        assertEquals(str(R.string.no_phon), answer(R.id.btn_cancel));
        type(join, R.id.et_phon, phone);
        join.findViewById(R.id.btn_auth).performClick();
        assertEquals(str(R.string.auth_send_succ), answer(R.id.btn_cancel));
        assertEquals("", text(join, R.id.et_auth)); // the user types the code the SMS brought
        // The code is read back from the server by phone number, the value the user would type
        // from the SMS.
        type(join, R.id.et_auth, sms(phone));
        // The phone is cleared after the code is typed, to show that join still checks the phone
        // itself.
        type(join, R.id.et_phon, "");
        assertEquals(str(R.string.no_phon), joinAnswer(join));
        type(join, R.id.et_phon, phone);
        takePhoto(join);
        assertEquals(str(R.string.join_succ), joinAnswer(join));
        assertTrue(join.isFinishing());
        MainActivity main = Flow.login(id, "pw");
        // After login, the account's photo is kept at the path in preferences, which is decoded
        // here to check its size.
        Bitmap photo = BitmapFactory.decodeFile(PetSaferSharedpreference.getPrefPHOTO(main));
        assertEquals(240, photo.getHeight()); // the shrunk camera picture, uploaded and downloaded again
    }

    @Test
    public void passwordRecoveryShowsThePassword() throws Exception {
        // A distinct password so the found_pw text can be matched exactly.
        String id = Flow.newAccount("secret7");
        PWActivity pw = open(Flow.follow(Flow.launch(), LoginActivity.class), R.id.btn_pw, PWActivity.class);
        pw.findViewById(R.id.btn_pw).performClick();
        assertEquals(str(R.string.join_noid), answer(R.id.btn_cancel));
        type(pw, R.id.et_id, id);
        pw.findViewById(R.id.btn_pw).performClick();
        // With an id but no code, the check fails with join_noauth before any request.
        assertEquals(str(R.string.join_noauth), answer(R.id.btn_cancel));
        pw.findViewById(R.id.btn_auth).performClick();
        assertEquals(str(R.string.auth_send_succ), answer(R.id.btn_cancel));
        // A wrong code is answered with e0121.
        type(pw, R.id.et_auth, "x");
        pw.findViewById(R.id.btn_pw).performClick();
        assertEquals(str(R.string.e0121), answer(R.id.btn_cancel));
        // The right code is taken from the activity's own auth reply object rather than from an
        // SMS.
        type(pw, R.id.et_auth, pw.mProcAuth.strAuthNum);
        pw.findViewById(R.id.btn_pw).performClick();
        // found_pw is a format string that receives the recovered password.
        assertEquals(String.format(str(R.string.found_pw), "secret7"), answer(R.id.btn_cancel));
        assertTrue(pw.isFinishing());
    }

    @Test
    public void profileEditSavesPasswordPhoneBirthdaySexAndPhoto() throws Exception {
        // The new phone starts with 011, unlike the 010 number newAccount stored.
        String id = Flow.newAccount("pw"), phone = "011" + id;
        MainActivity main = Flow.login(id, "pw");
        main.findViewById(R.id.menu_option).performClick();
        // The controller is kept so the profile can be paused while join covers it, then resumed
        // to show the new photo.
        ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ImageView photo = (ImageView) c.get().findViewById(R.id.iv_body_photo);
        assertFalse(new File(PetSaferSharedpreference.getPrefPHOTO(app)).isFile()); // no photo yet
        JoinActivity join = open(c.get(), R.id.btn_modify, JoinActivity.class);
        // The pause stands for the profile being covered by the join screen; the resume further
        // down brings it back.
        c.pause();
        // In modify mode the id field is disabled and the fields are prefilled from the account.
        assertFalse(join.findViewById(R.id.et_id).isEnabled());
        assertEquals("010" + id, text(join, R.id.et_phon));
        type(join, R.id.et_pw_1, "new pw");
        type(join, R.id.et_pw_2, "new pw");
        type(join, R.id.et_phon, phone);
        join.findViewById(R.id.btn_auth).performClick();
        assertEquals(str(R.string.auth_send_succ), answer(R.id.btn_cancel));
        type(join, R.id.et_auth, sms(phone));
        // Tapping the birth field opens a DatePickerDialog, whose month is zero-based: 2001, 4, 6
        // is shown as 2001-05-06.
        join.findViewById(R.id.et_birth).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2001, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the OK click queued before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2001-05-06", text(join, R.id.et_birth));
        ((RadioButton) join.findViewById(R.id.radioButton_f)).performClick();
        // A camera picture first; the album pick below replaces it before saving.
        takePhoto(join);
        // then a small album photo instead, which needs no thumbnail: saving keeps the user's file
        File small = Flow.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/small.jpg"), 200, 150, "jpg");
        // Registers PetTest.Album under the media authority to answer for the content uri the
        // album returns.
        Robolectric.setupContentProvider(PetTest.Album.class, MediaStore.AUTHORITY);
        join.findViewById(R.id.iv_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        // The album's result carries a content uri in the external images table, as a gallery app
        // returns it.
        shadowOf(join).receiveResult(shadowOf(join).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/small")));
        assertEquals(str(R.string.mod_succ), joinAnswer(join));
        assertTrue(small.isFile());
        assertTrue(join.isFinishing());
        // The new photo is written to the preference path after the save, so the test polls for
        // the file.
        Flow.until(() -> new File(PetSaferSharedpreference.getPrefPHOTO(app)).isFile());
        c.resume();
        // showsPhoto checks that the resumed profile displays the saved picture.
        assertTrue(Flow.showsPhoto(photo));
        JoinActivity again = open(c.get(), R.id.btn_modify, JoinActivity.class);
        assertEquals(phone, text(again, R.id.et_phon));
        assertEquals("2001-05-06", text(again, R.id.et_birth));
        assertTrue(((RadioButton) again.findViewById(R.id.radioButton_f)).isChecked());
        PetSaferSharedpreference.setAutoLogin(app, true); // the next start logs in with the new password
        LoginActivity2 auto = Flow.follow(Flow.launch(), LoginActivity2.class);
        // Reaching MainActivity proves the stored new password was accepted.
        Flow.until(() -> shadowOf(auto).peekNextStartedActivity() != null);
        Flow.follow(auto, MainActivity.class);
    }

    @Test
    public void profileShowsCountsAndTogglesTheThreeFlags() throws Exception {
        String id = Flow.newAccount("pw"), friend = Flow.newAccount("pw");
        String ltk = Flow.ltk(id, "pw");
        // One camera, one pet, one share and one friend link, so each count on the profile reads
        // 1.
        Flow.camera(ltk, "");
        Flow.post("/app/proc/pet/add.php", "ltk", ltk, "type", "1", "sex", "M", "kind", "Jindo", "birthday", "20200101",
                "kind_id", "1", "name", "Bori");
        Flow.post("/app/proc/sns/add.php", "ltk", ltk, "fri_uid", friend);
        Flow.post("/app/proc/friend/add.php", "ltk", Flow.ltk(friend, "pw"), "fuid", id);
        ProfileActivity p = open(Flow.login(id, "pw"), R.id.menu_option, ProfileActivity.class);
        assertEquals(id, text(p, R.id.tv_body_name));
        assertEquals(String.format(str(R.string.unit1), 1), text(p, R.id.tv_cctv));
        assertEquals(String.format(str(R.string.unit2), 1), text(p, R.id.tv_share));
        assertEquals(String.format(str(R.string.unit3), 1), text(p, R.id.tv_pet));
        assertEquals(String.format(str(R.string.unit2), 1), text(p, R.id.tv_friend));
        // Each row asks the question for the state it moves to, and the button for that state then
        // shows. Home is toggled twice: off, then on again.
        toggle(p, R.id.home_position_set, R.string.location_homen, R.id.btn_home_off);
        toggle(p, R.id.my_position_set, R.string.location_sharen, R.id.btn_my_off);
        toggle(p, R.id.walk_set, R.string.sns_walk_sendn, R.id.btn_walk_off);
        toggle(p, R.id.home_position_set, R.string.location_homey, R.id.btn_home_on);
    }

    @Test
    public void logoutClearsTheStoredLogin() {
        String id = Flow.newAccount("pw");
        MainActivity main = Flow.login(id, "pw");
        PetSaferSharedpreference.setAutoLogin(app, true);
        ProfileActivity p = open(main, R.id.menu_option, ProfileActivity.class);
        // Confirming the logout finishes both the profile and the main screen beneath it, and
        // starts the login screen.
        p.findViewById(R.id.btn_logout).performClick();
        assertEquals(str(R.string.logout_ask), answer(R.id.btn_ok));
        assertTrue(main.isFinishing() && p.isFinishing());
        LoginActivity login = Flow.follow(p, LoginActivity.class);
        // The login fields and the toggle come up empty, and the stored auto-login flag is
        // cleared.
        assertEquals("", text(login, R.id.et_id));
        assertEquals("", text(login, R.id.et_pw));
        assertFalse(((ToggleButton) login.findViewById(R.id.tg_login)).isChecked());
        assertFalse(PetSaferSharedpreference.getAutoLogin(app));
    }

    @Test
    public void bottomMenuAndProfileTabsReachTheirScreens() {
        MainActivity main = Flow.login(Flow.newAccount("pw"), "pw");
        // open drains older intents, clicks the menu and builds the new screen, so the chain walks
        // the bottom menu and then the profile's sub-tabs.
        ChartActivity chart = open(main, R.id.menu_lib, ChartActivity.class);
        MapsActivity maps = open(chart, R.id.menu_sns, MapsActivity.class);
        ProfileActivity p = open(maps, R.id.menu_option, ProfileActivity.class);
        open(p, R.id.sub_menu2, AlarmMusicActivity.class);
        open(p, R.id.sub_menu3, PetRegActivity.class);
        open(p, R.id.sub_menu4, CCTVRegActivity.class);
        open(p, R.id.menu_video, MainActivity.class);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(maps); // ends the map's clock thread, which would outlive the test
    }

    /** Starts the app and answers its permission request with one permission denied. */
    IntroActivity deny(int index) {
        // The launcher intent, so IntroActivity starts as it would from the home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        // The intro asks for its permissions during setup; the last request holds the code and
        // names to answer.
        ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
        shadowOf(intro).getNextStartedActivity(); // the system's permission screen
        // A new int array is all zeros, which is PERMISSION_GRANTED, so only the one index is
        // denied.
        int[] results = new int[asked.requestedPermissions.length];
        results[index] = PackageManager.PERMISSION_DENIED;
        // The result is delivered directly, as the system would deliver it after its own dialog.
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return intro;
    }

    /** Clicks a view of `from` and builds the screen it opens. */
    static <T extends Activity> T open(Activity from, int view, Class<T> expected) {
        while (shadowOf(from).getNextStartedActivity() != null) ; // what was started before
        // Draining older intents first ensures that Flow.follow takes the one this click starts.
        from.findViewById(view).performClick();
        return Flow.follow(from, expected);
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the app's dialog, reads its message and taps one of its buttons. */
    static String answer(int button) {
        // The dialog may come from a reply on another thread, so Flow.until polls until the latest
        // dialog is a showing PetSaferDialog.
        Flow.until(() -> ShadowDialog.getLatestDialog() instanceof PetSaferDialog && ShadowDialog.getLatestDialog().isShowing());
        PetSaferDialog d = (PetSaferDialog) ShadowDialog.getLatestDialog();
        // The message is read before the click, which may dismiss the dialog.
        String msg = Flow.msg(d);
        d.findViewById(button).performClick();
        return msg;
    }

    static String joinAnswer(JoinActivity join) {
        // Join reports each failed check in a dialog that the cancel button closes.
        join.findViewById(R.id.btn_join).performClick();
        return answer(R.id.btn_cancel);
    }

    /** The code sms.php sent to the phone, as its owner reads it in the SMS. */
    static String sms(String phone) throws Exception {
        // The server returns, under auth_num, the code it issued for that phone.
        return Flow.post("/stub/sms", "phon", phone).getString("auth_num");
    }

    static void toggle(ProfileActivity p, int row, int question, int shown) {
        // After the confirmation, the test waits until the button for the new state is shown,
        // since the change is applied asynchronously.
        p.findViewById(row).performClick();
        assertEquals(str(question), answer(R.id.btn_ok));
        Flow.until(() -> p.findViewById(shown).isShown());
    }

    /** PictureDialog's camera button; the camera writes a 400x300 picture of the photo colour where it was told. */
    static void takePhoto(JoinActivity join) throws Exception {
        // The app asks the media provider for a uri of the camera's output file, and MediaScanner
        // answers it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        join.findViewById(R.id.iv_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(join).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The parent folders may not exist yet in the test's external storage.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Flow.PHOTO);
            picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // RESULT_OK with no data: the app has to read the picture from the output path it chose.
        shadowOf(join).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Stands in for the system's media scanner, asked for a uri of the camera's output file: the file itself. */
    public static class MediaScanner extends ContentProvider {
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            // The path argument is returned as a file uri under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        /**
         * Only call answers; the other provider methods return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
