/*
 * Stand-in for the Google Analytics v2 tracker: an event is only written to the log, nothing is
 * sent anywhere.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.d("Tracker", trackingId + " " + category + "/" + action + "/" + label + "/" + value);
	}
}
