/*
 * Handles the end of an ad request for a DefaultIntersititialAD. A destroyed ad ignores it, and
 * missing data reports a failure. A valid response builds the dialog and WebView and tags the
 * WebView with the entity. With preload mode 1 the HTML loads at once; otherwise the ad is marked
 * PREPARED and the HTML loads only if a show is already pending.
 */
package com.galrovel.android.sdk.zplayad.ads.intersititial;

import com.galrovel.android.sdk.zplayad.util.AdLog;
import com.galrovel.android.sdk.zplayad.util.net.AdRequestListener;

class AdRequestCallback implements AdRequestListener {

	final DefaultIntersititialAD ad;

	AdRequestCallback(DefaultIntersititialAD ad) {
		this.ad = ad;
	}

    //返回广告数据和返回信息
	@Override
	public void onRequestFinished(String adData, String respCode) {
		if (ad.destroyed) {
			return;
		}
		if (adData == null) {//请求失败
			ad.wrapperListener.onIntersititialRequestFailed(respCode);
		} else {//请求完成
			if (ad.parseResponse(adData)) {
				ad.buildView();//创建广告视图
				ad.webView.setWebViewClient(ad.new PageFinishedClient());//设置页面加载回调
				ad.dialog.setOnDismissListener(new DismissListener(this));//在dialog消失时调用。
				// The tag is where loadAdHtml, the WebView client and the click and show reports
				// read the entity back from.
				ad.webView.setTag(ad.adInfo);//设置webView的数据内容
                //通知数据请求已经完成 有获取到广告数据
				ad.wrapperListener.onIntersititialRequest(respCode);
				if (ad.preloadMode == 1) {//提前预加载
					AdLog.debug(ad.logTag, "提前预加载插屏");
					ad.loadAdHtml();
				} else {
					AdLog.debug(ad.logTag, "不提前预加载插屏");
					ad.state = BaseIntersititialAD.AdState.PREPARED;
					ad.wrapperListener.onIntersititialPrepare("");
					if (ad.showPending) {
						ad.loadAdHtml();
					}
				}
				AdLog.debug(ad.logTag, ad.closeEnabled == 1 ? "可关闭" : "不可关闭");
			}
		}
	}

}
