/*
 * Sends a friend search to the same endpoint as the friend list and parses the matches into
 * SnsFriendListItem objects. GetParm passes the caller's gubun and search_name along with the
 * paging values. Parsing, once the base check passes, reads each element of items and replaces the
 * PetDataManager friend list.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.SnsFriendListItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcSnsFriendSerach extends ProcBase
{
	public static final String URL = "/app/proc/sns/friend_list.php";
	public static final String CMD = "snsfriednserichlist";
		
	public ProcSnsFriendSerach() 
	{
		
	}
	
    public HashMap<String, String> GetParm(String ltk, String gubun, String searchName, String Page, String LinePerPage)
    {
        HashMap<String, String> parm = new HashMap<String, String>();
        parm.put("ltk", ltk);
        parm.put("gubun", gubun);
        parm.put("search_name", searchName);        
        parm.put("Page", Page);
        parm.put("LinePerPage", LinePerPage);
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

			PetDataManager petdMana = PetDataManager.getIntance();

			ArrayList<SnsFriendListItem> snsFriendListItem = new ArrayList<SnsFriendListItem>();				
			snsFriendListItem.clear();
		    // total is never read here, so this class leaves the friend count alone. Only the list
		    // is replaced, and a search and a full list overwrite the same stored list.
		    JSONArray SnsFriendList = root.getJSONArray(WEBDefine.RES_PRM_ITEMS);


				// The array length bounds the loop, so an empty items array stores an empty list
				// and still returns true. A missing key in any item makes the whole call fail and
				// store nothing.
				for (int i = 0; i < SnsFriendList.length(); i++)
				{
					JSONObject item = SnsFriendList.getJSONObject(i);
					String strFriId = item.getString("fri_uid");
					String strFriName = item.getString("fri_name");
					String strFriAge = item.getString("fri_age");
					String strOffyn = item.getString("off_yn");
					String strWalkyn = item.getString("walk_yn");
					String strFriRange = item.getString("fri_range");
					String strFpath = item.getString("fpath");
					String strfriyn = item.getString("fri_yn");
					String strChatId = item.getString("chat_id");
					String strShareyn = item.getString("share_yn");
					
							snsFriendListItem.add(new SnsFriendListItem("1", strFriId, strFriName, strFriAge, strOffyn, strWalkyn, strFriRange, strFpath, strfriyn, strChatId,strShareyn));	
				 }
			petdMana.setAlSnsFriendList(snsFriendListItem);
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
