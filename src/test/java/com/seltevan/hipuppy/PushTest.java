/*
 * Robolectric tests of push notifications, from delivery through the dialog that tapping opens to
 * where its OK button leads. Each test creates an account, and often cameras, through Flow against
 * the local server, then launches the app. The test starts the PushService that the intro screen
 * requested, logs in, and triggers device events by posting to /stub/device/event. tap waits for a
 * notification and opens its PushActivity; code "99" instead produces a call screen, which ringing
 * catches. The push field keeps the current test's service so the @After method can stop its
 * polling.
 */
package com.seltevan.hipuppy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevan.hipuppy.pushservice.PushActivity;
import com.seltevan.hipuppy.pushservice.PushService;
import com.seltevan.hipuppy.web.ProcPetAdd;
import com.seltevan.hipuppy.web.SendHttp;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {
    /**
     * Set by login; stays null in a test that never logs in.
     */
    private ServiceController<PushService> push;

    @After
    public void stopPolling() {
        // Destroying the service ends its polling so it cannot outlive the test.
        if (push != null) push.destroy();
    }

    @Test
    public void clientIdIsSentAtLoginAndPushesArrive() throws Exception {
        String me = Flow.newAccount("pw");
        String cam = Flow.camera(Flow.ltk(me, "pw"), "Living");
        MainActivity main = login(me);
        // Logging in must have stored a non-empty client token, the id the server pushes to.
        assertTrue(PetSaferSharedpreference.getFtoken(main).length() > 0);
        // Code "5" must arrive as "Living: noise", showing a push reached the id sent at login.
        event(cam, "5"); // queued for the regid the login sent
        tap("Living: noise");
    }

    @Test
    public void eventPushShowsItsLabelAndLeadsOn() throws Exception {
        String me = Flow.newAccount("pw"), ltk = Flow.ltk(me, "pw");
        Flow.camera(ltk, "Living");
        String porch = Flow.camera(ltk, "Porch");
        MainActivity main = login(me);

        event(porch, "3");
        PushActivity dialog = tap("Porch: intrusion");
        // The dialog shows the label text for event code "3".
        assertEquals("침입 감지", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        // OK opens MainActivity with the porch camera's id in "cid", and that activity starts on
        // pager page 1.
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(porch, next.getStringExtra("cid"));
        ActivityController<MainActivity> cam = Robolectric.buildActivity(MainActivity.class, next).setup();
        assertEquals(1, ((ViewPager) cam.get().findViewById(R.id.pager)).getCurrentItem());
        // The camera screen is paused and stopped so it does not stay in front for the later
        // steps.
        cam.pause().stop();

        // a chat message opens the chat list
        Flow.post("/app/proc/chat/send.php", "ltk", Flow.ltk(Flow.newAccount("pw"), "pw"), "chat_id", "", "tar_uid", me, "msg", "hi");
        // The message comes from a second new account, so the notification text ends with ": hi".
        dialog = tap(": hi");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(ChattingListActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());

        // back twice leaves the app logged out: the login screen comes next
        main.onBackPressed();
        // The second back press is what leaves the app logged out.
        main.onBackPressed();
        // After logout, OK on the code "7" dialog must lead to LoginActivity.
        event(porch, "7");
        dialog = tap("Porch: temperature low");
        assertEquals("온도가 낮습니다", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        LoginActivity login = Flow.follow(dialog, LoginActivity.class);

        // logged in again, the same id logs in on another phone: OK ends the app
        ((EditText) login.findViewById(R.id.et_id)).setText(me);
        ((EditText) login.findViewById(R.id.et_pw)).setText("pw");
        login.findViewById(R.id.btn_login).performClick();
        // Waits until the login has gone through before a second login with the same id and a
        // different regid triggers the duplicate-login push.
        Flow.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Flow.post("/app/proc/account/login.php", "uid", me, "upw", "pw", "regid", "other phone");
        PushActivity dup = tap("logged in on another phone");
        assertEquals("logged in on another phone", ((TextView) dup.findViewById(R.id.tv_msg)).getText().toString());
        // Pressing OK must call System.exit with status 0, and the dialog must be finishing.
        assertEquals(Integer.valueOf(0), exitOf(() -> dup.findViewById(R.id.btn_ok).performClick()));
        assertTrue(dup.isFinishing());
    }

    @Test
    public void petCallRingsAndOpensTheCallingCamera() throws Exception {
        String me = Flow.newAccount("pw"), ltk = Flow.ltk(me, "pw");
        Flow.camera(ltk, "Living");
        String porch = Flow.camera(ltk, "Porch");
        ProcPetAdd add = new ProcPetAdd();
        assertTrue(add.Parsing(new SendHttp().postHttpClientToString("http://127.0.0.1:8765" + ProcPetAdd.URL,
                add.GetParm(ltk, "1", "M", "Jindo", "20200101", "", "Bori"), add.GetFileParm(PetTest.photo("bori").getPath()))));
        login(me);
        // The vibrator shadow shows whether the call screen is ringing.
        ShadowVibrator vibrator = shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));

        // close ends the call
        event(porch, "99");
        // Code "99" opens the call screen with the seeded pet's name and photo, and vibrates until
        // the call is closed.
        IncomingActivity call = ringing();
        assertEquals("Bori", ((TextView) call.findViewById(R.id.tv_petnm)).getText().toString());
        ImageView pic = call.findViewById(R.id.iv_pet_pic);
        Flow.until(() -> Flow.showsPhoto(pic));
        assertTrue(vibrator.isVibrating());
        call.findViewById(R.id.layout_close).performClick();
        assertTrue(call.isFinishing());
        assertFalse(vibrator.isVibrating());

        // unanswered, it closes itself after 30 s
        event(porch, "99");
        IncomingActivity unanswered = ringing();
        // After 29 s the call is still open, and after 31 s in total it has closed and stopped
        // vibrating, so the timeout falls between those points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(unanswered.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(unanswered.isFinishing());
        assertFalse(vibrator.isVibrating());

        // accepted, the calling camera's live video starts
        event(porch, "99");
        IncomingActivity answered = ringing();
        // Accepting opens MainActivity on page 1 with the porch id both in the intent and saved as
        // the current camera.
        answered.findViewById(R.id.layout_receive).performClick();
        Intent next = shadowOf(answered).getNextStartedActivity();
        assertEquals(porch, next.getStringExtra("cid"));
        ActivityController<MainActivity> cam = Robolectric.buildActivity(MainActivity.class, next).setup();
        assertEquals(1, ((ViewPager) cam.get().findViewById(R.id.pager)).getCurrentItem());
        assertEquals(porch, PetSaferSharedpreference.getPrefkeyCctvId(cam.get()));
        ImageView screen = cam.get().findViewById(R.id.pet_screen); // a 320x240 camera frame replaces the placeholder
        // Waits until the placeholder is replaced by a frame 320 pixels wide.
        Flow.until(() -> ((BitmapDrawable) screen.getDrawable()).getBitmap().getWidth() == 320);

        // no call screen while the video is open
        event(porch, "99");
        // A noise event follows the call event, and its notification is awaited before the started
        // activities are examined.
        event(porch, "5");
        tap("Porch: noise");
        // Drains every activity the application has started; none may be IncomingActivity while
        // the video screen is open.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            assertNotEquals(IncomingActivity.class.getName(), i.getComponent().getClassName());
        cam.pause().stop();
    }

    @Test
    public void petPictureThatIsNoImageLeavesNoCachedFile() throws Exception {
        String me = Flow.newAccount("pw"), ltk = Flow.ltk(me, "pw");
        String porch = Flow.camera(ltk, "Porch");
        ProcPetAdd add = new ProcPetAdd();
        assertTrue(add.Parsing(new SendHttp().postHttpClientToString("http://127.0.0.1:8765" + ProcPetAdd.URL,
                add.GetParm(ltk, "1", "M", "Jindo", "20200101", "", "Bori"), add.GetFileParm(ChatTest.junk().getPath()))));
        login(me);
        event(porch, "99");
        IncomingActivity call = ringing();
        // When the call screen loads the pet picture, no cache file may remain for a picture that
        // is not an image.
        assertFalse(ChatTest.cached(PetSaferSharedpreference.getPetUrl(call)));
        call.findViewById(R.id.layout_close).performClick();
    }

    @Test
    public void cameraRegistrationPushMarksTheRegistrationDone() throws Exception {
        String me = Flow.newAccount("pw");
        MainActivity main = login(me);
        // Before any camera is registered, the registration state is not "Y".
        assertNotEquals("Y", PetSaferSharedpreference.getCctvRegState(main));
        // Registering a camera for the logged-in session makes the server push a registration
        // notice. Once that push is opened, the stored state must be "Y".
        Flow.camera(PetDataManager.getIntance().getLtk(), "Kitchen");
        tap("Kitchen registered");
        assertEquals("Y", PetSaferSharedpreference.getCctvRegState(main));
    }

    /** Waits for the push service to open the call screen, and shows it. */
    private static IncomingActivity ringing() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda hand the intent back, since captured locals must be
        // effectively final. getNextStartedActivity consumes intents, so any non-call intents seen
        // while waiting are dropped.
        Intent[] call = {null};
        Flow.until(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(IncomingActivity.class.getName())) call[0] = i;
            return call[0] != null;
        });
        return Robolectric.buildActivity(IncomingActivity.class, call[0]).setup().get();
    }

    /** Launches from the start, runs the push service that the intro registered, and logs in. */
    private MainActivity login(String id) {
        Activity intro = Flow.launch();
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        // Started services are consumed until PushService is found. startCommand passes flags 0
        // and start id 1.
        do service = shadowOf(app).getNextStartedService();
        while (!service.getComponent().getClassName().equals(PushService.class.getName()));
        push = Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
        // The intro then leads to the login screen, where the given id and "pw" are entered.
        LoginActivity login = Flow.follow(intro, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_id)).setText(id);
        ((EditText) login.findViewById(R.id.et_pw)).setText("pw");
        login.findViewById(R.id.btn_login).performClick();
        // Waits until the login has started the next screen, which is then returned as
        // MainActivity.
        Flow.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Flow.follow(login, MainActivity.class);
    }

    /** Runs the click and returns the status it exits the process with (null if it does not). */
    @SuppressWarnings("removal")
    private static Integer exitOf(Runnable click) {
        Integer[] status = {null};
        // Every permission check passes, including the later reset to null. Only checkExit is
        // overridden: it records the status and throws, so System.exit cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) { }
            @Override public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            click.run();
        } catch (SecurityException e) {
            // the process would end here
        } finally {
            // The security manager is removed whether or not the click tried to exit.
            System.setSecurityManager(null);
        }
        // Stays null when the click never called System.exit.
        return status[0];
    }

    /** Waits for the push notification whose text ends so, and opens what tapping it opens. */
    private static PushActivity tap(String text) {
        ShadowNotificationManager nm = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // Only notification id 0 is read, so waiting for a new text depends on the newer push
        // being posted under that id.
        Flow.until(() -> nm.getNotification(0) != null
                && nm.getNotification(0).extras.getString(Notification.EXTRA_TEXT).endsWith(text));
        // The notification's saved content intent is what a tap would send, and it is built into a
        // running PushActivity.
        Intent open = shadowOf(nm.getNotification(0).contentIntent).getSavedIntent();
        return Robolectric.buildActivity(PushActivity.class, open).setup().get();
    }

    private static void event(String cid, String code) throws Exception {
        // Posts a device event for the camera with the given code, a clip name and an empty time.
        Flow.post("/stub/device/event", "cid", cid, "evt_code", code, "evt_file", "evt.mp4", "evt_time", "");
    }
}
