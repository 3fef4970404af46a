/*
 * Stand-in for Google Maps, which needs Google's own service on a phone: it keeps the markers and
 * the camera position, and logs each change.
 */
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GoogleMap {
	public static final String TAG = "GoogleMap";

	private final UiSettings mUiSettings = new UiSettings();
	private final List<Marker> mMarkers = new CopyOnWriteArrayList<Marker>();
	private CameraUpdate mCamera;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, mMarkers);
		mMarkers.add(marker);
		Log.i(TAG, "marker added: " + marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		mCamera = update;
		Log.i(TAG, "camera at " + update.target + " zoom " + update.zoom);
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	/** The camera and the markers, as a run prints them. */
	@Override
	public String toString() {
		return "camera " + (mCamera == null ? "unset" : mCamera.target + " zoom " + mCamera.zoom) + ", markers " + mMarkers;
	}
}
