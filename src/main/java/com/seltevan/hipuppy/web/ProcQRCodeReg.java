/*
 * Sends a device's name, wifi credentials, position and edit flag together with its id and the
 * login token. It then stores the image URL from the reply both in the static img_url and in
 * PetDataManager.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;

import java.util.HashMap;

import org.json.JSONObject;

public class ProcQRCodeReg extends ProcBase {

	public static final String URL = "/app/proc/cctv/qrcode.php";
	public static final String CMD = "qrcodereg";
	
	/**
	 * Static, so every instance shares the last URL parsed, and a failed parse leaves the previous
	 * value in place.
	 */
	public static String img_url;

	public HashMap<String, String> GetParm(String ltk, String cid, String cname, String wifi_id, String wifi_pw,
			String latitude, String longitude, String is_edit) {
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("ltk", ltk);
		addr.put("cid", cid);	
		addr.put("cname", cname);		
		addr.put("wifi_id", wifi_id);
		addr.put("wifi_pw", wifi_pw);
		addr.put("latitude", latitude);
		addr.put("longitude", longitude);
		addr.put("is_edit", is_edit);	
		return addr;
	}
	
	@Override
	public boolean Parsing(String strVal) {
		boolean bResult = false;
		if ( super.Parsing(strVal) == false ) return bResult;
		try {
			PetDataManager data = PetDataManager.getIntance();
			JSONObject jObject = new JSONObject(strVal);
			
			img_url = jObject.getString(WEBDefine.RES_PRM_IMG_URL);
			
			data.setQRcode(img_url);
			
			bResult = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}

}
