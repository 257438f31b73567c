/*
 * A lazily created singleton that starts the ad SDK once per process. It uses the first entry of
 * adIdVals as the app id and installs a custom controller that supplies the OAID, or an empty
 * string when it is null. isInit guards both entry points, so every call after the first is a
 * no-op.
 */
package com.jh.adapters;

import android.app.Application;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.JadYunSdkConfig;
import com.jd.ad.sdk.widget.JadCustomController;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;

/**
 * 单例管理类
 */
public class JDTAdApp extends DAUAdsApp {
    static JDTAdApp instance;
    private static String TAG = "JDTAdApp";

    private boolean isInit = false;

    public static JDTAdApp getInstance() {
        if (instance == null) {
            synchronized (JDTAdApp.class) {
                if (instance == null) {
                    instance = new JDTAdApp();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化Ad 平台
     */
    @Override
    public void initAppPlatID(Application context, DAUAdPlatDistribConfig adPlatConfig) {
        if (getInstance().isInit) {
            return;
        }

        // Only platform ids 724 (JDTBannerAdapter.ADPLAT_ID), 725 and 727 start the SDK. Other ids
        // return without setting isInit.
        if (adPlatConfig.platId == JDTBannerAdapter.ADPLAT_ID
                || adPlatConfig.platId == 725 || adPlatConfig.platId == 727) {
            String splitstring = adPlatConfig.adIdVals;
            String[] vals = splitstring.split(",");
            String appid = vals[0];
            getInstance().initSDK(context, appid);
        }
    }


    public void initSDK(Application context, String appid) {
        if (isInit) {
            return;
        }
        // Set before the SDK calls, so an init that throws is never retried.
        isInit = true;

        DAULogger.LogDByDebug(TAG + " initApp appid : " + appid);
        // SDK logging is enabled only when UserApp reports a debug build.
        JadYunSdk.init(context, new JadYunSdkConfig.Builder().setAppId(appid).setEnableLog(UserApp.isDebugVersion()).build());
        JadYunSdk.setCustomController(new JadCustomController() {
            @Override
            public String getOaid() {
                DAULogger.LogDByDebug(TAG + " getOaid: " + BaseActivityHelper.getOAID());
                return BaseActivityHelper.getOAID() == null ? "" : BaseActivityHelper.getOAID();
            }
        });

    }

}
