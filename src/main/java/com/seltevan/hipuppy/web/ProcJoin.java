/*
 * Builds the sign-up fields and, separately, a one-entry file map for fpath, then decides success
 * from the response's flag value. A parsing error here is printed and falls through to return
 * isSuc, which is still false.
 */
package com.seltevan.hipuppy.web;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 회원가입
 * files parameters - fpath
 */


public class ProcJoin extends ProcBase
{
    public final static String CMD = "join";

    public static final String URL = "/app/proc/account/regist.php";

    public HashMap<String, String> GetParm(String name, String uid, String upw,
                                           String auth_num, String birth, String phon, String sex){
        HashMap<String, String> parm;
        parm = new HashMap<String, String>();
        parm.put("name", name);
        parm.put("uid", uid);
        parm.put("upw", upw);
        parm.put("auth_num", auth_num);
        parm.put("birth", birth);
        parm.put("phon", phon);
        parm.put("sex", sex);
        return parm;
    }

    /**
     * The file path goes in its own map rather than among the text fields.
     */
    public HashMap<String, String> GetFileParm(String fpath){
        HashMap<String, String> parm;
        parm = new HashMap<String, String>();
        parm.put("fpath", fpath);
        return parm;
    }

    @Override
    public boolean Parsing(String strVal){
        boolean isSuc;
        isSuc = false;
        if(!super.Parsing(strVal)) return false;
        try{
            JSONObject json = new JSONObject(strVal);
            String flag = json.getString("flag"); //	Boolean		true/false
            // Only the exact string "true" counts. "TRUE", "false" or a missing flag all leave
            // isSuc false.
            if(flag.equals("true")) isSuc = true;
        }catch(Exception e){
            e.printStackTrace();
        }

        return isSuc;
    }
}
