/*
 * Stand-in for Google Maps, which needs Google's own service on a phone: a marker on the map,
 * logging where it goes.
 */
package com.google.android.gms.maps.model;

import android.util.Log;

public final class Marker {
	private static final String TAG = "GoogleMap";

	private LatLng mPosition;

	public Marker(MarkerOptions options) {
		mPosition = options.position;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng latLng) {
		mPosition = latLng;
		Log.i(TAG, "marker moved: " + this);
	}

	public void remove() {
		Log.i(TAG, "marker removed: " + this);
	}

	@Override
	public String toString() {
		return mPosition.toString();
	}
}
