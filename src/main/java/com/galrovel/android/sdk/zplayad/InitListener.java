/*
 * Receives the outcome of SDK init, once per init call.
 */
package com.galrovel.android.sdk.zplayad;

/**
 * Told once the SDK init started by {@link GalrovelAD#init} has finished.
 */
public interface InitListener {

	void onInitSuccess();

	void onInitFailed(String msg);
}
