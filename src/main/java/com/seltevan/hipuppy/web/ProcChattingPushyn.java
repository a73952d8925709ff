/*
 * Sends a chat room's push setting with the login token. The reply counts as successful when the
 * base check passes and the text parses as a JSON object.
 */
package com.seltevan.hipuppy.web;

import java.util.HashMap;

import org.json.JSONObject;

public class ProcChattingPushyn extends ProcBase{

    public final static String CMD = "chatpush";

    public static final String URL = "/app/proc/chat/pushyn.php";

    public String chatId;
    public String chatSeq;

    /**
     * Each of the three values goes into the map unchanged, so a null argument becomes a null map
     * value.
     */
    public HashMap<String, String> GetParm(String ltk, String chat_id, String push_yn){
        HashMap<String, String> parm;
        parm = new HashMap<String, String>();
        parm.put("ltk", ltk);
        parm.put("chat_id", chat_id);
        parm.put("push_yn", push_yn);
        return parm;
    }

    @Override
    public boolean Parsing(String strVal){
        boolean isSuc;
        isSuc = false;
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
