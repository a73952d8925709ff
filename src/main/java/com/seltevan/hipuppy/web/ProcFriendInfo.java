/*
 * Requests the friend list with the login token and checks that each of the first total items has
 * the four friend fields. The values are read but nothing is stored, so Parsing reports only
 * whether the response had the expected shape.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.ShareFriend;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcFriendInfo extends ProcBase {
    public final static String CMD = "friendinfo";
    public static final String URL = "/app/proc/friend/list.php";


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
            int nTotal = json.getInt(WEBDefine.RES_PRM_TOTAL); //	Int		Page 내 전체건수
            JSONArray items = json.getJSONArray(WEBDefine.RES_PRM_ITEMS); //	Array		리스트
            PetDataManager.getIntance();
            ArrayList<ShareFriend>alShareFriend = new ArrayList<ShareFriend>();
            alShareFriend.clear();
            // Iteration is bounded by the total count, not the array length. For example, a total
            // of 3 with a two-element array throws on index 2, and Parsing returns false.
            for(int i=0;i<nTotal;i++){
                JSONObject ite = items.getJSONObject(i);
                ite.getString(WEBDefine.RES_PRM_F_ID);//	String		친구 uid
                ite.getString(WEBDefine.RES_PRM_F_NAME);//	String		친구 이름
                ite.getString(WEBDefine.RES_PRM_F_TEL);//	String		친구 전화번호
                ite.getString(WEBDefine.RES_PRM_F_IS_RCV);//	String		친구 수신여부 (Y/N)
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        isSuc = true;
        return isSuc;
    }
}
