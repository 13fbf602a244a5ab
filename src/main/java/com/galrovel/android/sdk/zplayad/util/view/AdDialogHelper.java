/*
 * Builds the two dialogs an ad click can lead to. One is a Wi-Fi confirm whose positive button
 * runs the caller's listener. The other is a full-screen dialog holding a JavaScript WebView that
 * shows the ad's resUrl and reports its dismissal to the caller.
 */
package com.galrovel.android.sdk.zplayad.util.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrovel.android.sdk.zplayad.entity.AdEntity;

public class AdDialogHelper {

	/** Asks before a download off Wi-Fi; confirming calls the listener. */
	public static void showDownloadConfirm(Activity activity, DialogInterface.OnClickListener listener) {
		// The negative button has no listener, so cancelling only closes the dialog and the caller
		// hears nothing.
		new AlertDialog.Builder(activity)
				.setMessage("当前为非WiFi网络，确定下载吗？")
				.setPositiveButton("下载", listener)
				.setNegativeButton("取消", null)
				.show();
	}

	/** Opens the ad's resUrl in a full-screen page that the back key closes. */
	public static void showWebPage(Activity activity, AdEntity adEntity, DialogInterface.OnDismissListener listener) {
		WebView webView = WebViewFactory.createWebView(activity);
		// A plain WebViewClient keeps links and redirects inside this WebView instead of handing
		// them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(adEntity.getResUrl());
		Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setContentView(webView);
		// The listener hears every dismissal, by back key or by code.
		dialog.setOnDismissListener(listener);
		dialog.show();
	}
}
