/*
 * Tests that run the parsers on real HTTP replies. The backend is started once for the class and
 * every request is posted to the local HOST. Each account test makes a new account through Flow,
 * so results in the shared PetDataManager come from that test's own login. The dialog test drives
 * WebProc on a Robolectric activity and pumps the main looper until both replies arrive.
 */
package com.seltevan.hipuppy.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.seltevan.hipuppy.Flow;
import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.PetItem;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's web layer (SendHttp, WebProc and the Proc parsers) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebLayerTest {
    /**
     * Every request goes to this local address, where startBackend has the backend running before
     * any test.
     */
    static final String HOST = "http://127.0.0.1:8765";

    @BeforeClass
    public static void startBackend() {
        backend.Backend.start();
    }

    static String post(String path, java.util.HashMap<String, String> parm) {
        // A null file map sends form fields only; the photo test passes a file map instead, so its
        // request goes up as multipart.
        return new SendHttp().postHttpClientToString(HOST + path, parm, null);
    }

    @Test
    public void signedUpAccountLogsInAndWrongPasswordIsRefused() {
        // The returned id is logged in later with this same password.
        String id = Flow.newAccount("pw1");
        // The refused reply is parsed by a plain ProcBase, which leaves E0101 in the static flag.
        assertFalse(new ProcBase().Parsing(post(ProcLogin.URL, new ProcLogin().GetParm(id, "bad", "1", "", ""))));
        assertEquals("E0101", ProcBase.mflag);
        ProcLogin login = new ProcLogin();
        assertTrue(login.Parsing(post(ProcLogin.URL, login.GetParm(id, "pw1", "1", "", ""))));
        // A successful login parse also stores its token in PetDataManager, so the two must agree.
        assertEquals(login.strLtk, PetDataManager.getIntance().getLtk());
    }

    @Test
    public void petPhotoGoesUpAsMultipartAndComesBackByUrl() throws Exception {
        String id = Flow.newAccount("pw2");
        ProcLogin login = new ProcLogin();
        assertTrue(login.Parsing(post(ProcLogin.URL, login.GetParm(id, "pw2", "1", "", ""))));
        File photo = File.createTempFile("pet", ".jpg");
        // The bytes need not form an image, since the test only checks that the same bytes come
        // back.
        byte[] bytes = "not really a jpeg".getBytes();
        Files.write(photo.toPath(), bytes);
        ProcPetAdd add = new ProcPetAdd();
        assertTrue(add.Parsing(new SendHttp().postHttpClientToString(HOST + ProcPetAdd.URL,
                add.GetParm(login.strLtk, "1", "F", "푸들", "20200101", "101", "코코"), add.GetFileParm(photo.getPath()))));
        ProcPetInfo list = new ProcPetInfo();
        assertTrue(list.Parsing(post(ProcPetInfo.URL, list.GetParm(login.strLtk))));
        // get(0) expects the fresh account's only pet, which ProcPetInfo put in the shared list.
        PetItem pet = PetDataManager.getIntance().getAlFet().get(0);
        assertEquals("코코", pet.getStrName());
        // Opens the stored path as a URL and compares the download byte for byte with the upload.
        try (InputStream in = new URL(pet.getStrPath()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void twoRequestsSentAtOnceEachCloseTheirLoadingDialog() throws Exception {
        // A one-element array lets the anonymous listener count replies.
        int[] replies = {0};
        WebProc web = new WebProc(Robolectric.buildActivity(Activity.class).setup().get(), new WebProc.OnResultListener() {
            @Override public void OnWebReturn(String cmd, String val, boolean ok, String err) { replies[0]++; }
            @Override public void OnWebReturnInBackground(String cmd, String val) { }
        }, false);
        web.setURL(HOST + ProcAuth.URL);
        web.SendWeb("auth", new ProcAuth().GetParm("0101"), "");
        web.SendWeb("auth", new ProcAuth().GetParm("0102"), "");
        // Waits up to 15 s, idling the main looper on each pass so replies posted to it are
        // delivered and the dialogs dismissed.
        for (long end = System.currentTimeMillis() + 15000; replies[0] < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, replies[0]);
        // Each request showed its own dialog, so two were shown, and none may still be showing
        // afterwards.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    @Test
    public void unreachableServerGivesNull() {
        // Nothing answers on port 1 here, so the connection fails and the call must give null
        // rather than throw.
        assertNull(new SendHttp().postHttpClientToString("http://127.0.0.1:1/app/proc/account/login.php", null, null));
    }
}
