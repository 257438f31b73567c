/*
 * Loads and shows a template interstitial ad through the SDK. startRequestAd validates the
 * "appId,pid" config, initializes the SDK and posts loadAd to the UI thread, which builds an
 * InterstitialAd bound to the shared mJadListener. That listener turns SDK load and render events
 * into base-class notifications and maintains isLoad, which isLoaded reports. onFinishClearCache
 * destroys the ad and drops the listener.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.interstitial.InterstitialAd;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

public class JDTInterstitialAdapter extends DAUInterstitialAdapter {
    private static String TAG = "724------JDT Interstitial ";
    public static final int ADPLAT_ID = 724;
    private InterstitialAd interstitialAd;
    /**
     * True only between onAdLoadSuccess and the next restart, load or render failure, or cleanup.
     */
    private boolean isLoad = false;

    public JDTInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener interstitialCoreListener) {
        super(ctx, adzConfig, adPlatConfig, interstitialCoreListener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String adIdStr = adPlatConfig.adIdVals;
        String[] adArr = adIdStr.split(",");
        // Cleared before validation, so an earlier loaded ad never counts for this request, even
        // when the request is rejected.
        isLoad = false;

        if (adArr.length < 2) {
            return false;
        }

        final String appId = adArr[0];
        final String pid = adArr[1];

        log("appid : " + appId);
        log(" pid : " + pid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        JDTAdApp.getInstance().initSDK(UserApp.curApp(), appId);

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(pid);
            }
        });

        return true;
    }

    private void loadAd(String pid) {
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // The width is the screen width minus 50 px, converted to dp, and the height is two thirds
        // of it. If px2dip returns 340, the height is about 226.7 dp.
        int screenWith = CommonUtil.getScreenWidth(UserApp.curApp());
        int sizeWith = screenWith - 50;
        float expressViewWidth = CommonUtil.px2dip(UserApp.curApp(), sizeWith);
        float expressViewHeight = expressViewWidth * 2 / 3F;
        JadPlacementParams adHtParams = new JadPlacementParams.Builder()
                .setPlacementId(pid) // 广告位ID
                .setSize(expressViewWidth, expressViewHeight) // 模板插屏的宽高 单位dp
                .setSupportDeepLink(true) // 是否支持deeplink
                .build();
        // Each load creates a new ad object wired to the shared listener.
        interstitialAd = new InterstitialAd((Activity) ctx, adHtParams, mJadListener);
        interstitialAd.loadAd();
    }



    @Override
    public void startShowAd() {
        log(" 准备展示广告 ");
        // showAd is posted to the UI thread, and nothing happens if no ad object exists yet.
        if (ctx != null && !((Activity) ctx).isFinishing()) {

            ((Activity) ctx).runOnUiThread(new Runnable() {
                public void run() {
                    if (interstitialAd != null) {
                        interstitialAd.showAd(null);
                    }
                }
            });
        }
    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();
    }

    @Override
    public boolean isLoaded() {
        return isLoad;
    }

    // 最终需要调用 destroy 释放资源
    @Override
    public void onFinishClearCache() {
        // Cleanup also runs while the Activity is finishing.
        if (ctx != null) {
            log(" onFinishClearCache");
            isLoad = false;
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
            if (mJadListener != null) {
                mJadListener = null;
            }
        }
    }

    /**
     * Load and render callbacks are ignored after a timeout or once the Activity is finishing;
     * click, exposure and dismiss callbacks are forwarded without that check.
     */
    JadListener mJadListener = new JadListener() {
        @Override
        public void onAdLoadSuccess() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            //广告加载成功
            isLoad = true;
            log("请求成功");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(int code, String msg) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            //广告加载失败
            isLoad = false;
            log("请求失败 load error code:" + code + "msg" + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdRenderSuccess(View view) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            //渲染成功
            log("渲染成功");
        }

        @Override
        public void onAdRenderFailed(int code, String msg) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            //渲染失败
            isLoad = false;
            log("渲染失败  error code :" + code + "msg" + msg);
            notifyRequestAdFail(msg);

        }

        @Override
        public void onAdClicked() {
            //点击广告
            log("点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdExposure() {
            //广告展示成功
            log(" 成功展示");
            notifyShowAd();
        }

        @Override
        public void onAdDismissed() {
            //广告关闭
            log("关闭广告");
            notifyCloseAd();
        }
    };

    private void log(String msg) {
        // Rebuilds the static prefix from this adapter's platId on every call, so all instances
        // write the same field.
        TAG = adPlatConfig.platId + " ------JDT Interstitial ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
