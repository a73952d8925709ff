// Stand-in for Baidu Map's Overlay: one entry of its BaiduMap's overlay list.
package com.baidu.mapapi.map;

public class Overlay {
	final BaiduMap map;
	int zIndex;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	public void remove() {
		map.overlays.remove(this);
		map.view.invalidate();
	}
}
