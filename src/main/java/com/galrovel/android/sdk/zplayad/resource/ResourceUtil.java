/*
 * Looks up drawables by name in the host app's resources.
 */
package com.galrovel.android.sdk.zplayad.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceUtil {

	/** The app's drawable of that name, or null when it has none. */
	public static Drawable getDrawable(String name, Context context) {
		// getIdentifier returns 0 when no drawable has that name, and that case gives null.
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? null : context.getResources().getDrawable(id);
	}
}
