/*
 * Requests the user's pet list with the login token and rebuilds that list from the reply as
 * PetItem objects, which replace the list held by PetDataManager.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.PetItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcPetInfo extends ProcBase {
	public static final String URL = "/app/proc/pet/list.php";
	public static final String CMD = "petinfo";

	public HashMap<String, String> GetParm(String ltk) {
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("ltk", ltk);
		return addr;
	}
	
	@Override
	public boolean Parsing(String strVal) {
		boolean bResult = false;
		if ( super.Parsing(strVal) == false ) return bResult;
		try {
			JSONObject jObject = new JSONObject(strVal);
			PetDataManager data = PetDataManager.getIntance();
			
			ArrayList<PetItem> alFets = new ArrayList<PetItem>();
			int total = jObject.getInt(WEBDefine.RES_PRM_TOTAL);
			JSONArray items = jObject.getJSONArray(WEBDefine.RES_PRM_ITEMS);
			// The count comes from the total field, not the array length, so a total beyond the
			// array throws and the manager keeps its old list.
			for ( int i=0; i<total; i++ ) {
				JSONObject item = items.getJSONObject(i);
				String strPATID = item.getString(WEBDefine.RES_PRM_PAT_ID);
				int type = item.getInt(WEBDefine.RES_PRM_TYPE);
				String sex = item.getString(WEBDefine.RES_PRM_SEX);
				String kind = item.getString(WEBDefine.RES_PRM_KIND);
				String birthday = item.getString(WEBDefine.RES_PRM_BIRTHDAY);
				String name = item.getString(WEBDefine.RES_PRM_NAME);
				String img_url = item.getString(WEBDefine.RES_PRM_IMG_URL);
				// The constructor order differs from the read order: type, image url, sex, kind,
				// name, birthday, then the pet id.
				alFets.add( new PetItem(type, img_url, sex, kind, name, birthday, strPATID) );
			}
			// The list is handed over only after every item has parsed, so a failure midway never
			// leaves a partial list in PetDataManager.
			data.setAlFet(alFets);
			
			bResult = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}

}
