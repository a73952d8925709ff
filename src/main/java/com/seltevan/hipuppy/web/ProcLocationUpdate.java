package com.seltevan.hipuppy.web;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Desc : 위치정보 update
 */


public class ProcLocationUpdate extends ProcBase{
    public final static String CMD = "location";

    public static final String URL = "/app/proc/location/location.php";

    public String fisrcv;

    /**
     * All six values are sent as the given strings. latitude and longitude are not range-checked
     * here, and trav_rang and event are forwarded unchanged.
     */
    public HashMap<String, String> GetParm(String ltk, String uid, String latitude, String longitude,
                                           String trav_rang, String event){
        HashMap<String, String> parm;
        parm = new HashMap<String, String>();
        parm.put("ltk", ltk);
        parm.put("uid", uid);// 대상자 UID
        parm.put("latitude", latitude);//	String		위도
        parm.put("longitude", longitude);//	String		경도
        parm.put("trav_rang", trav_rang);//	String		이동 거리 (DT/WK 국내/해외)
        parm.put("event", event);//	String		이벤트 반영 (Y/N)
        return parm;
    }

    @Override
    public boolean Parsing(String strVal){
        boolean isSuc;
        isSuc = false;
        // Only the base check and JSON validity decide success. Nothing from the body is stored.
        if(!super.Parsing(strVal)) return false;
        try{
            // only checks that the response is valid JSON
            new JSONObject(strVal);

        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        isSuc = true;
        return isSuc;
    }
}
