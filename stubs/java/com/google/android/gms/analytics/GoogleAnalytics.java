/*
 * Stand-in for Google Analytics, which needs Google's own service on a phone.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null)
			sInstance = new GoogleAnalytics();
		return sInstance;
	}

	/**
	 * The resource id is ignored here, unlike the library, which configures the tracker from that
	 * XML resource.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
