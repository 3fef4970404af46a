/*
 * Stand-in for Google Play services' location client, which no served release holds: it hands on
 * to Android's LocationManager GPS provider, so that a fix given to the device reaches the app.
 * A request for updates delivers the last known fix at once, as the fused provider does.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {

	private final LocationManager mManager;
	private final ConnectionCallbacks mCallbacks;
	private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<LocationListener, android.location.LocationListener>();
	private boolean mConnected;

	/**
	 * failedListener is ignored, unlike Play services.
	 */
	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mCallbacks = callbacks;
	}

	@Override
	public void connect() {
		mConnected = true;
		// Connects at once and calls onConnected on the caller's thread, where Play services
		// connects asynchronously.
		mCallbacks.onConnected(null);
	}

	@Override
	public void disconnect() {
		mConnected = false;
	}

	@Override
	public boolean isConnected() {
		return mConnected;
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		android.location.LocationListener gps = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		synchronized (mListeners) {
			mListeners.put(listener, gps);
		}
		// Only GPS serves, priority and fastestInterval are unused, and no connection is checked,
		// unlike Play services.
		mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, request.smallestDisplacement,
				gps, Looper.getMainLooper());
		Location last = mManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last != null)
			listener.onLocationChanged(last);
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener gps;
		synchronized (mListeners) {
			gps = mListeners.remove(listener);
		}
		if (gps != null)
			mManager.removeUpdates(gps);
	}
}
