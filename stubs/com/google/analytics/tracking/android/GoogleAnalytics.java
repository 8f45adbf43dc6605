/*
 * Stand-in for Google Analytics v2 (com.google.analytics.tracking.android), a remote service that
 * no package registry serves: it hands out trackers that send nothing.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	/**
	 * Gives a new instance on every call in this stub, unlike the library, whose getInstance
	 * returns one shared instance.
	 */
	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
