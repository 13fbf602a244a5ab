/*
 * Runs an interstitial ad that shows an HTML page in a WebView inside a dialog. loadAd starts an
 * asynchronous request, parseResponse turns the JSON reply into an AdEntity plus the preload and
 * close settings, and buildView builds the dimmed root layout, the sized container, the WebView,
 * the close button and the badges. Events go through wrapperListener, which is this object, so
 * each callback can update requestFailed and send reports before it forwards to the developer's
 * listener. AdWebViewClient sets a load timeout and turns link navigations that qualify into
 * clicks, handled by click type. destroy sets destroyed and releases the views, the dialog and the
 * listener.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.galrovel.android.sdk.zplayad.settings.config.AdConfig;
import com.galrovel.android.sdk.zplayad.entity.ADSize;
import com.galrovel.android.sdk.zplayad.entity.AdEntity;
import com.galrovel.android.sdk.zplayad.entity.AdEvent;
import com.galrovel.android.sdk.zplayad.resource.ResourceUtil;
import com.galrovel.android.sdk.zplayad.util.AdLog;
import com.galrovel.android.sdk.zplayad.util.device.DeviceUtil;
import com.galrovel.android.sdk.zplayad.util.download.AdDownloader;
import com.galrovel.android.sdk.zplayad.util.net.AdReporter;
import com.galrovel.android.sdk.zplayad.util.net.AdRequest;
import com.galrovel.android.sdk.zplayad.util.prefs.PrefsHelper;
import com.galrovel.android.sdk.zplayad.util.view.AdDialogHelper;
import com.galrovel.android.sdk.zplayad.util.view.AdSizeCalculator;
import com.galrovel.android.sdk.zplayad.util.view.DensityUtil;
import com.galrovel.android.sdk.zplayad.util.view.DialogFactory;
import com.galrovel.android.sdk.zplayad.util.view.WebViewFactory;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseIntersititialAD implements IntersititialADListener {
    protected String adPlacement;//广告位
    protected Activity activity;//上下文，用于UI操作
    /**
     * Read from the response's preload key, and 1 when that key is missing or not an int. With 1
     * the HTML loads right after the request; with any other value it waits for a show.
     */
    protected int preloadMode;
    protected WebView webView;//显示html广告内容
    protected Dialog dialog;//显示广告的弹出框
    protected FrameLayout rootLayout;//弹出框最外层布局
    protected FrameLayout adContainer;//广告内容最外层布局 inner
    /**
     * The fitted pixel size from AdSizeCalculator, applied to adContainer in buildView.
     */
    protected ADSize adSize;
    /**
     * Callbacks go through here rather than through listener so that the overrides below can set
     * requestFailed and send reports before forwarding.
     */
    protected IntersititialADListener wrapperListener;//内部监听器，指向自身
    /**
     * Created in the constructor, so it posts to the looper of the constructing thread; it runs
     * the load-timeout task.
     */
    protected Handler handler;//用于延时任务
    protected final String logTag = "IntersititialAD";
    /**
     * Delay in milliseconds for the LoadTimeoutRunnable posted from onPageStarted.
     */
    protected final int loadTimeoutMs = 5000;
    /**
     * Fixed view ids given to the WebView and the close button in buildView.
     */
    protected final int webViewId = 140672;
    protected IntersititialADListener listener;//开发者传入的监听器
    /**
     * Only 0 hides the close button; any other value leaves it visible. Starts at 1 and is
     * replaced by config.isClose.
     */
    protected int closeEnabled;//插屏是否可以关闭
    protected AdEntity adInfo;//广告数据实体类
    protected final int closeButtonId = 140673;//插屏关闭按钮
    //检查广告是否被销毁
    protected boolean destroyed; // if the ad is destroyed

    /**
     * Set to REQUESTING by loadAd and to PREPARED once the ad can be shown.
     */
    protected AdState state;//广告状态
    /**
     * Set by both the request-failed and the show-failed callbacks; while it is true, showAd sends
     * a new request instead of showing.
     */
    protected boolean requestFailed;
    /**
     * Indicate a user's intention of displaying an ad before its ready. If user
     * call the display method while the ad is still requesting, the ad will be
     * displayed as soon as it's ready.
     */
    protected boolean showPending;

    /**
     * Stores the arguments without checking them; subclasses call checkParams themselves.
     */
    public BaseIntersititialAD(Activity activity, String adPlacement, IntersititialADListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.adPlacement = adPlacement;
        wrapperListener = this;
        handler = new Handler();
        destroyed = false;
        closeEnabled = 1; //默认可以关闭
    }

    /**
     * enum of adstate which not only included normal state as No work todo, sending the ad request to server and
     * ad has been prepared well.
     */
    public enum AdState{
        NOACTION, REQUESTING, PREPARED;
    }

