package com.seltevan.hipuppy.web;

/**
 * JSON key names read from server responses. The values must match the server's field names
 * exactly. They are not final, so a reassignment changes parsing everywhere.
 */
public class WEBDefine
{
    //Common response json parameter
	public static String RES_PRM_FLAG = "flag";  
	public static String RES_PRM_LTK = "ltk"; 
	public static String RES_PRM_NAME = "name";
	public static String RES_PRM_PW = "upw";	
	public static String RES_PRM_AUTH_NUM = "auth_num";	
	public static String RES_PRM_PAT_ID = "pat_id";
	
	/**
	 * Parsers differ in how they use this. Some loop up to it, and others loop over the items
	 * array length.
	 */
	public static String RES_PRM_TOTAL = "total";			// 요청한 전체 리스트 Count	
	public static String RES_PRM_ITEMS = "items";			// 요청한 리스트 items

	/**
	 * ProcYearMonthDay reads type as a literal and treats only "1" as a month.
	 */
	public static String RES_PRM_TYPE = "type";				// 월/년 구분
	public static String RES_PRM_SEX = "sex";				// 성별
	public static String RES_PRM_KIND_ID = "kind_id";		// 강아지 품종 번호
	public static String RES_PRM_KIND = "kind";				// 강아지 품종 이름
	public static String RES_PRM_BIRTHDAY = "birthday";		// 강아지 생일
	
	/**
	 * ProcShareCCTVInfo reads this key and the other CCTV keys, and fails the whole list if any is
	 * missing.
	 */
	public static String RES_PRM_CCTV_ID = "cid";				// CCTV 고유번호
	public static String RES_PRM_CCTV_NAME = "cname";			// CCTV 명
	public static String RES_PRM_CCTV_VER = "cctv_ver";	    // CCTV SW 버젼
	public static String RES_PRM_REG_DATE = "reg_date";	    // CCTV 등록일시
	public static String RES_PRM_TUTK_ID = "tutk_id";		    // CCTV TUTK ID
	public static String RES_PRM_TCP_ADDR = "tcp_addr";		// CCTV TCP 주소
	public static String RES_PRM_WIFI_ID = "wifi_id";			// CCTV 등록 WIFI AP ID
	public static String RES_PRM_WIFI_PW = "wifi_pw";			// CCTV 등록 WIFI AP 비밀번호
	public static String RES_PRM_MAC_ADDR = "mac_addr";		// CCTV MAC 정보
	public static String RES_PRM_IP_ADDR = "ip_addr";			// CCTV IP 정보	

	public static String RES_PRM_IMG_URL = "img_url";			// 강아지 이미지 URL
	
	public static String RES_PRM_F_ID = "fuid";					// 가족 ID
	public static String RES_PRM_F_NAME = "fname";			    // 가족 NAME
	public static String RES_PRM_F_TEL = "ftel";				// 가족 전화번호
	public static String RES_PRM_F_ISFRIEND = "is_friend";		// 친구여부
	/**
	 * ProcSnsFriendShareList reads is_rcv as a literal key rather than through this constant.
	 */
	public static String RES_PRM_F_IS_RCV = "is_rcv";		    // 경로 받기 수신여부
	
	public static String RES_PRM_EVT_ID = "eid";				// 이벤트 고유번호
	public static String RES_PRM_EVT_CODE = "evt_code";		// 이벤트 코드
	public static String RES_PRM_EVT_TIME = "evt_time";		// 이벤트 발생 시각
	public static String RES_PRM_EVT_FILE = "evt_file";		// 이벤트 파일명
		
	public static String RES_PRM_DATE = "date";				// 날짜
	public static String RES_PRM_ACTIVITY = "activity";		// 활동량
	public static String RES_PRM_NOISE = "noise";			// 소음
	public static String RES_PRM_TEMP = "temp";				// 온도
	public static String RES_PRM_HUMIDITY = "humidity";		// 습도
	public static String RES_PRM_DUST = "dust";				// 미세먼지 
}
