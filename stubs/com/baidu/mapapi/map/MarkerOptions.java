// Stand-in for Baidu Map's MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Collects icon, position, title and z-index, then builds a Marker from them.
 */
public class MarkerOptions extends OverlayOptions {
	private BitmapDescriptor icon;
	private LatLng position;
	private String title;
	private int zIndex;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	@Override
	Overlay create(BaiduMap map) {
		Marker m = new Marker(map, icon, position, title);
		m.zIndex = zIndex;
		return m;
	}
}