//**************************************加载广告************************************************************
    /**
     * load ad async procedure involving parameter check, request send, response parse etc.
     * if no exception occurred, the procedure will not terminate until a entire ad is ready to display.
     */
    public void loadAd() {
        // The state becomes REQUESTING even when activity is null and no request is sent.
        state = AdState.REQUESTING;

        if (activity == null) {
            // Reported through wrapperListener so that requestFailed is set and the next showAd
            // retries.
            wrapperListener.onIntersititialRequestFailed("参数获取错误");
        } else {
            AdRequest request = new AdRequest(AdConfig.getIntersititialUrl(), activity);
            //传递参数，获取广告数据
            AdRequestTask requestTask = new AdRequestTask(this, request);
            requestTask.execute();//只能提交一次
        }
    }

    /**
     * Implementations should place onRequestStart logic in this method.
     */

    protected void onRequestStart(AdRequest request) {}

    /**
     * check the params passed by developer
     * @param activity
     * @param listener : developer's listener
     */
    protected void checkParams(Activity activity, IntersititialADListener listener) {
        // Unchecked exceptions, so a null argument makes the calling constructor fail before any
        // request is sent.
        if (activity == null) {
            throw new RuntimeException("The param \"activity\" should not be null!!");
        }
        if (listener == null){
            throw new RuntimeException("The param \"listener\" should not be null!!");
        }
    }



    //******************************************************************************************************************

    /**
     * parse the ad response into adInfo; returns whether a valid ad was received.
     */
    protected boolean parseResponse(String result) {
        // Each failure path reports onIntersititialRequestFailed itself and returns false, so
        // callers act only on true.
        try {
            //JSON数据往往以对象开始，以对象结束
            JSONObject json = new JSONObject(result);
            // A missing data key throws and ends in the catch below; an empty value or the word
            // null counts as no ad.
            String data = json.getString("data");
            //判断是否获取到广告
            if (data == null || "".equals(data) || "null".equals(data)) {
                wrapperListener.onIntersititialRequestFailed("无广告");
                AdLog.warn(logTag, "插屏 无广告");
                return false;
            }
            // Reading data a second time, as an object, throws when it holds a non-empty string
            // instead, and that case also ends in the catch.
            JSONObject dataObj = json.getJSONObject("data");
            adInfo = new AdEntity();//取出数据填充实体类
            //请求id
            adInfo.setRequestId(dataObj.getString("requestId"));
            //广告回调id  BackData
            adInfo.setRequestBackData(dataObj.getString("requestBackData"));
            //广告id
            adInfo.setAdId(dataObj.getString("adId"));
            adInfo.setAdWidth(dataObj.getInt("adWidth"));
            adInfo.setAdHeight(dataObj.getInt("adHeight"));
            // Both sizes must be above zero, so 300 by 0 is rejected as bad data. Every key read
            // below is required except preload.
            if (adInfo.getAdWidth() > 0 && adInfo.getAdHeight() > 0) {
                adInfo.setAdType(dataObj.getInt("adType"));
                //获取html源码
                adInfo.setHtml(dataObj.getString("html"));
                AdLog.info(logTag, "html="+ adInfo.getHtml());
                adInfo.setUrl(dataObj.getString("url"));
                adInfo.setResUrl(dataObj.getString("resUrl"));
                adInfo.setDisplayTrackerUrl(dataObj.getString("displayTrackerUrl"));
                adInfo.setClickTrackerUrl(dataObj.getString("clickTrackerUrl"));
                adInfo.setClickType(dataObj.getInt("clickType"));
                adInfo.setSupportPreDownload(dataObj.getInt("supportPreDoload"));
                adInfo.setDownloadPackageName(dataObj.getString("downloadPackageName"));
                adInfo.setDownloadFileName(dataObj.getString("downloadFileName"));
                adInfo.setDownloadVersion(dataObj.getInt("downloadVersion"));
                adInfo.setIsServerSupport(dataObj.getInt("isServerSupport"));
                // preload is optional: a missing or non-int value falls back to mode 1, which
                // loads the HTML right after the request.
                try {
                    preloadMode = dataObj.getInt("preload");
                    adInfo.setPreload(preloadMode);
                } catch (JSONException e) {
                    preloadMode = 1;
                    adInfo.setPreload(1);
                }

                // A missing config also throws into the catch and rejects the whole ad; when
                // present, isClose replaces the default closeEnabled of 1.
                JSONObject config = dataObj.getJSONObject("config");
                if (config != null) {
                    closeEnabled = config.getInt("isClose");
                }
                return true;
            } else {
                wrapperListener.onIntersititialRequestFailed("广告数据不合法");
                AdLog.warn(logTag, "广告数据不合法");
                return false;
            }
        } catch (JSONException e) {
            // Text that is not JSON, or any required key that is missing or has the wrong type,
            // ends here.
            wrapperListener.onIntersititialRequestFailed("广告数据不合法");
            AdLog.error(logTag, "插屏请求失败", e);
        }
        return false;
    }
