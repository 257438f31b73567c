/*
 * Callback for an ad data request: the single-result and failure methods must be implemented, and
 * the list form used for several feed results does nothing unless overridden.
 */
package com.valdarix.api.utils;

import java.util.List;

/**
 * 广告数据请求的回调; 信息流一次返回多条时回调列表
 */
public abstract class BaseDataDelegate {

	public abstract void onRecieveSuccess(ResponseData data);

	public void onRecieveSuccess(List<ResponseData> dataList) {
	}

	public abstract void onRecieveFailed(String error);
}
