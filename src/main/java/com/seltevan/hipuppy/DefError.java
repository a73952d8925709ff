/*
 * Integer result codes. 0 means success, -1 and 301 are two cancel codes and 1 is a login failure.
 * The 100s are file errors, 199 means no accessible camera, the 200s are socket and connection
 * errors, 213 is FILE_DONT_EXIST and 999 covers any other failure.
 */
package com.seltevan.hipuppy;

public class DefError { 
	public final static int SUCCESS			= 0;
	public final static int FAIL_CANCEL		= -1;

	public final static int CANCEL		= 301;
	
	//서버에러
	public final static int FAIL_LOGIN		= 1;	
	public final static int FAIL_FILE_OPEN		= 100;
	public final static int FAIL_FILE_SIZE_ZERO		= 101;
	public final static int NO_CCTV					= 199;//접근가능 CCTV가 없다.
	public final static int SOCKET_READING		= 200;//이미 읽는 중
	public final static int SOCKET_TIME_OUT		= 201;//시간오버
	public final static int SOCKET_UNABLE_DATA		= 202;	
	public final static int SOCKET_OVER_PACKET		= 203;//버퍼의 패킷보다 긴경우 에러 발생
	public final static int SOCKET_CNNT_FAIL		= 210;
	public final static int SOCKET_SEND_FAIL		= 211;
	public final static int SOCKET_CCTV_CNNT_FAIL		= 212;
	
	public final static int FILE_DONT_EXIST			= 213;
	
	public final static int FAIL_ETC		= 999;
}
