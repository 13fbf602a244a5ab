/*
 * Lists the callbacks a banner uses to report clicks, requests, shows and their failures, each
 * failure with a message.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

/**
 * What a banner tells the app.
 */
public interface BannerADListener {

	void onBannerClick();

	void onBannerRequest(String msg);

	void onBannerRequestFailed(String msg);

	void onBannerShow(String msg);

	void onBannerShowFailed(String msg);
}
