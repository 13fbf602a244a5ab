/*
 * Links SDK init to the splash: success lets buildAdViews run, and failure goes to the dispatcher
 * as onSplashFailed with init's message.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

import com.galrovel.android.sdk.zplayad.InitListener;

class OpenAppidCallback implements InitListener {

	final SplashAD splash;

	OpenAppidCallback(SplashAD splash) {
		this.splash = splash;
	}

	@Override
	public void onInitSuccess() {
		splash.buildAdViews();
	}

	@Override
	public void onInitFailed(String msg) {
		splash.dispatcher.onSplashFailed(msg);
	}
}
