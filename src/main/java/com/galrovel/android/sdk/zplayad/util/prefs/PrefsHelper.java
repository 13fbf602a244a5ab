/*
 * Reads and writes the SDK's values in one private SharedPreferences file named "zplayad", which
 * is looked up again on every call. The getters fall back to null or -1 for keys never stored, and
 * the setters use apply.
 */
package com.galrovel.android.sdk.zplayad.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values: appKey, uuid, initBackData, bInterval and the screen size.
 */
public class PrefsHelper {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("zplayad", Context.MODE_PRIVATE);
	}

	/** null when absent */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	/** -1 when absent */
	public static int getInt(Context context, String key) {
		// A stored -1 looks the same as an absent key. A key that holds a String makes
		// SharedPreferences throw ClassCastException here.
		return prefs(context).getInt(key, -1);
	}

	public static void putString(Context context, String key, String value) {
		// apply updates the in-memory copy at once, so a getter called right after sees the value
		// even before it reaches disk.
		prefs(context).edit().putString(key, value).apply();
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}
}
