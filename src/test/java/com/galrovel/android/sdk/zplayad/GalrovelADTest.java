/*
 * Tests GalrovelAD.init against the local ad server. A success stores the server's uuid,
 * initBackData and bInterval plus the screen width, while an empty appKey or a stopped server
 * reaches onInitFailed and leaves no uuid.
 */
package com.galrovel.android.sdk.zplayad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrovel.android.sdk.zplayad.util.prefs.PrefsHelper;

import org.junit.Test;

public class GalrovelADTest extends AdTestSupport {

	private final InitListener listener = new InitListener() {
		public void onInitSuccess() { heard.add("success"); }
		public void onInitFailed(String msg) { heard.add("failed " + msg); }
	};

	@Test
	public void initStoresWhatTheServerHandsOut() throws Exception {
		GalrovelAD.init(activity, "app-1", listener);
		await(() -> !heard.isEmpty());
		assertEquals("[success]", heard.toString());
		// 36 is the length of a UUID's text form; the server hands out a new one for each init.
		assertEquals(36, PrefsHelper.getString(activity, "uuid").length());
		assertEquals("init-app-1", PrefsHelper.getString(activity, "initBackData"));
		// Matches the bInterval the server puts in its init answer, 10 unless the inventory sets
		// another.
		assertEquals(10, PrefsHelper.getInt(activity, "bInterval"));
		assertTrue(PrefsHelper.getInt(activity, "screenWidth") > 0);
	}

	@Test
	public void initFailsWithoutAppKeyOrServer() throws Exception {
		GalrovelAD.init(activity, "", listener);
		// Stopping the server makes the second init's request fail. heard.get(0) requires the
		// empty-key failure to be reported before that one.
		server.stop();
		GalrovelAD.init(activity, "app-1", listener);
		// Both calls answer through the same listener, so two entries mean both failures arrived.
		await(() -> heard.size() == 2);
		assertEquals("failed appKey为空", heard.get(0));
		assertTrue(heard.get(1).startsWith("failed "));
		assertNull(PrefsHelper.getString(activity, "uuid"));
	}
}
