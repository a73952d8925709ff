/*
 * Sets a friend's walk flag by sending ltk, fri_uid and walk_yn, and checks the reply. Parsing
 * returns true only when the base check passes and the reply is a parseable JSON object; no reply
 * field is read.
 */
package com.seltevan.hipuppy.web;

import java.util.HashMap;

import org.json.JSONObject;

public class ProcSnsFriendWalkyn extends ProcBase
{
	public static final String URL = "/app/proc/sns/walk_yn.php";
	public static final String CMD = "snsfriednwalkyn";
	
	@Override
	public boolean Parsing(String strVal)
	{
		boolean ret = false;
		if (!super.Parsing(strVal))
		{
			return ret;
		}
		try
		{
			JSONObject root = new JSONObject(strVal);
			ret = true;				 
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

    public HashMap<String, String> GetParm(String ltk, String fri_uid, String walk_yn)
    {
        HashMap<String, String> parm = new HashMap<String, String>();
        parm.put("ltk", ltk);
        parm.put("fri_uid", fri_uid);
        parm.put("walk_yn", walk_yn);
        return parm;
    }	
}
