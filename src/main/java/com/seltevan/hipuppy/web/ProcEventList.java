/*
 * Requests one page of CCTV events for a camera id and loads them into the PetDataManager as
 * ScreenListItem entries. GetParm passes its four arguments through unchanged. Parsing requires a
 * total count and an items array, reads four string fields per item through WEBDefine keys and
 * stores the finished list.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.ScreenListItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcEventList extends ProcBase{

    public final static String CMD = "cctvevent";

    public static final String URL = "/app/proc/cctv_evt/list.php";


    public HashMap<String, String> GetParm(String ltk,
                                           String cid,
                                           String Page,
                                           String LinePerPage){
        HashMap<String, String> parm;
        parm = new HashMap<String, String>();
        parm.put("ltk", ltk);
        parm.put("cid", cid);
        parm.put("Page", Page);
        parm.put("LinePerPage", LinePerPage);
        return parm;
    }

    @Override
    public boolean Parsing(String strVal){
        boolean isSuc;
        isSuc = false;
        if(!super.Parsing(strVal)) return false;
        try{
            JSONObject json = new JSONObject(strVal);
            PetDataManager dataMgr = PetDataManager.getIntance();
            ArrayList<ScreenListItem> alEvents = new ArrayList<ScreenListItem>();
            String evt_id;
            String evt_code;
            String evt_time;
            String evt_file;
            alEvents.clear();
            // nTotal is only read, never used, but its absence still makes parsing fail.
            int nTotal = json.getInt(WEBDefine.RES_PRM_TOTAL);//	Int		전체건수
            JSONArray items = json.getJSONArray(WEBDefine.RES_PRM_ITEMS); //	Array		리스트
            for(int i=0;i<items.length();i++){
                JSONObject ite = items.getJSONObject(i);
                evt_id = ite.getString(WEBDefine.RES_PRM_EVT_ID);//	String		이벤트 ID
                evt_code = ite.getString(WEBDefine.RES_PRM_EVT_CODE);//	String		이벤트 코드
                evt_time = ite.getString(WEBDefine.RES_PRM_EVT_TIME);//	String		이벤트 발생일
                evt_file = ite.getString(WEBDefine.RES_PRM_EVT_FILE);//	String		이벤트 파일
                // The fifth constructor argument is always false for entries built here.
                alEvents.add(new ScreenListItem(evt_id, evt_code, evt_time, evt_file, false) );
            }
            // A fresh list is built on each call. An empty items array results in an empty list
            // being passed to setAlEvent, while any parsing error skips the setter entirely.
            dataMgr.setAlEvent(alEvents);
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        isSuc = true;
        return isSuc;
    }

}
