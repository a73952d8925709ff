/*
 * Groups small helpers: a static version-number formatter, static telephony and language queries,
 * and instance methods for sleeping and verbose logging. Each telephony query looks up the
 * TelephonyManager from the given activity on every call.
 */
package com.seltevan.hipuppy.UserUtil;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

public class CommApis {

	private int rc = 0;
	private String str = "";
	
	public static String verN2Str(long nVer)
	{
		return String.format("%d.%d.%d.%d",
								0x000000FF & (nVer >> 24),
								0x000000FF & (nVer >> 16),
								0x000000FF & (nVer >> 8),
								0x000000FF & nVer);
	}

	public void SleepMS(int nMsec)
	{
		try {
			Thread.sleep(nMsec);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see the interruption after the
			// sleep ends early.
			Thread.currentThread().interrupt();
		}
	}
	
	public void logi(String _title, String _str) {
		// Writes at verbose level, using the first argument as the tag.
		Log.v(_title, _str);
	}
	
	public static String getOperatorName(Activity activity)
	{
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}

	public static String getCountrylso(Activity activity)
	{
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimCountryIso();
	}

	public static boolean getRoamingState(Activity activity)
	{
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.isNetworkRoaming();
	}
	
	public static String getLanguage(Context con)
	{
		String systemLanguage =  con.getResources().getConfiguration().locale.getLanguage();	
		
		// Any language code outside the five listed falls back to "en"; for example "fr" becomes
		// "en", while "ko" is returned unchanged.
		if(		!systemLanguage.equals(Locale.KOREAN.toString())
				&& !systemLanguage.equals(Locale.ENGLISH.toString())
				&& !systemLanguage.equals(Locale.JAPANESE.toString())
				&& !systemLanguage.equals(Locale.CHINESE.toString())
				&& !systemLanguage.equals("in"))
		{
			systemLanguage = "en";
		}
		
		return systemLanguage;
	}
}
