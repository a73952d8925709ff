/*
 * Searches users by name one page at a time and stores the matches as ShareFriendSearch objects in
 * the PetDataManager. For each of the first total items it reads id, name, phone and a friend
 * flag, and it reads the receive flag only for items flagged "1". The fisrcv field carries that
 * receive flag between iterations and between calls.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.ShareFriendSearch;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcFriendSearch extends ProcBase{
    public final static String CMD = "friendsearch";
    public static final String URL = "/app/proc/friend/search.php";
    public String fisrcv;

    public HashMap<String, String> GetParm(String ltk, String search_name, String Page, String LinePerPage){
        HashMap<String, String> parm;
        parm = new HashMap<String, String>();
        parm.put("ltk", ltk);
        parm.put("search_name", search_name);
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
            int nTotal = json.getInt(WEBDefine.RES_PRM_TOTAL);//	Int		Page 내 전체건수
            PetDataManager dataMgr = PetDataManager.getIntance();
            String fid, fname, ftel, fisfriend;
            ArrayList<ShareFriendSearch> alShareFriends = new ArrayList<ShareFriendSearch>();
            alShareFriends.clear();

            JSONArray items = json.getJSONArray(WEBDefine.RES_PRM_ITEMS); //	Array		리스트
            for(int i=0;i<nTotal;i++){
                JSONObject ite = items.getJSONObject(i);
                fid = ite.getString(WEBDefine.RES_PRM_F_ID);//	String		친구 uid
                fname = ite.getString(WEBDefine.RES_PRM_F_NAME);//	String		친구 이름
                ftel = ite.getString(WEBDefine.RES_PRM_F_TEL);//	String		친구 전화번호
                fisfriend = ite.getString(WEBDefine.RES_PRM_F_ISFRIEND);
                // Items whose flag is not "1" get whatever fisrcv last held, from an earlier item
                // or call, or null if it was never set. For example, a friend with receive "Y"
                // followed by a non-friend passes "Y" to both.
                if(fisfriend.equals("1")){
                    fisrcv = ite.getString(WEBDefine.RES_PRM_F_IS_RCV);
                }
                alShareFriends.add(new ShareFriendSearch(fid, fname, ftel, fisfriend, fisrcv));
            }
            // The list reaches the data manager only after every item has parsed.
            dataMgr.setAlShareFriendSearth(alShareFriends);
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        isSuc = true;
        return isSuc;
    }
}
