/*
 * Stand-in for Google Maps, which needs Google's own service on a phone: a marker to add.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng latLng) {
		position = latLng;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor descriptor) {
		icon = descriptor;
		return this;
	}

	/**
	 * u and v are dropped, unlike Google Maps.
	 */
	public MarkerOptions anchor(float u, float v) {
		return this;
	}
}
