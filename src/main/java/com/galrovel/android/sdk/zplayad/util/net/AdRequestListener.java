/*
 * Receives the outcome of a request run by AdRequestTask, on the main thread.
 */
package com.galrovel.android.sdk.zplayad.util.net;

public interface AdRequestListener {

	/** adData is null when the request failed; respCode then tells why. */
	void onRequestFinished(String adData, String respCode);
}
