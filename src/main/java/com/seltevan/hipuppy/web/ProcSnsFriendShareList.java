/*
 * Fetches the friends the user shares with and stores them as ShareFriend objects in the
 * PetDataManager singleton. After the base check passes, Parsing reads total and items and builds
 * one ShareFriend per element from fri_uid, fpath and is_rcv. The stored list is replaced only if
 * every step succeeds.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.ShareFriend;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcSnsFriendShareList extends ProcBase
{
	public static final String URL = "/app/proc/sns/share_list.php";
	public static final String CMD = "snsfriednshaerlist";
	
	public HashMap<String, String> GetParm(String ltk)
    {
        HashMap<String, String> parm = new HashMap<String, String>();
        parm.put("ltk", ltk);
        return parm;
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
			
			int total = root.getInt(WEBDefine.RES_PRM_TOTAL);
			JSONArray items = root.getJSONArray(WEBDefine.RES_PRM_ITEMS);
			
			PetDataManager petdMana = PetDataManager.getIntance();
			
			ArrayList<ShareFriend> frienditems = new ArrayList<ShareFriend>();			
			frienditems.clear();
			
			// total, not the array length, drives the loop. A total of 0 stores an empty list, and
			// a total larger than items throws and returns false.
			for (int i = 0; i < total; i++) 
			{
				JSONObject item  = items.getJSONObject(i);
				String fid     = item.getString("fri_uid");
				String fpath   = item.getString("fpath");
				String fis_rcv = item.getString("is_rcv"); 
				frienditems.add(new ShareFriend(fid, fpath, fis_rcv));
	     	 }
			petdMana.setAlFriend(frienditems);	
			ret = true;	
	     }
		 catch (Exception e)
	     {
	         e.printStackTrace();
             ret = false;
	     }
		 
		return ret;

	
	}

}
