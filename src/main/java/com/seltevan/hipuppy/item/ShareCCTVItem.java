/*
 * Serializable holder for a shared camera. It keeps five Strings that also exist on CCTVItem under
 * the same names: strPlace, strDate, strCID, strTUTKID and strCctvLastYn. Each field has its own
 * getter and setter.
 */
package com.seltevan.hipuppy.item;

import java.io.Serializable;

public class ShareCCTVItem implements Serializable{

	private static final long serialVersionUID = 1L;
	
	String strPlace;
	String strDate;
	String strCID;
	String strTUTKID;
	String strCctvLastYn;
	
	
	/**
	 * Arguments follow field order, with strCID before strTUTKID. All five are Strings, so a swap
	 * still compiles and stores values in the wrong fields.
	 */
	public ShareCCTVItem(String strPlace, String strDate, String strCID, String strTUTKID, String strCctvLastYn){
		
		this.strPlace = strPlace;
		this.strDate  = strDate;
		this.strCID   = strCID;
		this.strTUTKID = strTUTKID;
		this.strCctvLastYn = strCctvLastYn;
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
	
	
}