//****************************************************************************************************************
    /**
     * initialize all ui component which should be added to dialog before loading the html.
     */
    protected void buildView() {
        // Exceptions are caught and logged, not rethrown.
        try {

            rootLayout = new FrameLayout(activity);
            rootLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            // Semi-transparent black backdrop behind the ad, with alpha 0x88.
            rootLayout.setBackgroundColor(0x88000000);//设置内容布局背景颜色

            adContainer = new FrameLayout(activity);
            FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            containerLp.gravity = Gravity.CENTER;
            // The container starts full size and centered; its width and height are replaced below
            // with the fitted ad size.
            rootLayout.addView(adContainer, containerLp);

            //计算宽和高 对实体传过来的宽高进行换算 将dp转换为px
            int width = DensityUtil.dpToPx(activity, adInfo.getAdWidth());
            // Both dp sizes become pixels before they are fitted within 80% of the saved screen
            // size; for a 1080 by 1920 screen the bounds are 864 by 1536.
            int height = DensityUtil.dpToPx(activity, adInfo.getAdHeight());
            //调整窗体宽和高，设置适配界面 Max: 0.8
            adSize = AdSizeCalculator.calculate(
                    width, height,
                    (int)(0.8f * PrefsHelper.getInt(activity, "screenWidth")),
                    (int)(0.8f * PrefsHelper.getInt(activity, "screenHeight")));
            //打印调整后的宽与高
            AdLog.info(logTag, "广告尺寸=="+adSize.getWidth() + ":" +adSize.getHeight());

            //设置父布局的宽高
            adContainer.getLayoutParams().width= adSize.getWidth();
            // The existing params object is changed in place, because the container was already
            // added with containerLp.
            adContainer.getLayoutParams().height= adSize.getHeight();

            webView = WebViewFactory.createWebView(activity);//创建WebView
            WebSettings ws =  webView.getSettings();
            // Pinch zoom stays on, but the on-screen zoom buttons are hidden where that setting
            // exists (Honeycomb and later). A wide viewport with overview mode fits the page width
            // to the view.
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            ws.setBuiltInZoomControls(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ws.setDisplayZoomControls(false);
            }
            ws.setUseWideViewPort(true);
            ws.setLoadWithOverviewMode(true);

            webView.setId(webViewId);//设置视图id
            FrameLayout.LayoutParams webViewLp = new FrameLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            // The WebView fills the container; the button and badges added after it are drawn on
            // top in FrameLayout order.
            adContainer.addView(webView, webViewLp);

            Button closeBtn = new Button(activity);
            closeBtn.setId(closeButtonId);//设置视图id
            closeBtn.setBackgroundDrawable(ResourceUtil.getDrawable("zplayad_btn_close", activity));//设置背景
            FrameLayout.LayoutParams btnLp = new FrameLayout.LayoutParams(
                    DensityUtil.dpToPx(activity, 25), DensityUtil.dpToPx(activity, 25), Gravity.RIGHT
                    | Gravity.TOP);//设置布局 参数
            // A 25 dp square pinned to the container's top-right corner.
            adContainer.addView(closeBtn, btnLp);//添加视图上
            //根据需要展示关闭按钮
            if (closeEnabled==0) {
                // GONE also removes the button from layout.
                closeBtn.setVisibility(View.GONE);
            }
            //创建水印 在广告布局左下角 dp转px
            ImageView bottomFlag = new ImageView(activity);
            bottomFlag.setImageDrawable(ResourceUtil.getDrawable("zplayad_ad_flag", activity));
            LayoutParams waterLp = new LayoutParams(DensityUtil.dpToPx(activity, 34), DensityUtil.dpToPx(activity, 16));
            waterLp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            // A 34 by 16 dp badge in the bottom-left corner.
            adContainer.addView(bottomFlag, waterLp);
            //关闭按钮监听器
            closeBtn.setOnClickListener(new CloseClickListener(this));

            //创建广告内容左上角的水印
            ImageView cornerFlag = new ImageView(activity);
            cornerFlag.setImageDrawable(ResourceUtil.getDrawable("zplayad_ad_flag_lenovo", activity));
            LayoutParams cornerLp = new FrameLayout.LayoutParams(DensityUtil.dpToPx(activity, 12), DensityUtil.dpToPx(activity, 12));
            cornerLp.gravity = Gravity.TOP | Gravity.LEFT;
            // A 12 dp badge in the top-left corner, added last so that it sits above the WebView.
            adContainer.addView(cornerFlag, cornerLp);

            dialog = DialogFactory.create(activity);
            dialog.setContentView(rootLayout);//设置弹出框内容
            // Not cancelable, so the back key does not close it; the close button and the click
            // path cancel it in code.
            dialog.setCancelable(false);//设置Dialog不可取消
        } catch (Exception e) {
            AdLog.error(logTag, e.getMessage(), e);
        }
    }

    //**************************************显示广告********************************************************
    /**
     * Show the ad. Implemented by subclasses.
     */
    public void showAd() {
    }

