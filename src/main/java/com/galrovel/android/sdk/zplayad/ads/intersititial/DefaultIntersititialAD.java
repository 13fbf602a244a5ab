package com.galrovel.android.sdk.zplayad.ads.intersititial;

import android.app.Activity;
import android.webkit.WebView;

import com.galrovel.android.sdk.zplayad.GalrovelAD;
import com.galrovel.android.sdk.zplayad.entity.AdEntity;
import com.galrovel.android.sdk.zplayad.util.AdLog;
import com.galrovel.android.sdk.zplayad.util.net.AdRequest;
import com.galrovel.android.sdk.zplayad.util.prefs.PrefsHelper;

/**
 * Default interstitial. Loading starts in the constructor.
 */
public class DefaultIntersititialAD extends BaseIntersititialAD implements IntersititialADListener{

    public DefaultIntersititialAD(Activity activity, String adPlacement, IntersititialADListener listener) {
        super(activity, adPlacement, listener);
        //传参检查
        checkParams(activity, listener);
        requestFailed = false;
        showPending = false;//展示广告等待
        //获取应用唯一标识
        String uuid = PrefsHelper.getString(activity, "uuid");
        // Without a stored uuid, SDK init runs first with the stored appKey, and loading is left
        // to its callback.
        if (uuid != null && !"".equals(uuid)) {
            loadAd();//向服务器发送广告数据请求
        } else {
            GalrovelAD.init(
                    activity,
                    PrefsHelper.getString(activity, "appKey"),
                    new SdkInitCallback(this)
            );
        }
    }
    //加载广告html源码
    final void loadAdHtml() {
        AdEntity ad = (AdEntity)webView.getTag();//取出实体类数据
        if (ad != null) {
            // Nothing loads until AdRequestCallback has set the tag.
            webView.loadDataWithBaseURL(null, ad.getHtml(), "text/html", "UTF-8", null);
        }
    }

    /**
     * 设置请求回调
     */
    @Override
    protected void onRequestStart(AdRequest request) {
        request.setListener(new AdRequestCallback(this));
    }

//***************************************展示广告**********************************************************
    /**
     * show the ad on the screen.
     */
    @Override
    public void showAd() {
        // After a failure, showAd restarts the request and marks the show as pending, so the ad
        // appears once it is ready.
        if (requestFailed && !destroyed) { // last request failed
            requestFailed = false;
            showPending = true;
            loadAd();
            return;
        }
        if (!destroyed) {
            if (state == AdState.PREPARED) { // ad was ready

                // With preloadMode 0 the html loads only now, and the dialog is shown when the
                // page finishes. Otherwise the page is already loaded.
                if (preloadMode == 0) {//不提前预加载
                    loadAdHtml();
                } else {//提前预加载
                    dialog.show();//显示视图
                    wrapperListener.onIntersititialShow("");
                }
            } else { // ad was not ready
                showPending = true;
            }
        }
    }

    /**
     * callback for page load done.
     * this callback exists just for calling listener's callback method in DefaultIntersititialAD.
     * Any page load relative check could be added in AdWebViewClient which is base class of this class.
     */
    class PageFinishedClient extends AdWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // A finish that arrives after the timeout has fired is ignored.
            if (!timedOut) {
                int progress = view.getProgress();// 获取WebView中曾经到达的最新网页加载的进度。
                AdLog.info(logTag, "插屏进度=" + progress + "%");
                // onPageFinished can fire below 100% progress, so progress is rechecked every
                // second. pageLoaded prevents a second show and stops the rechecks.
                if (progress >= 100 && !pageLoaded) {
                    pageLoaded = true;
                    if (preloadMode != 1) { //不提前预加载，立刻展示
                        dialog.show();//显示广告视图
                        wrapperListener.onIntersititialShow("");
                    }
                    else {//提前预加载
                        wrapperListener.onIntersititialPrepare("");
                        state = AdState.PREPARED;
                        // A show requested before the page was ready is served now.
                        if (showPending && activity!=null) {
                            showAd();
                        }
                    }
                    return;
                } else if (!pageLoaded) {
                    handler.postDelayed(new ProgressCheckRunnable(this, view, url), 1000);//一秒钟后重新检查加载进度
                }
            }
        }
    }

}
