/*
 * Reacts only to the end of the slide-in animation; start and repeat do nothing.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

import android.view.animation.Animation;

/**
 * Once the new banner has slid in, it counts as shown and the next round is scheduled.
 */
class SlideInAnimationListener implements Animation.AnimationListener {

	final BannerAD banner;

	SlideInAnimationListener(BannerAD banner) {
		this.banner = banner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A banner stopped during the animation reports nothing and schedules nothing, which ends
		// the refresh loop.
		if (!banner.active) {
			return;
		}
		banner.callbackTarget.onBannerShow("展示成功");
		// A refreshInterval of zero or less means no automatic refresh.
		if (banner.refreshInterval > 0) {
			banner.scheduleRefresh(banner.refreshInterval);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
