/*
 * Requests the latest readings for one device. It writes activity, noise, temperature, humidity
 * and dust from the reply into fields of Setting rather than into PetDataManager.
 */
package com.seltevan.hipuppy.web;

import java.util.HashMap;

import org.json.JSONObject;

public class ProcRecent extends ProcBase {
	public static final String URL = "/app/proc/status/recent.php";
	public static final String CMD = "recent";
	
	public HashMap<String, String> GetParm(String ltk, String cid) {
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("ltk", ltk);
		addr.put("cid", cid);
		return addr;
	}
	
	@Override
	public boolean Parsing(String strVal) {
		boolean bResult = false;
		if ( super.Parsing(strVal) == false ) return bResult;
		try {
			JSONObject jObject = new JSONObject(strVal);
			// Each value is written as soon as it is read, so a reply missing a later key still
			// updates the earlier ones before Parsing returns false.
			Setting.activity = jObject.getDouble(WEBDefine.RES_PRM_ACTIVITY);
			Setting.noise = jObject.getDouble(WEBDefine.RES_PRM_NOISE);
			Setting.temp = jObject.getDouble(WEBDefine.RES_PRM_TEMP);
			Setting.humidity = jObject.getDouble(WEBDefine.RES_PRM_HUMIDITY);
			Setting.dust = jObject.getDouble(WEBDefine.RES_PRM_DUST);

			bResult = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}
	

	

}
