/*
 * Sends a walk message with the ltk and msg parameters and checks the reply. Parsing returns true
 * only if the base check passes and the reply parses as a JSON object; nothing from the reply is
 * stored.
 */
package com.seltevan.hipuppy.web;

import java.util.HashMap;

import org.json.JSONObject;

public class ProcSnsFriendWalkSend extends ProcBase
{
	public static final String URL = "/app/proc/sns/walk_send.php";
	public static final String CMD = "snsfriednwalksend";
	
	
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

    public HashMap<String, String> GetParm(String ltk, String msg)
    {
        HashMap<String, String> parm = new HashMap<String, String>();
        parm.put("ltk", ltk);        
        parm.put("msg", msg);
        return parm;
    }	
}
