/*
 * Requests chart readings for a list of dates and turns the reply into PeriodItem rows plus one
 * trailing row of sums. GetParm stores the type on the instance. Parsing resets the running
 * totals, builds one item per reply entry and appends the sum row numbered 10000. It then gives
 * the list to PetDataManager as day data when type is "1" and as month data otherwise.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.PeriodItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcPeriod2 extends ProcBase {
	public static final String URL = "/app/proc/status/period2.php";
	public static final String CMD = "period2";

	public String type;
	
	double activityTotal;
	double noiseTotal;
	double tempTotal;
	double humidityTotal;
	double dustTotal;
	
	public HashMap<String, String> GetParm(String ltk, String cid, String type, String arr_date) {
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("ltk", ltk);
		addr.put("cid", cid);
		addr.put("type", type);
		this.type = type;		
		addr.put("arr_date", arr_date);
		return addr;
	}

	@Override
	public boolean Parsing(String strVal) {
		boolean bResult = false;
		if ( super.Parsing(strVal) == false ) return bResult;
		try {
			// The totals are fields, so they are zeroed on each call; without this, a second
			// Parsing on the same instance would add onto the previous reply's sums.
			activityTotal = 0;
			noiseTotal = 0;
			tempTotal = 0;
			humidityTotal = 0;
			dustTotal = 0;

			
			JSONObject jObject = new JSONObject(strVal);
			PetDataManager data = PetDataManager.getIntance();
			ArrayList<PeriodItem> chartPeriods = new ArrayList<PeriodItem>();
			int total = jObject.getInt(WEBDefine.RES_PRM_TOTAL);
			JSONArray items = jObject.getJSONArray(WEBDefine.RES_PRM_ITEMS);
			for ( int i=0; i<total; i++ ) {
				JSONObject item = items.getJSONObject(i);
				int no = Integer.parseInt(item.getString("no")); 
				String date = item.getString(WEBDefine.RES_PRM_DATE);
				double activity = item.getDouble(WEBDefine.RES_PRM_ACTIVITY);
				double noise = item.getDouble(WEBDefine.RES_PRM_NOISE);
				double temp = item.getDouble(WEBDefine.RES_PRM_TEMP);
				double humidity = item.getDouble(WEBDefine.RES_PRM_HUMIDITY);
				double dust = item.getDouble(WEBDefine.RES_PRM_DUST);
					
				// entries numbered 8888 and above are left out of the totals
				if (no < 8888) {
					activityTotal += activity;
					noiseTotal += noise;
					tempTotal += temp;
					humidityTotal += humidity;
					dustTotal += dust;		
				}
				
				chartPeriods.add(new PeriodItem(no, date, activity, noise, temp, humidity, dust));
			}
			
			// Example: entries no 1 with activity 2.0 and no 8888 with activity 5.0 give a final
			// row (10000, "", 2.0, ...), while both entries still appear in the list as their own
			// rows.
			chartPeriods.add(new PeriodItem(10000, "", activityTotal, noiseTotal, tempTotal, humidityTotal, dustTotal));
			
			
			// Calling equals on the literal means a type left null, because GetParm was never
			// called, selects the month branch instead of throwing.
			if( ("1").equals(type) )
				data.setChartPeriodDay(chartPeriods);
			else
				data.setChartPeriodMonth(chartPeriods);
			
			bResult = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}

	
	
	
	
}
