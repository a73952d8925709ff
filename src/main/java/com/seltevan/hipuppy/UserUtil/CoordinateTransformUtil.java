/*
 * Converts a GPS point to Baidu coordinates in two steps: wgs84tobd09 first shifts it into GCJ-02
 * and then applies the BD-09 rotation and offset. The GCJ-02 step evaluates two
 * polynomial-plus-sine offsets around the centre (105, 35). It then turns them from metres into
 * degrees with the ellipsoid's radii of curvature at that latitude. Each step returns a new
 * {longitude, latitude} array.
 */
package com.seltevan.hipuppy.UserUtil;

/**
 * GPS (WGS-84) to Baidu (BD-09) coordinates, through the Chinese GCJ-02 datum. Points are
 * {longitude, latitude}.
 */
public class CoordinateTransformUtil {

	/**
	 * π·3000/180, so each degree becomes 3000 times its radian value before BD-09 takes sin and
	 * cos of it.
	 */
	static final double X_PI = Math.PI * 3000.0 / 180.0;
	// Krasovsky 1940 ellipsoid: semi-major axis and eccentricity squared
	static final double A = 6378245.0;
	static final double EE = 0.00669342162296594323;

	public static double[] wgs84tobd09(double lng, double lat)
	{
		double[] gcj = wgs84togcj02(lng, lat);
		return gcj02tobd09(gcj[0], gcj[1]);
	}

	private static double[] wgs84togcj02(double lng, double lat)
	{
		// GCJ-02 is only defined inside China.
		if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271)
			return new double[] { lng, lat };

		// Both offsets are measured from longitude 105 and latitude 35, so a point at (105, 35)
		// passes 0 and 0 into the polynomials.
		double dlat = transformlat(lng - 105.0, lat - 35.0);
		double dlng = transformlng(lng - 105.0, lat - 35.0);
		double radlat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radlat);
		// magic becomes 1 − e²·sin²(lat), the term shared by both radii of curvature.
		magic = 1 - EE * magic * magic;
		double sqrtmagic = Math.sqrt(magic);
		// Divides by the meridian radius A(1−e²)/magic^1.5 and scales by 180/π.
		dlat = (dlat * 180.0) / ((A * (1 - EE)) / (magic * sqrtmagic) * Math.PI);
		// The parallel's radius shrinks with cos(lat), so the same offset gives more degrees
		// further north.
		dlng = (dlng * 180.0) / (A / sqrtmagic * Math.cos(radlat) * Math.PI);
		return new double[] { lng + dlng, lat + dlat };
	}

	private static double[] gcj02tobd09(double lng, double lat)
	{
		// BD-09 treats the point as a vector from (0, 0), nudges its length and angle, then adds a
		// fixed 0.0065, 0.006 shift.
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		return new double[] { z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006 };
	}

	private static double transformlat(double lng, double lat)
	{
		double ret = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat + 0.2 * Math.sqrt(Math.abs(lng));
		ret += (20.0 * Math.sin(6.0 * lng * Math.PI) + 20.0 * Math.sin(2.0 * lng * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(lat * Math.PI) + 40.0 * Math.sin(lat / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(lat / 12.0 * Math.PI) + 320.0 * Math.sin(lat * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformlng(double lng, double lat)
	{
		double ret = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1 * Math.sqrt(Math.abs(lng));
		ret += (20.0 * Math.sin(6.0 * lng * Math.PI) + 20.0 * Math.sin(2.0 * lng * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(lng * Math.PI) + 40.0 * Math.sin(lng / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(lng / 12.0 * Math.PI) + 300.0 * Math.sin(lng / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
