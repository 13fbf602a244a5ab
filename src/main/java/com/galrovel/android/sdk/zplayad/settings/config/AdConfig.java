/*
 * Keeps static, process-wide server addresses that are built from the base each time a getter is
 * called.
 */
package com.galrovel.android.sdk.zplayad.settings.config;

/**
 * Addresses of the ad server. All of them stand on one base, which {@link #setServerBase} changes.
 */
public class AdConfig {

	private static String serverBase = "http://localhost:8080";

	public static void setServerBase(String base) {
		// Later getter calls use the new base. An AdRequest that already holds its URL keeps the
		// old one.
		serverBase = base;
	}

	public static String getInitUrl() {
		// A base that already ends in a slash would produce a double slash here.
		return serverBase + "/init";
	}

	public static String getBannerUrl() {
		return serverBase + "/banner";
	}

	public static String getSplashUrl() {
		return serverBase + "/splash";
	}

	public static String getIntersititialUrl() {
		return serverBase + "/intersititial";
	}

	public static String getReportUrl() {
		return serverBase + "/report";
	}
}
