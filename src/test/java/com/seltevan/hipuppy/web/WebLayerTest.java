package com.seltevan.hipuppy.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltevan.hipuppy.Flow;
import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.PetItem;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The app's web layer (SendHttp and the Proc parsers) against the backend stand-in. */
public class WebLayerTest {
    static final String HOST = "http://127.0.0.1:8765";

    @BeforeClass
    public static void startBackend() {
        backend.Backend.start();
    }

    static String post(String path, java.util.HashMap<String, String> parm) {
        return new SendHttp().postHttpClientToString(HOST + path, parm, null);
    }

    @Test
    public void signedUpAccountLogsInAndWrongPasswordIsRefused() {
        String id = Flow.newAccount("pw1");
        assertFalse(new ProcBase().Parsing(post(ProcLogin.URL, new ProcLogin().GetParm(id, "bad", "1", "", ""))));
        assertEquals("E0101", ProcBase.mflag);
        ProcLogin login = new ProcLogin();
        assertTrue(login.Parsing(post(ProcLogin.URL, login.GetParm(id, "pw1", "1", "", ""))));
        assertEquals(login.strLtk, PetDataManager.getIntance().getLtk());
    }

    @Test
    public void petPhotoGoesUpAsMultipartAndComesBackByUrl() throws Exception {
        String id = Flow.newAccount("pw2");
        ProcLogin login = new ProcLogin();
        assertTrue(login.Parsing(post(ProcLogin.URL, login.GetParm(id, "pw2", "1", "", ""))));
        File photo = File.createTempFile("pet", ".jpg");
        byte[] bytes = "not really a jpeg".getBytes();
        Files.write(photo.toPath(), bytes);
        ProcPetAdd add = new ProcPetAdd();
        assertTrue(add.Parsing(new SendHttp().postHttpClientToString(HOST + ProcPetAdd.URL,
                add.GetParm(login.strLtk, "1", "F", "푸들", "20200101", "101", "코코"), add.GetFileParm(photo.getPath()))));
        ProcPetInfo list = new ProcPetInfo();
        assertTrue(list.Parsing(post(ProcPetInfo.URL, list.GetParm(login.strLtk))));
        PetItem pet = PetDataManager.getIntance().getAlFet().get(0);
        assertEquals("코코", pet.getStrName());
        try (InputStream in = new URL(pet.getStrPath()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void unreachableServerGivesNull() {
        assertNull(new SendHttp().postHttpClientToString("http://127.0.0.1:1/app/proc/account/login.php", null, null));
    }
}
