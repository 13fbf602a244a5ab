/*
 * Posted task that, when it runs, passes the WebView to the splash client's onLoadTimeout and only
 * forwards the call.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

import android.webkit.WebView;

class LoadTimeoutRunnable implements Runnable {

	final SplashAD.SplashWebViewClient client;
	final WebView view;

	LoadTimeoutRunnable(SplashAD.SplashWebViewClient client, WebView view) {
		this.client = client;
		this.view = view;
	}

	@Override
	public void run() {
		client.onLoadTimeout(view);
	}
}
