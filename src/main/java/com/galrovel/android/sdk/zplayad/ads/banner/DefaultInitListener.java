/*
 * Links SDK init to a banner: success starts loadBanner, and failure is reported as a failed
 * banner request carrying init's message.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

import com.galrovel.android.sdk.zplayad.InitListener;

class DefaultInitListener implements InitListener {

	final BannerAD banner;

	DefaultInitListener(BannerAD banner) {
		this.banner = banner;
	}

	@Override
	public void onInitSuccess() {
		banner.loadBanner();
	}

	@Override
	public void onInitFailed(String msg) {
		banner.callbackTarget.onBannerRequestFailed(msg);
	}
}
