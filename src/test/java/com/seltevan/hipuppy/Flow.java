package com.seltevan.hipuppy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.seltevan.hipuppy.tutk.Client;
import com.seltevan.hipuppy.tutk.ClientTask;
import com.seltevan.hipuppy.web.ProcAuth;
import com.seltevan.hipuppy.web.ProcJoin;
import com.seltevan.hipuppy.web.SendHttp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Does the host's part for the tests and the start runner: launches, grants, waits, follows. */
public final class Flow {

    /** The colour of every photo the tests hand in: a camera picture, an album photo, a snapshot. */
    static final int PHOTO = 0xFF3C78C8;

    /** Launches the manifest's launcher activity, grants what it asks for, and lets its splash pass. */
    static Activity launch() {
        backend.Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // a device has its own id, which the login screen turns into the device code
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        // each test is a new process: the app's camera singletons start anew
        for (Class<?> single : new Class<?>[] {Client.class, ClientTask.class}) {
            try {
                java.lang.reflect.Field instance = single.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        MainActivity.isChanging = ShareCCTVActivity.isChanging = false; // nor is a frame of an earlier test being decoded
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
        shadowOf(intro).getNextStartedActivity(); // the system's permission screen
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return intro;
    }

    /** Starts the activity that `from` started last, checking that it is `expected`. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Signs up through sms.php and regist.php with the app's web layer, and returns the new id. */
    public static String newAccount(String pw) {
        backend.Backend.start();
        String id = "u" + UUID.randomUUID().toString().substring(0, 8);
        String host = "http://127.0.0.1:8765";
        ProcAuth auth = new ProcAuth();
        assertTrue(auth.Parsing(new SendHttp().postHttpClientToString(host + ProcAuth.URL, auth.GetParm("010" + id), null)));
        assertTrue(new ProcJoin().Parsing(new SendHttp().postHttpClientToString(host + ProcJoin.URL,
                new ProcJoin().GetParm("", id, pw, auth.strAuthNum, "2000-01-01", "010" + id, "M"), null)));
        return id;
    }

    /** Logs in on the login screen, from the start, and returns the main screen it opens. */
    static MainActivity login(String id, String pw) {
        LoginActivity login = follow(launch(), LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_id)).setText(id);
        ((EditText) login.findViewById(R.id.et_pw)).setText(pw);
        login.findViewById(R.id.btn_login).performClick();
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, MainActivity.class);
    }

    /** Runs the main looper until the condition holds; background work runs on real threads meanwhile. */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs the main looper until, for ten checks in a row, no background task runs or waits and the looper has
     * nothing left (a task handed to a pool thread is not counted as running for a moment).
     */
    static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] calm = {0};
        until(() -> (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()
                ? ++calm[0] : (calm[0] = 0)) >= 10);
    }

    /** Posts the pairs to the backend stand-in with the app's SendHttp, checks the reply's flag and returns it. */
    static JSONObject post(String path, String... kv) throws JSONException {
        HashMap<String, String> parm = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) parm.put(kv[i], kv[i + 1]);
        JSONObject reply = new JSONObject(new SendHttp().postHttpClientToString("http://127.0.0.1:8765" + path, parm, null));
        assertEquals(path, "true", reply.getString("flag"));
        return reply;
    }

    /** Logs in through the web layer as another phone would, and returns the token. */
    static String ltk(String id, String pw) throws JSONException {
        return post("/app/proc/account/login.php", "uid", id, "upw", pw).getString("ltk");
    }

    /** Registers a camera for the account: qrcode.php makes the QR, the stand-in camera scans it. Returns the cid. */
    static String camera(String ltk, String name) throws Exception {
        BufferedImage img = ImageIO.read(new URL(post("/app/proc/cctv/qrcode.php", "ltk", ltk, "cid", "", "cname", name,
                "wifi_id", "home", "wifi_pw", "secret", "latitude", "0", "longitude", "0", "is_edit", "0").getString("img_url")));
        int w = img.getWidth(), h = img.getHeight();
        return post("/stub/device/qr", "qr", qr(w, h, img.getRGB(0, 0, w, h, null, 0, w))).getString("cid");
    }

    /** A new account with n cameras: {id, ltk, cid...}. */
    static String[] accountWithCameras(int n) throws Exception {
        String[] acc = new String[n + 2];
        acc[0] = newAccount("pw");
        acc[1] = ltk(acc[0], "pw");
        for (int i = 0; i < n; i++) acc[i + 2] = camera(acc[1], "");
        return acc;
    }

    /** The text of the QR code in the pixels. */
    static String qr(int w, int h, int[] px) throws Exception {
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))),
                Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    /** Writes a w x h picture of the photo colour to f, as "jpg" or "png". */
    static File photo(File f, int w, int h, String format) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, PHOTO);
        f.getParentFile().mkdirs();
        ImageIO.write(img, format, f);
        return f;
    }

    /** Whether the view shows a decoded photo, its middle of the photo colour: not a placeholder, not an empty bitmap. */
    static boolean showsPhoto(ImageView view) {
        Drawable d = view.getDrawable();
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        return b != null && near(b.getPixel(b.getWidth() / 2, b.getHeight() / 2), PHOTO);
    }

    /** Whether two colours differ by no more than JPEG's rounding. */
    static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    /** The message of one of the app's dialogs; null for a dialog without one, such as the loading spinner. */
    static String msg(Dialog d) {
        TextView text = d.findViewById(R.id.tv_msg);
        return text == null ? null : text.getText().toString();
    }
}
