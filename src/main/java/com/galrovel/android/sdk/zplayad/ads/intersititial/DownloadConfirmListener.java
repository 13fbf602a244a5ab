/*
 * Handles a dialog button for an interstitial ad. Any button it is attached to downloads the ad's
 * resource with AdDownloader, using the ad's activity. The which argument is not checked.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import android.content.DialogInterface;

import com.galrovel.android.sdk.zplayad.entity.AdEntity;
import com.galrovel.android.sdk.zplayad.util.download.AdDownloader;

class DownloadConfirmListener implements DialogInterface.OnClickListener {

	final BaseIntersititialAD ad;
	final AdEntity adEntity;

	DownloadConfirmListener(BaseIntersititialAD ad, AdEntity adEntity) {
		this.ad = ad;
		this.adEntity = adEntity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AdDownloader.download(ad.activity, adEntity);
	}
}
