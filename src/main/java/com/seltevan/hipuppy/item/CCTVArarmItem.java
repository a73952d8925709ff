/*
 * Serializable holder for four strings tied to one camera alarm entry: cid, an event code, an
 * event file and ename, each read and replaced through its own accessor pair.
 */
package com.seltevan.hipuppy.item;

import java.io.Serializable;

public class CCTVArarmItem implements Serializable {

	String cid;
	String evtCode;
	String evtFile;
	String ename;
	
	/**
	 * The argument order differs from the field order: ename comes third and evtFile last, so
	 * callers must pass the name before the file.
	 */
	public CCTVArarmItem(String cid, String evtCode, String ename, String evtFile) {
		
		this.cid      = cid;
		this.evtCode  = evtCode;
		this.ename    = ename;
		this.evtFile  = evtFile;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getEvtCode() {
		return evtCode;
	}

	public void setEvtCode(String evtCode) {
		this.evtCode = evtCode;
	}

	public String getEvtFile() {
		return evtFile;
	}

	public void setEvtFile(String evtFile) {
		this.evtFile = evtFile;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}
	
	
}
