/*
 * Builds the request parameters for the shared-CCTV list call and turns its JSON reply into
 * ShareCCTVItem objects, which go to the PetDataManager singleton along with the count. Parsing
 * runs only after the base class check passes. The item count comes from the reply's total and is
 * kept in a static field, so every instance shares it.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.ShareCCTVItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcShareCCTVInfo extends ProcBase
{
	public static final String URL = "/app/proc/cctv/list_share.php";
	public static final String CMD = "sharecctvinfo";

	public static int total	= 0;
	
	/**
	 * These fields are overwritten for each item in Parsing, so after a successful parse they hold
	 * the last item's values.
	 */
	String cid;				// CCTV 순번
	String cname;			// CCTV 명
	String reg_date;	    // CCTV 등록일시
	String tutk_id;		    // CCTV TUTK ID
	String cctv_last_yn;	// CCTV 가장 최근에 선택했는지 여부	
    
    public HashMap<String, String> GetParm(String ltk, String fuid)
    {
        HashMap<String, String> parm = new HashMap<String, String>();
        parm.put("ltk", ltk);
        parm.put("fuid", fuid);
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
			// total is stored before the items are read. If the parse fails later, total still
			// holds the new count while PetDataManager keeps its old list.
			total = root.getInt(WEBDefine.RES_PRM_TOTAL);
			
			PetDataManager petdMana = PetDataManager.getIntance();

			ArrayList<ShareCCTVItem> cctvitems = new ArrayList<ShareCCTVItem>();			
			cctvitems.clear();
			
			if (total > 0)
			{
				JSONArray cctv_items = root.getJSONArray(WEBDefine.RES_PRM_ITEMS);
				// The loop runs to total, not to the array length. With a total of 3 and two
				// items, index 2 throws, the catch returns false and nothing is stored.
				for (int i = 0; i < total ; i++) 
				{
					JSONObject item = cctv_items.getJSONObject(i);
					cid   = item.getString(WEBDefine.RES_PRM_CCTV_ID);					
					cname = item.getString(WEBDefine.RES_PRM_CCTV_NAME);					
					reg_date   = item.getString(WEBDefine.RES_PRM_REG_DATE);					
					tutk_id   = item.getString(WEBDefine.RES_PRM_TUTK_ID);	
					cctv_last_yn   = item.getString("cctv_last_yn");	
					cctvitems.add(new ShareCCTVItem(cname, reg_date, cid, tutk_id,cctv_last_yn));
				}
			}

			petdMana.setStotal(String.valueOf(total));
			petdMana.setAlSCCTVItem(cctvitems);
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
