/*
 * Closes the splash on every dismissal of the dialog, whatever caused it.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

import android.content.DialogInterface;

/**
 * When the ad's page is closed, the splash closes too.
 */
class OpenPageDialogListener implements DialogInterface.OnDismissListener {

	final SplashAD splash;

	OpenPageDialogListener(SplashAD splash) {
		this.splash = splash;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		splash.closeSplash();
	}
}
