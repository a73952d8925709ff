/*
 * Serializable record of fifteen fields that mixes four double coordinates with String fields. It
 * carries two coordinate pairs, lat/lon and homelat/homelon, plus pet name, age and sex, the paths
 * fpath and pet_fpath, and the strings petlocyn, cctvlocyn, friyn and chatid. The constructor sets
 * every field, after which each one has its own getter and setter. Nothing validates the values,
 * so out-of-range coordinates are kept exactly as given.
 */
package com.seltevan.hipuppy.item;

import java.io.Serializable;

/**
 * 
 * 펫 - 실시간 위치 정보 
 *
 */
public class LocationItem implements Serializable{

	/**
	 * Fixed serialization version: changing it makes instances stored under 1L unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	String uid;
	String seq;
	/**
	 * Coordinates are primitive doubles, so they can never be null. A caller without a position
	 * must still pass some number, and 0.0 cannot be told apart from a real point at 0, 0.
	 */
	double lat;
	double lon;
	String petlocyn;
	String petname;
	String petage;
	String fpath;
	String pet_fpath;
	double homelat;
	double homelon;
	String cctvlocyn;
	String sex;
	String friyn;
	String chatid;
	
	
	/**
	 * Order matters: fpath comes before pet_fpath, and homelat before homelon. Swapping a double
	 * pair or a String pair compiles without error.
	 */
	public LocationItem(String uid, String seq, double lat, double lon, String petlocyn, String petname, String petage, 
			            String fpath, String pet_fpath, double homelat, double homelon, String cctvlocyn, String sex,
			            String friyn, String chatid ){
		
		this.uid       = uid ;
		this.seq       = seq;
		this.lat       = lat;
		this.lon       = lon;
		this.petlocyn  = petlocyn;
		this.petname   = petname;
		this.petage    = petage;
		this.fpath     = fpath;
		this.pet_fpath = pet_fpath;
		this.homelat    = homelat;
		this.homelon    = homelon;
		this.cctvlocyn  = cctvlocyn;
		this.sex        = sex;
		this.friyn      = friyn;
		this.chatid     = chatid;
		
	}


	public String getUid() {
		return uid;
	}


	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSeq() {
		return seq;
	}


	public void setSeq(String seq) {
		this.seq = seq;
	}


	public double getLat() {
		return lat;
	}


	public void setLat(double lat) {
		this.lat = lat;
	}


	public double getLon() {
		return lon;
	}


	public void setLon(double lon) {
		this.lon = lon;
	}


	public String getPetlocyn() {
		return petlocyn;
	}


	public void setPetlocyn(String petlocyn) {
		this.petlocyn = petlocyn;
	}


	public String getPetname() {
		return petname;
	}


	public void setPetname(String petname) {
		this.petname = petname;
	}


	public String getPetage() {
		return petage;
	}


	public void setPetage(String petage) {
		this.petage = petage;
	}


	public String getFpath() {
		return fpath;
	}


	public void setFpath(String fpath) {
		this.fpath = fpath;
	}


	public String getPet_fpath() {
		return pet_fpath;
	}


	public void setPet_fpath(String pet_fpath) {
		this.pet_fpath = pet_fpath;
	}


	public double getHomelat() {
		return homelat;
	}


	public void setHomelat(double homelat) {
		this.homelat = homelat;
	}


	public double getHomelon() {
		return homelon;
	}


	public void setHomelon(double homelon) {
		this.homelon = homelon;
	}


	public String getCctvlocyn() {
		return cctvlocyn;
	}


	public void setCctvlocyn(String cctvlocyn) {
		this.cctvlocyn = cctvlocyn;
	}


	public String getSex() {
		return sex;
	}


	public void setSex(String sex) {
		this.sex = sex;
	}

    public String getFriyn() {
		return friyn;
	}


	public void setFriyn(String friyn) {
		this.friyn = friyn;
	}


	public String getChatid() {
		return chatid;
	}


	public void setChatid(String chatid) {
		this.chatid = chatid;
	}


}
