package com.seltevan.hipuppy.web;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the server to send an SMS auth number; the reply carries the same number.
 */
public class ProcAuth extends ProcBase {
	public static final String URL = "/app/proc/account/sms.php";
	public static final String CMD = "auth";

	public String strAuthNum = "";

	/**
	 * phon is the phone number when signing up, the account id when recovering a password.
	 */
	public HashMap<String, String> GetParm(String phon) {
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("phon", phon);
		return addr;
	}

	@Override
	public boolean Parsing(String strVal) {
		if ( super.Parsing(strVal) == false ) return false;
		try {
			strAuthNum = new JSONObject(strVal).optString(WEBDefine.RES_PRM_AUTH_NUM);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
