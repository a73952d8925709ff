/*
 * Sends a change to one location-sharing flag, given by code and loc_yn. From the reply it
 * refreshes all three yes/no sharing flags, both on this object and in the PetDataManager
 * singleton.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;

import java.util.HashMap;

import org.json.JSONObject;

public class ProcMFlgyn extends ProcBase {
	public static final String URL = "/app/proc/location/mflgyn.php";
	public static final String CMD = "mflgyn";
	
	public String cctvlocyn,mylocyn,walkyn;
	
	public HashMap<String, String> GetParm(String ltk, String code, String loc_yn ) {
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("ltk", ltk);
		addr.put("code", code);
		addr.put("loc_yn", loc_yn);
		return addr;
	}
	
	@Override
	public boolean Parsing(String strVal) {
		boolean bResult = false;
		if ( super.Parsing(strVal) == false ) return bResult;
		try {
			PetDataManager data = PetDataManager.getIntance();
			JSONObject jObject = new JSONObject(strVal);
			
			// parms
			cctvlocyn = jObject.getString("cctv_loc_yn");
			mylocyn = jObject.getString("my_loc_yn");
			walkyn = jObject.getString("walk_yn");
			
			// All three reads finish before any setter runs, so a reply missing one key changes
			// none of the stored flags and Parsing returns false.
			data.setCctvlocyn(cctvlocyn);
			data.setMylocyn(mylocyn);
			data.setWalkyn(walkyn);
			
			bResult = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}
}
