/*
 * Fetches the splash ad in the background and, on the main thread, either reports a failure or
 * loads the ad. Unlike the banner path there is no sizing step: the HTML goes straight into the
 * single splash WebView.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

import android.os.AsyncTask;

import com.galrovel.android.sdk.zplayad.entity.AdEntity;
import com.galrovel.android.sdk.zplayad.util.AdLog;
import com.galrovel.android.sdk.zplayad.util.net.AdRequest;

import org.json.JSONException;

/**
 * Requests the splash ad off the main thread and loads it into the splash's WebView.
 */
class LoadAdTask extends AsyncTask<Void, Void, String> {

	final SplashAD splash;
	final AdRequest request;

	LoadAdTask(SplashAD splash, AdRequest request) {
		this.splash = splash;
		this.request = request;
	}

	@Override
	protected String doInBackground(Void... params) {
		return request.send();
	}

	@Override
	protected void onPostExecute(String result) {
		// A destroyed splash gets no callback and no load.
		if (splash.destroyed) {
			return;
		}
		if (result == null) {
			// Every failure goes to the splash's dispatcher as onSplashFailed, with respCode, an
			// invalid-data message or a no-ad message.
			splash.dispatcher.onSplashFailed(request.getRespCode());
			return;
		}
		AdEntity adEntity;
		try {
			// A null result means the answer held no ad, and an exception means its data was
			// invalid.
			adEntity = AdEntity.parse(result);
		} catch (JSONException e) {
			AdLog.error("SplashAD", "广告数据不合法", e);
			splash.dispatcher.onSplashFailed("广告数据不合法");
			return;
		}
		if (adEntity == null) {
			splash.dispatcher.onSplashFailed("无广告");
			return;
		}
		// The tag is set before loading, so the AdEntity is on the view by the time the page
		// callbacks run.
		splash.webView.setTag(adEntity);
		splash.webView.loadDataWithBaseURL(null, adEntity.getHtml(), "text/html", "UTF-8", null);
	}
}
