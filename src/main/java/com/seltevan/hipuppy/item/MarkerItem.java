/*
 * Holds one map marker's data as given by the caller: the number that tells its kind and owner, a
 * user id, coordinates, pet name, age, two image paths, sex, a friend flag and a chat id. Only the
 * two image paths can be replaced after construction; every other field is fixed by the
 * constructor.
 */
package com.seltevan.hipuppy.item;

/**
 * A map marker. no 0 is the user's own position and 10000 the user's home; friends' positions
 * count up from 1 and their homes from 10001.
 */
public class MarkerItem {

	int no;
	String uid;
	double lat;
	double lon;
	String petname;
	String age;
	String fpath;
	String pet_fpath;
	String sex;
	String friyn;
	String chatid;

	public MarkerItem(int no, String uid, double lat, double lon, String petname, String age, String fpath,
			String pet_fpath, String sex, String friyn, String chatid) {

		this.no        = no;
		this.uid       = uid;
		this.lat       = lat;
		this.lon       = lon;
		this.petname   = petname;
		this.age       = age;
		this.fpath     = fpath;
		this.pet_fpath = pet_fpath;
		this.sex       = sex;
		this.friyn     = friyn;
		this.chatid    = chatid;
	}

	public int getNo() {
		return no;
	}

	public String getUid() {
		return uid;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getPetname() {
		return petname;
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

	public String getSex() {
		return sex;
	}

	public String getFriyn() {
		return friyn;
	}

	public String getChatid() {
		return chatid;
	}

}
