/*
 * Requests the available status dates and sorts them into a month list and a year list, both
 * stored in the PetDataManager singleton. Parsing reads total entries from items, and both lists
 * are replaced only if every entry parses.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcYearMonthDay extends ProcBase
{
	public static final String URL = "/app/proc/status/yearmonthday.php";
	public static final String CMD = "yearmonthday";
	
	public ProcYearMonthDay() 
	{
	}
	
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
		if (!super.Parsing(strVal)){
			return ret;
		}
		try{  	 
			JSONObject root 			= new JSONObject(strVal);
			PetDataManager petdMana 	= PetDataManager.getIntance();
			ArrayList<String> arrMonth 	= new ArrayList<String>();
			ArrayList<String> arrYear 	= new ArrayList<String>();
			
			int total 					= root.getInt(WEBDefine.RES_PRM_TOTAL);
			JSONArray items 			= root.getJSONArray(WEBDefine.RES_PRM_ITEMS);
			for (int i = 0; i < total; i++){
				JSONObject item 		= items.getJSONObject(i);
				// Only a type of exactly "1" goes to the month list; every other type value goes
				// to the year list. Because the loop runs to total, a total above the array length
				// throws and returns false.
				if("1".equals(item.getString("type"))){
					arrMonth.add(item.getString("arr_date"));
				}else{
					arrYear.add(item.getString("arr_date"));
				}
			}
			petdMana.setArrMonth(arrMonth);
			petdMana.setArrYear(arrYear);
			ret = true;	
		 }
		catch (Exception e){
	         e.printStackTrace();
             ret = false;
		}
		return ret;
	}    
}
