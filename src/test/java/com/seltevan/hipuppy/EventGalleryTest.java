package com.seltevan.hipuppy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevan.hipuppy.web.ProcLogin;
import com.seltevan.hipuppy.web.ProcQRCodeReg;
import com.seltevan.hipuppy.web.SendHttp;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

@RunWith(RobolectricTestRunner.class)
public class EventGalleryTest {
    static final String HOST = "http://127.0.0.1:8765";

    static String post(String path, HashMap<String, String> parm) {
        return new SendHttp().postHttpClientToString(HOST + path, parm, null);
    }

    /** Registers a camera for the account: qrcode.php makes the QR, the stand-in camera scans it. Returns the cid. */
    static String camera(String id, String pw, String name) throws Exception {
        ProcLogin login = new ProcLogin();
        assertTrue(login.Parsing(post(ProcLogin.URL, login.GetParm(id, pw, "1", "", ""))));
        ProcQRCodeReg qr = new ProcQRCodeReg();
        assertTrue(qr.Parsing(post("/app/proc/cctv/qrcode.php", qr.GetParm(login.strLtk, "", name, "wifi", "wpw", "0", "0", "0"))));
        BufferedImage png = ImageIO.read(new URL(ProcQRCodeReg.img_url));
        int[] px = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(png.getWidth(), png.getHeight(), px)))).getText();
        HashMap<String, String> scan = new HashMap<>();
        scan.put("qr", text);
        return new JSONObject(post("/stub/device/qr", scan)).getString("cid");
    }

    static void event(String cid, String code, String file, String time) {
        HashMap<String, String> e = new HashMap<>();
        e.put("cid", cid);
        e.put("evt_code", code);
        e.put("evt_file", file);
        e.put("evt_time", time);
        assertTrue(post("/stub/device/event", e).contains("\"true\""));
    }

    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    static ActivityController<AlarmScreenActivity> events(MainActivity main) {
        main.findViewById(R.id.menu_lib).performClick();
        ChartActivity chart = Flow.follow(main, ChartActivity.class);
        chart.findViewById(R.id.sub_menu2).performClick();
        return open(chart, AlarmScreenActivity.class);
    }

    /** Lets background work that the screen started finish and be delivered. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        Flow.until(() -> System.currentTimeMillis() > end);
    }

    static String row(ListView list, int i) {
        android.view.View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.tv_title)).getText() + "|" + ((TextView) v.findViewById(R.id.tv_date)).getText()
                + "|" + ((TextView) v.findViewById(R.id.tv_time)).getText();
    }

    @Test
    public void cameraEventsArePagedPerCameraWithoutDuplicates() throws Exception {
        String id = Flow.newAccount("pw");
        String a = camera(id, "pw", "Living"), b = camera(id, "pw", "Porch");
        for (int i = 1; i <= 12; i++) event(a, "" + (i % 9 + 1), "", String.format("2024-03-%02d 10:20:30", i));
        event(b, "5", "", "2024-02-01 08:00:00");
        ActivityController<AlarmScreenActivity> c = events(Flow.login(id, "pw"));
        AlarmScreenActivity screen = c.get();
        ListView list = screen.findViewById(R.id.list_music);
        Flow.until(() -> list.getCount() == 10);
        assertEquals(screen.getString(R.string.alarm_code_name_4) + "|2024-03-12|10:20:30", row(list, 0));
        list.setSelection(9); // scrolled to the end: the next ten are asked for
        Flow.until(() -> list.getCount() == 12);
        assertEquals(screen.getString(R.string.alarm_code_name_2) + "|2024-03-01|10:20:30", row(list, 11));
        screen.findViewById(R.id.iv_next).performClick();
        Flow.until(() -> list.getCount() == 1);
        assertEquals(screen.getString(R.string.alarm_code_name_5) + "|2024-02-01|08:00:00", row(list, 0));
        screen.findViewById(R.id.iv_prev).performClick();
        Flow.until(() -> list.getCount() == 10);
        c.pause().stop().restart().resume(); // back from another screen (restart runs onStart)
        settle();
        assertEquals(10, list.getCount());
    }
}
