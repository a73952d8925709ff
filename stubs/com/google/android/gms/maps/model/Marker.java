// Stand-in for Google Maps' Marker: one entry of its GoogleMap's marker list.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

public class Marker {
	private final List<Marker> markers;
	private final View view;
	private final Bitmap icon;
	private final String title;
	private LatLng position;
	private boolean visible = true;

	public Marker(List<Marker> markers, View view, MarkerOptions options) {
		this.markers = markers;
		this.view = view;
		this.icon = options.icon == null ? null : options.icon.bitmap;
		// The options' snippet is not kept, so this marker lacks Google Maps' getSnippet.
		this.title = options.title;
		this.position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		view.invalidate();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		view.invalidate();
	}

	public Bitmap getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public void remove() {
		markers.remove(this);
		view.invalidate();
	}
}
