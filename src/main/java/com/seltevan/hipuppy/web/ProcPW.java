/*
 * Requests the account lookup with a user id and an authentication number. It stores the password
 * string from the reply in strPW and, through setNew_pw, in PetDataManager.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;

import java.util.HashMap;

import org.json.JSONObject;

public class ProcPW extends ProcBase {
	public static final String URL = "/app/proc/account/find.php";
	public static final String CMD = "pw";
	
	public String strPW;
	
	public HashMap<String, String> GetParm(String uid, String auth_num ) {
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("uid", uid);
		addr.put("auth_num", auth_num);
		return addr;
	}
	
	@Override
	public boolean Parsing(String strVal) {
		boolean bResult = false;
		// A reply the base class rejects returns false before strPW or the singleton is touched.
		if ( super.Parsing(strVal) == false ) return bResult;
		try {
			PetDataManager data = PetDataManager.getIntance();
			JSONObject jObject = new JSONObject(strVal);
			// parms
			strPW = jObject.getString(WEBDefine.RES_PRM_PW);
			
			data.setNew_pw(strPW);
			
			bResult = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}
	

}
