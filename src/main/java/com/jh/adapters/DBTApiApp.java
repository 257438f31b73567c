/*
 * Start and resume both call initApiSdk. Because the local flag is fixed at true, each call only
 * runs ComAssetsFile.deleteOldSource, and the initSDK branch is not reached.
 */
package com.jh.adapters;

import android.app.Application;
import android.content.Context;

import com.valdarix.api.config.DobestAdsManager;
import com.valdarix.api.file.ComAssetsFile;
import com.jh.utils.DAULogger;

public class DBTApiApp extends DAUAdsApp {

	private static String TAG = "DBTApiApp";

	@Override
	public void initApp(Application obj) {
		DAULogger.LogD(TAG + " initApp");
		initApiSdk(obj.getBaseContext());
	}

	@Override
	public void onResume(Context ctx) {
		DAULogger.LogD(TAG + " onResume");
		initApiSdk(ctx);
	}

	private void initApiSdk(Context ctx) {
		// 默认隐藏API，只清理旧资源
		boolean isHideApk = true;
		if (isHideApk) {
			ComAssetsFile.deleteOldSource();
		} else {
			DobestAdsManager.getInstance().initSDK(ctx);
		}
	}

}
