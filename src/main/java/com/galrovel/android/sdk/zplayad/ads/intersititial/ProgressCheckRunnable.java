/*
 * Posted task that calls the interstitial client's onPageFinished with the stored view and URL, so
 * page-finish handling can run at a later time.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import android.webkit.WebView;

class ProgressCheckRunnable implements Runnable {

	final BaseIntersititialAD.AdWebViewClient client;
	final WebView view;
	final String url;

	ProgressCheckRunnable(BaseIntersititialAD.AdWebViewClient client, WebView view, String url) {
		this.client = client;
		this.view = view;
		this.url = url;
	}

	@Override
	public void run() {
		client.onPageFinished(view, url);
	}
}
