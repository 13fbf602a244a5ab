/*
 * Answers package-manager questions: whether an address can be opened, whether a package is
 * installed, and the host app's own version.
 */
package com.galrovel.android.sdk.zplayad.util.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class DeviceUtil {

	/** True when some app can open the address. */
	public static boolean isValidUrl(String url, Context context) {
		// A null or empty address fails before parsing. Otherwise the result is true only if
		// resolveActivity finds an activity for ACTION_VIEW on the URI.
		return url != null && !"".equals(url)
				&& new Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveActivity(context.getPackageManager()) != null;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Flags 0 suffice because only existence matters; NameNotFoundException means not
			// installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static PackageInfo ownPackage(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A null here becomes a null version name or a version code of 0 in the two methods
			// below.
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = ownPackage(context);
		return info == null ? null : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = ownPackage(context);
		return info == null ? 0 : info.versionCode;
	}
}
