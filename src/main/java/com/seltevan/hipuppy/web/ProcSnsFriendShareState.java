/*
 * Sends a friend's share setting as the ltk, fri_uid and share_yn parameters and checks the reply.
 * Parsing reports true only when the base check passes and the reply parses as a JSON object; its
 * contents are not read or stored.
 */
package com.seltevan.hipuppy.web;

import java.util.HashMap;

import org.json.JSONObject;

public class ProcSnsFriendShareState extends ProcBase
{
	public static final String URL = "/app/proc/sns/share_state.php";
	public static final String CMD = "snsfriednshaerstate";	
	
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
	
    public HashMap<String, String> GetParm(String ltk, String fri_uid, String share_yn)
    {
        HashMap<String, String> parm = new HashMap<String, String>();
        parm.put("ltk", ltk);        
        parm.put("fri_uid", fri_uid);
        parm.put("share_yn", share_yn);
        return parm;
    }        
}
