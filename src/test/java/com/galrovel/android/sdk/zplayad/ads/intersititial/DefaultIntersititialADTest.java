/*
 * Tests DefaultIntersititialAD. With preload 1 the page loads at once and prepare comes before
 * showAd; with preload 0, showAd waits for the page. A no-ad answer fails and a later showAd
 * requests again, and a click closes the dialog, reports and opens the page. Each test builds the
 * ad through newAd and reads its webView, dialog and adContainer directly.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galrovel.android.sdk.zplayad.AdTestSupport;
import com.galrovel.android.sdk.zplayad.entity.AdEntity;
import com.galrovel.android.sdk.zplayad.util.prefs.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DefaultIntersititialADTest extends AdTestSupport {

	private DefaultIntersititialAD ad;

	/**
	 * AdServerStub answers by path only, so the placement string does not change what it serves.
	 */
	private DefaultIntersititialAD newAd() {
		return new DefaultIntersititialAD(activity, "placement", new IntersititialADListener() {
			public void onIntersititialClick() { heard.add("click"); }
			public void onIntersititialDismiss() { heard.add("dismiss"); }
			public void onIntersititialPrepare(String msg) { heard.add("prepare"); }
			public void onIntersititialRequest(String msg) { heard.add("request"); }
			public void onIntersititialRequestFailed(String msg) { heard.add("failed " + msg); }
			public void onIntersititialShow(String msg) { heard.add("show"); }
			public void onIntersititialShowFailed(String msg) { heard.add("showFailed " + msg); }
		});
	}

	/** The ad with preload 1, prepared once its page has loaded. */
	private void prepared() throws InterruptedException {
		initDone();
		ad = newAd();
		await(() -> heard.contains("request"));
		// With preload the page starts loading after the request, so finishing it is what sends
		// prepare.
		finishPage(ad.webView);
		assertEquals("[request, prepare]", heard.toString());
	}

	@Test
	public void preloadedAdShowsAndTheCloseButtonDismissesIt() throws Exception {
		prepared();
		// Once prepared, a repeated finish must not restart progress checks.
		assertEquals(0, checksAfterAnotherFinish(ad.webView));
		// 300x250 dp, scaled down to 80% of the screen's width
		int width = (int) (0.8f * PrefsHelper.getInt(activity, "screenWidth"));
		// For a 480 px screen: 0.8 * 480 = 384 px wide and 384 * 250 / 300 = 320 px high.
		assertEquals(width, ad.adContainer.getLayoutParams().width);
		assertEquals(width * 250 / 300, ad.adContainer.getLayoutParams().height);
		// The show report with type 0 follows showAd.
		ad.showAd();
		assertTrue(ad.dialog.isShowing());
		awaitReport("0");
		// closeButtonId is the id of the close view inside the dialog. Clicking it dismisses the
		// dialog and sends dismiss.
		ad.dialog.findViewById(ad.closeButtonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ad.dialog.isShowing());
		assertEquals("[request, prepare, show, dismiss]", heard.toString());
	}

	@Test
	public void withoutPreloadThePageLoadsOnShow() throws Exception {
		initDone();
		// With preload 0 in the served JSON, prepare arrives without a page load, so the page
		// loads on showAd.
		server.inventory.setProperty("intersititial",
				server.inventory.getProperty("intersititial").replace("\"preload\":1", "\"preload\":0"));
		ad = newAd();
		await(() -> heard.contains("prepare"));
		ad.showAd();
		// The dialog stays hidden until the page finishes.
		assertFalse(ad.dialog.isShowing());
		finishPage(ad.webView);
		assertTrue(ad.dialog.isShowing());
		assertEquals("[request, prepare, show]", heard.toString());
	}

	@Test
	public void noAdFailsAndTheNextShowRequestsAgain() throws Exception {
		initDone();
		// remove returns the served JSON so the test can put it back.
		String inventory = (String) server.inventory.remove("intersititial");
		ad = newAd();
		await(() -> heard.contains("failed 无广告"));
		server.inventory.setProperty("intersititial", inventory);
		// After the failed request, showAd starts a new request and shows once that page finishes.
		ad.showAd();
		await(() -> heard.contains("request"));
		finishPage(ad.webView);
		assertTrue(ad.dialog.isShowing());
		assertEquals("[failed 无广告, request, prepare, show]", heard.toString());
	}

	@Test
	public void clickClosesReportsAndActsOnItsClickType() throws Exception {
		prepared();
		ad.showAd();
		assertTrue(click(ad.webView));
		assertFalse(ad.dialog.isShowing());
		awaitReport("1");
		// The served ad's click opens its page through a view intent for the browser AdTestSupport
		// registered.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/page", intent.getDataString());

		// offline, the click only tells the user
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the clickType 2 click shows only a toast and starts no activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		((AdEntity) ad.webView.getTag()).setClickType(2);
		click(ad.webView);
		assertEquals("当前网络异常", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void withoutUuidItInitsWithTheStoredAppKeyFirst() throws Exception {
		// With an appKey stored but no uuid, creating the ad runs init with that key first, as the
		// stored initBackData shows.
		PrefsHelper.putString(activity, "appKey", "stored-key");
		ad = newAd();
		await(() -> heard.contains("request"));
		assertEquals("init-stored-key", PrefsHelper.getString(activity, "initBackData"));
	}
}
