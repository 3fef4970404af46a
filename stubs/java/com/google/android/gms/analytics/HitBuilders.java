/*
 * Stand-in for Google Analytics, which needs Google's own service on a phone: builds an event hit.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HitBuilders {

	public static class EventBuilder {
		private final Map<String, String> mHit = new LinkedHashMap<String, String>();

		public EventBuilder() {
		}

		public EventBuilder(String category, String action) {
			setCategory(category);
			setAction(action);
		}

		public EventBuilder setCategory(String category) {
			mHit.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			mHit.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			mHit.put("label", label);
			return this;
		}

		/**
		 * Keys here are plain names and no hit type is added, unlike the library, whose map uses
		 * its own parameter keys and marks the hit as an event.
		 */
		public Map<String, String> build() {
			return new LinkedHashMap<String, String>(mHit);
		}
	}
}
