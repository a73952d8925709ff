/*
 * Builds the ltk, cid, alarm_sel and alarm_music parameters for the cctv_alarm add request; the
 * reply is judged by ProcBase's flag check alone.
 */
package com.seltevan.hipuppy.web;

import java.util.HashMap;

public class ProcCCTVArarmAdd extends ProcBase {
	public static final String URL = "/app/proc/cctv_alarm/add.php";
	public static final String CMD = "cctvararmadd";

	public HashMap<String, String> GetParm(String ltk, String cid, String alarm_sel, String alarm_music) {
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("ltk", ltk);
		addr.put("cid", cid);
		addr.put("alarm_sel", alarm_sel);
		addr.put("alarm_music", alarm_music);
		return addr;
	}

	@Override
	public boolean Parsing(String strVal) {
		return super.Parsing(strVal);
	}
}
