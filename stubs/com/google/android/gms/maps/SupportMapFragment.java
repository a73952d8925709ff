// Stand-in for Google Maps' SupportMapFragment: shows a GoogleMap and hands it to getMapAsync callers once its view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;
	private final List<OnMapReadyCallback> waiting = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map = new GoogleMap(inflater.getContext());
		for (OnMapReadyCallback callback : waiting)
			getMapAsync(callback);
		waiting.clear();
		return map.view;
	}

	/**
	 * No main-thread check here; Google Maps' getMapAsync throws when called off the main thread.
	 */
	public void getMapAsync(final OnMapReadyCallback callback) {
		if (map == null) {
			waiting.add(callback);
			return;
		}
		map.view.post(new Runnable() {
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
