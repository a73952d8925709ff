/*
 * Supplies the ltk and fri_uid parameters for the SNS friend-delete call and checks the reply.
 * Parsing first defers to the base class. If that passes, the reply only has to parse as a JSON
 * object to give true, and no value from it is kept.
 */
package com.seltevan.hipuppy.web;

import java.util.HashMap;

import org.json.JSONObject;

public class ProcSnsFriendDel extends ProcBase
{
    public static final String URL = "/app/proc/sns/delete.php";
    public static final String CMD = "snsfrieddel";

    public ProcSnsFriendDel() {   }

    @Override
    public boolean Parsing(String strVal)
    {
        boolean ret = false;
        if (!super.Parsing(strVal)) {
            return ret;
        }
        try {
            JSONObject root = new JSONObject(strVal);

            ret = true;
        }
        catch (Exception e){
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    public HashMap<String, String> GetParm(String ltk, String fri_uid)
    {
        HashMap<String, String> parm = new HashMap<String, String>();
        parm.put("ltk", ltk);
        parm.put("fri_uid", fri_uid);
        return parm;
    }
}
