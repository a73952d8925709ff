// Stand-in for Google Maps' UiSettings.
package com.google.android.gms.maps;

public class UiSettings {
	boolean compassEnabled = true;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
