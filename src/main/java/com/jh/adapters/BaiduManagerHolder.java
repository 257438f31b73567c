/*
 * Process-wide singleton that performs Baidu SDK setup once: the app id, the landing-page action
 * bar theme and the permission flags. On API 28 and above it also gives the WebView data directory
 * a suffix when running outside the main process. The isInit flag means only the first app id
 * passed to init takes effect.
 */
package com.jh.adapters;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AppActivity;
import com.baidu.mobads.MobadsPermissionSettings;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;

public class BaiduManagerHolder {
	private final static String TAG = "BaiduManagerHolder    ";
	private boolean isInit = false;
	private static BaiduManagerHolder instance;

	/**
	 * Lazily created with double-checked locking, so concurrent first calls share one instance.
	 */
	public static BaiduManagerHolder getInstance() {
		if (instance == null) {
			synchronized (BaiduManagerHolder.class) {
				if (instance == null) {
					instance = new BaiduManagerHolder();
				}
			}
		}
		return instance;
	}

	public void init(Context ctx, String appid) {
		// Later calls do nothing, even when they pass a different appid.
		if (!isInit) {
			AdView.setAppSid(ctx, appid);
			AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_WHITE_THEME);
			MobadsPermissionSettings.setPermissionReadDeviceID(true);
			MobadsPermissionSettings.setPermissionLocation(true);
			MobadsPermissionSettings.setPermissionAppList(true);
			MobadsPermissionSettings.setPermissionAppList(true);
			// WebView.setDataDirectorySuffix exists from API 28, where processes may not share one
			// WebView data directory.
			if (Build.VERSION.SDK_INT >= 28) {
				String processName = getProcessName(ctx);
				log("processName:"+processName);
				String pckName = UserApp.getAppPkgName(ctx);
				log("pckName:"+pckName);
				// The main process is named after the package by default, so only secondary
				// processes get a suffix.
				if(!pckName.equals(processName)) {
					// 进程名与包名不一致时设置WebView数据目录后缀
					WebView.setDataDirectorySuffix(processName);
				}
			}
			isInit = true;
		}

	}

	/**
	 * Scans the running processes for the current pid, returning null for a null context or when
	 * no entry matches.
	 */
	private String getProcessName(Context context) {
		if (context == null) {
			return null;
		}
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
			if (processInfo.pid == android.os.Process.myPid()) {
				return processInfo.processName;
			}
		}
		return null;
	}

	private void log(String msg) {
		DAULogger.LogDByDebug(TAG + msg);
	}
}
