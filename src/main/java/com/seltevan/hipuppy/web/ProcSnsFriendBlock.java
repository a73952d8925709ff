/*
 * Supplies the ltk, fri_uid and off_yn parameters for the SNS friend-block call and checks its
 * reply. Parsing returns true only when the base check passes and the reply is a valid JSON
 * object; nothing from it is stored.
 */
package com.seltevan.hipuppy.web;

import java.util.HashMap;

import org.json.JSONObject;

public class ProcSnsFriendBlock extends ProcBase
{
	public static final String URL = "/app/proc/sns/block.php";
	public static final String CMD = "snsfriednblock";
	
	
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

    public HashMap<String, String> GetParm(String ltk, String fri_uid, String off_yn)
    {
        HashMap<String, String> parm = new HashMap<String, String>();
        parm.put("ltk", ltk);        
        parm.put("fri_uid", fri_uid);
        parm.put("off_yn", off_yn);
        return parm;
    }
}
