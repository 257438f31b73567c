/*
 * At application start, sets up the shared Baidu manager with the app id (the first
 * comma-separated part of adIdVals), only when platId equals 112. Other configurations are
 * ignored.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;

public class BaiduSdkApp extends DAUAdsApp {
    private static String TAG = "BaiduSdkApp";
    @Override
    public void initAppPlatID(Application app, DAUAdPlatDistribConfig adPlatConfig) {
        if (adPlatConfig.platId == 112) {
            String adIdValue = adPlatConfig.adIdVals;
            String[] adIdArr = adIdValue.split(",");
            String adIdVal = adIdArr[0];
            DAULogger.LogDByDebug(TAG + " initApp appid : " + adIdVal);
            BaiduManagerHolder.getInstance().init(app,adIdVal);

        }
    }
}
