/*
 * Starts the SDK: init checks the app key, saves it and the screen's pixel size to preferences,
 * then runs InitTask. InitTask posts to the init address in the background and, back on the main
 * thread, saves the uuid, initBackData and bInterval the server returns. The listener hears one
 * outcome for each init call. Failure comes from an empty key, a failed request, an answer without
 * a data object, or bad JSON. Success comes only after all three values are stored.
 */
package com.galrovel.android.sdk.zplayad;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.galrovel.android.sdk.zplayad.settings.config.AdConfig;
import com.galrovel.android.sdk.zplayad.util.AdLog;
import com.galrovel.android.sdk.zplayad.util.net.AdRequest;
import com.galrovel.android.sdk.zplayad.util.prefs.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK entry. init stores the app key and screen size, asks the server for a uuid, and stores what it answers.
 */
public class GalrovelAD {

	public static void init(Activity activity, String appKey, InitListener listener) {
		// A null or empty key fails at once, on the caller's thread, before anything is stored or
		// sent.
		if (appKey == null || "".equals(appKey)) {
			listener.onInitFailed("appKey为空");
			return;
		}
		PrefsHelper.putString(activity, "appKey", appKey);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		PrefsHelper.putInt(activity, "screenWidth", metrics.widthPixels);
		PrefsHelper.putInt(activity, "screenHeight", metrics.heightPixels);
		// AsyncTask.execute is called here, so init belongs on the main thread, as AsyncTask
		// requires.
		new InitTask(activity, listener).execute();
	}

	private static class InitTask extends AsyncTask<Void, Void, String> {
		private final Context context;
		private final InitListener listener;
		private final AdRequest request;

		InitTask(Context context, InitListener listener) {
			// The application context is kept so the running task holds no reference to the
			// activity.
			this.context = context.getApplicationContext();
			this.listener = listener;
			// The request reads appKey and the other stored values only when it is sent, so it
			// sees the key saved above.
			request = new AdRequest(AdConfig.getInitUrl(), this.context);
		}

		@Override
		protected String doInBackground(Void... params) {
			return request.send();
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				// respCode carries the failure text that AdRequest.send recorded.
				listener.onInitFailed(request.getRespCode());
				return;
			}
			try {
				JSONObject data = new JSONObject(result).optJSONObject("data");
				if (data == null) {
					listener.onInitFailed("初始化失败");
					return;
				}
				// getString and getInt throw on a missing key, which lands in the catch below, so
				// success is reported only when all three values were read.
				PrefsHelper.putString(context, "uuid", data.getString("uuid"));
				PrefsHelper.putString(context, "initBackData", data.getString("initBackData"));
				PrefsHelper.putInt(context, "bInterval", data.getInt("bInterval"));
			} catch (JSONException e) {
				AdLog.error("GalrovelAD", "初始化数据不合法", e);
				listener.onInitFailed("初始化数据不合法");
				return;
			}
			listener.onInitSuccess();
		}
	}
}
