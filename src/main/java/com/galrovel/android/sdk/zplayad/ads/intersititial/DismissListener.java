/*
 * Forwards a dialog's dismissal to the app as onIntersititialDismiss, reaching the ad's
 * wrapperListener through the callback's ad.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {

	final AdRequestCallback callback;

	DismissListener(AdRequestCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		callback.ad.wrapperListener.onIntersititialDismiss();
	}
}
