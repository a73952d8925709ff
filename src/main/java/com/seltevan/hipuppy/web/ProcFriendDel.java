/*
 * Builds a friend-removal request from the token, friend uid and is_rcv value. Success depends
 * only on the base class check, and nothing from the response body is read or stored.
 */
package com.seltevan.hipuppy.web;

import java.util.HashMap;

public class ProcFriendDel extends ProcBase{


    public final static String CMD = "frienddel";
    public static final String URL = "/app/proc/friend/erase.php";

    public HashMap<String, String> GetParm(String ltk, String fuid, String is_rcv){
        HashMap<String, String> parm;
        parm = new HashMap<String, String>();
        parm.put("ltk", ltk);
        parm.put("fuid", fuid);
        parm.put("is_rcv", is_rcv);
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
