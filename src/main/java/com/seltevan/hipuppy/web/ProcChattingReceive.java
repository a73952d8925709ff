/*
 * Fetches a page of messages for one chat and hands the parsed ChattingMsgItem list to the
 * PetDataManager. GetParm normalizes a missing chat id and sequence before the map is returned.
 * Parsing then maps each element of the items array into a message object. The response must carry
 * a total count and an items array, or nothing is stored.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.ChattingMsgItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcChattingReceive extends ProcBase {

    public final static String CMD = "chatreceive";

    public static final String URL = "/app/proc/chat/receive.php";

    public HashMap<String, String> GetParm(String ltk,
                                           String chat_id,
                                           String chat_seq,
                                           String tar_uid,
                                           String gubun,
                                           String Page,
                                           String LinePerPage){
        HashMap<String, String> parm;
        parm = new HashMap<String, String>();
        parm.put("ltk", ltk);
        // The null test comes after equals and still works. A null chat_id makes the first test
        // true and the second false, so null and empty both send an empty chat_id.
        if(!("".equals(chat_id)) && chat_id!= null){
            parm.put("chat_id", chat_id);// chat id	String		채팅 id (없을시 new)
        }else{
            parm.put("chat_id", "");// chat id	String		채팅 id (없을시 new)
        }
        // An empty or null chat_seq is sent as "0". For example, chat_seq null yields a map entry
        // chat_seq = "0", while "15" is sent as is.
        if(!("".equals(chat_seq)) && chat_seq!= null){
            parm.put("chat_seq", chat_seq);
        }else{
            parm.put("chat_seq", "0");
        }
        parm.put("tar_uid", tar_uid);
        parm.put("gubun", gubun);//	String		이전(1)/이후(2) 구분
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
            ArrayList<ChattingMsgItem> alChattingMsg = new ArrayList<ChattingMsgItem>();
            alChattingMsg.clear();
            int nTotal = json.getInt(WEBDefine.RES_PRM_TOTAL);//	Int		전체건수
            String chat_id, chat_seq,uid, msg, chat_type, tar_fpath;
            JSONArray items = json.getJSONArray(WEBDefine.RES_PRM_ITEMS); //	Array		리스트
            for(int i=0;i<items.length();i++){
                JSONObject ite = items.getJSONObject(i);

                chat_id = ite.getString("chat_id"); //	String		chat id
                chat_seq = ite.getString("chat_seq"); //	String		chat seq
                uid = ite.getString("uid");
                msg = ite.getString("msg");
                chat_type = ite.getString("chat_type");
                tar_fpath = ite.getString("tar_fpath");

                alChattingMsg.add(new ChattingMsgItem(chat_id, chat_seq, uid, msg, chat_type, tar_fpath));
            }
            // This setter runs only after the whole array has parsed. One bad element skips it and
            // makes Parsing return false.
            dataMgr.setAlChattingMsg(alChattingMsg);

        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        isSuc = true;
        return isSuc;
    }

}
