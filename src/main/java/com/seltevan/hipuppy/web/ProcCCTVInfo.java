/*
 * Sends ltk and, when the flag is true, reads total and that many items into CCTVItem objects
 * before handing both to PetDataManager.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.CCTVItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the user's camera list and stores the items and the count in PetDataManager.
 */
public class ProcCCTVInfo extends ProcBase {
	public static final String URL = "/app/proc/cctv/list.php";
	public static final String CMD = "cctvinfo";

	public HashMap<String, String> GetParm(String ltk) {
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("ltk", ltk);
		return addr;
	}

	@Override
	public boolean Parsing(String strVal) {
		if ( super.Parsing(strVal) == false ) return false;
		try {
			JSONObject jObject = new JSONObject(strVal);
			int total = jObject.getInt(WEBDefine.RES_PRM_TOTAL);
			ArrayList<CCTVItem> alCCTV = new ArrayList<CCTVItem>();
			// With total 0 the items array is not read at all and an empty list is stored.
			if (total > 0) {
				JSONArray items = jObject.getJSONArray(WEBDefine.RES_PRM_ITEMS);
				// The loop runs total times, so items must hold at least total entries; a shorter
				// array throws and the method returns false without storing anything.
				for ( int i=0; i<total; i++ ) {
					JSONObject item = items.getJSONObject(i);
					// Every field but qrcode is required; a missing qrcode becomes an empty string
					// through optString.
					alCCTV.add(new CCTVItem(item.getString(WEBDefine.RES_PRM_CCTV_NAME),
							item.getString(WEBDefine.RES_PRM_REG_DATE),
							item.getString(WEBDefine.RES_PRM_WIFI_ID),
							item.getString(WEBDefine.RES_PRM_WIFI_PW),
							item.optString("qrcode"),
							item.getString(WEBDefine.RES_PRM_CCTV_ID),
							item.getString(WEBDefine.RES_PRM_TUTK_ID),
							item.getString("cctv_last_yn"),
							item.getString("last_music"),
							item.getString("last_volume"),
							item.getString(WEBDefine.RES_PRM_ACTIVITY),
							item.getString(WEBDefine.RES_PRM_NOISE),
							item.getString(WEBDefine.RES_PRM_TEMP),
							item.getString(WEBDefine.RES_PRM_HUMIDITY),
							item.getString(WEBDefine.RES_PRM_DUST),
							item.getString("gubun"),
							item.getString(WEBDefine.RES_PRM_CCTV_VER)));
				}
			}
			// Both setters run only after the whole list has parsed, so any failure leaves
			// PetDataManager's previous values.
			PetDataManager data = PetDataManager.getIntance();
			// The count is stored as text, e.g. total 2 becomes "2".
			data.setTotal(String.valueOf(total));
			data.setAlCCTV(alCCTV);
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
