/*
 * Hands one ad's file to the system DownloadManager and tells the user with a toast; the download
 * itself runs in the system service.
 */
package com.galrovel.android.sdk.zplayad.util.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.galrovel.android.sdk.zplayad.entity.AdEntity;

public class AdDownloader {

	/** Downloads the ad's resUrl into the public Downloads folder, saved as its downloadFileName. */
	public static void download(Activity activity, AdEntity adEntity) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(adEntity.getResUrl()));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, adEntity.getDownloadFileName());
		// The notification shows while the download runs and stays after it completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		// The toast appears once the request is queued, not when the download finishes.
		Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
	}
}
