/*
 * Posted task that, when it runs, passes the WebView to the interstitial client's onLoadTimeout
 * and only forwards the call.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import android.webkit.WebView;

class LoadTimeoutRunnable implements Runnable {

	final BaseIntersititialAD.AdWebViewClient client;
	final WebView view;

	LoadTimeoutRunnable(BaseIntersititialAD.AdWebViewClient client, WebView view) {
		this.client = client;
		this.view = view;
	}

	@Override
	public void run() {
		client.onLoadTimeout(view);
	}
}
