/*
 * Lists the callbacks an interstitial uses toward the app; the String variants carry a message,
 * while click and dismiss carry none.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

/**
 * What an interstitial tells the app.
 */
public interface IntersititialADListener {

	void onIntersititialClick();

	void onIntersititialDismiss();

	void onIntersititialPrepare(String msg);

	void onIntersititialRequest(String msg);

	void onIntersititialRequestFailed(String msg);

	void onIntersititialShow(String msg);

	void onIntersititialShowFailed(String msg);
}