//*****************方法************************************************************************

    /**
     * Release ad related resources.
     */
    public void destroy() {
        // Set first so that AdRequestCallback ignores a request that finishes after this call.
        destroyed = true;
        AdLog.info(logTag, "插屏Destory");
        // With listener cleared, the callbacks below stop forwarding, since each one checks it for
        // null.
        listener = null;
        //关闭弹出框
        if (dialog != null) {
            // cancel also dismisses the dialog, so any dismiss listener still runs.
            dialog.cancel();
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        if (webView != null) {
            // removeAllViews above has already detached the WebView from its parent before destroy
            // runs.
            webView.destroy();//销毁WebView
            webView = null;
        }
        activity = null;
    }

    //*************************************反馈数据接口**********************************************************
    /**
     * 插屏点击
     */
    @Override
    public void onIntersititialClick() {
        if (listener!=null) {
            listener.onIntersititialClick();
        }
        // The entity comes from the WebView tag, so webView and activity must still be set; this
        // only works before destroy.
        AdEntity entity = (AdEntity)webView.getTag();
        //上报点击日志
        AdEvent adEvent = new AdEvent(PrefsHelper.getString(activity, "appKey"),
                PrefsHelper.getString(activity, "uuid"),
                entity.getRequestId(),
                entity.getAdId(),
                1,
                1,
                9999,
                1,
                PrefsHelper.getString(activity, "initBackData"),
                entity.getRequestBackData(),
                entity.getDisplayTrackerUrl(),
                entity.getClickTrackerUrl());
        AdReporter.report(activity, adEvent);
        //上报第三方技术平台
        ParamMap map = new ParamMap();
        map.putExtra("SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
        map.putExtra("SPECIAL_V_NAME", DeviceUtil.getVersionName(activity));
        map.putExtra("SPECIAL_V_CODE", String.valueOf(DeviceUtil.getVersionCode(activity)));
        map.putExtra("SPECIAL_CHANNEL", "acme");
        map.putExtra("version", "1.3.0");
        AnalyticsTracker.getInstance().trackEvent(
                "acme",
                "click",
                "Interstitial",
                0,
                map
        );
        Log.i("avatar", "Acme Interstital Click");
    }

  /**
     * 插屏消失
     */
    @Override
    public void onIntersititialDismiss() {
        // Forwarded only while a developer listener is set.
        if (listener!=null) {
            listener.onIntersititialDismiss();
        }
    }

  /**
     * 插屏准备完成
     */
    @Override
    public void onIntersititialPrepare(String msg) {
        // Reached from AdRequestCallback when not preloading, and from PageFinishedClient once a
        // preloaded page reaches 100%.
        if (listener!=null) {
            listener.onIntersititialPrepare(msg);
        }
    }

    /**
     * 插屏请求
     */
    @Override
    public void onIntersititialRequest(String msg) {
        // Sent after a successful parse, before any HTML loads.
        if (listener!=null) {
            listener.onIntersititialRequest(msg);
        }
    }

/**
     * 插屏请求失败
     */
    @Override
    public void onIntersititialRequestFailed(String msg) {
        // Lets the next showAd send a new request instead of trying to show.
        requestFailed = true;
        if (listener!=null) {
            listener.onIntersititialRequestFailed(msg);
        }
    }

  /**
     * 插屏展示
     */
    @Override
    public void onIntersititialShow(String msg) {
        // Reported each time showAd or PageFinishedClient shows the dialog.
        if (listener!=null) {
            listener.onIntersititialShow(msg);
        }
        //上报展示日志
        AdEntity entity = (AdEntity)webView.getTag();
        AdEvent adEvent = new AdEvent(PrefsHelper.getString(activity, "appKey"),
                PrefsHelper.getString(activity, "uuid"),
                entity.getRequestId(),
                entity.getAdId(),
                0,
                1,
                9999,
                1,
                PrefsHelper.getString(activity, "initBackData"),
                entity.getRequestBackData(),
                entity.getDisplayTrackerUrl(),
                entity.getClickTrackerUrl());
        // Reported with the same fields as a click, and also sent to AnalyticsTracker below as a
        // show.
        AdReporter.report(activity, adEvent);
        //上报第三方技术平台
        ParamMap map = new ParamMap();
        map.putExtra("SPECIAL_TOKEN", "YOUR_SPECIAL_TOKEN");
        map.putExtra("SPECIAL_V_NAME", DeviceUtil.getVersionName(activity));
        map.putExtra("SPECIAL_V_CODE", String.valueOf(DeviceUtil.getVersionCode(activity)));
        map.putExtra("SPECIAL_CHANNEL", "acme");
        map.putExtra("version", "1.3.0");
        AnalyticsTracker.getInstance().trackEvent(
                "acme",
                "show",
                "Interstitial",
                0,
                map
        );
        Log.i("avatar", "Acme Interstital Show");
    }

   /**
     * 插屏展示失败
     */
    @Override
    public void onIntersititialShowFailed(String msg) {
        // Show failures, such as a load timeout, also set requestFailed, so the next showAd
        // requests a new ad instead of reusing this one.
        requestFailed = true;
        if (listener!=null) {
            listener.onIntersititialShowFailed(msg);
        }
    }
//****************************************************************************************************************************

    protected class AdWebViewClient extends WebViewClient {

        /**
         * Both flags are reset on each page start. PageFinishedClient sets pageLoaded at 100%
         * progress, and timedOut makes it ignore a finish that arrives late.
         */
        protected boolean pageLoaded;
        protected boolean timedOut;

        /**
         * invoked by handler in onPageStarted to handle a page load Timeout.
         * this method will notify listener if a page load exceeds loadTimeoutMs
         */
        public void onLoadTimeout(WebView view) {
            // The failure is reported only if the page has not reached 100% by then; stopLoading
            // stops the load.
            if (!pageLoaded) {
                timedOut = true;
                view.stopLoading();
                AdLog.info(logTag, "插屏加载超时");
                wrapperListener.onIntersititialShowFailed("页面加载超时");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageLoaded = false;
            timedOut = false;
            // Sets the 5000 ms timeout after the flags are reset, so a previous page's result does
            // not carry over.
            handler.postDelayed(new LoadTimeoutRunnable(this, view), loadTimeoutMs);
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The entity tagged onto the view after parsing; its resUrl may be replaced by the
            // navigation url below.
            AdEntity adInfo = (AdEntity)view.getTag();
            // When isServerSupport is 0, any navigation counts as a click and its url becomes the
            // resource url. Otherwise only urls containing "clickFlag=galrovel" count, and all others
            // are blocked without closing the dialog.
            if (adInfo.getIsServerSupport() == 0) {
                AdLog.info(logTag, "服务器无法处理，跳转地址为：" + url);
                adInfo.setResUrl(url);
            } else {
                if (!url.contains("clickFlag=galrovel")) {
                    return true;
                }
                AdLog.info(logTag, "检测到跳转 url=" + url);
            }
            // The dialog closes and the click is reported before the click type is handled.
            dialog.cancel();

            //开始进行广告点击流程
            wrapperListener.onIntersititialClick();

            // clickType 1 downloads, 2 passes the entity to AdDialogHelper.showWebPage, and 3
            // opens resUrl with ACTION_VIEW; any other value only records the click.
            switch(adInfo.getClickType()) {
                case 1:
                    // Without a network only a toast is shown, after the click was already
                    // reported. On Wi-Fi the download starts at once; otherwise the user confirms
                    // first.
                    boolean isWifi = AdRequest.isWifi(activity);
                    if (!AdRequest.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, "当前网络异常", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    if (isWifi) {
                        AdLog.info(logTag, "点击下载");
                        AdDownloader.download(activity, adInfo);
                    } else {
                        AdDialogHelper.showDownloadConfirm(activity, new DownloadConfirmListener(BaseIntersititialAD.this, adInfo));
                    }
                    break;
                case 2:
                    if (!AdRequest.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, "当前网络异常", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // Nothing opens unless resUrl passes DeviceUtil.isValidUrl.
                    if (DeviceUtil.isValidUrl(adInfo.getResUrl(), activity)) {
                        AdDialogHelper.showWebPage(activity, adInfo, null);
                    }

                    break;
                case 3:
                    if (!AdRequest.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, "当前网络异常", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    if (DeviceUtil.isValidUrl(adInfo.getResUrl(), activity)) {
                        AdLog.info(logTag, "点击打开系统浏览器");
                        Uri uri = Uri.parse(adInfo.getResUrl());
                        // When the package named here is installed, the intent goes to it;
                        // otherwise any app that handles ACTION_VIEW for the uri can take it.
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
                // Case 3 falls through to here, which only breaks.
                default:
                    break;
            }
            // Every path returns true, so the WebView never loads the url itself.
            return true;
        }
    }

}
