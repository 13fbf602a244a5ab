/*
 * Shows a splash ad inside a caller-supplied container, loading it in a web view and adding
 * overlay labels once the page is complete. The constructor checks its arguments. If prefs hold no
 * "uuid", it first runs GalrovelAD.init with an OpenAppidCallback; otherwise it calls buildAdViews
 * at once, which builds the views and starts a LoadAdTask against the splash URL.
 * SplashWebViewClient adds the views after loading, reports a show and starts a CountdownRunnable
 * thread, or reports failure when a 3000 ms timeout hits first. Page navigations become clicks
 * routed by the AdEntity click type, and every event passes through this object before reaching
 * the caller's listener.
 */
package com.galrovel.android.sdk.zplayad.ads.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.galrovel.android.sdk.zplayad.GalrovelAD;
import com.galrovel.android.sdk.zplayad.entity.AdEntity;
import com.galrovel.android.sdk.zplayad.entity.AdEvent;
import com.galrovel.android.sdk.zplayad.settings.config.AdConfig;
import com.galrovel.android.sdk.zplayad.resource.ResourceUtil;
import com.galrovel.android.sdk.zplayad.util.AdLog;
import com.galrovel.android.sdk.zplayad.util.device.DeviceUtil;
import com.galrovel.android.sdk.zplayad.util.download.AdDownloader;
import com.galrovel.android.sdk.zplayad.util.net.AdReporter;
import com.galrovel.android.sdk.zplayad.util.net.AdRequest;
import com.galrovel.android.sdk.zplayad.util.prefs.PrefsHelper;
import com.galrovel.android.sdk.zplayad.util.view.AdDialogHelper;
import com.galrovel.android.sdk.zplayad.util.view.DensityUtil;
import com.galrovel.android.sdk.zplayad.util.view.WebViewFactory;

/**
 * 开屏广告
 */
public class SplashAD implements OnClickListener, SplashADListener
{
	// 业务相关
	Activity activity;
	/**
	 * Host view that receives the full-size frame in buildAdViews.
	 */
	private ViewGroup container;
	private SplashADListener listener;
	Handler handler;
	/**
	 * Always this instance, so the web client's events reach the methods below, which report show
	 * and click events as well as forwarding them to listener.
	 */
	SplashADListener dispatcher;
	int width;
	int height;
	String adUrl;
	
	// 创建的View
	private FrameLayout frameLayout;
	/**
	 * onSplashShow, onSplashClick and shouldOverrideUrlLoading cast its tag to AdEntity, so the
	 * tag must hold an AdEntity before the page finishes or navigates.
	 */
	WebView webView;
	private ImageView adFlag, lenovoFlag;
	TextView countdownView;
	private TextView skipView;
	
	// 其他标志性变量
	boolean paused;
	int countdown;
	boolean destroyed;
	
	public SplashAD(Activity activity, ViewGroup container, int width,
			int height, SplashADListener listener)
	{
		// Throws RuntimeException before any field is set if activity, container or listener is
		// null.
		checkArguments(activity, container, listener);
		adUrl = "";
		this.width = width;
		this.height = height;
		this.activity = activity;
		this.listener = listener;
		this.container = container;
		destroyed = false;
		paused = false;
		this.dispatcher = this;
		this.handler = new Handler();
		
		// A missing or empty uuid means the SDK is not initialised yet. init gets the manifest app
		// id and a callback holding this instance, and view building is left to that path. With a
		// uuid, views are built and the request is sent immediately.
		String uuid = PrefsHelper.getString(activity, "uuid");
		if((uuid == null) || ("".equals(uuid)))
			GalrovelAD.init(activity, openAppid(activity),
					new OpenAppidCallback(this));
		else
		{
			buildAdViews();
		}
	}

