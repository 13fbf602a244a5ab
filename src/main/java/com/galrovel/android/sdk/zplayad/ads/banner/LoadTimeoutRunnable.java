/*
 * Posted task that, when it runs, hands the WebView to the banner client's handleTimeout and does
 * nothing else.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

import android.webkit.WebView;

class LoadTimeoutRunnable implements Runnable {

	final BannerAD.BannerWebViewClient client;
	final WebView view;

	LoadTimeoutRunnable(BannerAD.BannerWebViewClient client, WebView view) {
		this.client = client;
		this.view = view;
	}

	@Override
	public void run() {
		client.handleTimeout(view);
	}
}
