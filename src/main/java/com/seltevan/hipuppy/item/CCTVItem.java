/*
 * Serializable record for one camera entry, held as seventeen String fields that cover place and
 * date, strSSID and strPW, several identifiers, the last music and volume, and sensor readings
 * such as activity, noise, temp, humidity and dust. Every value stays a String, including ones
 * that look numeric such as last_volume or temp, so callers parse them themselves. The constructor
 * fills all fields at once, and afterwards each field is read or replaced through its own getter
 * and setter, with no checks or derived values anywhere.
 */
package com.seltevan.hipuppy.item;

import java.io.Serializable;

public class CCTVItem implements Serializable {

	/**
	 * Fixed serialization version: instances written with this value can be read back only while
	 * it stays 1L, so change it only when older stored forms are meant to stop loading.
	 */
	private static final long serialVersionUID = 1L;
	
	String strPlace;
	String strDate;
	String strSSID;
	String strPW;
	String strQR;
	String strCID;
	String strTUTKID;
	String strCctvLastYn;
	String last_music;
	String last_volume;
	String activity;
	String noise;
	String temp;
	String humidity;
	String dust;
	String gubun;
	String cctvver;
	
	/**
	 * The parameters map one to one, in the same order, onto the seventeen fields. All of them are
	 * Strings, so swapping two neighbours still compiles and silently stores values in the wrong
	 * fields.
	 */
	public CCTVItem(String strPlace, String strDate, String strSSID, String strPW, String strQR, String strCID,
			        String strTUTKID, String strCctvLastYn, String last_music, String last_volume, String activity, String noise, String temp,
			        String humidity, String dust,String gubun, String cctvver) {
		
		this.strPlace = strPlace;
		this.strDate  = strDate;
		this.strSSID  = strSSID;
		this.strPW    = strPW;
		this.strQR    = strQR;
		this.strCID   = strCID;
		this.strTUTKID = strTUTKID;
		this.strCctvLastYn = strCctvLastYn;
		this.last_music = last_music;
		this.last_volume = last_volume;
		this.activity = activity;
		this.noise = noise;
		this.temp = temp;
		this.humidity = humidity;
		this.dust = dust;
		this.gubun = gubun;
		this.cctvver = cctvver;
		
	}

	public String getStrPlace() {
		return strPlace;
	}

	public void setStrPlace(String strPlace) {
		this.strPlace = strPlace;
	}

	public String getStrDate() {
		return strDate;
	}

	public void setStrDate(String strDate) {
		this.strDate = strDate;
	}

	public String getStrSSID() {
		return strSSID;
	}

	public void setStrSSID(String strSSID) {
		this.strSSID = strSSID;
	}

	public String getStrPW() {
		return strPW;
	}

	public void setStrPW(String strPW) {
		this.strPW = strPW;
	}

	public String getStrQR() {
		return strQR;
	}

	public void setStrQR(String strQR) {
		this.strQR = strQR;
	}

	public String getStrCID() {
		return strCID;
	}

	public void setStrCID(String strCID) {
		this.strCID = strCID;
	}

	public String getStrTUTKID() {
		return strTUTKID;
	}

	public void setStrTUTKID(String strTUTKID) {
		this.strTUTKID = strTUTKID;
	}

	public String getStrCctvLastYn() {
		return strCctvLastYn;
	}

	public void setStrCctvLastYn(String strCctvLastYn) {
		this.strCctvLastYn = strCctvLastYn;
	}

	public String getLast_volume() {
		return last_volume;
	}

	public void setLast_volume(String last_volume) {
		this.last_volume = last_volume;
	}

	public String getLast_music() {
		return last_music;
	}

	public void setLast_music(String last_music) {
		this.last_music = last_music;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getNoise() {
		return noise;
	}

	public void setNoise(String noise) {
		this.noise = noise;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getDust() {
		return dust;
	}

	public void setDust(String dust) {
		this.dust = dust;
	}

	public String getGubun() {
		return gubun;
	}

	public void setGubun(String gubun) {
		this.gubun = gubun;
	}

	/**
	 * These accessors spell the name CctvVer while the field is cctvver, so search for both
	 * spellings when renaming it.
	 */
	public String getCctvVer() {
		return cctvver;
	}

	public void setCctvVer(String cctvver) {
		this.cctvver = cctvver;
	}

}
