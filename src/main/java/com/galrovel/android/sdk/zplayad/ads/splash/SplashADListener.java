/*
 * Lists the callbacks a splash uses toward the app; only the failure callback carries a message.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

/**
 * What a splash tells the app.
 */
public interface SplashADListener {

	void onSplashClick();

	void onSplashClose();

	void onSplashFailed(String msg);

	void onSplashShow();
}
