/*
 * Initialises the SDK through SigmobAdSdkManager for platId 692, and does nothing once the manager
 * reports it is initialised.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;

public class SigmobAdApp extends DAUAdsApp{
    private static final String TAG = "SigmobAdApp";
    @Override
    public void initAppPlatID(Application application, DAUAdPlatDistribConfig adPlatConfig) {
        if (SigmobAdSdkManager.getInstance().isInit){
            return;
        }
        if (adPlatConfig.platId== 692) {
            DAULogger.LogDByDebug(TAG+ " initApp adIdVals : "+adPlatConfig.adIdVals);
            // The first comma field is split on "/", so "id1/key1,x" gives app id "id1" and app
            // key "key1".
            String[] ids = adPlatConfig.adIdVals.split(",")[0].split("/");
            String appId = ids[0];
            String appKey = ids[1];
            SigmobAdSdkManager.getInstance().initSDK(application,appId, appKey);
        }
    }
}
