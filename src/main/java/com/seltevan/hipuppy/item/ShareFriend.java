/*
 * Holds a friend entry used for sharing, with Strings strfId, fpath and strRcv set by a
 * three-argument constructor. strTel has no getter or setter.
 */
package com.seltevan.hipuppy.item;

public class ShareFriend {

	String strfId;
	String fpath;
	String strTel;
	String strRcv;
	
	public ShareFriend(String strfId, String fpath, String strRcv){
		
		this.strfId = strfId;
		this.fpath = fpath;
		this.strTel = strTel;
		this.strRcv = strRcv;
		
	}
	
	public String getStrfId() {
		return strfId;
	}

	public void setStrfId(String strfId) {
		this.strfId = strfId;
	}

	public String getFpath() {
		return fpath;
	}

	public void setFpath(String fpath) {
		this.fpath = fpath;
	}

	
	public String getStrRcv() {
		return strRcv;
	}

	public void setStrRcv(String strRcv) {
		this.strRcv = strRcv;
	}
	
}
