/*
 * Builds the request for a status period query and parses the list of dated readings in the reply.
 * GetParm records the requested type on the instance, and Parsing checks that type against "3" for
 * each item. The same instance must therefore have GetParm called before Parsing.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.PeriodItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcPeriod extends ProcBase {
	public static final String URL = "/app/proc/status/period.php";
	public static final String CMD = "period";

	public String type;
	
	public HashMap<String, String> GetParm(String ltk, String cid, String type, String start, String end ) {
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("ltk", ltk);
		addr.put("cid", cid);
		addr.put("type", type);
		this.type = type;		
		addr.put("start", start);
		addr.put("end", end);
		return addr;
	}
	
	@Override
	public boolean Parsing(String strVal) {
		boolean bResult = false;
		if ( super.Parsing(strVal) == false ) return bResult;
		try {
			JSONObject jObject = new JSONObject(strVal);
			PetDataManager data = PetDataManager.getIntance();
			HashMap<Integer, PeriodItem> mapPeriod = new HashMap<Integer, PeriodItem>();
			// The loop trusts the server's total rather than the array length. A total larger than
			// the array makes getJSONObject throw and the result false; a smaller one leaves the
			// tail of the array unread.
			int total = jObject.getInt(WEBDefine.RES_PRM_TOTAL);
			JSONArray items = jObject.getJSONArray(WEBDefine.RES_PRM_ITEMS);
			for ( int i=0; i<total; i++ ) {
				JSONObject item = items.getJSONObject(i);
				// values are read but not yet stored
				item.getString(WEBDefine.RES_PRM_DATE);
				item.getDouble(WEBDefine.RES_PRM_ACTIVITY);
				item.getDouble(WEBDefine.RES_PRM_NOISE);
				item.getDouble(WEBDefine.RES_PRM_TEMP);
				item.getDouble(WEBDefine.RES_PRM_HUMIDITY);
				item.getDouble(WEBDefine.RES_PRM_DUST);
				
				if ( type.equals("3")) {
				}
				
			}
			// PetDataManager is handed a map built fresh in this call, replacing whatever it held
			// before.
			data.setMapPeriod(mapPeriod);
			
			bResult = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}
	
	
	
}
