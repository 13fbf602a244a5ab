/*
 * Cancels the ad's dialog when the close button made in buildView is clicked.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final BaseIntersititialAD adRef;

	CloseClickListener(BaseIntersititialAD ad) {
		adRef = ad;
	}

	@Override
	public void onClick(View v) {
		adRef.dialog.cancel();
	}
	
}
