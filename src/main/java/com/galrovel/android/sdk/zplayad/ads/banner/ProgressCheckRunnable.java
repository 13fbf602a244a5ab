/*
 * Posted task that calls the banner client's onPageFinished with the stored view and URL, so the
 * finish handling can run at a later time.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

import android.webkit.WebView;

class ProgressCheckRunnable implements Runnable {

	final BannerAD.BannerWebViewClient client;
	final WebView view;
	final String url;

	ProgressCheckRunnable(BannerAD.BannerWebViewClient client, WebView view, String url) {
		this.client = client;
		this.view = view;
		this.url = url;
	}

	@Override
	public void run() {
		client.onPageFinished(view, url);
	}
}
