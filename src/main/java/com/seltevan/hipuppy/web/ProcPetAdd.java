/*
 * Builds the text fields and, in a separate map, the image file path for adding a pet, then saves
 * the pet id from the server's reply.
 */
package com.seltevan.hipuppy.web;

import java.util.HashMap;

import org.json.JSONObject;

public class ProcPetAdd extends ProcBase {
	public static final String URL = "/app/proc/pet/add.php";
	public static final String CMD = "petadd";

	/**
	 * Static, so the id from the latest successful add is shared by every instance, and it is left
	 * unchanged when parsing fails.
	 */
	static public String strPATID;
	
	public HashMap<String, String> GetParm(String ltk, String type, String sex, String kind, String birthday, String kind_id, String name) {
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("ltk", ltk);
		addr.put("type", type);
		addr.put("sex", sex);
		addr.put("kind", kind);
		addr.put("birthday", birthday);
		addr.put("kind_id", kind_id);
		addr.put("name", name);
		
		return addr;
	}
	
	/**
	 * Returns a separate one-entry map holding only the file path under the key fpath.
	 */
	public HashMap<String, String> GetFileParm(String fpath) {
		HashMap<String, String> file = new HashMap<String, String>();
		file.put("fpath", fpath);
		
		return file;
	}
	@Override
	public boolean Parsing(String strVal) {
		boolean bResult = false;
		if ( super.Parsing(strVal) == false ) return bResult;
		try {
			JSONObject jObject = new JSONObject(strVal);
			
			strPATID = jObject.getString(WEBDefine.RES_PRM_PAT_ID);
			
			bResult = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}
}
