/*
 * Holds one row of a chat list as eight Strings: chat id, target uid, chat sequence, message text,
 * target file path, strRecvyn, start sequence and friyn. Both sequence values are Strings, so any
 * numeric comparison must parse them first. The constructor fills every field, and plain accessor
 * pairs follow.
 */
package com.seltevan.hipuppy.item;

public class ChattingListItem {

	String strChatId;
	String strTarUid;
	String strChatSeq;
	String strMsg;
	String strTarFpath;
	String strRecvyn;
	String strStartSeq;
	String friyn;
	
	/**
	 * Takes the eight values in field order, with friyn last. All of them are Strings, so the
	 * compiler cannot catch two swapped arguments.
	 */
	public ChattingListItem(String strChatId, String strTarUid, String strChatSeq, String strMsg, String strTarFpath,
			                String strRecvyn, String strStartSeq, String friyn ){
		
		this.strChatId   = strChatId;
		this.strTarUid   = strTarUid;
		this.strChatSeq  = strChatSeq;
		this.strMsg      = strMsg;
		this.strTarFpath = strTarFpath;
		this.strRecvyn   = strRecvyn;
		this.strStartSeq = strStartSeq;
		this.friyn       = friyn;
	}


	public String getStrChatId() {
		return strChatId;
	}


	public void setStrChatId(String strChatId) {
		this.strChatId = strChatId;
	}


	public String getStrTarUid() {
		return strTarUid;
	}


	public void setStrTarUid(String strTarUid) {
		this.strTarUid = strTarUid;
	}


	public String getStrChatSeq() {
		return strChatSeq;
	}


	public void setStrChatSeq(String strChatSeq) {
		this.strChatSeq = strChatSeq;
	}


	public String getStrMsg() {
		return strMsg;
	}


	public void setStrMsg(String strMsg) {
		this.strMsg = strMsg;
	}


	public String getStrTarFpath() {
		return strTarFpath;
	}


	public void setStrTarFpath(String strTarFpath) {
		this.strTarFpath = strTarFpath;
	}


	public String getStrRecvyn() {
		return strRecvyn;
	}


	public void setStrRecvyn(String strRecvyn) {
		this.strRecvyn = strRecvyn;
	}


	/**
	 * strStartSeq is stored separately from strChatSeq, and nothing here relates or checks the two
	 * values.
	 */
	public String getStrStartSeq() {
		return strStartSeq;
	}


	public void setStrStartSeq(String strStartSeq) {
		this.strStartSeq = strStartSeq;
	}


	public String getFriyn() {
		return friyn;
	}


	public void setFriyn(String friyn) {
		this.friyn = friyn;
	}
}
