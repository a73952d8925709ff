/*
 * Helpers that inspect the device's running tasks and telephony state; PushService uses isCall to
 * decide whether a call push may open IncomingActivity, and isCall combines a phone-call check,
 * the Client.isEnd flag and a task lookup.
 */
package com.seltevan.hipuppy.pushservice;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.seltevan.hipuppy.tutk.Client;

import java.util.List;

public class Util_Push 
{
	public static final String TAG = "Util_Push";
	public static boolean getForeGround(Context context, String AppName) 
	{
		// Both task lookups return false below API level 11, and otherwise match against every
		// task getRunningTasks lists, not only the one in front.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
			for (int i = 0; i < taskInfo.size(); i++) 
			{
				if(taskInfo.get(i).baseActivity.getPackageName().equals(AppName))
				{
					return true;
				}
			}
		}
		return false;
	}
	public static boolean getForeGroundActivity(Context context, String ActivityName)
	{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
            {
                for(int i =0;i < taskInfo.size(); i++)
                {
                    if(taskInfo.get(i).topActivity.getClassName().equals(ActivityName))
                    {
                        return true;
                    }
                }
            }
        }
        return false;

	}
	
	public static boolean isCall(Context context)
	{
     	 // Any non-idle state, ringing or off-hook, counts as busy; only when idle are
     	 // Client.isEnd and the top activities checked, the latter for the app's package name plus
     	 // ".IncomingActivity".
     	 TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
     	 if(tm.getCallState() != TelephonyManager.CALL_STATE_IDLE)
     	 {  
     	    return true;
     	 } 
     	 else
     	 {
     		
     		 // Client.getInstance(context) runs before the static Client.isEnd is read.
     		 Client.getInstance(context);
     		 if(Client.isEnd == false)
     		 {
     			 //통화중 처리하도록 한다 ...
        		 return true;
     		 }
     		 else if (Util_Push.getForeGroundActivity(context, context.getPackageName()+ ".IncomingActivity" ) == true)
     		 {
     			 // The incoming call screen is already on top
     			 return true;
     		 }
     	 } 
     	 return false;
	}

}
