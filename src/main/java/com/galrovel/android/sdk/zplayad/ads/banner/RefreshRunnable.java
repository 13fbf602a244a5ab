/*
 * Runs one timed step of the banner refresh loop: an inactive banner ends the loop, and an active
 * one loads its next ad unless paused.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

class RefreshRunnable implements Runnable {

	final BannerAD banner;
	final int interval;

	RefreshRunnable(BannerAD banner, int interval) {
		this.banner = banner;
		this.interval = interval;
	}

	@Override
	public void run() {
		if (!banner.active) {
			return;
		}
		// A paused banner skips this round and tries again after the same interval.
		if (banner.paused) {
			banner.scheduleRefresh(interval);
		} else {
			banner.loadBanner();
		}
	}
}
