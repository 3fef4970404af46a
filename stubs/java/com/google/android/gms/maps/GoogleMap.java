/*
 * Stand-in for Google Maps, which needs Google's own service on a phone: it keeps the markers and
 * the camera position, and logs each change.
 */
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
	public static final String TAG = "GoogleMap";

	private final UiSettings mUiSettings = new UiSettings();

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		Log.i(TAG, "marker added: " + marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		Log.i(TAG, "camera at " + update.target + " zoom " + update.zoom);
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}
}
