/*
 * Shows a rotating banner ad in a caller-supplied container, drawing each ad in a WebView under
 * two small flag images. The constructor builds the layouts and either loads a banner at once or
 * runs SDK init first when no uuid is stored. Each round fills nextWebView, and
 * BannerWebViewClient waits for the page to reach 100% progress before showBanner promotes it to
 * current, sliding the old one out. All lifecycle events pass through callbackTarget (this
 * object), which reports them, forwards them to the user listener and schedules the next round on
 * the shared Handler. The active flag, cleared by destory, makes pending timers and page callbacks
 * stop.
 */
package com.galrovel.android.sdk.zplayad.ads.banner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.galrovel.android.sdk.zplayad.GalrovelAD;
import com.galrovel.android.sdk.zplayad.settings.config.AdConfig;
import com.galrovel.android.sdk.zplayad.resource.ResourceUtil;
import com.galrovel.android.sdk.zplayad.util.AdLog;
import com.galrovel.android.sdk.zplayad.util.view.AdDialogHelper;
import com.galrovel.android.sdk.zplayad.util.view.DensityUtil;
import com.galrovel.android.sdk.zplayad.util.view.WebViewFactory;
import com.galrovel.android.sdk.zplayad.util.download.AdDownloader;
import com.galrovel.android.sdk.zplayad.util.net.AdReporter;
import com.galrovel.android.sdk.zplayad.util.net.AdRequest;
import com.galrovel.android.sdk.zplayad.util.device.DeviceUtil;
import com.galrovel.android.sdk.zplayad.util.prefs.PrefsHelper;
import com.galrovel.android.sdk.zplayad.entity.AdEntity;
import com.galrovel.android.sdk.zplayad.entity.AdEvent;
import com.galrovel.android.sdk.zplayad.entity.ADSize;

/**
 * Acts as its own listener so that every event is reported and can trigger the next rotation
 * before the caller's listener sees it.
 */
public class BannerAD implements BannerADListener {
	Activity activity;
	ViewGroup container;
	private FrameLayout rootLayout;
	FrameLayout contentLayout;
	
	// 广告尺寸
	int adWidth;
	int adHeight;
	
	// 实际尺寸
	int scaledWidth;
	int scaledHeight;
	
	private BannerADListener userListener;
	/**
	 * Set to this in the constructor and nulled in destory, so internal code calls BannerAD's own
	 * handlers rather than the user listener directly.
	 */
	BannerADListener callbackTarget;

	// 轮播间隔
	int refreshInterval;
	/**
	 * Cleared only by destory; timeouts, page-finished callbacks and showBanner check it and do
	 * nothing once the banner is torn down.
	 */
	boolean active;
	String pendingMessage;
	/**
	 * Delay in milliseconds from page start to the load timeout, so 50 seconds.
	 */
	private final int loadTimeoutMillis = 50000;
	private Handler handler;
	
	// WebView
	WebView previousWebView;
	WebView nextWebView;
	private WebView currentWebView;

	// 标识
	ImageView galrovelFlag, lenovoFlag;
	
	// paused
	boolean paused;
	
	/**
	 * Throws RuntimeException if any argument is null, and clears whatever the container already
	 * holds before adding its own layout.
	 */
	public BannerAD(Activity activity, ViewGroup container, ADSize size, final BannerADListener listener) {
		validateArguments(activity, container, size, listener);
		this.activity = activity;
		this.container = container;
		this.pendingMessage = "";
		callbackTarget = this;
		this.userListener = listener;
		paused = false;
		active = true;
		handler = new Handler();
		
		this.container.removeAllViews();
		
		// Size type 1 means the size is in dp and is converted to pixels, for example 320x50 dp
		// becomes 960x150 px at density 3; any other type is used as raw pixels.
		if (size.getType() == 1) {
			adWidth = DensityUtil.dpToPx(activity, size.getWidth());
			adHeight = DensityUtil.dpToPx(activity, size.getHeight());
		} else {
			adWidth = size.getWidth();
			adHeight = size.getHeight();
		}
		
		scaledWidth = adWidth;
		scaledHeight = adHeight;
		
		// 根布局
		rootLayout = new FrameLayout(activity);
		ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(rootLayout, rootLayoutParams);

		// 内容布局
		contentLayout = new FrameLayout(activity);
		rootLayout.addView(contentLayout);
		
		galrovelFlag = new ImageView(activity);
		galrovelFlag.setImageDrawable(ResourceUtil.getDrawable("zplayad_ad_flag", activity));
		FrameLayout.LayoutParams galrovelFlagParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(activity, 34), DensityUtil.dpToPx(activity, 16));
		galrovelFlagParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		galrovelFlag.setLayoutParams(galrovelFlagParams);
		
