/*
 * Links SDK init to a DefaultIntersititialAD: success starts loadAd, and failure reaches the app
 * as a failed request carrying init's message.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import com.galrovel.android.sdk.zplayad.InitListener;

class SdkInitCallback implements InitListener {

	final DefaultIntersititialAD ad;

	SdkInitCallback(DefaultIntersititialAD ad) {
		this.ad = ad;
	}

	@Override
	public void onInitSuccess() {
		ad.loadAd();
	}

	@Override
	public void onInitFailed(String msg) {
		ad.wrapperListener.onIntersititialRequestFailed(msg);
	}
}
