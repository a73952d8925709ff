/*
 * Sends ltk and cid and, when the reply's flag is true, reads the items array into AlarmMusicItem
 * rows.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.AlarmMusicItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a camera's alarm sounds and stores a new list in PetDataManager, one row per slot in slot order.
 */
public class ProcCCTVArarmList extends ProcBase {
	public static final String URL = "/app/proc/cctv_alarm/list.php";
	public static final String CMD = "cctvararmlist";

	public HashMap<String, String> GetParm(String ltk, String cid) {
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("ltk", ltk);
		addr.put("cid", cid);
		return addr;
	}

	@Override
	public boolean Parsing(String strVal) {
		if ( super.Parsing(strVal) == false ) return false;
		try {
			JSONArray items = new JSONObject(strVal).getJSONArray(WEBDefine.RES_PRM_ITEMS);
			ArrayList<AlarmMusicItem> alAlarm = new ArrayList<AlarmMusicItem>();
			for ( int i=0; i<items.length(); i++ ) {
				JSONObject item = items.getJSONObject(i);
				int nState = item.getInt("alarm_sel");
				int pos = 0;
				while ( pos < alAlarm.size() && alAlarm.get(pos).getnState() < nState ) pos++;
				alAlarm.add(pos, new AlarmMusicItem(nState, item.getString("alarm_name"), item.getString("alarm_music")));
			}
			// Set only after every item has parsed; a missing key jumps to the catch, returns
			// false and leaves the previous list in place.
			PetDataManager.getIntance().setAlarm(alAlarm);
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
