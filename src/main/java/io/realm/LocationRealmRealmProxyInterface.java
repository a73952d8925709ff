/*
 * Declares getter and setter pairs for seven stored location fields in the realmGet$ and realmSet$
 * form that Realm proxy classes implement.
 */
package io.realm;

public interface LocationRealmRealmProxyInterface {
    public long realmGet$no();
    public void realmSet$no(long value);
    public double realmGet$lat();
    public void realmSet$lat(double value);
    public double realmGet$lon();
    public void realmSet$lon(double value);
    public String realmGet$shareyn();
    public void realmSet$shareyn(String value);
    public double realmGet$travrang();
    public void realmSet$travrang(double value);
    public String realmGet$locdate();
    public void realmSet$locdate(String value);
    public String realmGet$event();
    public void realmSet$event(String value);
}
