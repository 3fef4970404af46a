/*
 * Stand-in for Google Analytics, which needs Google's own service on a phone: it logs each hit
 * that is sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {
	public static final String TAG = "Tracker";

	public void send(Map<String, String> hit) {
		Log.i(TAG, "hit: " + hit);
	}
}
