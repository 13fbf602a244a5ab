/*
 * Stand-in for the analytics SDK's parameter map (see AnalyticsTracker): name/value extras of one event.
 */
package com.lenovo.lps.reaper.sdk.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamMap {

	private final Map<String, String> extras = new LinkedHashMap<String, String>();

	public void putExtra(String name, String value) {
		extras.put(name, value);
	}

	@Override
	public String toString() {
		return extras.toString();
	}
}
