/*
 * Drives the splash countdown through the splash's shared countdown, destroyed and paused fields.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

/**
 * Runs on its own thread once the splash shows: counts down from 5 seconds, a step each second while the
 * splash is not paused, and closes the splash at 0. The view is updated on the main thread.
 */
class CountdownRunnable implements Runnable {

	final SplashAD splash;

	CountdownRunnable(SplashAD splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		// The count is reset on every run, so each countdown starts at 5.
		splash.countdown = 5;
		while (!splash.destroyed) {
			final int left = splash.countdown;
			// Each tick posts the value it read, so the shown text matches that tick even if
			// countdown changes meanwhile.
			splash.handler.post(new Runnable() {
				@Override
				public void run() {
					if (splash.destroyed) {
						return;
					}
					splash.countdownView.setText(String.valueOf(left));
					if (left == 0) {
						splash.closeSplash();
					}
				}
			});
			// The thread ends right after posting 0; the closing itself happens on the main thread
			// in the posted task.
			if (left == 0) {
				return;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt stops the countdown without closing the splash.
				return;
			}
			// While paused the value stays put, so 0 is reached only after five unpaused seconds.
			if (!splash.paused) {
				splash.countdown--;
			}
		}
	}
}
