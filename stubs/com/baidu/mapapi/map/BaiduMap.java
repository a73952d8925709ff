// Stand-in for Baidu Map's BaiduMap: map status, overlays, info window and listeners of a MapView.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	final MapView view;
	final List<Overlay> overlays = new ArrayList<>();
	private LatLng target = new LatLng(39.915, 116.404);
	private float zoom = 12;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private InfoWindow infoWindow;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	/**
	 * Jumps straight to the new target and zoom and redraws, while Baidu's map animates the
	 * change.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		if (update.status.target != null)
			target = update.status.target;
		if (!Float.isNaN(update.status.zoom))
			zoom = update.status.zoom;
		view.invalidate();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.create(this);
		overlays.add(o);
		view.invalidate();
		return o;
	}

	public Projection getProjection() {
		return new Projection(target, zoom, view.getWidth(), view.getHeight());
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.invalidate();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.invalidate();
	}

	private List<Marker> markers() {
		List<Marker> list = new ArrayList<>();
		for (Overlay o : overlays)
			if (o instanceof Marker && ((Marker) o).visible && ((Marker) o).icon != null)
				list.add((Marker) o);
		Collections.sort(list, new Comparator<Marker>() {
			public int compare(Marker a, Marker b) {
				return a.zIndex - b.zIndex;
			}
		});
		return list;
	}

	// where a picture anchored bottom-centre at a position (moved by yOffset) lands on screen
	private Rect bounds(Projection p, Bitmap b, LatLng at, int yOffset) {
		Point pt = p.toScreenLocation(at);
		int left = pt.x - b.getWidth() / 2, bottom = pt.y + yOffset;
		return new Rect(left, bottom - b.getHeight(), left + b.getWidth(), bottom);
	}

	/**
	 * Draws only a flat background, the markers and the info window, with no map tiles, unlike
	 * Baidu's map.
	 */
	void draw(Canvas canvas) {
		canvas.drawColor(Color.rgb(245, 243, 240));
		Projection p = getProjection();
		for (Marker m : markers()) {
			Rect r = bounds(p, m.icon.bitmap, m.getPosition(), 0);
			canvas.drawBitmap(m.icon.bitmap, r.left, r.top, null);
		}
		if (infoWindow != null) {
			Rect r = bounds(p, infoWindow.bitmap.bitmap, infoWindow.position, infoWindow.yOffset);
			canvas.drawBitmap(infoWindow.bitmap.bitmap, r.left, r.top, null);
		}
	}

	void tap(int x, int y) {
		Projection p = getProjection();
		if (infoWindow != null && bounds(p, infoWindow.bitmap.bitmap, infoWindow.position, infoWindow.yOffset).contains(x, y)) {
			if (infoWindow.listener != null)
				infoWindow.listener.onInfoWindowClick();
			return;
		}
		List<Marker> list = markers();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (bounds(p, list.get(i).icon.bitmap, list.get(i).getPosition(), 0).contains(x, y)) {
				if (markerClickListener != null)
					markerClickListener.onMarkerClick(list.get(i));
				return;
			}
		}
		// Any tap off a marker or the window goes to onMapClick; onMapPoiClick is never called,
		// unlike Baidu's map, which reports taps on points of interest.
		if (mapClickListener != null)
			mapClickListener.onMapClick(p.fromScreenLocation(new Point(x, y)));
	}
}
