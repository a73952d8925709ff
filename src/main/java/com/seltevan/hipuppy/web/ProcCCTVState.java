/*
 * Builds the four-field request map for a CCTV state call. A response is accepted only when the
 * base check passes and the text parses as a JSON object, and nothing from the response is kept.
 */
package com.seltevan.hipuppy.web;

import java.util.HashMap;

import org.json.JSONObject;

public class ProcCCTVState extends ProcBase{

    public final static String CMD = "cctvstate";

    public static final String URL = "/app/proc/cctv/state.php";


    public HashMap<String, String> GetParm(String ltk, String cid, String mode, String arg){
        HashMap<String, String> parm;
        parm = new HashMap<String, String>();
        parm.put("ltk", ltk);
        parm.put("cid", cid);
        parm.put("mode", mode);
        parm.put("arg", arg);
        return parm;
    }

    @Override
    public boolean Parsing(String strVal){
        boolean isSuc;
        isSuc = false;
        // Any failure reported by the base class ends parsing here, before the JSON check is
        // tried.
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
