/*
 * Static app-wide settings: server host and port, a 15-second connect timeout, an ID and error
 * keys.
 */
package com.seltevan.hipuppy;

public class DefApp {
	public static String serverIp = "203.0.113.10";
	public static int portNumber = 15432;
	public static int cnntTimeOut = 15 * 1000;
	public static long myID = 3;
	
	public static String KEY_ERR = "ERR";
	
	public final static int MSG_ERROR	= 10;
}
