/*
 * Builds the ltk and cid parameters for the cctv erase request; success is only ProcBase's flag
 * check.
 */
package com.seltevan.hipuppy.web;

import java.util.HashMap;

public class ProcCCTVDel extends ProcBase {
	public static final String URL = "/app/proc/cctv/erase.php";
	public static final String CMD = "cctvdel";

	public HashMap<String, String> GetParm(String ltk, String cid) {
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("ltk", ltk);
		addr.put("cid", cid);
		return addr;
	}

	@Override
	public boolean Parsing(String strVal) {
		return super.Parsing(strVal);
	}
}
