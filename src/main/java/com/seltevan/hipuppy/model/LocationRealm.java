/*
 * Realm-persisted record of one location point, storing latitude and longitude as doubles together
 * with a long number, a date string and three further values, all read and written through getter
 * and setter pairs.
 */
package com.seltevan.hipuppy.model;

import io.realm.RealmObject;

public class LocationRealm extends RealmObject {

    private String locdate;
    private long no;

    private double lat;
    private double lon;
    String shareyn;

    /**
     * On a managed object, read and write these through the accessors, since Realm routes field
     * access through its generated proxy methods.
     */
    double travrang;
    String event;

    public String getLocdate() {
        return locdate;
    }

    public void setLocdate(String locdate) {
        this.locdate = locdate;
    }

    public long getNo() {
        return no;
    }

    public void setNo(long no) {
        this.no = no;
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

    public String getShareyn() {
        return shareyn;
    }

    public void setShareyn(String shareyn) {
        this.shareyn = shareyn;
    }

    public double getTravrang() {
        return travrang;
    }

    public void setTravrang(double travrang) {
        this.travrang = travrang;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
