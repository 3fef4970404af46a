/*
 * Stand-in for Google Maps, which needs Google's own service on a phone: a marker on the map,
 * logging where it goes.
 */
package com.google.android.gms.maps.model;

import android.util.Log;

import java.util.List;

public final class Marker {
	private static final String TAG = "GoogleMap";

	private LatLng mPosition;
	private final List<Marker> mOnMap;

	public Marker(MarkerOptions options, List<Marker> onMap) {
		mPosition = options.position;
		mOnMap = onMap;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng latLng) {
		mPosition = latLng;
		Log.i(TAG, "marker moved: " + this);
	}

	public void remove() {
		mOnMap.remove(this);
		Log.i(TAG, "marker removed: " + this);
	}

	@Override
	public String toString() {
		return mPosition.toString();
	}
}
