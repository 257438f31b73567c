/*
 * Requests a splash ad through the JAD SDK's SplashAd and passes its load, render, click, exposure
 * and dismiss events to the DAUSplashAdapter base through its notify methods. startRequestAd reads
 * an appid and placement id from the comma-separated adIdVals, initializes the SDK through
 * JDTAdApp, and posts loadAd to the UI thread. loadAd sizes the slot to rootView and starts
 * loading. The listener shows the ad into rootView as soon as rendering succeeds. Load and render
 * callbacks are ignored while the inherited isTimeOut flag is set or the Activity is finishing.
 * onFinishClearCache destroys the ad and drops the listener.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.splash.SplashAd;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

/**
 * 京东联盟开屏广告
 */
public class JDTSplashAdapter extends DAUSplashAdapter {
    public static final int ADPLAT_ID = 724;
    /**
     * Initial value only: every log() call replaces it with a tag built from adPlatConfig.platId,
     * so this literal is never printed.
     */
    private static String TAG = "724------JDT Splash ";
    /**
     * Created in loadAd, shown from onAdRenderSuccess, and destroyed and cleared in
     * onFinishClearCache.
     */
    private SplashAd splashAd;

    public JDTSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener mDAUSplashCoreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, mDAUSplashCoreListener);

    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String adIdValues = adPlatConfig.adIdVals;
        // adIdVals is read as "appid,pid" and any further fields are ignored. For example, "a,b,c"
        // gives appid "a" and pid "b", while "a," splits to a single element because String.split
        // drops trailing empty strings, so the method returns false.
        String[] ids = adIdValues.split(",");
        if (ids.length < 2) {
            return false;
        }
        final String appid = ids[0];
        final String pid = ids[1];

        log("appid : " + appid);
        log(" pid : " + pid);
        // A leading empty field such as ",b" still splits into two elements, but the appid is
        // empty, so the method rejects it here.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }


        // ctx is cast to Activity here and in later calls, so it must be an Activity. A finishing
        // Activity stops the request before the SDK is touched.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The SDK is initialized with the application context from UserApp, not with the Activity.
        JDTAdApp.getInstance().initSDK(UserApp.curApp(), appid);
        // skipOutTime is converted from seconds to milliseconds, and intValue truncates the
        // result. For example, 3.5 gives 3500, which becomes the slot timeout.
        final int skipTime = Double.valueOf(adzConfig.skipOutTime * 1000.0).intValue();
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If rootView is null by the time this runs, nothing is loaded and no success or
                // failure is ever reported, even though the method has already returned true.
                if (rootView != null) {
                    loadAd(pid, skipTime);
                }
            }
        });

        // A true result only means the load was scheduled. The outcome arrives later through
        // mJadListener.
        return true;
    }

    private void loadAd(String pid, int time) {
        // These are rootView's current sizes in pixels, converted to dp for the slot. Both are 0
        // if the view has not been laid out yet.
        int screenWith = rootView.getWidth();
        int screenHeight = rootView.getHeight();
        log("screenWith:" + screenWith + " screenHeight:" + screenHeight);

        JadPlacementParams slot = new JadPlacementParams.Builder()
                .setPlacementId(pid)
                .setSize(CommonUtil.px2dip(UserApp.curApp(), screenWith), CommonUtil.px2dip(UserApp.curApp(), screenHeight))
                .setSupportDeepLink(true)
                .setTimeout(time).build();

        // SplashAd needs the Activity. mJadListener receives every callback for this adapter
        // instance.
        splashAd = new SplashAd((Activity) ctx, slot, mJadListener);
        splashAd.loadAd();

    }


    private JadListener mJadListener = new JadListener() {

        /**
         * 广告获取成功回调
         */
        @Override
        public void onAdLoadSuccess() {
            // After a timeout, a late load result is dropped without notifying the base class.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdLoadSuccess 请求成功 ");
            // Success is reported at load time. Display waits for onAdRenderSuccess.
            notifyRequestAdSuccess();
        }

        /**
         * 广告获取失败回调
         *
         * @param i       错误码
         * @param message 错误的详细信息
         */
        @Override
        public void onAdLoadFailed(int i, String message) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdLoadFailed 请求失败 load error code:" + i + "msg" + message);
            notifyRequestAdFail(message);
        }

        /**
         * 广告渲染成功
         */
        @Override
        public void onAdRenderSuccess(View view) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdRenderSuccess 渲染成功");

            if (rootView != null) {
                // The ad is shown from inside the render callback, so it appears in rootView as
                // soon as it is rendered.
                splashAd.showAd(rootView);
            }
        }

        /**
         * 广告渲染失败
         *
         * @param codeMsg 错误码
         * @param message 错误的详细信息
         */
        @Override
        public void onAdRenderFailed(int codeMsg, String message) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdRenderFailed 渲染失败  error code: " + codeMsg + "msg" + message);

            // A render failure is reported as a request failure with the SDK message, the same way
            // a load failure is.
            notifyRequestAdFail(message);

        }

        /**
         * 点击
         */
        @Override
        public void onAdClicked() {
            // Unlike the load and render callbacks, click, exposure and dismiss events are
            // forwarded without the timeout or Activity checks.
            log("点击广告");
            notifyClickAd();
        }

        /**
         * 曝光
         */
        @Override
        public void onAdExposure() {
            log(" onAdExposure 曝光");
            // Exposure, not render success, is what the base class is told counts as the ad being
            // shown.
            notifyShowAd();

        }

        @Override
        public void onAdDismissed() {
            log(" onAdDismissed 关闭广告");
            notifyCloseAd();
        }

    };

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // With a null ctx the method returns early, and splashAd and the listener stay in place.
        if (ctx == null) {
            return;
        }
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }

        if (mJadListener != null) {
            mJadListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        // Timeout handling is left to the inherited finish().
        finish();
    }

    private void log(String msg) {
        // The tag is rebuilt on every call from the configured platId, so the logs carry the id
        // that is actually in use.
        TAG = adPlatConfig.platId + " ------JDT Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
