/*
 * Fetches the kind choices for a given pet type and stores them in PetDataManager as
 * CustomListItem entries, each pairing a kind id with its display text.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.CustomListItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcPetListType extends ProcBase {
	public static final String URL = "/app/proc/pet/list_type.php";
	public static final String CMD = "petlisttype";

	public HashMap<String, String> GetParm(String ltk, String type) {
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("ltk", ltk);
		addr.put("type", type);
		return addr;
	}
	
	@Override
	public boolean Parsing(String strVal) {
		boolean bResult = false;
		if ( super.Parsing(strVal) == false ) return bResult;
		try {
			JSONObject jObject = new JSONObject(strVal);
			PetDataManager data = PetDataManager.getIntance();
			ArrayList<CustomListItem> alKindTypes = new ArrayList<CustomListItem>();
			// Reading stops after total entries, so the array may hold more without error, but a
			// shorter array makes getJSONObject throw and the method return false.
			int total = jObject.getInt(WEBDefine.RES_PRM_TOTAL);
			JSONArray items = jObject.getJSONArray(WEBDefine.RES_PRM_ITEMS);
			for ( int i=0; i<total; i++ ) {
				JSONObject item = items.getJSONObject(i);
				String strKindID = item.getString(WEBDefine.RES_PRM_KIND_ID);
				String strKindValue = item.getString(WEBDefine.RES_PRM_KIND);
				// Each entry gets false as its third constructor argument. A reply with total 0
				// still replaces the stored list with an empty one.
				alKindTypes.add( new CustomListItem(strKindID, strKindValue, false) );
			}
			data.setPetListType(alKindTypes);
			
			bResult = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}

}
