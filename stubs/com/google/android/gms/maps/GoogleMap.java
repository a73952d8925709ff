// Stand-in for Google Maps' GoogleMap: camera, markers and listeners, drawn by a plain view that fires marker clicks.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	final View view;
	private final List<Marker> markers = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private LatLng target = new LatLng(0, 0);
	private float zoom = 2;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private Marker infoMarker;
	private View infoView;

	GoogleMap(Context context) {
		view = new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				GoogleMap.this.draw(canvas);
			}

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_UP)
					tap((int) ev.getX(), (int) ev.getY());
				return true;
			}
		};
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null)
			target = update.target;
		if (!Float.isNaN(update.zoom))
			zoom = update.zoom;
		view.invalidate();
	}

	public void animateCamera(CameraUpdate update) {
		// Moves at once, unlike Google Maps, which animates the camera.
		moveCamera(update);
	}

	public Projection getProjection() {
		return new Projection(target, zoom, view.getWidth(), view.getHeight());
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(markers, view, options);
		markers.add(m);
		view.invalidate();
		return m;
	}

	private void draw(Canvas canvas) {
		// No map tiles are drawn, only a flat colour under the markers.
		canvas.drawColor(Color.rgb(232, 229, 216));
		Projection p = getProjection();
		for (Marker m : markers) {
			Bitmap icon = m.getIcon();
			if (m.isVisible() && icon != null) {
				Point pt = p.toScreenLocation(m.getPosition());
				canvas.drawBitmap(icon, pt.x - icon.getWidth() / 2f, pt.y - icon.getHeight(), null);
			}
		}
		if (infoMarker != null && markers.contains(infoMarker)) {
			Point pt = infoPoint(p);
			canvas.save();
			canvas.translate(pt.x, pt.y);
			infoView.draw(canvas);
			canvas.restore();
		}
	}

	// top-left corner of the info window, centred above its marker's icon
	private Point infoPoint(Projection p) {
		Point pt = p.toScreenLocation(infoMarker.getPosition());
		Bitmap icon = infoMarker.getIcon();
		int h = icon == null ? 0 : icon.getHeight();
		return new Point(pt.x - infoView.getWidth() / 2, pt.y - h - infoView.getHeight());
	}

	private void tap(int x, int y) {
		Projection p = getProjection();
		if (infoMarker != null && markers.contains(infoMarker)) {
			Point pt = infoPoint(p);
			if (x >= pt.x && x < pt.x + infoView.getWidth() && y >= pt.y && y < pt.y + infoView.getHeight()) {
				if (infoWindowClickListener != null)
					infoWindowClickListener.onInfoWindowClick(infoMarker);
				return;
			}
		}
		infoMarker = null;
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker m = markers.get(i);
			Bitmap icon = m.getIcon();
			if (!m.isVisible() || icon == null)
				continue;
			Point pt = p.toScreenLocation(m.getPosition());
			if (Math.abs(x - pt.x) <= icon.getWidth() / 2 && y <= pt.y && y >= pt.y - icon.getHeight()) {
				// An unhandled click opens a window here only when an adapter is set, and the
				// camera stays put; Google Maps by default also centres the marker and shows a
				// default window.
				if ((markerClickListener == null || !markerClickListener.onMarkerClick(m)) && infoWindowAdapter != null)
					showInfoWindow(m);
				break;
			}
		}
		view.invalidate();
	}

	private void showInfoWindow(Marker m) {
		View v = infoWindowAdapter.getInfoWindow(m);
		if (v == null)
			v = infoWindowAdapter.getInfoContents(m);
		if (v == null)
			return;
		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		infoMarker = m;
		infoView = v;
	}
}
