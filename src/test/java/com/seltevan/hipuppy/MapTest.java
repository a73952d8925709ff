/*
 * Runs each map test twice, first with a Korean and then with a Chinese SIM, so MainActivity opens
 * MapsActivity and then MapsZhActivity, both handled as BaseActivity. The helpers at the bottom
 * set up the backend through the app's own Proc request classes and read back what the phone
 * uploaded and what was pushed. The middle helpers reach into either screen's markers, flags and
 * countdown field and feed it location fixes. open records each screen's controller in opened, and
 * closeScreens, run before each new screen and after each test, pauses, stops and destroys it.
 */
package com.seltevan.hipuppy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** The map screens (Google map, and Baidu map for a Chinese SIM) with the backend and map stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {
    /**
     * The base address that post, uploads, pushes and friendOf's pet upload send to.
     */
    static final String HOST = "http://127.0.0.1:8765";
    /**
     * The phone's fix and each friend's position; homes sit 0.002 degrees of latitude south (mine)
     * or north (the friend's).
     */
    static final double LAT = 37.5665, LON = 126.978;
    /**
     * Holds at most one controller, because open clears it before adding.
     */
    final List<ActivityController<? extends BaseActivity>> opened = new ArrayList<>();
    boolean precise = true; // the phone lets the app have its precise location

    /**
     * Each screen must upload an R event with my position and create my own position and home
     * markers. It must also show the friend's position and home markers, both for the pet Bori,
     * with a downloaded photo file behind each.
     */
    @Test
    public void mapShowsOwnPositionAndHomeAndWhatFriendsShare() {
        for (boolean zh : new boolean[] {false, true}) {
            String me = Flow.newAccount("pw");
            home(ltk(me, ""), LAT - 0.002, LON);
            String friend = friendOf(me);
            BaseActivity map = open(zh, me); // MapsZhActivity's Realm calls run here on the Realm stand-in
            waitForMarkers(map);
            assertEquals("R", uploads(me).optString("events"));
            assertEquals(LAT + "," + LON, uploads(me).optString("loc"));
            assertTrue(own(map)[0] != null && own(map)[1] != null);
            List<MarkerItem> items = friendMarkers(map);
            assertEquals(2, items.size());
            for (MarkerItem item : items) {
                assertEquals(friend, item.getUid());
                assertEquals("Bori", item.getPetname());
                assertTrue(item.getPet_fpath(), new File(item.getPet_fpath()).isFile());
            }
            // each marker, drawn on the map alone: mine shows, the friend's with the pet's photo
            int empty = drawnAlone(map, null)[0];
            // My own position marker, drawn alone, must change at least one pixel from that
            // background.
            assertTrue(Arrays.stream(drawnAlone(map, own(map)[0])).anyMatch(p -> p != empty));
            // The friend's position marker, drawn alone, must draw at least one pixel near
            // Flow.PHOTO, showing that the pet photo is used.
            assertTrue(Arrays.stream(drawnAlone(map, locations(map).keySet().iterator().next())).anyMatch(p -> Flow.near(p, Flow.PHOTO)));
        }
    }

    /**
     * One first load plus two rounds of a tap after 4.1 s of real time give RRR, so the second tap
     * of each round, made right after a refresh, uploads nothing. Two fixes 0.0001 degree of
     * latitude apart upload an L. After a far jump, the next upload carries the later far fix.
     */
    @Test
    public void locationButtonRefreshesAtMostEveryFewSecondsAndAMoveUploadsL() {
        for (boolean zh : new boolean[] {false, true}) {
            String me = Flow.newAccount("pw");
            friendOf(me);
            BaseActivity map = open(zh, me);
            waitForMarkers(map);
            View button = map.findViewById(R.id.btn_location);
            for (int i = 0; i < 2; i++) {
                // Blocks real time rather than looper time, so the gap is measured on the wall
                // clock.
                sleep(4100);
                button.performClick();
                Flow.until(() -> ready(map));
                button.performClick(); // too soon after the last refresh
                Flow.until(() -> ready(map));
            }
            assertEquals("RRR", events(me));
            move(map, LAT, LON);
            move(map, LAT + 0.0001, LON); // about 11 m
            Flow.until(() -> events(me).length() == 4);
            assertEquals("RRRL", events(me));
            // 0.0001 degree times about 111,195 m per degree of latitude is about 11.1 m.
            assertEquals(11.1, uploads(me).optDouble("trav_rang"), 0.1);
            move(map, -34.6037, -58.3816); // far away in the south and west: Buenos Aires
            move(map, -34.6036, -58.3816);
            Flow.until(() -> events(me).length() == 5);
            assertEquals("-34.6036,-58.3816", uploads(me).optString("loc"));
        }
    }

    /**
     * The sharing clock starts near an hour. Forcing location_sec to 2 lets it reach zero, which
     * uploads an S with an empty position and stops later moves from uploading. btn_time_set
     * restarts the clock near 59:5x, and the next move uploads an L again.
     */
    @Test
    public void sharingCountsDownFromAnHourSendsSAtZeroAndResetCountsAgain() {
        for (boolean zh : new boolean[] {false, true}) {
            String me = Flow.newAccount("pw");
            BaseActivity map = open(zh, me);
            TextView clock = map.findViewById(R.id.tv_location_time);
            // Accepts 60:00 or any second from 59:50 to 59:59, allowing for time passed before the
            // first reading.
            Flow.until(() -> clock.getText().toString().matches("00 : (60 : 00|59 : 5\\d)"));
            setCountdown(map, 2); // the hour has nearly passed
            Flow.until(() -> events(me).endsWith("S") && ready(map));
            assertEquals("00 : 00 : 00", clock.getText().toString());
            assertEquals("", uploads(me).optString("loc"));
            move(map, LAT, LON);
            move(map, LAT + 0.0001, LON); // a move after the hour is not shared
            Flow.until(() -> ready(map));
            assertTrue(events(me).endsWith("S"));
            map.findViewById(R.id.btn_time_set).performClick();
            Flow.until(() -> clock.getText().toString().startsWith("00 : 59 : 5"));
            move(map, LAT + 0.0002, LON);
            Flow.until(() -> events(me).endsWith("L") && ready(map));
        }
    }

    /**
     * Starting a walk sets the state text to walk_stop and sends the friend a push containing the
     * quoted string 10. A move of 0.001 degree, about 111.2 m, uploads an L with that trav_rang
     * and shows 111 metres. The walk clock reads some seconds under a minute, and stopping
     * restores walk_start and clears the metres.
     */
    @Test
    public void walkShowsItsClockAndMetresAndTellsFriends() {
        for (boolean zh : new boolean[] {false, true}) {
            String me = Flow.newAccount("pw");
            String friend = friendOf(me);
            BaseActivity map = open(zh, me);
            waitForMarkers(map);
            TextView state = map.findViewById(R.id.tv_walk_set), time = map.findViewById(R.id.tv_walk_time), metres = map.findViewById(R.id.tv_walk_m);
            map.findViewById(R.id.btn_walk_time_set).performClick();
            assertEquals(map.getString(R.string.walk_stop), state.getText().toString());
            Flow.until(() -> pushes(friend).contains("\"10\""));
            move(map, LAT, LON);
            move(map, LAT + 0.001, LON); // about 111 m
            Flow.until(() -> events(me).endsWith("L") && ready(map));
            assertEquals(111.2, uploads(me).optDouble("trav_rang"), 0.1);
            Flow.until(() -> metres.getText().toString().equals("111 " + map.getString(R.string.unit_m)));
            assertTrue(time.getText().toString(), time.getText().toString().matches("00 : 00 : \\d\\d") && !time.getText().toString().equals("00 : 00 : 00"));
            map.findViewById(R.id.btn_walk_time_set).performClick();
            assertEquals(map.getString(R.string.walk_start), state.getText().toString());
            Flow.until(() -> metres.getText().toString().isEmpty());
        }
    }

    /**
     * An ACTION_UP 3 pixels above the centre of the map view must ask chatting_start with an empty
     * name. Confirming opens ChattingActivity with the friend's id as tar_uid.
     */
    @Test
    public void tappingAFriendAsksToChatAndOpensTheChat() {
        for (boolean zh : new boolean[] {false, true}) {
            String me = Flow.newAccount("pw");
            String friend = friendOf(me);
            BaseActivity map = open(zh, me);
            waitForMarkers(map);
            View view = mapView(map);
            // the friend is out where I am, at the centre of the map
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f - 3, 0));
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals(String.format(map.getString(R.string.chatting_start), ""), Flow.msg(ask));
            ask.findViewById(R.id.btn_ok).performClick();
            Intent chat = shadowOf(map).getNextStartedActivity();
            assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(friend, chat.getStringExtra("tar_uid"));
        }
    }

    /**
     * With both providers off, open gives the phone no fix and the screen shows set_location. OK
     * opens the location source settings, and nothing is uploaded.
     */
    @Test
    public void locationOffAsksToOpenTheLocationSettings() {
        for (boolean zh : new boolean[] {false, true}) {
            String me = Flow.newAccount("pw");
            ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
            location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            BaseActivity map = open(zh, me);
            Flow.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals(map.getString(R.string.set_location), Flow.msg(ask));
            ask.findViewById(R.id.btn_ok).performClick();
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
            assertEquals("", events(me));
        }
    }

    /**
     * With precise false, open denies ACCESS_FINE_LOCATION after login, and the screen asks for
     * it. While location is on, no set_location dialog may be showing. After the grant and
     * onRequestPermissionsResult, the markers load and exactly one R is uploaded.
     */
    @Test
    public void withOnlyTheApproximateLocationTheScreenAsksForThePreciseOneAndStartsOnceGranted() {
        for (boolean zh : new boolean[] {false, true}) {
            String me = Flow.newAccount("pw");
            friendOf(me);
            precise = false;
            BaseActivity map = open(zh, me);
            ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
            shadowOf(map).getNextStartedActivity(); // the system's permission screen
            shadowOf(Looper.getMainLooper()).idle();
            // location is on: no dialog sends the user to the location settings
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && map.getString(R.string.set_location).equals(Flow.msg(d))));
            // Grants in the application shadow first, so permission checks made from the result
            // callback see the permission as granted.
            shadowOf(map.getApplication()).grantPermissions(asked.requestedPermissions);
            map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
            waitForMarkers(map);
            assertEquals("R", events(me));
        }
    }

    // --- the screen ---

    /** Logs in from the start with the phone at LAT/LON and opens the map from the bottom menu. */
    BaseActivity open(boolean zh, String id) {
        Application app = RuntimeEnvironment.getApplication();
        // SIM country cn selects MapsZhActivity and kr selects MapsActivity; the assertion below
        // checks the choice.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(zh ? "cn" : "kr");
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        if (location.isProviderEnabled(LocationManager.GPS_PROVIDER)) { // unless the test turned location off
            shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            // Gives the phone a last known network position at LAT/LON.
            shadowOf(location).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LAT, LON));
        }
        MainActivity main = Flow.login(id, "pw");
        if (!precise) shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.findViewById(R.id.menu_sns).performClick();
        Class<? extends BaseActivity> screen = zh ? MapsZhActivity.class : MapsActivity.class;
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        closeScreens(); // the other map screen stops listening to the phone's location
        opened.add(Robolectric.buildActivity(screen, next).setup());
        // opened now holds only this controller, so index 0 is the new screen.
        return opened.get(0).get();
    }

    @After
    public void closeScreens() {
        // Pauses, stops and destroys in that order, as when an activity leaves; clearing the list
        // keeps a screen from being closed twice.
        for (ActivityController<? extends BaseActivity> screen : opened) screen.pause().stop().destroy();
        opened.clear();
    }

    /**
     * Builds a network fix with 5 m accuracy, stamped with both the current wall clock and the
     * elapsed-realtime clock.
     */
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
        // Position markers come first, then home markers; one friend with a position and a home
        // gives 2.
        List<MarkerItem> items = new ArrayList<>(locations(map).values());
        items.addAll(homes(map).values());
        return items;
    }

    /**
     * Keys are the map library's marker objects, which show casts, and values are the friend data
     * behind them.
     */
    static Map<?, MarkerItem> locations(BaseActivity map) {
        return map instanceof MapsActivity ? ((MapsActivity) map).friLocMarker : ((MapsZhActivity) map).friLocMarker;
    }

    static Map<?, MarkerItem> homes(BaseActivity map) {
        return map instanceof MapsActivity ? ((MapsActivity) map).friHomeMarker : ((MapsZhActivity) map).friHomeMarker;
    }

    /**
     * The Google map lives in a fragment's view, while the Baidu map is a plain view in the
     * layout.
     */
    static View mapView(BaseActivity map) {
        return map instanceof MapsActivity ? map.getSupportFragmentManager().findFragmentById(R.id.googleMap).getView()
                : map.findViewById(R.id.baiduMap);
    }

    /** The map's pixels, drawn as the screen draws it, with every marker but this one hidden meanwhile. */
    static int[] drawnAlone(BaseActivity map, Object marker) {
        List<Object> all = new ArrayList<>(Arrays.asList(own(map)));
        all.addAll(locations(map).keySet());
        all.addAll(homes(map).keySet());
        // Identity comparison leaves only the given marker visible; null matches none, so every
        // marker is hidden.
        for (Object m : all) show(m, m == marker);
        View view = mapView(map);
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // Shows every marker again, so later checks see the map as before.
        for (Object m : all) show(m, true);
        // Pixels are stored row by row: the pixel at x, y is px[y * width + x], so x 3, y 2 in a
        // view 100 wide is px[203].
        int[] px = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(px, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        return px;
    }

    static void show(Object marker, boolean visible) {
        // Any marker that is not a Google Marker is cast to a Baidu Marker.
        if (marker instanceof com.google.android.gms.maps.model.Marker) ((com.google.android.gms.maps.model.Marker) marker).setVisible(visible);
        else ((com.baidu.mapapi.map.Marker) marker).setVisible(visible);
    }

    /** No location or friend request of the screen is waiting for its reply. */
    static boolean ready(BaseActivity map) {
        return map instanceof MapsActivity ? ((MapsActivity) map).btn_click : ((MapsZhActivity) map).btn_click;
    }

    static void setCountdown(BaseActivity map, int seconds) {
        // Writes the screen's countdown field in seconds directly, so the test need not wait out
        // the hour.
        if (map instanceof MapsActivity) ((MapsActivity) map).location_sec = seconds;
        else ((MapsZhActivity) map).location_sec = seconds;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrown unchecked, so callers need not declare InterruptedException.
            throw new RuntimeException(e);
        }
    }

    /** The phone gets a new fix some seconds after the last one. */
    static void move(BaseActivity map, double lat, double lon) {
        // Advances looper time by 6 s so the new fix comes that much after the last one; idling
        // afterwards runs whatever the fix posts to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(lat, lon));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForMarkers(BaseActivity map) {
        // Two markers means the friend's position and home, as friendOf sets them.
        Flow.until(() -> friendMarkers(map).size() == 2);
    }

    // --- the backend, through the app's web layer ---

    static String post(String path, HashMap<String, String> parm) {
        // Sends no file part; SendHttp returns the reply body as a string.
        return new SendHttp().postHttpClientToString(HOST + path, parm, null);
    }

    static String ltk(String id, String regid) {
        // Logs in through ProcLogin so the ltk is parsed as the app parses it. regid is passed
        // through, and friendOf uses it as the push id.
        ProcLogin login = new ProcLogin();
        assertTrue(login.Parsing(post(ProcLogin.URL, login.GetParm(id, "pw", "1", regid, ""))));
        return login.strLtk;
    }

    /** Registers a camera at lat/lon, which makes that the account's home. */
    static void home(String ltk, double lat, double lon) {
        // Registers the camera with the home coordinates and then reads the static img_url that
        // Parsing leaves, so the scan must follow Parsing.
        ProcQRCodeReg qr = new ProcQRCodeReg();
        assertTrue(qr.Parsing(post(ProcQRCodeReg.URL, qr.GetParm(ltk, "", "cam", "wifi", "wpw", "" + lat, "" + lon, "0"))));
        HashMap<String, String> scan = new HashMap<>();
        // Keeps the word-character file stem before .png at the end of img_url; for example,
        // .../qr/ab12.png gives ab12.
        scan.put("qr", ProcQRCodeReg.img_url.replaceAll(".*/(\\w+)\\.png$", "$1"));
        // The device scan must answer a true value, which the test takes as the home being set.
        assertTrue(post("/stub/device/qr", scan).contains("\"true\""));
    }

    /** A second account with a pet photo, out at LAT/LON with its home nearby, that shares both with me and walks with me. */
    static String friendOf(String me) {
        String id = Flow.newAccount("pw");
        // Logging in with push- plus the id as regid lets pushes read what this account is sent.
        String ltk = ltk(id, "push-" + id);
        try {
            // Makes a 40 by 40 jpg in a temp file to serve as the pet photo.
            File photo = Flow.photo(File.createTempFile("pet", ".jpg"), 40, 40, "jpg");
            ProcPetAdd pet = new ProcPetAdd();
            assertTrue(pet.Parsing(new SendHttp().postHttpClientToString(HOST + ProcPetAdd.URL,
                    pet.GetParm(ltk, "1", "M", "푸들", "20200101", "101", "Bori"), pet.GetFileParm(photo.getPath()))));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // An R upload at LAT/LON gives this account its position, and home places its home 0.002
        // degrees north.
        assertTrue(new ProcLocationUpdate().Parsing(post(ProcLocationUpdate.URL,
                new ProcLocationUpdate().GetParm(ltk, id, "" + LAT, "" + LON, "0", "R"))));
        home(ltk, LAT + 0.002, LON);
        // Both the friend add and the share-friend add point at me, so my map shows this account.
        assertTrue(new ProcFriendADD().Parsing(post(ProcFriendADD.URL, new ProcFriendADD().GetParm(ltk, me))));
        assertTrue(new ProcSnsFriendAdd().Parsing(post(ProcSnsFriendAdd.URL, new ProcSnsFriendAdd().GetParm(ltk, me))));
        return id;
    }

    static String events(String id) {
        return uploads(id).optString("events");
    }

    /** The pushes waiting for the push client of an account made by friendOf. */
    static String pushes(String id) {
        // The cid matches the regid that friendOf logs in with.
        return new SendHttp().postHttpClientToString(HOST + "/stub/push?cid=push-" + id, null, null);
    }

    /** What my phone uploaded to location.php: the events in order and the last trav_rang. */
    static JSONObject uploads(String id) {
        try {
            // Parse and I/O errors are rethrown unchecked, so the tests calling this stay short.
            return new JSONObject(new SendHttp().postHttpClientToString(HOST + "/stub/location?uid=" + id, null, null));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
