/*
 * Builds the form fields for the login request and turns the server's JSON reply into account
 * state. GetParm returns the five request values, each keyed by the name the server expects.
 * Parsing runs only after the base class accepts the reply. It copies each reply field into a
 * public field of this object, then pushes them all into the PetDataManager singleton, and returns
 * true only if every read succeeded.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;

import java.util.HashMap;

import org.json.JSONObject;

public class ProcLogin extends ProcBase {
	public static final String URL = "/app/proc/account/login.php";
	public static final String CMD = "login";
	
	public String strLtk;
	public String strName;
	public String strImg;
	public String strCCTVver;
	
	public double homelat, homelon;
    public String cctvlocyn,mylocyn;
    public String sex;
    public String phon;
    public String birth;
    public String walkyn;
    public String sns_friend_cnt;
    public String reportAlarmYn;
    public String mac;
    
	/**
	 * Each argument goes into the map unchanged under its own key; HashMap accepts nulls, so a
	 * null argument stays in the map as a key with a null value.
	 */
	public HashMap<String, String> GetParm(String uid, String upw, String regkind, String regid, String ucode ) {
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("uid", uid);
		addr.put("upw", upw);
		addr.put("regkind", regkind);
		addr.put("regid", regid);
		addr.put("ucode", ucode);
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
			strLtk = jObject.getString(WEBDefine.RES_PRM_LTK);
			strName = jObject.getString(WEBDefine.RES_PRM_NAME);
			strImg = jObject.getString(WEBDefine.RES_PRM_IMG_URL);
			strCCTVver = jObject.getString(WEBDefine.RES_PRM_CCTV_VER);
			
			// 주거지 좌표
			homelat = Double.parseDouble(jObject.getString("homelat"));
			homelon = Double.parseDouble(jObject.getString("homelon"));
			
			// CCTV 위치 주기,	내위치 주기 
			cctvlocyn = jObject.getString("cctv_loc_yn");
			mylocyn = jObject.getString("my_loc_yn");
			
			// 성별
			sex = jObject.getString("sex");
			
			// 전화번호
			phon = jObject.getString("phon");
			
			// 생일
			birth = jObject.getString("birth");
			
			// 주기위치정보 주기 
			walkyn = jObject.getString("walk_yn");
			
			// sns 친구 수  
			sns_friend_cnt = jObject.getString("sns_friend_cnt");
			
			reportAlarmYn = jObject.getString("report_alarm_yn");
			
			
			// The singleton is written only after every read above has succeeded, so a bad reply
			// leaves PetDataManager as it was, though this object's public fields may already hold
			// part of that reply.
			data.setLtk(strLtk);
			data.setName(strName);
			data.setPath(strImg);
			data.setCctv_ver(strCCTVver);
			data.setHomelat(homelat);
			data.setHomelon(homelon);
			data.setCctvlocyn(cctvlocyn);
			data.setMylocyn(mylocyn);
			data.setSex(sex);
			data.setPhon(phon);
			data.setBirth(birth);
			data.setWalkyn(walkyn);
			data.setSnsfriendcnt(sns_friend_cnt);
			data.setReportAlarmYn(reportAlarmYn);
			
			bResult = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}

}
