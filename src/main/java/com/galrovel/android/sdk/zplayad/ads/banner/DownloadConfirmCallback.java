/*
 * Handles a dialog button for a banner ad. Any button it is attached to starts a download of the
 * ad's resource through AdDownloader, using the banner's activity. The which argument is not
 * checked.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

import android.content.DialogInterface;

import com.galrovel.android.sdk.zplayad.entity.AdEntity;
import com.galrovel.android.sdk.zplayad.util.download.AdDownloader;

class DownloadConfirmCallback implements DialogInterface.OnClickListener {

	final BannerAD banner;
	final AdEntity adEntity;

	DownloadConfirmCallback(BannerAD banner, AdEntity adEntity) {
		this.banner = banner;
		this.adEntity = adEntity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AdDownloader.download(banner.activity, adEntity);
	}
}
