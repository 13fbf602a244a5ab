/*
 * Tests BannerAD end to end against the local ad server. A banner requests, shows its first
 * creative and reports the show. After the rotation interval it loads a second WebView that slides
 * in and replaces the first. The tests also cover failed requests and init, click handling per
 * clickType, destory stopping rotation, and fitting a creative into the banner size. They read
 * nextWebView, contentLayout and computeFitSize directly, which is why they share the banner's
 * package.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.galrovel.android.sdk.zplayad.AdTestSupport;
import com.galrovel.android.sdk.zplayad.entity.ADSize;
import com.galrovel.android.sdk.zplayad.entity.AdEntity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BannerADTest extends AdTestSupport {

	private BannerAD banner;

	/**
	 * Each banner gets a fresh FrameLayout set as the activity's content, so it is attached to a
	 * window. The listener records each callback by name, and failures keep their message.
	 */
	private BannerAD newBanner(int type, int width, int height) {
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		return new BannerAD(activity, container, new ADSize(width, height, type), new BannerADListener() {
			public void onBannerClick() { heard.add("click"); }
			public void onBannerRequest(String msg) { heard.add("request"); }
			public void onBannerRequestFailed(String msg) { heard.add("failed " + msg); }
			public void onBannerShow(String msg) { heard.add("show"); }
			public void onBannerShowFailed(String msg) { heard.add("showFailed " + msg); }
		});
	}

	private WebView loadNext() throws InterruptedException {
		// A banner WebView is ready once it carries its AdEntity as tag. finishPage then plays the
		// load, after which the show is heard.
		await(() -> banner.nextWebView != null && banner.nextWebView.getTag() != null);
		WebView view = banner.nextWebView;
		finishPage(view);
		return view;
	}

	@Test
	public void showsThenRotatesToTheNextBanner() throws Exception {
		initDone();
		banner = newBanner(1, 320, 50);
		WebView first = loadNext();
		assertEquals("[request, show]", heard.toString());
		assertEquals(0, banner.contentLayout.indexOfChild(first));
		awaitReport("0");
		// A repeated finish on a page already shown must not start further progress checks.
		assertEquals(0, checksAfterAnotherFinish(first));

		// Ten seconds matches the bInterval of 10 that init stores, so this idle lets the next
		// round begin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		WebView second = loadNext();
		assertNotSame(first, second);
		assertTrue(banner.contentLayout.indexOfChild(second) >= 0);
		// the slide ends: the old banner leaves and the new one counts as shown
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(-1, banner.contentLayout.indexOfChild(first));
		// The second round repeats request and show, so listeners hear every rotation.
		assertEquals("[request, show, request, show]", heard.toString());
	}

	@Test
	public void failedRequestSchedulesTheNextRound() throws Exception {
		initDone();
		// Setting adWidth to 0 in the served JSON makes the first request fail as invalid data.
		server.inventory.setProperty("banner", server.inventory.getProperty("banner").replace("\"adWidth\":320", "\"adWidth\":0"));
		banner = newBanner(1, 320, 50);
		await(() -> heard.size() == 1);
		// Without the entry the server answers data:null, so the next round fails as no ad.
		server.inventory.remove("banner");
		// The failed request still scheduled a next round, which this 10 s idle reaches.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		await(() -> heard.size() == 2);
		assertEquals("[failed 广告数据不合法, failed 无广告]", heard.toString());
	}

	@Test
	public void failedInitFailsTheRequest() throws Exception {
		// No initDone here. With no appKey stored, the request fails with the empty-appKey
		// message.
		banner = newBanner(1, 320, 50);
		await(() -> heard.size() == 1);
		assertEquals("[failed appKey为空]", heard.toString());
	}

	@Test
	public void clickReportsAndActsOnItsClickType() throws Exception {
		initDone();
		banner = newBanner(1, 320, 50);
		WebView view = loadNext();
		AdEntity ad = (AdEntity) view.getTag();

		// 1: off Wi-Fi, the download waits for the confirm
		assertTrue(click(view));
		awaitReport("1");
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button runs the confirm's listener, which enqueues one DownloadManager
		// request for the ad's apk URL.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DownloadManager downloads = (DownloadManager) activity.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals("https://example.com/app.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

		// 2: the in-app page
		ad.setResUrl("https://example.com/page");
		ad.setClickType(2);
		click(view);
		// A new dialog that is showing, not the confirm, is the in-app page.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotSame(confirm, ShadowDialog.getLatestDialog());

		// 3: the browser
		ad.setClickType(3);
		click(view);
		// AdTestSupport registered a browser for exactly this URL.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/page", intent.getDataString());

		// a link without the click flag is swallowed and no click is heard
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/other"));
		// Three clicks, one per clickType, show that the unflagged link added none.
		assertEquals(3, heard.stream().filter("click"::equals).count());
	}

	@Test
	public void destoryStopsRotation() throws Exception {
		initDone();
		banner = newBanner(1, 320, 50);
		loadNext();
		// destory clears nextWebView. A minute of looper time, six intervals, then brings no
		// further request.
		banner.destory();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertNull(banner.nextWebView);
		assertEquals("[request, show]", heard.toString());
	}

	@Test
	public void fitKeepsTheCreativeInsideTheBanner() throws Exception {
		initDone();
		banner = newBanner(0, 320, 50);
		// 1000x60 scales by min(320/1000, 50/60) = 0.32, giving 320x19 after 19.2 truncates.
		ADSize wide = banner.computeFitSize(1000, 60);
		assertEquals(320, wide.getWidth());
		assertEquals(19, wide.getHeight());
		// 100x100 is bound by the height: scale 0.5 gives 50x50.
		ADSize tall = banner.computeFitSize(100, 100);
		assertEquals(50, tall.getWidth());
		assertEquals(50, tall.getHeight());
	}
}
