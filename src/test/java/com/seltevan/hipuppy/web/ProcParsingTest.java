/*
 * Plain JUnit tests that feed reply JSON strings straight to the Proc parsers, with no network
 * involved. Parsed values land in the PetDataManager singleton and the flag in the static mflag,
 * so state carries across tests. Each test therefore asserts only values that its own reply set.
 */
package com.seltevan.hipuppy.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltevan.hipuppy.PetDataManager;

import org.junit.Test;

public class ProcParsingTest {

    @Test
    public void loginReplyFillsTheSharedData() {
        String reply = "{\"flag\":\"true\",\"ltk\":\"tk1\",\"name\":\"kim\",\"img_url\":\"\",\"cctv_ver\":\"1.0\","
                + "\"homelat\":\"37.5\",\"homelon\":\"127.0\",\"cctv_loc_yn\":\"Y\",\"my_loc_yn\":\"N\",\"sex\":\"M\","
                + "\"phon\":\"0101234\",\"birth\":\"20000101\",\"walk_yn\":\"N\",\"sns_friend_cnt\":\"2\",\"report_alarm_yn\":\"Y\"}";
        assertTrue(new ProcLogin().Parsing(reply));
        assertEquals("tk1", PetDataManager.getIntance().getLtk());
        assertEquals("kim", PetDataManager.getIntance().getName());
        // mflag is static, so it holds the flag of the last parsed reply, here "true".
        assertEquals("true", ProcLogin.mflag);
    }

    @Test
    public void errorFlagFailsAndIsKept() {
        ProcBase proc = new ProcBase();
        assertFalse(proc.Parsing("{\"flag\":\"E0101\"}"));
        assertFalse(proc.IsSuccess());
        assertEquals("E0101", proc.GetLastErrMsg());
        // The value is read through ProcLogin although a ProcBase did the parsing, so one flag is
        // shared by both parsers.
        assertEquals("E0101", ProcLogin.mflag);
    }

    @Test
    public void missingOrBrokenReplyFailsWithoutThrowing() {
        // Null, empty and non-JSON replies must each return false and leave an empty error message
        // rather than throw.
        for (String reply : new String[] {null, "", "<html>"}) {
            ProcBase proc = new ProcLogin();
            assertFalse(proc.Parsing(reply));
            assertEquals("", proc.GetLastErrMsg());
        }
    }

    @Test
    public void cameraListSetsCamerasAndTotal() {
        String item = "{\"cname\":\"%s\",\"reg_date\":\"2026-01-01\",\"wifi_id\":\"ap\",\"wifi_pw\":\"pw\",\"cid\":\"%s\","
                + "\"tutk_id\":\"T%s\",\"cctv_last_yn\":\"N\",\"last_music\":\"\",\"last_volume\":\"5\",\"activity\":\"1\","
                + "\"noise\":\"2\",\"temp\":\"20\",\"humidity\":\"40\",\"dust\":\"3\",\"gubun\":\"1\",\"cctv_ver\":\"1.0\"}";
        // Two items, living with cid 7 and room with cid 9, so index 1 is room with tutk_id T9.
        String reply = "{\"flag\":\"true\",\"total\":2,\"items\":[" + String.format(item, "living", "7", "7") + ","
                + String.format(item, "room", "9", "9") + "]}";
        assertTrue(new ProcCCTVInfo().Parsing(reply));
        PetDataManager data = PetDataManager.getIntance();
        // total arrives as the JSON number 2 but is read back as the string "2".
        assertEquals("2", data.getTotal());
        assertEquals(2, data.getAlCCTV().size());
        assertEquals("room", data.getAlCCTV().get(1).getStrPlace());
        assertEquals("T9", data.getAlCCTV().get(1).getStrTUTKID());
    }
}
