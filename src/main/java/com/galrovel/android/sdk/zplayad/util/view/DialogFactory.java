/*
 * Makes a bare dialog whose translucent no-title theme leaves the activity visible behind whatever
 * content the caller sets.
 */
package com.galrovel.android.sdk.zplayad.util.view;

import android.app.Activity;
import android.app.Dialog;

public class DialogFactory {

	/** A full-screen dialog without title over a transparent window. */
	public static Dialog create(Activity activity) {
		return new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
	}
}
