/*
 * Returns app-specific directory paths from the current application context.
 */
package com.valdarix.api.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.weltaria.common.UserApp;

/**
 * 目录
 *
 */
public class FileUtils {
	private static final String TAG = "FileUtils";
	public static final String LOCATDIR = "api";


	/**
	 * 默认目录
	 * @return
	 */
	public static String getLocatDirPath(){
		String path = null;
		try {
			path = UserApp.curApp().getExternalFilesDir(FileUtils.LOCATDIR).getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.LogD(TAG, " e : " + e.getMessage());
		}
		// Falls back to the internal files folder when external storage is unavailable (a null
		// directory throws above and is caught) or the path is empty.
		if( TextUtils.isEmpty(path)){
			path = UserApp.curApp().getFilesDir().getAbsolutePath();
		}
		return path;
	}

	/**
	 * 获取下载路径
	 * @return
	 */
	public static String getExternalDownload(){
		String path = null;
		try {
			path = UserApp.curApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.LogD(TAG, " e : " + e.getMessage());
		}
		// Unlike getLocatDirPath there is no fallback: returns null when the external downloads
		// folder is unavailable.
		return path;
	}
}
