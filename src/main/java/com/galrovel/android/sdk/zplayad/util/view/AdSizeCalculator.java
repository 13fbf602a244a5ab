/*
 * Fits an ad's size inside a box, keeping its ratio and never enlarging it.
 */
package com.galrovel.android.sdk.zplayad.util.view;

import com.galrovel.android.sdk.zplayad.entity.ADSize;

public class AdSizeCalculator {

	/** Scales the size down, keeping its ratio, until it fits in maxWidth x maxHeight; a size that fits stays. */
	public static ADSize calculate(int width, int height, int maxWidth, int maxHeight) {
		// Example: 1000x60 into 320x50 takes min(0.32, 0.83) = 0.32 and gives 320x19, because the
		// cast truncates 19.2. A 100x40 size keeps scale 1.
		float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
		return new ADSize((int) (width * scale), (int) (height * scale));
	}
}
