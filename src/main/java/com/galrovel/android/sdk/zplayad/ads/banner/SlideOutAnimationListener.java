/*
 * Cleans up the outgoing banner WebView when its slide-out animation ends; start and repeat do
 * nothing.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

import android.view.animation.Animation;
import android.webkit.WebView;

/**
 * Once the old banner has slid out, it leaves the layout and is destroyed.
 */
class SlideOutAnimationListener implements Animation.AnimationListener {

	final BannerAD banner;

	SlideOutAnimationListener(BannerAD banner) {
		this.banner = banner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		WebView previous = banner.previousWebView;
		// With no previous view there is nothing to remove, and the call does nothing.
		if (previous == null) {
			return;
		}
		if (banner.contentLayout != null) {
			banner.contentLayout.removeView(previous);
		}
		// The view is destroyed only after it leaves the layout. Setting the field to null keeps a
		// repeated call from touching the destroyed view.
		previous.destroy();
		banner.previousWebView = null;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
