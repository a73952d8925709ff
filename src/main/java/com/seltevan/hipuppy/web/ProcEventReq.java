/*
 * Sends only the login token and checks that the reply has a total count. It then checks that each
 * of the first total entries carries six CCTV string fields. The values are read and discarded, so
 * success is the only result.
 */
package com.seltevan.hipuppy.web;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcEventReq extends ProcBase{

    public final static String CMD = "eventreq";


    public HashMap<String, String> GetParm(String ltk){
        HashMap<String, String> parm;
        parm = new HashMap<String, String>();
        parm.put("ltk", ltk);
        return parm;
    }

    @Override
    public boolean Parsing(String strVal){
        boolean isSuc;
        isSuc = false;
        if(!super.Parsing(strVal)) return false;
        try{
            JSONObject json = new JSONObject(strVal);
            int nTotal = json.getInt(WEBDefine.RES_PRM_TOTAL);
            JSONArray items = json.getJSONArray(WEBDefine.RES_PRM_ITEMS);
            // The loop runs to the reported total rather than the array length. A total larger
            // than the array makes getJSONObject throw and Parsing return false, while a total of
            // 0 accepts any items array.
            for(int i=0;i<nTotal;i++){
                JSONObject ite = items.getJSONObject(i);
                ite.getString(WEBDefine.RES_PRM_CCTV_ID);//	String		CCTV ID
                ite.getString(WEBDefine.RES_PRM_CCTV_NAME);//	String		CCTV 명
                ite.getString(WEBDefine.RES_PRM_WIFI_ID);//	String		WIFI ID
                ite.getString(WEBDefine.RES_PRM_WIFI_PW);//	String		WIFI PW
                ite.getString(WEBDefine.RES_PRM_MAC_ADDR);//	String
                ite.getString(WEBDefine.RES_PRM_IP_ADDR);//	String
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        isSuc = true;
        return isSuc;
    }

}
