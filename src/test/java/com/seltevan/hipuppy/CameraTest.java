package com.seltevan.hipuppy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.igexin.sdk.message.GTTransmitMessage;
import com.seltevan.hipuppy.item.CCTVItem;
import com.seltevan.hipuppy.pushservice.PushService;
import com.seltevan.hipuppy.web.SendHttp;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    static final String HOST = "http://127.0.0.1:8765";

    @Test
    public void registersCameraByQr() throws Exception {
        String id = Flow.newAccount("pw");
        ServiceController<PushService> push = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        try {
            MainActivity main = Flow.login(id, "pw");
            ActivityController<CCTVRegActivity> reg = cameraList(main);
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
            next.performClick();
            assertEquals(add.getString(R.string.no_ssid), dialogText());
            ssid.setText("home");
            next.performClick();
            assertEquals(add.getString(R.string.no_sspw), dialogText());
            pass.setText("se;cret");
            next.performClick();
            assertEquals(add.getString(R.string.CCTV_no_semicol), dialogText());
            ViewPager pager = add.findViewById(R.id.pager);
            assertEquals(0, pager.getCurrentItem());
            pass.setText("secret");
            next.performClick();
            ImageView qr = add.findViewById(R.id.cctv_guide_page_four_image);
            Flow.until(() -> qr.getDrawable() != null);
            Object first = qr.getDrawable();
            pager.setCurrentItem(0); // swiping back to the first page
            assertEquals("home", ssid.getText().toString());
            next.performClick();
            Flow.until(() -> qr.getDrawable() != first);
            String text = qrText(((BitmapDrawable) qr.getDrawable()).getBitmap());
            assertTrue(text.contains("home"));
            post("/stub/device/qr", "qr", text);
            Flow.until(add::isFinishing);

            reg.pause().stop().restart().start().resume();
            ListView list = reg.get().findViewById(R.id.list_cctv);
            Flow.until(() -> list.getAdapter().getCount() == 1);
            reg.get().findViewById(R.id.menu_video).performClick();
            MainActivity main2 = Flow.follow(reg.get(), MainActivity.class);
            assertEquals(1, ((ViewPager) main2.findViewById(R.id.pager)).getAdapter().getCount());
            String cid = ((CCTVItem) list.getAdapter().getItem(0)).getStrCID();
            assertEquals(cid, PetSaferSharedpreference.getPrefkeyCctvId(main2));
        } finally {
            push.destroy();
        }
    }

    // ---- helpers ----

    /** Profile tab, then its cameras sub-tab. */
    static ActivityController<CCTVRegActivity> cameraList(Activity main) {
        main.findViewById(R.id.menu_option).performClick();
        ProfileActivity profile = Flow.follow(main, ProfileActivity.class);
        profile.findViewById(R.id.sub_menu4).performClick();
        ActivityController<CCTVRegActivity> reg = Robolectric.buildActivity(CCTVRegActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup();
        ListView list = reg.get().findViewById(R.id.list_cctv);
        Flow.until(() -> list.getAdapter().getCount() == PetDataManager.getIntance().getAlCCTV().size());
        return reg;
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String text = ((TextView) d.findViewById(R.id.tv_msg)).getText().toString();
        d.dismiss();
        return text;
    }

    static String qrText(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return qrText(b.getWidth(), b.getHeight(), px);
    }

    static String qrText(int w, int h, int[] px) throws Exception {
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    static JSONObject post(String path, String... kv) throws Exception {
        HashMap<String, String> parm = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) parm.put(kv[i], kv[i + 1]);
        return new JSONObject(new SendHttp().postHttpClientToString(HOST + path, parm, null));
    }
}
