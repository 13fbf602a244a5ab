/*
 * Tests SplashAD: once its page finishes it shows, reports, counts down and closes itself. A skip
 * closes it at once, and a no-ad answer fails. Without a uuid it inits with the manifest's
 * lenovo.open.appid. A click opens an in-app page whose dismissal closes the splash.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.galrovel.android.sdk.zplayad.AdTestSupport;
import com.galrovel.android.sdk.zplayad.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SplashADTest extends AdTestSupport {

	private SplashAD splash;

	private void newSplash() {
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		splash = new SplashAD(activity, container, 0, 0, new SplashADListener() {
			public void onSplashClick() { heard.add("click"); }
			public void onSplashClose() { heard.add("close"); }
			public void onSplashFailed(String msg) { heard.add("failed " + msg); }
			public void onSplashShow() { heard.add("show"); }
		});
	}

	private void shown() throws InterruptedException {
		// The splash WebView is ready once it carries its AdEntity as tag.
		await(() -> splash.webView != null && splash.webView.getTag() != null);
		finishPage(splash.webView);
		assertEquals("[show]", heard.toString());
	}

	@Test
	public void showsCountsDownAndClosesItself() throws Exception {
		initDone();
		newSplash();
		shown();
		awaitReport("0");
		List<String> seen = new ArrayList<String>();
		// Each polling round samples the countdown text, so seen gathers the distinct values until
		// the splash closes itself.
		await(() -> {
			String text = splash.countdownView.getText().toString();
			if (!seen.contains(text)) {
				seen.add(text);
			}
			return heard.contains("close");
		});
		// containsAll allows values to be missed or repeated between polls; seen is printed as the
		// failure message.
		assertTrue(seen.toString(), seen.containsAll(List.of("5", "3", "1")));
		assertEquals("[show, close]", heard.toString());
	}

	@Test
	public void skipClosesAtOnce() throws Exception {
		initDone();
		newSplash();
		shown();
		FrameLayout frame = (FrameLayout) splash.webView.getParent();
		assertEquals(0, checksAfterAnotherFinish(splash.webView));
		// Child 2 of the WebView's parent frame is the skip control, and clicking it destroys and
		// closes the splash at once.
		frame.getChildAt(2).performClick();
		assertTrue(splash.destroyed);
		assertEquals("[show, close]", heard.toString());
	}

	@Test
	public void noAdFails() throws Exception {
		initDone();
		server.inventory.remove("splash");
		newSplash();
		await(() -> heard.contains("failed 无广告"));
	}

	@Test
	public void withoutUuidItInitsWithTheManifestAppId() throws Exception {
		Bundle metaData = new Bundle();
		// Puts the app id into the package's meta-data, the source of the appKey when no uuid is
		// stored.
		metaData.putString("lenovo.open.appid", "manifest-app-id");
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData = metaData;
		newSplash();
		shown();
		// The manifest id becomes the stored appKey and is used for init, as initBackData shows.
		assertEquals("manifest-app-id", PrefsHelper.getString(activity, "appKey"));
		assertEquals("init-manifest-app-id", PrefsHelper.getString(activity, "initBackData"));
	}

	@Test
	public void clickOpensThePageAndClosingItClosesTheSplash() throws Exception {
		initDone();
		newSplash();
		shown();
		assertTrue(click(splash.webView));
		awaitReport("1");
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page.isShowing());
		// Dismissing the in-app page is what closes the splash, so close is heard after click.
		page.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[show, click, close]", heard.toString());
	}
}