	/**
	 * Creates every view but attaches only the empty frame. The web view and overlays join it in
	 * onPageFinished, and the method ends by starting the ad request.
	 */
	final void buildAdViews()
	{
		// XXX 构建View
		frameLayout = new FrameLayout(activity);
		// The frame fills the container. It stays empty until the page has loaded.
		ViewGroup.LayoutParams frameLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(this.frameLayout, frameLayoutParams);
		webView = WebViewFactory.createWebView(activity);
		webView.setWebViewClient(new SplashWebViewClient());
		FrameLayout.LayoutParams webviewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(webviewParams);
		countdownView = new TextView(activity);
		countdownView.setTextSize(16.0F);
		countdownView.setBackgroundColor(0x88888888);
		countdownView.setTextColor(Color.WHITE);
		countdownView.setGravity(Gravity.CENTER);
		// Size is 60 by 35 dp converted to pixels, while the margins of 10 set below are raw
		// pixels.
		FrameLayout.LayoutParams countdownViewParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(
				activity, 60), DensityUtil.dpToPx(activity, 35));
		countdownViewParams.gravity = (Gravity.TOP | Gravity.RIGHT);
		countdownViewParams.rightMargin = 10;
		countdownViewParams.topMargin = 10;
		countdownView.setLayoutParams(countdownViewParams);
		countdownView.setClickable(true);
		// Shows the countdown value as it stands when the views are built.
		countdownView.setText(String.valueOf(countdown));
		skipView = new TextView(this.activity);
		skipView.setTextSize(16.0F);
		skipView.setBackgroundColor(0x88888888);
		skipView.setTextColor(Color.WHITE);
		skipView.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams skipViewParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(
				this.activity, 60), DensityUtil.dpToPx(this.activity, 35));
		skipViewParams.gravity = (Gravity.BOTTOM | Gravity.RIGHT);
		skipViewParams.rightMargin = 10;
		skipViewParams.bottomMargin = 10;
		skipView.setLayoutParams(skipViewParams);
		skipView.setClickable(true);
		skipView.setText("跳过");
		// Only the skip label gets a listener; the countdown label is clickable with no listener,
		// so it just absorbs taps.
		skipView.setOnClickListener(this);
		this.adFlag = new ImageView(this.activity);
		this.adFlag.setImageDrawable(ResourceUtil.getDrawable("zplayad_ad_flag",
				this.activity));
		FrameLayout.LayoutParams adFlagParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(
				this.activity, 34), DensityUtil.dpToPx(this.activity, 16));
		adFlagParams.gravity = (Gravity.LEFT | Gravity.BOTTOM);
		this.adFlag.setLayoutParams(adFlagParams);
		this.lenovoFlag = new ImageView(this.activity);
		this.lenovoFlag.setImageDrawable(ResourceUtil.getDrawable(
				"zplayad_ad_flag_lenovo", this.activity));
		FrameLayout.LayoutParams lenovoParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(
				this.activity, 25), DensityUtil.dpToPx(this.activity, 25));
		lenovoParams.gravity = (Gravity.LEFT | Gravity.TOP);
		this.lenovoFlag.setLayoutParams(lenovoParams);
		
		
		if (activity == null)
			dispatcher.onSplashFailed("参数获取错误");
		else
		{
			// LoadAdTask receives this instance together with a request for the configured splash
			// URL.
			AdRequest adRequest = new AdRequest(
					AdConfig.getSplashUrl(), activity);
			new LoadAdTask(this, adRequest)
					.execute();
		}
	}

	//XXX 检查参数
	private void checkArguments(Activity activity,
			ViewGroup container, SplashADListener listener)
	{
		if (activity == null)
			throw new RuntimeException(
					"The param \"activity\" should not be null!!");
		if (container == null)
			throw new RuntimeException(
					"The param \"container\" should not be null!!");
		if (listener == null)
			throw new RuntimeException(
					"The param \"listener\" should not be null!!");
	}

	// XXX 关闭开屏
	final void closeSplash()
	{
		// The listener hears about the close before the destroyed flag is set.
		dispatcher.onSplashClose();
		destory();
	}
	
	/* 读取 lenovo.open.appid 元数据 */
	public static String openAppid(Activity activity){
		String string = null;
		try {
			// Any failure is caught and printed, and null is returned; this includes absent
			// meta-data, where metaData is null and getString throws.
			string =  activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("lenovo.open.appid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	/**
	 * 销毁
	 */
	public void destory()
	{
		destroyed = true;
	}

	// XXX OnClickListener
	public void onClick(View view)
	{
		// Only the skip label closes the splash; clicks from other views are ignored.
		if (view == skipView)
			closeSplash();
	}

	// XXX SplashADListener
	public void onSplashClick()
	{
		if (listener != null)
			listener.onSplashClick();

		// The tag's request id, ad id, back data and tracker URLs feed the reported event after
		// the caller has been told.
		AdEntity adEntity = (AdEntity) webView.getTag();
		// Matches the event built in onSplashShow except for the fifth argument, 1 here and 0
		// there.
		AdEvent adEvent = new AdEvent(PrefsHelper.getString(activity,
				"appKey"), PrefsHelper.getString(activity,
				"uuid"), adEntity.getRequestId(),adEntity.getAdId(), 1, 1,
				9999, 1, PrefsHelper.getString(activity, "initBackData"), adEntity.getRequestBackData(), adEntity.getDisplayTrackerUrl(),adEntity.getClickTrackerUrl());
		AdReporter.report(activity, adEvent);
		
		
		
		// Analytics parameters carry the host app's version name and code; the tracked action is
		// click.
		ParamMap paramMap = new ParamMap();
		paramMap.putExtra("SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
		paramMap.putExtra("SPECIAL_V_NAME", DeviceUtil.getVersionName(activity));
		paramMap.putExtra("SPECIAL_V_CODE", String.valueOf(DeviceUtil.getVersionCode(activity)));
		paramMap.putExtra("SPECIAL_CHANNEL", "acme");
		paramMap.putExtra("version", "1.3.0");
		AnalyticsTracker.getInstance().trackEvent("acme", "click", "Initial", 0, paramMap);
		
		Log.i("avatar","acme splash click");
	}

	public void onSplashClose()
	{
		if (listener != null)
			listener.onSplashClose();
	}

	public void onSplashFailed(String msg)
	{
		if (listener != null)
			listener.onSplashFailed(msg);
	}
	
	
	public void onSplashShow()
	{
		if (listener != null)
			listener.onSplashShow();

		// Same tag requirement as onSplashClick; the listener is notified first, then the show
		// event is reported.
		AdEntity adEntity = (AdEntity) webView.getTag();
		AdEvent adEvent = new AdEvent(PrefsHelper.getString(activity,
				"appKey"), PrefsHelper.getString(activity,
				"uuid"), adEntity.getRequestId(),
				adEntity.getAdId(), 0, 1, 9999, 1,
				PrefsHelper.getString(activity, "initBackData") , adEntity.getRequestBackData(), adEntity.getDisplayTrackerUrl(),adEntity.getClickTrackerUrl());
		AdReporter.report(activity, adEvent);
		ParamMap paramMap = new ParamMap();
		paramMap.putExtra("SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
		paramMap.putExtra("SPECIAL_V_NAME", DeviceUtil.getVersionName(activity));
		paramMap.putExtra("SPECIAL_V_CODE", String.valueOf(DeviceUtil.getVersionCode(activity)));
		paramMap.putExtra("SPECIAL_CHANNEL", "acme");
		paramMap.putExtra("version", "1.3.0");
		// Same parameters as the click event, with action show.
		AnalyticsTracker.getInstance().trackEvent("acme", "show", "Initial", 0, paramMap);
		
		Log.i("avatar","Acme Splash Show");
	}

	public void pause()
	{
		// The same flag is also set just before the in-app web page dialog opens; resume clears
		// it.
		paused = true;
	}

	public void resume()
	{
		paused = false;
	}

	/**
	 * 开屏网页视图客户端
	 */
	class SplashWebViewClient extends WebViewClient
	{
		/**
		 * Set once the page reaches 100% progress. It stops the views being shown twice and turns
		 * a later timeout into a no-op.
		 */
		private boolean loaded;
		/**
		 * Once set, later onPageFinished calls are ignored, so a page finishing late is never
		 * shown after failure was reported.
		 */
		private boolean timedOut;

		private SplashWebViewClient()
		{
		}

		public void onLoadTimeout(WebView view)
		{	
			// Reports failure only if the page has not been shown yet; after a successful show it
			// does nothing.
			if (!this.loaded)
			{
				this.timedOut = true;
				view.stopLoading();
				dispatcher.onSplashFailed("开屏加载超时");
			}
		}

		public void onPageFinished(WebView view, String url)
		{
			if (!this.timedOut)
			{
				int progress = view.getProgress();
				AdLog.info("SplashAD", "开屏进度=" + progress + "%");
				// onPageFinished can arrive before progress reaches 100. In that case the page is
				// checked again every 1000 ms until it is complete, and not after it is shown.
				if ((progress >= 100) && (!this.loaded))
				{
					// Set before the views are added so a repeated onPageFinished cannot add them
					// again; Android throws when a view that already has a parent is added again.
					this.loaded = true;
					// Order of adding sets drawing order: the web view sits at the bottom, with
					// the labels and badges on top.
					frameLayout.addView(webView);					
					frameLayout.addView(countdownView);
					frameLayout.addView(skipView);
					frameLayout.addView(adFlag);
					frameLayout.addView(lenovoFlag);
					//XXX 开屏显示
					dispatcher.onSplashShow();						
					//XXX 开始倒计时
					new Thread(new CountdownRunnable(
							SplashAD.this)).start();
				}
				else if (!this.loaded)
					handler.postDelayed(
							new PageCheckRunnable(this,
									view, url),
							1000L);
			}
		}

		/**
		 * Each start resets both flags and posts its own timeout, so a reload or redirect gets a
		 * fresh 3000 ms window.
		 */
		public void onPageStarted(WebView view, String url,
				Bitmap favicon)
		{
			//XXX 加载页开始
			this.loaded = false;
			this.timedOut = false;
			// Example: a page that reports finished at 1500 ms at 60% is rechecked at 2500 ms and
			// shown if complete by then; one still incomplete when its timeout fires at 3000 ms is
			// reported as failed.
			handler.postDelayed(new LoadTimeoutRunnable(
					this, view),
					3000L);
			super.onPageStarted(view, url, favicon);
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl)
		{
			// Errors are only logged; a failed load surfaces only through the timeout.
			AdLog.info("SplashAD", "errorCode=" + errorCode);
			super.onReceivedError(view, errorCode, description,
					failingUrl);
		}

		/**
		 * Always returns true, so the web view never navigates away from the ad itself; each
		 * accepted URL is handled here as a click.
		 */
		public boolean shouldOverrideUrlLoading(WebView view,
				String url)
		{
			//XXX 开屏点击
			AdEntity adEntity = (AdEntity) view.getTag();
			// With server type 0, every navigation counts as a click and its URL is stored as the
			// redirect. Otherwise only URLs containing "clickFlag=galrovel" count, and all others are
			// silently blocked.
			if (adEntity.getIsServerSupport() == 0)
			{
				AdLog.info("SplashAD", "服务器无法处理，跳转地址为：" + url);
				// The visited URL replaces the resource URL, so cases 2 and 3 open the link the
				// page actually went to.
				adEntity.setResUrl(url);
			} else
			{
				if (!url.contains("clickFlag=galrovel"))
					return true;
				AdLog.info("SplashAD", "检测到跳转 url=" + url);
			}
			// Reported before the click type is checked, even when the chosen action then does
			// nothing.
			dispatcher.onSplashClick();
			// A click type other than 1, 2 or 3 only reports the click.
			switch (adEntity.getClickType())
			{
			// Type 1 downloads. With no network only a toast appears, on Wi-Fi the download starts
			// at once, and on other networks the user confirms in a dialog first.
			case 1:
				boolean isWifi = AdRequest.isWifi(activity);
				boolean networkAvailable = AdRequest.isNetworkAvailable(activity);
				if(!networkAvailable){
					Toast.makeText(activity, "当前网络异常", Toast.LENGTH_SHORT).show();
					break;
				}
				if (isWifi)
				{
					AdLog.info("SplashAD", "点击下载");
					AdDownloader.download(activity, adEntity);
				} else
				{
					AdDialogHelper.showDownloadConfirm(activity,
							new DownloadDialogListener(
									SplashAD.this, adEntity));
				}								
				break;
			case 2:
				// Type 2 sets paused and opens the resource URL in an in-app dialog; an invalid
				// URL does nothing.
				if (DeviceUtil.isValidUrl(adEntity.getResUrl(), activity)) {
					AdLog.info("SplashAD", "点击打开网页");
					paused = true;
					AdDialogHelper
							.showWebPage(activity, adEntity,
									new OpenPageDialogListener(
											SplashAD.this));
				}
				break;
			case 3:
				// Type 3 opens the URL with ACTION_VIEW, aimed at one browser package when it is
				// installed, otherwise at whatever handler the system picks.
				if (DeviceUtil.isValidUrl(adEntity.getResUrl(), activity)) {
					AdLog.info("SplashAD", "点击打开系统浏览器");
					Uri uri = Uri.parse(adEntity.getResUrl());
					if (DeviceUtil.isAppInstalled(activity, "com.lenovo.browser")) {
						Intent intent=new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						intent.setPackage("com.lenovo.browser");
						activity.startActivity(intent);
					}else{
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						activity.startActivity(intent);
					}
				}
				break;
			}
			return true;
		}
	}
	
}
