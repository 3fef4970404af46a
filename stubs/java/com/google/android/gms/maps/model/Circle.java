/*
 * Stand-in for Google Maps, which needs Google's own service on a phone: a circle on the map.
 */
package com.google.android.gms.maps.model;

public final class Circle {
	private LatLng mCenter;

	public void setCenter(LatLng center) {
		mCenter = center;
	}
}
