/*
 * Mutable row model for a friend list, holding eleven string fields that are set together through
 * one constructor and exposed through getter and setter pairs. No method parses, checks or
 * defaults a value, so flags and numbers such as the age stay the raw strings the caller supplied,
 * and any meaning is given to them by the code that reads them.
 */
package com.seltevan.hipuppy.item;

public class SnsFriendListItem {

    String strMode;		//자신 : mine, 친구 friend
    String strFriId;	//친구 id
    String strFriName;	//이름
    String strFriAge;	//나이
    String strOffyn;	//오프동의여부
    String strWalkyn;
    String strFriRange;
    String strFpath;
    String strfriyn;
    String strChatId;
    String strShareyn;

    /**
     * Arguments map to fields strictly by position; with eleven Strings in a row, a mix-up in a
     * caller is not caught by the compiler and only shows later as wrong data.
     */
    public SnsFriendListItem(String strMode, String strFriId, String strFriName, String strFriAge,
                             String strOffyn, String strWalkyn, String strFriRange, String strFpath, String strfriyn, String strChatId, String strShareyn) {
        super();
        this.strMode = strMode;
        this.strFriId = strFriId;
        this.strFriName = strFriName;
        this.strFriAge = strFriAge;
        this.strOffyn = strOffyn;
        this.strWalkyn = strWalkyn;
        this.strFriRange = strFriRange;
        this.strFpath = strFpath;
        this.strfriyn = strfriyn;
        this.strChatId = strChatId;
        this.strShareyn = strShareyn;
    }

    public String getStrMode() {
        return strMode;
    }

    public void setStrMode(String strMode) {
        this.strMode = strMode;
    }

    public String getStrFriId() {
        return strFriId;
    }

    public void setStrFriId(String strFriId) {
        this.strFriId = strFriId;
    }

    public String getStrFriName() {
        return strFriName;
    }

    public void setStrFriName(String strFriName) {
        this.strFriName = strFriName;
    }

    public String getStrFriAge() {
        return strFriAge;
    }

    public void setStrFriAge(String strFriAge) {
        this.strFriAge = strFriAge;
    }

    public String getStrOffyn() {
        return strOffyn;
    }

    public void setStrOffyn(String strOffyn) {
        this.strOffyn = strOffyn;
    }

    public String getStrWalkyn() {
        return strWalkyn;
    }

    public void setStrWalkyn(String strWalkyn) {
        this.strWalkyn = strWalkyn;
    }

    public String getStrFriRange() {
        return strFriRange;
    }

    public void setStrFriRange(String strFriRange) {
        this.strFriRange = strFriRange;
    }

    public String getStrFpath() {
        return strFpath;
    }

    /**
     * This setter is spelled setStrfPath while its getter is getStrFpath, so a caller must use
     * each exact casing.
     */
    public void setStrfPath(String strFpath) {
        this.strFpath = strFpath;
    }

    public String getStrfriyn() {
        return strfriyn;
    }

    public void setStrfriyn(String strfriyn) {
        this.strfriyn = strfriyn;
    }

    public String getStrChatId()
    {
        return  strChatId;
    }

    public void setStrChatId(String strChatId)
    {
        this.strChatId = strChatId;
    }

    public String getStrShareyn()
    {
        return this.strShareyn;
    }

    public void setStrShareyn(String strShareyn)
    {
        this.strShareyn = strShareyn;
    }
}
