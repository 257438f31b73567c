/*
 * Fixed text shown on ad views, such as the skip label.
 */
package com.valdarix.api.utils;

/**
 * 广告View上的文字
 */
public class Constant {
	public static final String Ln_Skip = "跳过";
}
