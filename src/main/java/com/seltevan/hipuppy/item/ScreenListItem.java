/*
 * Holds one event entry as evt_id, evt_code, date and evt_file Strings plus an isPlay boolean. It
 * also defines int event codes 1 to 9 and a key string.
 */
package com.seltevan.hipuppy.item;

public class ScreenListItem {

	public static final int EVENT_CODE_NO_MOVE = 1;  	
	public static final int EVENT_CODE_DAMAGE = 2;  	
	public static final int EVENT_CODE_PERSON = 3;  	
	public static final int EVENT_CODE_OVER_MOVE = 4;  	
	public static final int EVENT_CODE_NOISE = 5;  	
	public static final int EVENT_CODE_TEMP_OVER = 6;  	
	public static final int EVENT_CODE_TEMP_LOW = 7;  	
	public static final int EVENT_CODE_HUMIDITY_OVER = 8;  	
	public static final int EVENT_CODE_HUMIDITY_LOW = 9;  	
	
	/**
	 * A key name, separate from the numeric codes above.
	 */
	public static final String EVENT_CODE = "EVENT_CODE";
	
	String evt_id;
	/**
	 * evt_code is a String while the constants are ints, so comparisons must convert one side
	 * first. For example, Integer.parseInt("5") equals EVENT_CODE_NOISE, but
	 * "5".equals(EVENT_CODE_NOISE) is false.
	 */
	String evt_code;
	String date;
	String evt_file;
	boolean isPlay;

	public ScreenListItem(String evt_id, String evt_code, String date, String evt_file,boolean isPlay) {
		
		this.evt_id   = evt_id;
		this.evt_code = evt_code;
		this.date     = date;
		this.evt_file = evt_file;
		this.isPlay   = isPlay;
	}


	public String getDate() {
		return date;
	}


	public void setDate(String date) {
		this.date = date;
	}


	public String getEvt_id() {
		return evt_id;
	}

	public void setEvt_id(String evt_id) {
		this.evt_id = evt_id;
	}


	public String getEvt_code() {
		return evt_code;
	}


	public void setEvt_code(String evt_code) {
		this.evt_code = evt_code;
	}


	public String getEvt_file() {
		return evt_file;
	}


	public void setEvt_file(String evt_file) {
		this.evt_file = evt_file;
	}


	/**
	 * The getter is isPlay and the setter setPlay, so JavaBeans tools see a boolean property named
	 * play.
	 */
	public boolean isPlay() {
		return isPlay;
	}


	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}
	
	
	
}
