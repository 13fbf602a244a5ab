/*
 * Fetches one banner ad in the background. Back on the main thread it parses the answer, sizes the
 * banner's content layout to fit the ad, and loads the HTML. Every failure reaches the banner's
 * callbackTarget as onBannerRequestFailed with a reason.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.galrovel.android.sdk.zplayad.entity.ADSize;
import com.galrovel.android.sdk.zplayad.entity.AdEntity;
import com.galrovel.android.sdk.zplayad.util.AdLog;
import com.galrovel.android.sdk.zplayad.util.net.AdRequest;
import com.galrovel.android.sdk.zplayad.util.view.DensityUtil;

import org.json.JSONException;

/**
 * Requests one banner off the main thread and loads it into the banner's next WebView.
 */
class BannerRequestTask extends AsyncTask<Void, Void, String> {

	final BannerAD banner;
	final AdRequest request;

	BannerRequestTask(BannerAD banner, AdRequest request) {
		this.banner = banner;
		this.request = request;
	}

	@Override
	protected String doInBackground(Void... params) {
		return request.send();
	}

	@Override
	protected void onPostExecute(String result) {
		// A banner that is no longer active gets no callback and no view changes, even though its
		// request finished.
		if (!banner.active) {
			return;
		}
		if (result == null) {
			banner.callbackTarget.onBannerRequestFailed(request.getRespCode());
			return;
		}
		AdEntity adEntity;
		try {
			// parse returns null for an answer with no ad and throws for invalid data, so each
			// case gets its own message.
			adEntity = AdEntity.parse(result);
		} catch (JSONException e) {
			AdLog.error("BannerAD", "广告数据不合法", e);
			banner.callbackTarget.onBannerRequestFailed("广告数据不合法");
			return;
		}
		if (adEntity == null) {
			banner.callbackTarget.onBannerRequestFailed("无广告");
			return;
		}
		// The ad's size comes in dp and is turned into pixels before computeFitSize gets it.
		ADSize fit = banner.computeFitSize(DensityUtil.dpToPx(banner.activity, adEntity.getAdWidth()),
				DensityUtil.dpToPx(banner.activity, adEntity.getAdHeight()));
		banner.scaledWidth = fit.getWidth();
		banner.scaledHeight = fit.getHeight();
		banner.contentLayout.setLayoutParams(new FrameLayout.LayoutParams(banner.scaledWidth, banner.scaledHeight, Gravity.CENTER));
		// The tag carries the AdEntity so later handling of this WebView can read the ad back from
		// the view.
		banner.nextWebView.setTag(adEntity);
		banner.nextWebView.loadDataWithBaseURL(null, adEntity.getHtml(), "text/html", "UTF-8", null);
	}
}
