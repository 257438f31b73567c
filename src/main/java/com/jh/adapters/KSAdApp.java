/*
 * Holds a process-wide singleton that initializes KsAdSDK at most once and counts failed fills.
 * initAppPlatID initializes from a distribution config, but only for a fixed set of platform ids
 * and only in the main process, which it finds by comparing the current process name with the app
 * package name. initSDK is the path adapters call before each request. Both set isInit, so
 * whichever runs first wins and the other becomes a no-op.
 */
package com.jh.adapters;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.weltaria.common.UserApp;

/**
 * 快手 初始化
 */
public class KSAdApp extends DAUAdsApp {
    static KSAdApp instance;

    /**
     * mFailCount counts every setFailCount call, and mNoSpaceFailCount counts only the calls with
     * error code 40004.
     */
    private int mNoSpaceFailCount = 0;
    private int mFailCount = 0;
    private static String TAG = "KSAdApp";
    private static int VERSION_CODES_Q = 29;
    /**
     * Guards both init paths. initAppPlatID reads it on the singleton and initSDK reads it on this
     * object, which is the same object when the call goes through getInstance().
     */
    private boolean isInit = false;

    public static KSAdApp getInstance() {
        // Double-checked creation: the second null check inside the lock stops two threads that
        // both saw null from each creating an instance.
        if (instance == null) {
            synchronized (KSAdApp.class) {
                if (instance == null)
                    instance = new KSAdApp();
            }
        }
        return instance;
    }

    public KsSplashScreenAd mKsSplashScreenAd = null;

    @Override
    public void initAppPlatID(Application application, DAUAdPlatDistribConfig adDistrConfig) {
        if (getInstance().isInit) {
            return;
        }
        // Any other platform id returns without initializing and leaves isInit false, so initSDK
        // can still initialize later.
        if (adDistrConfig.platId == 711 || adDistrConfig.platId == 719 || adDistrConfig.platId == 720 ||
                adDistrConfig.platId == 751 || adDistrConfig.platId == 772 || adDistrConfig.platId == 773 || adDistrConfig.platId == 774) {
            // The appId is the text before the first comma, so "123,456" gives "123". A value
            // without a comma is used whole.
            String appId = adDistrConfig.adIdVals.split(",")[0];
            DAULogger.LogDByDebug(TAG + " initApp appid : " + appId);

            // 只在主进程中初始化
            String currentProcessName = getCurrentProcessName(application);
            DAULogger.LogDByDebug(TAG + " currentProcessName : " + currentProcessName);
            // In any process other than the main one, the SDK is not initialized here and isInit
            // stays false.
            if (currentProcessName.equals(UserApp.getAppPkgName(application))) {
                KsAdSDK.init(application, new SdkConfig.Builder()
                        .appId(appId)
                        .showNotification(true)
                        .build());
                getInstance().isInit = true;
            }

        }
    }

    /**
     * 初始化快手SDK，已初始化则跳过
     */
    public void initSDK(Context context, String appId) {
        DAULogger.LogDByDebug(TAG + " initSDK isInit : " + isInit);
        // Unlike initAppPlatID, there is no process check: initSDK initializes in whichever
        // process calls it, with the context it is given.
        if (!isInit) {
            DAULogger.LogDByDebug(TAG + " initSDK appid : " + appId);
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(appId)
                    .showNotification(true)
                    .build());
            isInit = true;
        }
    }

    /**
     * 广告填充失败情况下，进行的统计
     */
    public void setFailCount(int errorCode) {
        mFailCount++;
        DAULogger.LogDByDebug(TAG + " setFailCount code : " + errorCode);
        if (errorCode == 40004) {
            mNoSpaceFailCount++;
        }
    }

    private String getCurrentProcessName(Application application) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // The loop finds the entry whose pid matches this process. If none matches, "" is
        // returned, which cannot equal the package name, so initAppPlatID skips init.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (pid == process.pid) {
                processName = process.processName;
            }
        }
        return processName;
    }
}
