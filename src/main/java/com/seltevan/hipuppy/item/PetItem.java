/*
 * Serializable pet profile: an int nKind plus six Strings for path, sex, strKind2, name, date and
 * pet id. The constructor sets all of them, and each is then exposed through its own getter and
 * setter.
 */
package com.seltevan.hipuppy.item;

import java.io.Serializable;

public class PetItem implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * nKind is the only int field. strKind2 is a separate String that nothing here ties to nKind.
	 */
	int nKind;
	String strPath;
	String strSex;
	String strKind2;
	String strName;
	String strDate;
	String strPetid;
	
	/**
	 * Arguments follow field order, with strPetid last. The six Strings can be swapped among
	 * themselves without any compile error.
	 */
	public PetItem(int nKind, String strPath, String strSex, String strKind2, String strName, 
			String strDate, String strPetid) {
		
		this.nKind      = nKind;
		this.strPath    = strPath;
		this.strSex     = strSex;
		this.strKind2   = strKind2;
		this.strName    = strName;
		this.strDate    = strDate;
		this.strPetid   = strPetid;
	}

	public int getnKind() {
		return nKind;
	}

	public void setnKind(int nKind) {
		this.nKind = nKind;
	}

	public String getStrPath() {
		return strPath;
	}

	public void setStrPath(String strPath) {
		this.strPath = strPath;
	}

	public String getStrSex() {
		return strSex;
	}

	public void setStrSex(String strSex) {
		this.strSex = strSex;
	}

	public String getStrKind2() {
		return strKind2;
	}

	public void setStrKind2(String strKind2) {
		this.strKind2 = strKind2;
	}

	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public String getStrDate() {
		return strDate;
	}

	public void setStrDate(String strDate) {
		this.strDate = strDate;
	}

	public String getStrPetid() {
		return strPetid;
	}

	public void setStrPetid(String strPetid) {
		this.strPetid = strPetid;
	}

}
