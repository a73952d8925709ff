/*
 * Holds process-wide values in static fields: sensor readings, push-message keys and settings,
 * device registration state, and driver, route and coordinate strings. Every field is static, so a
 * write from anywhere changes the value for all readers, and nothing synchronizes access.
 */
package com.seltevan.hipuppy.web;

public class Setting
{

	/**
	 * The five readings are doubles that start at 0 until something assigns them.
	 */
	public static double activity = 0;
	public static double noise = 0;
	public static double temp = 0;
	public static double humidity = 0;
	public static double dust = 0;
	
	public final static String PROJECT_NO = "YOUR_PROJECT_NO"; //Google Project Number 
	public final static String GCM_API_KEY = "YOUR_GCM_API_KEY"; //GCM api key    	    
	public final static String ANDROID = "1"; //Device Type Field   
	public final static String PUSH_DATA_CMD = "cmd";	// PUSH Command Type
	public final static String PUSH_DATA_MSG = "msg";   // PUSH Message
	public final static String PUSH_DATA_URL = "url";   // PUSH URL	
    
    /**
     * gGCM_ID, assingned_id and gToken start as empty strings, while the driver, route and
     * coordinate strings start as null until assigned.
     */
    public static String gGCM_ID = ""; //GCM Device Key    
    public static int giSendServerState = 0;
    
    public static String s_name;				//수거
    public static String e_name;				//배송
    public static String d_name;
    public static String d_class;
    public static String d_imgurl;
    public static String route_count;
    public static String s_time;    
    public static String arriver_time;   
    public static String d_tel;   //drivertel
    public static String d_car_no;   //carnumber
    public static String driver_id;
    public static String arrival_time;    
    
    public static String s_longitude;		//수거
    public static String s_latitude;
    public static String e_longitude;		//배송    
    public static String e_latitude;

    public static String latitude;
    public static String longitude;
    
    public static String car_number;
    public static String assingned_id = "";
    public static String gToken = "";
   
    
    
}
