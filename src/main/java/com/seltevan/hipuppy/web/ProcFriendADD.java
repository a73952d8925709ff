/*
 * Builds a friend-add request from the login token and friend uid. The response counts as
 * successful whenever the base class accepts it, and no JSON is read here.
 */
package com.seltevan.hipuppy.web;

import java.util.HashMap;

public class ProcFriendADD  extends ProcBase{


    public final static String CMD = "friendadd";
    public static final String URL = "/app/proc/friend/add.php";


    public HashMap<String, String> GetParm(String ltk, String fuid){
        HashMap<String, String> parm;
        parm = new HashMap<String, String>();
        parm.put("ltk", ltk);
        parm.put("fuid", fuid);
        return parm;
    }

    @Override
    public boolean Parsing(String strVal){
        boolean isSuc;
        isSuc = false;
        if(!super.Parsing(strVal)) return false;
        isSuc = true;
        return isSuc;
    }
}
