/*
 * Callback that delivers a result code and the response data once a click's download address has
 * been fetched.
 */
package com.valdarix.api.utils;

/**
 * 获取点击下载地址的回调
 */
public interface GDTClickDelegate {

	void onComplate(int code, ResponseData data);
}
