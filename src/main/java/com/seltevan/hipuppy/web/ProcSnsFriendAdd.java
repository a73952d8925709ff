/*
 * Supplies the ltk and fri_uid request parameters for the SNS friend-add call and checks its
 * reply. Parsing succeeds only when the base check passes and the reply parses as a JSON object;
 * no field of the reply is read.
 */
package com.seltevan.hipuppy.web;

import java.util.HashMap;

import org.json.JSONObject;

public class ProcSnsFriendAdd extends ProcBase
{
	public static final String URL = "/app/proc/sns/add.php";
	public static final String CMD = "snsfriedadd";
	
	public ProcSnsFriendAdd()
	{
		
	}
	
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

    public HashMap<String, String> GetParm(String ltk, String fri_uid)
    {
        HashMap<String, String> parm = new HashMap<String, String>();
        parm.put("ltk", ltk);        
        parm.put("fri_uid", fri_uid);        
        return parm;
    }

}
