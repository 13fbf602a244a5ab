/*
 * Thin wrapper over android.util.Log at four levels; only error takes a Throwable, which Log.e
 * prints with its stack trace.
 */
package com.galrovel.android.sdk.zplayad.util;

import android.util.Log;

public class AdLog {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
