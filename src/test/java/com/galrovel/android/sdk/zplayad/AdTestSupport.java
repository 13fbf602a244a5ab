/*
 * Base class for the SDK's Robolectric tests. Before each test it starts AdServerStub on a port
 * the system picks, points AdConfig at it, builds a resumed Activity and registers a browser for
 * view intents; after each test it stops the server. Subclasses drive the SDK on the main looper
 * with await, initDone and awaitReport. They play WebView callbacks by hand through the shadow's
 * stored WebViewClient, since no real page ever loads. The heard list collects listener callbacks
 * in order, so tests compare it as one string.
 */
package com.galrovel.android.sdk.zplayad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import adserver.AdServerStub;

import com.galrovel.android.sdk.zplayad.settings.config.AdConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Runs each test against the ad server stand-in on 127.0.0.1, with a started activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdTestSupport.LoadedWebView.class)
public abstract class AdTestSupport {

	/** The host's WebView: a page whose load finishes has reached 100%. */
	@Implements(WebView.class)
	public static class LoadedWebView extends ShadowWebView {
		/**
		 * Fixing getProgress at 100 makes every page look fully loaded to any code that checks
		 * progress.
		 */
		@Implementation
		protected int getProgress() {
			return 100;
		}
	}

	/**
	 * The link click passes to shouldOverrideUrlLoading. BannerADTest contrasts its clickFlag
	 * query with a plain link, which counts as no click.
	 */
	protected static final String CLICK_URL = "https://example.com/go?clickFlag=galrovel";

	protected AdServerStub server;
	protected Activity activity;
	/** What the listeners heard, in order. */
	protected final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, read back through getPort. The inventory path
		// is relative to the working directory.
		server = new AdServerStub(0, "stubs/inventory.properties");
		// Every SDK request in a test goes to this local server, so this must happen before any
		// SDK call.
		AdConfig.setServerBase("http://127.0.0.1:" + server.getPort());
		// setup takes the activity through create, start and resume, so dialogs and content views
		// can attach to it.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The browser that opens the ads' pages.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		// Registered for exactly this https page intent, so a lookup for an activity to view
		// example.com/page finds one; the click tests open that URL.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/page")), browser);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Inits the SDK as an app does at start, so an ad loads at once. */
	protected void initDone() throws InterruptedException {
		// A one-element array lets the anonymous listener set the flag, since a captured local
		// must be effectively final.
		final boolean[] done = {false};
		GalrovelAD.init(activity, "test-key", new InitListener() {
			public void onInitSuccess() { done[0] = true; }
			public void onInitFailed(String msg) { }
		});
		// onInitFailed is ignored, so a failed init shows only as this wait timing out.
		await(() -> done[0]);
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 20 ms give the 10 s limit. Each idle runs posted main-thread work, while
		// the sleep gives the server's threads time to answer.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle runs anything the final round posted, so the assertion judges settled
		// state.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	protected void awaitReport(String type) throws InterruptedException {
		await(() -> {
			synchronized (server.reports) {
				// Matching "&type=0&" rather than "type=0" keeps type=10 from matching, but it
				// needs another field after type in the posted form. The lock is required because
				// the server thread adds to the list while this stream reads it.
				return server.reports.stream().anyMatch(r -> r.contains("&type=" + type + "&"));
			}
		});
	}

	/** Plays a page load that finishes, as the WebView calls its client. */
	protected static void finishPage(WebView view) {
		WebViewClient client = shadowOf(view).getWebViewClient();
		// The start comes before the finish, in the order a real WebView calls its client.
		client.onPageStarted(view, "about:blank", null);
		client.onPageFinished(view, "about:blank");
		// Runs the main-thread work the client posted in response, which is where the listener
		// callbacks the tests wait for arrive.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Plays one more finish of a page already shown, as frames and redirects bring, and counts the
	 * progress checks that follow in the next 5 s.
	 */
	protected static long checksAfterAnotherFinish(WebView view) {
		shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
		// Progress checks are counted through log lines containing 进度=, so only lines logged after
		// this second finish count.
		long before = ShadowLog.getLogs().stream().filter(log -> log.msg.contains("进度=")).count();
		// idleFor moves the main looper's clock 5 s ahead and runs the delayed tasks due in that
		// span, so any repeated checks would show up as new log lines.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return ShadowLog.getLogs().stream().filter(log -> log.msg.contains("进度=")).count() - before;
	}

	/** Plays a click on the ad's link, as the WebView asks its client. */
	protected static boolean click(WebView view) {
		// True means the client handled the link, so the WebView does not load it itself.
		return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, CLICK_URL);
	}
}
