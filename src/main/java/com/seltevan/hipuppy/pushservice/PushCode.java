package com.seltevan.hipuppy.pushservice;

/**
 * Codes arrive as strings. PushActivity parses them as ints, and PushService and PushActivity also
 * compare the raw strings "1", "20", "99" and "100", so a change here must be mirrored there.
 */
public class PushCode {
	/*		Values of the "code" field in a push payload.
	 * 		1 움직임이 없음
	 * 		2 훼손 발생
	 * 		3 침입 감지
	 * 		4 이상 활동 발생
	 * 		5 소음 발생
	 * 		6 온도가 높습니다
	 * 		7 온도가 낮습니다
	 * 		8 습도가 높습니다
	 * 		9 습도가 낮습니다
	 *  */	

	public final static int EVENT_CODE_NO_MOVE = 1;
	public final static int EVENT_CODE_DAMAGE = 2;
	public final static int EVENT_CODE_PERSON = 3;
	public final static int EVENT_CODE_OVER_MOVE = 4;
	public final static int EVENT_CODE_NOISE = 5;
	public final static int EVENT_CODE_TEMP_OVER = 6;
	public final static int EVENT_CODE_TEMP_LOW = 7;
	public final static int EVENT_CODE_HUMIDITY_OVER = 8;
	public final static int EVENT_CODE_HUMIDITY_LOW = 9;
	/**
	 * Call pushes open IncomingActivity directly and never show this dialog.
	 */
	public final static int EVENT_CALL = 99;
	public final static int DUP_LOGIN = 100;
	
	
}
