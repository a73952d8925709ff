/*
 * Requests one page of the SNS friend list and turns the reply into SnsFriendListItem objects.
 * GetParm builds the paging parameters. Parsing, after the base check passes, reads total and
 * every element of items, then stores the count and the list in the PetDataManager singleton.
 * Nothing is stored unless all items parse.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.SnsFriendListItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcSnsFriendList extends ProcBase
{
	public static final String URL = "/app/proc/sns/friend_list.php";
	public static final String CMD = "snsfriednlist";
		
	public ProcSnsFriendList()
	{
		
	}
	
    public HashMap<String, String> GetParm(String ltk, String gubun, String searchName, String Page, String LinePerPage)
    {
        HashMap<String, String> parm = new HashMap<String, String>();
        parm.put("ltk", ltk);

        // gubun is sent as an empty string whatever the caller passes, and searchName is not sent.
        // Only ltk, Page and LinePerPage carry caller values.
        parm.put("gubun", "");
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
		     //总数			  
			   int total = root.getInt(WEBDefine.RES_PRM_TOTAL);
			   JSONArray SnsFriendList = root.getJSONArray(WEBDefine.RES_PRM_ITEMS);


				// The array's own length bounds this loop, so the stored total can differ from the
				// number of items read, for example a total of 40 with 10 items on this page.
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
					
							// Every item gets the fixed first argument "1". A missing key in any
							// item throws, the catch returns false, and PetDataManager keeps its
							// previous list and count.
							snsFriendListItem.add(new SnsFriendListItem("1", strFriId, strFriName, strFriAge, strOffyn, strWalkyn, strFriRange, strFpath, strfriyn, strChatId,strShareyn));	
				 }
			petdMana.setSnsfriendcnt(String.valueOf(total));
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
