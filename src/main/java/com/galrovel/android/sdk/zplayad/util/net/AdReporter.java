/*
 * Sends each report fire-and-forget: every report gets a new thread, and the caller never hears
 * the outcome.
 */
package com.galrovel.android.sdk.zplayad.util.net;

import android.content.Context;

import com.galrovel.android.sdk.zplayad.entity.AdEvent;
import com.galrovel.android.sdk.zplayad.settings.config.AdConfig;
import com.galrovel.android.sdk.zplayad.util.AdLog;

import java.io.IOException;

/**
 * Sends show and click events to the server's report address, off the main thread.
 */
public class AdReporter {

	public static void report(Context context, final AdEvent event) {
		// The address is read on the calling thread, so a later setServerBase does not change a
		// report already started.
		final String url = AdConfig.getReportUrl();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AdRequest.post(url, event.toParams());
				} catch (IOException e) {
					// A failed report is only logged and not sent again.
					AdLog.error("AdReporter", "上报失败", e);
				}
			}
		}).start();
	}
}
