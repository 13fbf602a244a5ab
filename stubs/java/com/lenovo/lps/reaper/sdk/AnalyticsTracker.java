/*
 * Stand-in for the analytics SDK that the ad files report to (not served by any registry). It keeps each
 * tracked event, with its params, in memory and logs it; it sends nothing.
 */
package com.lenovo.lps.reaper.sdk;

import android.util.Log;

import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalyticsTracker {

	private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static AnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void trackEvent(String category, String action, String label, int value, ParamMap params) {
		String event = category + "/" + action + "/" + label + "/" + value + " " + params;
		events.add(event);
		Log.i("AnalyticsTracker", event);
	}

	/** The events tracked so far, oldest first. */
	public List<String> getEvents() {
		return events;
	}
}
