/*
 * Covers one request from start to end. send reads the stored values, and post does the HTTP round
 * trip. respCode keeps the outcome for the task that reads it after send. Static helpers also
 * report network state.
 */
package com.galrovel.android.sdk.zplayad.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrovel.android.sdk.zplayad.util.AdLog;
import com.galrovel.android.sdk.zplayad.util.device.DeviceUtil;
import com.galrovel.android.sdk.zplayad.util.prefs.PrefsHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One request to the ad server: it posts the stored appKey, uuid and initBackData with the app's package
 * name and version.
 */
public class AdRequest {

	private final String url;
	private final Context context;
	/**
	 * Set by callers that want onRequestFinished, which AdRequestTask delivers; null means no one
	 * is told.
	 */
	private AdRequestListener listener;
	/**
	 * Null until send runs; then it holds 200 on success or the exception message on failure.
	 */
	private String respCode;

	public AdRequest(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	public void setListener(AdRequestListener listener) {
		this.listener = listener;
	}

	public AdRequestListener getListener() {
		return listener;
	}

	public String getRespCode() {
		return respCode;
	}

	/**
	 * Blocking: call it off the main thread. Returns the body, or null with the failure in respCode.
	 */
	public String send() {
		try {
			// Preferences are read at send time, so values stored by init before the send are
			// included.
			String body = post(url,
					"appKey", PrefsHelper.getString(context, "appKey"),
					"uuid", PrefsHelper.getString(context, "uuid"),
					"initBackData", PrefsHelper.getString(context, "initBackData"),
					"packageName", context.getPackageName(),
					"version", DeviceUtil.getVersionName(context));
			// Reached only when post returned, which happens only for an HTTP 200 answer.
			respCode = "200";
			return body;
		} catch (IOException e) {
			AdLog.error("AdRequest", "请求失败 " + url, e);
			// String.valueOf turns a null message into the text null, so respCode is never null
			// after a failure. A 404 answer, for example, leaves HTTP 404.
			respCode = String.valueOf(e.getMessage());
			return null;
		}
	}

	/**
	 * Posts the name/value pairs as a form and returns the body of a 200 answer.
	 */
	static String post(String address, String... params) throws IOException {
		StringBuilder form = new StringBuilder();
		// params must have an even length, since each name at i is paired with its value at i + 1.
		for (int i = 0; i < params.length; i += 2) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Names are appended as given, and values are URL-encoded in UTF-8 with null sent as
			// empty. For example, the value a b becomes a+b.
			form.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			// Both limits are 10 seconds; a timeout raises an IOException, which send turns into a
			// failure.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// Any status but 200, even another 2xx, fails with a message such as HTTP 500.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads up to 4096 bytes at a time until the end of the stream, then decodes the whole
			// body as UTF-8.
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// disconnect runs on every path, including when an exception is thrown.
			conn.disconnect();
		}
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Only a connected Wi-Fi network counts; connected mobile data returns false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}
}
