package com.seltevan.hipuppy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.seltevan.hipuppy.pushservice.PushActivity;
import com.seltevan.hipuppy.pushservice.PushService;
import com.seltevan.hipuppy.web.SendHttp;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private ServiceController<PushService> push;

    @After
    public void stopPolling() {
        if (push != null) push.destroy();
    }

    @Test
    public void clientIdIsSentAtLoginAndPushesArrive() throws Exception {
        String me = Flow.newAccount("pw");
        String cam = camera(ltk(me), "Living");
        MainActivity main = login(me);
        String clientId = PetSaferSharedpreference.getFtoken(main);
        assertTrue(clientId.length() > 0);
        event(cam, "5");
        assertEquals("Living: noise", notification().extras.getString(Notification.EXTRA_TEXT));
    }

    /** Launches from the start, runs the push service that the intro registered, and logs in. */
    private MainActivity login(String id) {
        Activity intro = Flow.launch();
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        do service = shadowOf(app).getNextStartedService();
        while (!service.getComponent().getClassName().equals(PushService.class.getName()));
        push = Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
        LoginActivity login = Flow.follow(intro, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_id)).setText(id);
        ((EditText) login.findViewById(R.id.et_pw)).setText("pw");
        login.findViewById(R.id.btn_login).performClick();
        Flow.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Flow.follow(login, MainActivity.class);
    }

    /** Waits for the push notification and returns it. */
    private static Notification notification() {
        ShadowNotificationManager nm = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        Flow.until(() -> nm.getNotification(0) != null);
        return nm.getNotification(0);
    }

    private static JSONObject post(String path, String... kv) throws Exception {
        HashMap<String, String> form = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) form.put(kv[i], kv[i + 1]);
        JSONObject reply = new JSONObject(new SendHttp().postHttpClientToString("http://127.0.0.1:8765" + path, form, null));
        assertEquals(path, "true", reply.getString("flag"));
        return reply;
    }

    private static String ltk(String id) throws Exception {
        return post("/app/proc/account/login.php", "uid", id, "upw", "pw").getString("ltk");
    }

    /** qrcode.php makes the camera's QR; the camera scans it and registers. */
    private static String camera(String ltk, String name) throws Exception {
        JSONObject qr = post("/app/proc/cctv/qrcode.php", "ltk", ltk, "cid", "", "cname", name, "wifi_id", "home",
                "wifi_pw", "secret", "latitude", "0", "longitude", "0", "is_edit", "0");
        BufferedImage img = ImageIO.read(new URL(qr.getString("img_url")));
        int w = img.getWidth(), h = img.getHeight();
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w))))).getText();
        return post("/stub/device/qr", "qr", text).getString("cid");
    }

    private static void event(String cid, String code) throws Exception {
        post("/stub/device/event", "cid", cid, "evt_code", code, "evt_file", "evt.mp4", "evt_time", "");
    }
}
