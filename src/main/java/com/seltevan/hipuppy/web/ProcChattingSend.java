/*
 * Posts one chat message and records the chat id and sequence the server returns, both on this
 * object and in the PetDataManager. An empty or null chat id is sent as an empty string. The
 * returned pair is what callers read back after a successful send.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;

import java.util.HashMap;

import org.json.JSONObject;

public class ProcChattingSend extends ProcBase {

    public final static String CMD = "chatsend";

    public static final String URL = "/app/proc/chat/send.php";

    public String chatId;
    public String chatSeq;

    public HashMap<String, String> GetParm(String ltk,
                                           String chat_id,
                                           String tar_uid,
                                           String msg){
        HashMap<String, String> parm;
        parm = new HashMap<String, String>();
        parm.put("ltk", ltk);
        if(!("".equals(chat_id)) && chat_id!= null){
            parm.put("chat_id", chat_id);// chat id	String		채팅 id (없을시 new)
        }else{
            parm.put("chat_id", "");// chat id	String		채팅 id (없을시 new)
        }
        parm.put("tar_uid", tar_uid);
        parm.put("msg", msg);
        return parm;
    }

    @Override
    public boolean Parsing(String strVal){
        boolean isSuc;
        isSuc = false;
        if(!super.Parsing(strVal)) return false;
        try{
            PetDataManager dataMgr = PetDataManager.getIntance();
            JSONObject json = new JSONObject(strVal);
            // Both keys are required. If either is missing, the exception path returns false
            // before the data manager setters run, though chatId may already hold the new value
            // when only chat_seq is missing.
            chatId = json.getString("chat_id");
            chatSeq = json.getString("chat_seq");
            dataMgr.setChatId(chatId);
            dataMgr.setChatSeq(chatSeq);
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        isSuc = true;
        return isSuc;
    }

}
