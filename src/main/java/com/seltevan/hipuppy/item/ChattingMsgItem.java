/*
 * Holds one chat message as six Strings: chat id, sequence, uid, message text, chat type and file
 * path. The constructor sets them together, and setters then change them one at a time without any
 * validation.
 */
package com.seltevan.hipuppy.item;

public class ChattingMsgItem {

	String strChatId;
	String strChatSeq;
	String strUid;
	String strMsg;
	String strChatType;
	String strFpath;
	
	
	/**
	 * Parameter order matches the field order, with strChatSeq second and strUid third. A swap
	 * still compiles because every argument is a String.
	 */
	public ChattingMsgItem(String strChatId, String strChatSeq, String strUid, String strMsg, String strChatType,
			             String strFpath ){
		
		this.strChatId  = strChatId;
		this.strChatSeq = strChatSeq;
		this.strUid     = strUid;
		this.strMsg     = strMsg;
		this.strChatType= strChatType;
		this.strFpath   = strFpath;
	}


	public String getStrChatId() {
		return strChatId;
	}


	public void setStrChatId(String strChatId) {
		this.strChatId = strChatId;
	}


	public String getStrUid() {
		return strUid;
	}


	public void setStrUid(String strUid) {
		this.strUid = strUid;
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


	public String getStrChatType() {
		return strChatType;
	}


	public void setStrChatType(String strChatType) {
		this.strChatType = strChatType;
	}



	public String getStrFpath() {
		return strFpath;
	}



	public void setStrFpath(String strFpath) {
		this.strFpath = strFpath;
	}
	

	
}
