/*
 * Handles a dialog button for the splash. Any button it is attached to starts AdDownloader on the
 * ad, using the splash's activity. The which argument is not checked.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

import android.content.DialogInterface;

import com.galrovel.android.sdk.zplayad.entity.AdEntity;
import com.galrovel.android.sdk.zplayad.util.download.AdDownloader;

class DownloadDialogListener implements DialogInterface.OnClickListener {

	final SplashAD splash;
	final AdEntity adEntity;

	DownloadDialogListener(SplashAD splash, AdEntity adEntity) {
		this.splash = splash;
		this.adEntity = adEntity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AdDownloader.download(splash.activity, adEntity);
	}
}
