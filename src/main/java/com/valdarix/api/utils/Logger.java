/*
 * Sends log messages to UserApp under a tag chosen from a short position key.
 */
package com.valdarix.api.utils;

import com.weltaria.common.UserApp;

/**
 * 打印类
 *
 */
public class Logger {

	public static final String TAG = "API";
	public static final String TAGS = "API Splash";
	public static final String TAGV = "API Video";
	public static final String TAGB = "API Banner";
	public static final String TAGI = "API Insert";
	public static boolean isDebug = true;

	public static void LogD(String position, String msg){
		UserApp.LogD(getTag(position), msg);
	}
	/**
	 * Warnings are logged at debug level.
	 */
	public static void LogW(String position, String msg){

		LogD(position, msg);
	}
	public static void LogE(String position, String msg){
		UserApp.LogE(getTag(position), msg);
	}

	/**
	 * Maps "ban", "itst", "splash" and "video" to their tags; any other value, including null,
	 * gives "API".
	 */
	private static String getTag(String position){
		if("ban".equals(position)){
			return TAGB;
		}else if("itst".equals(position)){
			return TAGI;
		}else if("splash".equals(position)){
			return TAGS;
		}else if("video".equals(position)){
			return TAGV;
		}else{
			return TAG;
		}
	}
}
