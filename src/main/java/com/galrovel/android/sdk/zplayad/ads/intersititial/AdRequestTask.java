/*
 * Runs one AdRequest for an interstitial. The ad hears onRequestStart on the main thread first,
 * then send blocks in the background. Finally the body and respCode go to the request's listener
 * on the main thread.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import android.os.AsyncTask;

import com.galrovel.android.sdk.zplayad.util.net.AdRequest;
import com.galrovel.android.sdk.zplayad.util.net.AdRequestListener;

/**
 * Sends the ad request off the main thread and hands its result to the request's listener on the main thread.
 */
class AdRequestTask extends AsyncTask<Void, Void, String> {

	final BaseIntersititialAD ad;
	final AdRequest request;

	AdRequestTask(BaseIntersititialAD ad, AdRequest request) {
		this.ad = ad;
		this.request = request;
	}

	@Override
	protected void onPreExecute() {
		ad.onRequestStart(request);
	}

	@Override
	protected String doInBackground(Void... params) {
		return request.send();
	}

	@Override
	protected void onPostExecute(String result) {
		AdRequestListener listener = request.getListener();
		// With no listener set, the result is dropped; a null result means failure, with the
		// reason in respCode.
		if (listener != null) {
			listener.onRequestFinished(result, request.getRespCode());
		}
	}
}
