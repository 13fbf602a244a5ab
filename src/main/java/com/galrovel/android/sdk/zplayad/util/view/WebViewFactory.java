/*
 * Creates WebViews with JavaScript enabled, since a WebView leaves it off by default.
 */
package com.galrovel.android.sdk.zplayad.util.view;

import android.content.Context;
import android.webkit.WebView;

public class WebViewFactory {

	/** A WebView with JavaScript on, as the ad pages need. */
	public static WebView createWebView(Context context) {
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		return webView;
	}
}
