/*
 * Parses a daily report reply that holds two separate arrays, each counted by its own total field.
 * items1 holds dated readings and becomes PeriodItem chart rows plus a trailing sum row numbered
 * 10000, stored as the chart period. items2 holds summary figures and becomes ReportItem objects,
 * stored as the chart report. The first list reaches PetDataManager before items2 is read, so a
 * failure in items2 returns false but leaves the new daily chart in place.
 */
package com.seltevan.hipuppy.web;

import com.seltevan.hipuppy.PetDataManager;
import com.seltevan.hipuppy.item.PeriodItem;
import com.seltevan.hipuppy.item.ReportItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcReportDay extends ProcBase {
	public static final String URL = "/app/proc/status/reportday.php";
	public static final String CMD = "reportday";

	public String type;
	
	double activityTotal;
	double noiseTotal;
	double tempTotal;
	double humidityTotal;
	double dustTotal;
	
	public HashMap<String, String> GetParm(String ltk, String cid) {
		HashMap<String, String> addr = new HashMap<String, String>();
		addr.put("ltk", ltk);
		addr.put("cid", cid);
		return addr;
	}

	@Override
	public boolean Parsing(String strVal) {
		boolean bResult = false;
		if ( super.Parsing(strVal) == false ) return bResult;
		try {
			// Zeroed on each call because the totals are fields and would otherwise carry over
			// from an earlier reply parsed on the same instance.
			activityTotal = 0;
			noiseTotal = 0;
			tempTotal = 0;
			humidityTotal = 0;
			dustTotal = 0;

			JSONObject jObject = new JSONObject(strVal);
			PetDataManager data = PetDataManager.getIntance();
			
			// 일별 차트
			ArrayList<PeriodItem> chartPeriods = new ArrayList<PeriodItem>();
			int total = jObject.getInt("total1");
			JSONArray items = jObject.getJSONArray("items1");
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
			
			// Example: three entries with dust 1.0, 2.0 and 3.0, all numbered below 8888, end with
			// a row (10000, "", ..., 6.0) whose dust sum is 6.0.
			chartPeriods.add(new PeriodItem(10000, "", activityTotal, noiseTotal, tempTotal, humidityTotal, dustTotal));
			data.setChartPeriod(chartPeriods);
			
			
			ArrayList<ReportItem> chartReports = new ArrayList<ReportItem>();
			double month_persent, week_persent, sum_activity;
			double max_temp, min_temp;
			double max_humidity, min_humidity;
			double max_dust, min_dust; 
			int nomove, damage, person, overmove, noise, petcall;
			
			
			JSONArray items2 = jObject.getJSONArray("items2");
			// total is reread from total2 into the same variable, so the second loop is bounded by
			// its own count, independent of the first array's size.
			total = jObject.getInt("total2");
			for ( int i=0; i<total; i++ ) {
				JSONObject item = items2.getJSONObject(i);
				
				month_persent = item.getDouble("pre_month_activity");
				week_persent = item.getDouble("pre_week_activity");
				sum_activity = item.getDouble("sum_activity");
				
				max_temp = item.getDouble("max_temp");
				min_temp = item.getDouble("min_temp");
				max_humidity = item.getDouble("max_humidity");
				min_humidity = item.getDouble("min_humidity");
				max_dust = item.getDouble("max_dust");
				min_dust = item.getDouble("min_dust");
				
				nomove	= item.getInt("nomove");
				damage	= item.getInt("damage");
				person	= item.getInt("person");
				overmove= item.getInt("overmove");
				noise	= item.getInt("noise");
				petcall	= item.getInt("petcall");
				
				
				// Arguments follow the reply's read order: the two percentages and the activity
				// sum, then the three max/min pairs, then the six integer counts.
				chartReports.add(new ReportItem(month_persent, week_persent, sum_activity,
											max_temp, min_temp, max_humidity, min_humidity, max_dust, min_dust,
											nomove, damage, person, overmove, noise, petcall));
				
			}
			data.setChartReport(chartReports);
			
			
			bResult = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}

	
	
	
	
}