		lenovoFlag = new ImageView(activity);
		lenovoFlag.setImageDrawable(ResourceUtil.getDrawable("zplayad_ad_flag_lenovo", activity));
		FrameLayout.LayoutParams lenovoFlagParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(activity, 12), DensityUtil.dpToPx(activity, 12));
		lenovoFlagParams.gravity = Gravity.TOP | Gravity.LEFT;
		lenovoFlag.setLayoutParams(lenovoFlagParams);
		
		// Banner 广告加载
		String uuid = PrefsHelper.getString(activity, "uuid");
		// Set before either branch so the first load is marked FIRST whether it starts now or
		// after init.
		stage = LoadStage.FIRST;
		// A null or empty uuid means the SDK was not initialised, so init runs first with this
		// banner passed to the init listener.
		if (uuid == null || "".equals(uuid)) {
			GalrovelAD.init(activity, PrefsHelper.getString(activity, "appKey"), new DefaultInitListener(this));
		} else {
			loadBanner();
		}
	}
	
	/**
	 * Fits the ad's natural size into adWidth x adHeight and keeps the aspect ratio. With a 320x50
	 * slot, 640x100 overflows in width and becomes 320x50; 300x100 overflows only in height and
	 * becomes 150x50.
	 */
	final ADSize computeFitSize(float width, float height) {
		AdLog.debug(logTag, "处理前的banner尺寸为:" + width + ":" + height);
		float tempWidth = 0;
		float tempHeight = 0;
		
		float expectedWidth = adWidth;
		float expectedHeight = adHeight;
		
		// 先判断哪一边溢出，是否可以缩放
		if (width > expectedWidth) {
			tempWidth = expectedWidth;
			tempHeight = expectedWidth / width * height;
		}
		
		// A height overflow is checked second, and replaces the width-based result only when that one
		// still overflows, so the result always fits.
		if (height > expectedHeight && (tempHeight == 0 || tempHeight > expectedHeight)) {
			tempWidth = width * (expectedHeight / height);
			tempHeight = expectedHeight;
		}
		
		// 两边均未溢出时，按比例适配容器
		if (tempWidth == 0 && tempHeight == 0) {
			float expectedRatio = expectedWidth / expectedHeight;
			float actualRatio = width / height;
			if (expectedRatio > actualRatio) {
				tempHeight = expectedHeight;
				tempWidth = (int) (expectedHeight * actualRatio);
			} else {
				tempWidth = expectedWidth;
				tempHeight = (int) (expectedWidth / actualRatio);
			}
		}
		
		AdLog.debug(logTag, "处理后的banner尺寸为:" + tempWidth + ":" + tempHeight);
		return new ADSize((int)tempWidth, (int)tempHeight);
	}
	
	enum LoadStage {
		FIRST,
		NEXT
	}

	private final String logTag = "BannerAD";
	
	LoadStage stage;
	
	/**
	 * A null activity means destory has already run, so the round fails through callbackTarget,
	 * and that schedules a retry only if refreshInterval is positive.
	 */
	final void loadBanner() {
		if (activity == null) {
			callbackTarget.onBannerRequestFailed("参数获取错误");
			return;
		}
		
		// 初始化
		refreshInterval = PrefsHelper.getInt(activity, "bInterval");
		if (refreshInterval == -1) {
			refreshInterval = 10;
		}
		// Each load fills nextWebView; showBanner only promotes it to current after the page
		// finishes. A view from a round that failed or timed out was never shown, so it is
		// destroyed here.
		if (nextWebView != null && nextWebView != currentWebView) {
			nextWebView.destroy();
		}
		nextWebView = WebViewFactory.createWebView(activity);
		nextWebView.setWebViewClient(new BannerWebViewClient());
		
		final AdRequest adRequest = new AdRequest(AdConfig.getBannerUrl(), activity);
		
		// The request runs asynchronously; the page it loads reports back through
		// BannerWebViewClient on nextWebView.
		new BannerRequestTask(this, adRequest).execute();
	}
	
	/**
	 * Converts seconds to milliseconds, so an interval of 10 posts the refresh 10000 ms later on
	 * the Handler created in the constructor.
	 */
	final void scheduleRefresh(int interval) {
		AdLog.info(logTag, "距下一轮广告：" + interval + "秒");
		handler.postDelayed(new RefreshRunnable(this, interval), interval * 1000);
	}
	
	private void validateArguments(Activity activity, ViewGroup container, ADSize size, BannerADListener listener) {
		if (activity == null) {
			throw new RuntimeException("The param \"activity\" should not be null!!");
		}
		
		if (container == null) {
			throw new RuntimeException("The param \"container\" should not be null!!");
		}
		
		if (size == null) {
			throw new RuntimeException("The param \"size\" should not be null!!");
		}
		
		if (listener == null) {
			throw new RuntimeException("The param \"listener\" should not be null!!");
		}
	}
	
	/**
	 * Tracks one load at a time: timedOut and pageLoaded are reset whenever a page starts, so each
	 * start gets its own timeout and single show.
	 */
	class BannerWebViewClient extends WebViewClient {

		private boolean timedOut;
		private boolean pageLoaded;

		@Override
		public void onPageStarted(final WebView view, String url, Bitmap favicon) {
			pageLoaded = false;
			timedOut = false;

			if (active) {
				// Arms the timeout only while the banner is active, so no timer outlives destory.
				handler.postDelayed(new LoadTimeoutRunnable(this, view), loadTimeoutMillis);
			}
		}

		/**
		 * Does nothing if the page already finished. Otherwise it marks the load timed out, so a
		 * late onPageFinished is ignored, and reports a show failure, which schedules the next
		 * round when rotation is on.
		 */
		public void handleTimeout(WebView view) {
			if (pageLoaded || !active) {
				return;
			}

			timedOut = true;
			if (view != null) {
				view.stopLoading();
			}

			callbackTarget.onBannerShowFailed("页面加载超时");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Relies on the view's tag holding the AdEntity for the ad it shows; the entity
			// decides how clicks are handled.
			AdEntity adEntity = (AdEntity) view.getTag();
			
			// With server click flag 0, any navigation counts as a click and its URL becomes the
			// jump URL. Otherwise only URLs marked clickFlag=galrovel count, and every other
			// navigation is swallowed.
			if (adEntity.getIsServerSupport() == 0) {
				AdLog.info(logTag, "服务器无法处理，跳转地址为：" + url);
				adEntity.setResUrl(url);
			} else if (url.contains("clickFlag=galrovel")) {
				AdLog.info(logTag, "检测到跳转 url=" + url);
			} else {
				return true;
			}
			
			// Exceptions from the click callback are swallowed so the click action below still
			// runs.
			try {
				callbackTarget.onBannerClick();
			} catch (Exception e) {
			}
			
			switch (adEntity.getClickType()) {
				// Click type 1 downloads: directly on Wi-Fi, after a confirmation dialog on other
				// networks, and with only a toast when there is no network.
				case 1:
					boolean isWifi = AdRequest.isWifi(activity);
					if (AdRequest.isNetworkAvailable(activity)) {
						if (isWifi) {
							AdLog.info(logTag, "点击下载");
							AdDownloader.download(activity, adEntity);
						} else {
							AdDialogHelper.showDownloadConfirm(activity, new DownloadConfirmCallback(BannerAD.this, adEntity));
						}
					} else {
						Toast.makeText(activity, "当前网络异常", Toast.LENGTH_SHORT).show();
					}
					break;
				// Click type 2 opens the ad URL in an in-app web page, but only if the URL passes
				// DeviceUtil's check.
				case 2:
					AdLog.info(logTag, "点击打开网页");
					if (AdRequest.isNetworkAvailable(activity)) { 
						if (DeviceUtil.isValidUrl(adEntity.getResUrl(), activity)) {
							AdDialogHelper.showWebPage(activity, adEntity, null);
						}
					} else {
						Toast.makeText(activity, "当前网络异常", Toast.LENGTH_SHORT).show();
					}
					break;
				// Click type 3 opens the URL in an external browser, using the named browser
				// package when it is installed and otherwise any app that handles ACTION_VIEW.
				case 3:
					if (AdRequest.isNetworkAvailable(activity)) {
						if (DeviceUtil.isValidUrl(adEntity.getResUrl(), activity)) {
							AdLog.info(logTag, "点击打开系统浏览器");
							Uri uri = Uri.parse(adEntity.getResUrl());
							if (DeviceUtil.isAppInstalled(activity, "com.lenovo.browser")) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(uri);
								intent.setPackage("com.lenovo.browser");
								activity.startActivity(intent);
							} else {
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								activity.startActivity(intent);
							}
						}
					} else {
						Toast.makeText(activity, "当前网络异常", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
			// Always returns true, so the WebView itself never navigates away from the ad page.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (timedOut) {
				return;
			}
			
			if (!active) {
				return;
			}

			int progress = view.getProgress();
			AdLog.info(logTag, "Banner进度=" + progress + "%");
			
			// The banner is shown only once per load, the first time progress reaches 100. Until
			// then the check repeats every second; a later finish of a shown page does nothing.
			if (progress < 100 && !pageLoaded) {
				// The same URL is rechecked after one second, because the finish callback can come
				// before progress reaches 100.
				handler.postDelayed(new ProgressCheckRunnable(this, view, url), 1000);
			} else if (!pageLoaded) {
				callbackTarget.onBannerRequest("");
				AdLog.info(logTag, "banner加载成功");
				showBanner();
				// Set after showBanner, so further finish events for this page do not show it a
				// second time.
				pageLoaded = true;
			}
		}
	} 

	private void showBanner() {
		if (!active) {
			return;
		}
		AdLog.info(logTag, "展示Banner");
		
		// Rotates the three view slots; the previous view is kept so it can animate out beside the
		// new one.
		previousWebView = currentWebView;
		currentWebView = nextWebView;
		
		// The flags are removed and added back after the new WebView so that they stay drawn on
		// top, since a FrameLayout draws later children over earlier ones.
		if (previousWebView != null) {
			contentLayout.removeView(galrovelFlag);
			contentLayout.removeView(lenovoFlag);
			contentLayout.addView(currentWebView);
			contentLayout.addView(galrovelFlag);
			contentLayout.addView(lenovoFlag);
			
			// Both slides take 800 ms: the old view moves one full width to the left while the new
			// one comes in from the right edge.
			TranslateAnimation exitAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			exitAnim.setDuration(800);
			exitAnim.setAnimationListener(new SlideOutAnimationListener(this));

			TranslateAnimation enterAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			enterAnim.setDuration(800);
			enterAnim.setAnimationListener(new SlideInAnimationListener(this));
			
			currentWebView.setVisibility(View.VISIBLE);
			previousWebView.startAnimation(exitAnim);
			currentWebView.startAnimation(enterAnim);
		} else {
			// First show: nothing to animate, so the show is reported here and the rotation cycle
			// starts.
			contentLayout.addView(currentWebView);
			contentLayout.addView(galrovelFlag);
			contentLayout.addView(lenovoFlag);
			callbackTarget.onBannerShow("展示成功");
			
			if (refreshInterval > 0) {
				stage = LoadStage.NEXT;
				scheduleRefresh(refreshInterval);
			} else {
				AdLog.info(logTag, "不轮播");
			}
		}
	}
	
	public void destory() {
		// Cleared first so that timeouts, progress checks and showBanner calls still queued on the
		// handler return without touching the views.
		active = false;
		
		if (contentLayout != null) {
			// Views are detached from their parents before the WebViews are destroyed below.
			contentLayout.removeAllViews();
			contentLayout = null;
		}
		
		if (rootLayout != null) {
			rootLayout.removeAllViews();
			rootLayout = null;
		}
		
		if (container != null) {
			container.removeAllViews();
			container = null;
		}
		
		if (previousWebView != null) {
			previousWebView.destroy();
			previousWebView = null;
		}
		
		if (currentWebView != null) {
			currentWebView.destroy();
			currentWebView = null;
		}
		
		if (nextWebView != null) {
			nextWebView.destroy();
			nextWebView = null;
		}
		
		activity = null;
		// Dropping the handler, listeners and activity means any later call that needs them sees
		// null; loadBanner checks activity for this case.
		handler = null;
		callbackTarget = null;
		userListener = null;
	}

	@Override
	public void onBannerClick() {
		if (userListener != null) {
			userListener.onBannerClick();
		}
		
		// The clicked ad is read from the tag of the WebView currently on screen.
		AdEntity item = null;
		try {
			item = (AdEntity) currentWebView.getTag();
		} catch (Exception e) {
			AdLog.info(logTag, "onBannerClick() null");
		}
		// Holds the same fields as the show report in onBannerShow, except that the fifth argument
		// is 1 here and 0 there.
		AdEvent event = new AdEvent
				(PrefsHelper.getString(activity, "appKey"), // appKey
				PrefsHelper.getString(activity, "uuid"), // uuid
				item.getRequestId(),
				item.getAdId(),
				1, 
				1,
				9999,
				1,
				PrefsHelper.getString(activity, "initBackData"),
				item.getRequestBackData(),
				item.getDisplayTrackerUrl(),
				item.getClickTrackerUrl());
		AdReporter.report(activity, event);
		
		// Lps上报
		ParamMap params = new ParamMap();
		params.putExtra("SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
		params.putExtra("SPECIAL_V_NAME", DeviceUtil.getVersionName(activity));
		params.putExtra("SPECIAL_V_CODE", String.valueOf(DeviceUtil.getVersionCode(activity)));
		params.putExtra("SPECIAL_CHANNEL", "galrovel");
		params.putExtra("version", "1.3.0");
		AnalyticsTracker.getInstance().trackEvent("galrovel", "click", "banner", 0, params);
		Log.i("avatar", "Galrovel Banner Click");
	}

	@Override
	public void onBannerRequest(String msg) {
		if (userListener != null) {
			userListener.onBannerRequest(msg);
		}
	}

	@Override
	public void onBannerRequestFailed(String msg) {
		if (userListener != null) {
			userListener.onBannerRequestFailed(msg);
		}
		
		// A failed request is retried after the normal interval only when rotation is enabled;
		// with an interval of 0 the banner stays empty.
		if (refreshInterval > 0) {
			scheduleRefresh(refreshInterval);
		}
	}

	@Override
	public void onBannerShow(String msg) {
		if (userListener != null) {
			userListener.onBannerShow(msg);
		}
		// Called from showBanner after currentWebView has been set, so the report describes the ad
		// that was just promoted.
		AdEntity item = (AdEntity) currentWebView.getTag();
		AdEvent event = new AdEvent
				(PrefsHelper.getString(activity, "appKey"), // appKey
				PrefsHelper.getString(activity, "uuid"), // uuid
				item.getRequestId(),
				item.getAdId(),
				0,
				1,
				9999,
				1,
				PrefsHelper.getString(activity, "initBackData"),
				item.getRequestBackData(),
				item.getDisplayTrackerUrl(),
				item.getClickTrackerUrl());
		AdReporter.report(activity, event);
		
		// LPS上报
		ParamMap params = new ParamMap();
		params.putExtra("SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN"); 
		params.putExtra("SPECIAL_V_NAME", DeviceUtil.getVersionName(activity)); 
		params.putExtra("SPECIAL_V_CODE", String.valueOf(DeviceUtil.getVersionCode(activity))); 
		params.putExtra("SPECIAL_CHANNEL", "galrovel");
		params.putExtra("version", "1.3.0");
		AnalyticsTracker.getInstance().trackEvent("galrovel", "show", "banner", 0, params);
		Log.i("avatar", "Galrovel Banner Show");
	}

	@Override
	public void onBannerShowFailed(String msg) {
		// The retry is scheduled before the user listener is told, and a null message suppresses
		// only that notification, not the retry.
		if (refreshInterval > 0) {
			scheduleRefresh(refreshInterval);
		}
		if (userListener != null && msg != null) {
			userListener.onBannerShowFailed(msg);
		}
	}
	
	/**
	 * Only sets the paused flag; neither this nor resume stops the handler or the WebViews.
	 */
	public void pause() {
		paused = true;
	}
	
	public void resume() {
		paused = false;
	}
}
