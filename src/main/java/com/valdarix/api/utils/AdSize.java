/*
 * Width and height of an ad view in pixels, kept as public fields.
 */
package com.valdarix.api.utils;

/**
 * 广告View的宽高(px)
 */
public class AdSize {
	public int width;
	public int height;
}
