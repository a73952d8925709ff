// Stand-in for Baidu Map's Projection: Web Mercator around the camera target at the map view's centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Maps degrees to pixels by Web Mercator, 256·2^zoom pixels per world width, with the target at
 * the view centre; fromScreenLocation inverts this.
 */
public class Projection {
	private final LatLng target;
	private final double scale;
	private final int width, height;

	Projection(LatLng target, float zoom, int width, int height) {
		this.target = target;
		this.scale = 256 * Math.pow(2, zoom);
		this.width = width;
		this.height = height;
	}

	private static double x(double lng) {
		return (lng + 180) / 360;
	}

	private static double y(double lat) {
		double s = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	public Point toScreenLocation(LatLng p) {
		return new Point((int) Math.round((x(p.longitude) - x(target.longitude)) * scale + width / 2.0),
				(int) Math.round((y(p.latitude) - y(target.latitude)) * scale + height / 2.0));
	}

	public LatLng fromScreenLocation(Point p) {
		double x = x(target.longitude) + (p.x - width / 2.0) / scale;
		double y = y(target.latitude) + (p.y - height / 2.0) / scale;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
	}
}
