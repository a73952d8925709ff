/*
 * Plain data holder for one entry of a friend search, carrying five string values that the
 * constructor fills and that paired getters and setters read or replace; no method checks,
 * converts or formats a value.
 */
package com.seltevan.hipuppy.item;

public class ShareFriendSearch {

    String strfId;
    String strName;
    String strTel;
    String strFriend;
    String strRcv;

    /**
     * All five parameters are Strings, so a swapped argument order in a caller still compiles;
     * every value, null included, is stored exactly as passed.
     */
    public ShareFriendSearch(String strfId, String strName, String strTel, String strFriend, String strRcv) {
        super();
        this.strfId = strfId;
        this.strName = strName;
        this.strTel = strTel;
        this.strFriend = strFriend;
        this.strRcv = strRcv;
    }

    public String getStrfId() {
        return strfId;
    }

    public void setStrfId(String strfId) {
        this.strfId = strfId;
    }

    public String getStrTel() {
        return strTel;
    }

    public void setStrTel(String strTel) {
        this.strTel = strTel;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrFriend() {
        return strFriend;
    }

    public void setStrFriend(String strFriend) {
        this.strFriend = strFriend;
    }

    public String getStrRcv() {
        return strRcv;
    }

    public void setStrRcv(String strRcv) {
        this.strRcv = strRcv;
    }
}
