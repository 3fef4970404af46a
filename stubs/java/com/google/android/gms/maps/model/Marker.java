/*
 * Stand-in for Google Maps, which needs Google's own service on a phone: a marker on the map,
 * logging where it goes.
 */
package com.google.android.gms.maps.model;

import android.graphics.Color;
import android.util.Log;

public final class Marker {
	private static final String TAG = "GoogleMap";

	private LatLng mPosition;
	private final String mColor;

	public Marker(MarkerOptions options) {
		mPosition = options.position;
		mColor = options.icon == null ? "none" : colorName(options.icon.bitmap.getPixel(options.icon.bitmap.getWidth() / 2, options.icon.bitmap.getHeight() / 2));
	}

	private static String colorName(int color) {
		return color == Color.BLUE ? "blue" : color == Color.RED ? "red" : Integer.toHexString(color);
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
		return mColor + " " + mPosition;
	}
}
