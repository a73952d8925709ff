// Stand-in for Baidu Map's Marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Holds icon, position and title; each change redraws the map view.
 */
public class Marker extends Overlay {
	final BitmapDescriptor icon;
	private final String title;
	private LatLng position;
	boolean visible = true;

	Marker(BaiduMap map, BitmapDescriptor icon, LatLng position, String title) {
		super(map);
		this.icon = icon;
		this.position = position;
		this.title = title;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.view.invalidate();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		map.view.invalidate();
	}

	public String getTitle() {
		return title;
	}
}
