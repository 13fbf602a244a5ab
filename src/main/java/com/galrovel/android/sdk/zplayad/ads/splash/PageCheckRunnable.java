/*
 * Posted task that calls the splash client's onPageFinished with the stored view and URL, so
 * page-finish handling can run later.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

import android.webkit.WebView;

class PageCheckRunnable implements Runnable {

	final SplashAD.SplashWebViewClient client;
	final WebView view;
	final String url;

	PageCheckRunnable(SplashAD.SplashWebViewClient client, WebView view, String url) {
		this.client = client;
		this.view = view;
		this.url = url;
	}

	@Override
	public void run() {
		client.onPageFinished(view, url);
	}
}
