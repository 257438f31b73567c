/*
 * Process-wide holder around the openadsdk TTAdSdk that both adapters use to get a TTAdNative.
 * createAdNative initializes the SDK once with the application context and the first app id,
 * caches the TTAdManager in a static field, and creates a TTAdNative for the caller's context.
 * setFailCount and isFailRequest form a failure gate. More than three counted failures persist a
 * flag through SharedPreferencesUtil. Below API 29 that flag blocks requests when the IMEI looks
 * missing or malformed, unless the NotForbidImei constant is true. showTTadSplashV runs the splash
 * click-eye hand-off once, if TTAdSplashClickEyeManager reports it supported.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jh.utils.DAULogger;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;

public class TTAdManagerHolder {
    /**
     * Preference key for the persisted failure flag. The flag is stored outside this object, so a
     * new process does not reset it the way it resets mFailCount.
     */
    private static final String KEY_FAIL_IMEI = "key_fail_imei";
    private static String TAG = "TTAdManagerHolder---";
    /**
     * Lazily created under the class lock in getInstance and shared by every adapter.
     */
    private static TTAdManagerHolder instance;
    private static TTAdManager ttAdManager;
    /**
     * API level 29 (Android Q); at or above it, isFailRequest never blocks.
     */
    private static int VERSION_CODES_Q = 29;
    /**
     * In-memory count for this process only, starting at 0.
     */
    private int mFailCount = 0;

    public static TTAdManagerHolder getInstance() {
        if (instance == null) {
            synchronized (TTAdManagerHolder.class) {
                if (instance == null) {
                    instance = new TTAdManagerHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Set to true before TTAdSdk.init returns, so repeated calls during initialization exit early.
     * The fail callback sets it back to false so the next createAdNative retries.
     */
    boolean mIsInit = false;

    public void initSDK(Context ctx, String appid) {
        DAULogger.LogDByDebug("initSDK mIsInit : " + mIsInit);
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        DAULogger.LogDByDebug("initSDK 111 ttAdManager : " + ttAdManager);
        // The appid is used only by the initialization that runs. Later calls with a different
        // appid reuse the SDK as already configured.
        TTAdSdk.init(ctx, buildConfig(ctx, appid),new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                mIsInit = true;
            }

            @Override
            public void fail(int code, String msg) {
                mIsInit = false;
                DAULogger.LogDByDebug("initSDK 初始化sdk 失败 code:"+code+" msg:"+msg);
            }
        });
        // The manager is fetched right after init is called, without waiting for the success
        // callback.
        if (ttAdManager == null) {
            ttAdManager = TTAdSdk.getAdManager();
        }
        DAULogger.LogDByDebug("initSDK 222 ttAdManager : " + ttAdManager);
    }

    public TTAdNative createAdNative(Context ctx, String appid) {
        // 初始化统一使用全局applicationContext
        Context appCtx = ctx.getApplicationContext();
        DAULogger.LogDByDebug("createAdNative");
        initSDK(appCtx, appid);
        if (ttAdManager == null) {
            ttAdManager = TTAdSdk.getAdManager();
        }
        DAULogger.LogDByDebug("createAdNative ttAdManager : " + ttAdManager);
        return ttAdManager.createAdNative(ctx);
    }

    /**
     * Returns null if the label lookup throws; the exception is swallowed and null is passed to
     * appName in buildConfig.
     */
    private static String getAppName(Context context) {
        String appname = null;
        try {
            PackageManager packManager = context.getPackageManager();
            ApplicationInfo info = packManager.getApplicationInfo(
                    UserApp.getAppPkgName(context), 0);
            appname = (String) packManager.getApplicationLabel(info);
        } catch (Exception e) {

        }
        return appname;
    }

    /**
     * Builds the SDK config with fixed options; only appid and the app name vary between calls.
     */
    private static TTAdConfig buildConfig(Context context, String appid) {
        return new TTAdConfig.Builder()
                .appId(appid)
                .useTextureView(true)
                .appName(getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .directDownloadNetworkType(4, 2, 3, 5, 6)
                .supportMultiProcess(false)
                .build();
    }

    /**
     * Each call adds one. The fourth call (count 4) sets the persisted flag, and every later call
     * writes it again. This class never resets the count or clears the flag.
     */
    public void setFailCount() {
        mFailCount++;
        if (mFailCount > 3) {
            SharedPreferencesUtil.getInstance().setBoolean(UserApp.curApp(), KEY_FAIL_IMEI, true);
        }
    }


    // 仅在低于 SDK 29 且未配置 NotForbidImei 时，按失败记录和 IMEI 判断是否禁止请求
    public boolean isFailRequest() {

        // On API 29 and above, or when NotForbidImei is true, the device is never blocked,
        // whatever the stored flag says.
        if ((Build.VERSION.SDK_INT >= VERSION_CODES_Q) || ContantReader.getAdsContantValueBool
                ("NotForbidImei", false)) {
            DAULogger.LogDByDebug(TAG + "NotForbidImei true ");
            return false;
        }
        boolean failCount = SharedPreferencesUtil.getInstance().getBoolean(UserApp
                .curApp(), KEY_FAIL_IMEI, false);
        // Blocking needs both conditions: the stored failure flag and an IMEI that getImeiFail
        // rejects.
        if (failCount && getImeiFail()) {
            return true;
        }
        return false;
    }

    private boolean getImeiFail() {
        // Rejects an empty IMEI, a length outside 14..17, or a value starting with "000". For
        // example, a 15-digit value not starting with "000" passes and returns false.
        String imei = DevicesUtils.getIMEI();
        DAULogger.LogDByDebug(TAG + "imei : " + imei);
        if (TextUtils.isEmpty(imei)) {
            DAULogger.LogDByDebug(TAG + "imei 为空 ");
            return true;
        }
        int lenght = imei.length();
        if (lenght < 14 || lenght > 17) {
            DAULogger.LogDByDebug(TAG + "imei 长度错误 ");
            return true;
        }
        if (imei.startsWith("000")) {
            DAULogger.LogDByDebug(TAG + "imei 全0 ");
            return true;
        }

        return false;
    }

    public void showTTadSplashV(Context ctx) {
        DAULogger.LogDByDebug(TAG + "showTTadSplashV ");

        // Click-eye state lives in the TTAdSplashClickEyeManager singleton; this method does
        // nothing unless that manager reports support.
        final TTAdSplashClickEyeManager ttSplashClickEyeManager = TTAdSplashClickEyeManager.getInstance();

        boolean isSupportSplashClickEye = ttSplashClickEyeManager.isSupportSplashClickEye();
        if (isSupportSplashClickEye) {
            //Obtain splashAd
            final TTSplashAd ttSplashAd = ttSplashClickEyeManager.getSplashAd();
            //Start splash click eye
            ttSplashAd.startClickEye();

            //Start the click eye animation on the current Activity's views
            View splashClickEyeAnimationView = ttSplashClickEyeManager.startSplashClickEyeAnimationInTwoActivity((ViewGroup) ((Activity) ctx).getWindow().getDecorView(), (ViewGroup) ((Activity) ctx).findViewById(android.R.id.content), new TTAdSplashClickEyeManager.AnimationCallBack() {
                @Override
                public void animationStart(int animationTime) {
                }

                @Override
                public void animationEnd() {
                    ttSplashAd.splashClickEyeAnimationFinish();
                }
            });

            // Suppresses the Activity transition animation only when an animation view was
            // actually created.
            if (null != splashClickEyeAnimationView) {
                ((Activity) ctx).overridePendingTransition(0, 0);
            }

            //Register mTTAdSplashClickEyeListener
            TTAdSplashClickEyeListener ttSplashClickEyeListener = new TTAdSplashClickEyeListener(splashClickEyeAnimationView, ttSplashAd);
            // The listener receives the animation view and the splash ad, so the SDK's click-eye
            // events can act on that view.
            ttSplashAd.setSplashClickEyeListener(ttSplashClickEyeListener);
            //Click eye is no longer supported after it has been shown
            TTAdSplashClickEyeManager.getInstance().setSupportSplashClickEye(false);
        }
    }
}
