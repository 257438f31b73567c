/*
 * A checked exception that carries only a message string.
 */
package com.valdarix.api.utils;

/**
 * 广告服务器返回的错误
 */
public class SDKException extends Exception {

	public SDKException(String msg) {
		super(msg);
	}
}
