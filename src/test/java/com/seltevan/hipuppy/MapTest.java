package com.seltevan.hipuppy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.seltevan.hipuppy.item.MarkerItem;
import com.seltevan.hipuppy.web.ProcFriendADD;
import com.seltevan.hipuppy.web.ProcLocationUpdate;
import com.seltevan.hipuppy.web.ProcLogin;
import com.seltevan.hipuppy.web.ProcPetAdd;
import com.seltevan.hipuppy.web.ProcQRCodeReg;
import com.seltevan.hipuppy.web.ProcSnsFriendAdd;
import com.seltevan.hipuppy.web.SendHttp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The map screens (Google map, and Baidu map for a Chinese SIM) with the backend and map stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    static final String HOST = "http://127.0.0.1:8765";
    static final double LAT = 37.5665, LON = 126.978;

    @Test
    public void mapShowsOwnPositionAndHomeAndWhatFriendsShare() {
        for (boolean zh : new boolean[] {false, true}) {
            String me = Flow.newAccount("pw");
            home(ltk(me, ""), LAT - 0.002, LON);
            String friend = friendOf(me);
            BaseActivity map = open(zh, me);
            waitForMarkers(map);
            assertEquals("R", uploads(me).optString("events"));
            assertTrue(own(map)[0] != null && own(map)[1] != null);
            List<MarkerItem> items = friendMarkers(map);
            assertEquals(2, items.size());
            for (MarkerItem item : items) {
                assertEquals(friend, item.getUid());
                assertEquals("Bori", item.getPetname());
                assertTrue(item.getPet_fpath(), new File(item.getPet_fpath()).isFile());
            }
        }
    }

    // --- the screen ---

    /** Logs in from the start with the phone at LAT/LON and opens the map from the bottom menu. */
    static BaseActivity open(boolean zh, String id) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(zh ? "cn" : "kr");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LAT, LON));
        MainActivity main = Flow.login(id, "pw");
        main.findViewById(R.id.menu_sns).performClick();
        Class<? extends BaseActivity> screen = zh ? MapsZhActivity.class : MapsActivity.class;
        return Flow.follow(main, screen);
    }

    static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** Own position and own home markers. */
    static Object[] own(BaseActivity map) {
        if (map instanceof MapsActivity) return new Object[] {((MapsActivity) map).mMyLocMaker, ((MapsActivity) map).mMyHomeMaker};
        return new Object[] {((MapsZhActivity) map).mMyLocMaker, ((MapsZhActivity) map).mMyHomeMaker};
    }

    /** The friends' position and home markers drawn on the map. */
    static List<MarkerItem> friendMarkers(BaseActivity map) {
        List<MarkerItem> items = new ArrayList<>();
        if (map instanceof MapsActivity) {
            items.addAll(((MapsActivity) map).friLocMarker.values());
            items.addAll(((MapsActivity) map).friHomeMarker.values());
        } else {
            items.addAll(((MapsZhActivity) map).friLocMarker.values());
            items.addAll(((MapsZhActivity) map).friHomeMarker.values());
        }
        return items;
    }

    static void waitForMarkers(BaseActivity map) {
        Flow.until(() -> friendMarkers(map).size() == 2);
    }

    // --- the backend, through the app's web layer ---

    static String post(String path, HashMap<String, String> parm) {
        return new SendHttp().postHttpClientToString(HOST + path, parm, null);
    }

    static String ltk(String id, String regid) {
        ProcLogin login = new ProcLogin();
        assertTrue(login.Parsing(post(ProcLogin.URL, login.GetParm(id, "pw", "1", regid, ""))));
        return login.strLtk;
    }

    /** Registers a camera at lat/lon, which makes that the account's home. */
    static void home(String ltk, double lat, double lon) {
        ProcQRCodeReg qr = new ProcQRCodeReg();
        assertTrue(qr.Parsing(post(ProcQRCodeReg.URL, qr.GetParm(ltk, "", "cam", "wifi", "wpw", "" + lat, "" + lon, "0"))));
        HashMap<String, String> scan = new HashMap<>();
        scan.put("qr", ProcQRCodeReg.img_url.replaceAll(".*/(\\w+)\\.png$", "$1"));
        assertTrue(post("/stub/device/qr", scan).contains("\"true\""));
    }

    /** A second account with a pet photo, out at LAT/LON with its home nearby, that shares both with me and walks with me. */
    static String friendOf(String me) {
        String id = Flow.newAccount("pw");
        String ltk = ltk(id, "push-" + id);
        try {
            File photo = File.createTempFile("pet", ".jpg");
            ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            ProcPetAdd pet = new ProcPetAdd();
            assertTrue(pet.Parsing(new SendHttp().postHttpClientToString(HOST + ProcPetAdd.URL,
                    pet.GetParm(ltk, "1", "M", "푸들", "20200101", "101", "Bori"), pet.GetFileParm(photo.getPath()))));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        assertTrue(new ProcLocationUpdate().Parsing(post(ProcLocationUpdate.URL,
                new ProcLocationUpdate().GetParm(ltk, id, "" + LAT, "" + LON, "0", "R"))));
        home(ltk, LAT + 0.002, LON);
        assertTrue(new ProcFriendADD().Parsing(post(ProcFriendADD.URL, new ProcFriendADD().GetParm(ltk, me))));
        assertTrue(new ProcSnsFriendAdd().Parsing(post(ProcSnsFriendAdd.URL, new ProcSnsFriendAdd().GetParm(ltk, me))));
        return id;
    }

    /** What my phone uploaded to location.php: the events in order and the last trav_rang. */
    static JSONObject uploads(String id) {
        try {
            return new JSONObject(new SendHttp().postHttpClientToString(HOST + "/stub/location?uid=" + id, null, null));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
