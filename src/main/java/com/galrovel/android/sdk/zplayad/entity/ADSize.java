/*
 * Holds an immutable size; the two-argument constructor gives type 0, so its values count as
 * pixels.
 */
package com.galrovel.android.sdk.zplayad.entity;

/**
 * A width and height. Type 1 means dp; otherwise they are pixels.
 */
public class ADSize {
	private final int width;
	private final int height;
	/**
	 * No type value other than 1 is given a meaning here.
	 */
	private final int type;

	public ADSize(int width, int height) {
		this(width, height, 0);
	}

	public ADSize(int width, int height, int type) {
		this.width = width;
		this.height = height;
		this.type = type;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getType() {
		return type;
	}
}
