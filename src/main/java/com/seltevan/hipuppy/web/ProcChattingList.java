/*
 * Requests one page of chat rooms and turns the response's items array into ChattingListItem
 * objects, which are passed to the PetDataManager returned by getIntance. GetParm supplies the
 * token and paging values. Parsing must then run on the matching response text, and callers read
 * the rooms back from the data manager rather than from this object.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.ChattingListItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * Desc : 채팅방 목록
 */

public class ProcChattingList extends ProcBase {

    public final static String CMD = "chattinglist";

    public static final String URL = "/app/proc/chat/list.php";


    public HashMap<String, String> GetParm(String ltk, String Page, String LinePerPage){
        HashMap<String, String> parm;
        parm = new HashMap<String, String>();
        parm.put("ltk", ltk); //	String		로그인토큰
        parm.put("Page", Page);//	Int		Page 번호(Start 0)
        parm.put("LinePerPage", LinePerPage);//	Int		라인수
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
            ArrayList<ChattingListItem> alChattingList = new ArrayList<ChattingListItem>();
            String chat_id, tar_uid, chat_seq, msg, tar_fpath, recvyn,start_seq, fri_yn;
            alChattingList.clear();
            // The total count is read, so a response without it fails parsing, but the loop is
            // bounded by the array's own length instead.
            int nTotal = json.getInt(WEBDefine.RES_PRM_TOTAL);        //	Int		전체건수
            JSONArray items = json.getJSONArray(WEBDefine.RES_PRM_ITEMS); //	Array		리스트
            for(int i=0;i<items.length();i++){
                JSONObject ite = items.getJSONObject(i);

                chat_id = ite.getString("chat_id");
                tar_uid = ite.getString("tar_uid");

                chat_seq =ite.getString("chat_seq");
                msg = ite.getString("msg");
                tar_fpath = ite.getString("tar_fpath");
                recvyn = ite.getString("recvyn");
                start_seq = ite.getString("start_seq");
                fri_yn = ite.getString("fri_yn");


                alChattingList.add(new ChattingListItem(chat_id, tar_uid, chat_seq, msg, tar_fpath, recvyn, start_seq, fri_yn));
            }
            // The setter runs only after every item has parsed. A missing string key in any item
            // throws, Parsing returns false and setAlChattingList is not called at all.
            dataMgr.setAlChattingList(alChattingList);
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        isSuc = true;
        return isSuc;
    }
}
