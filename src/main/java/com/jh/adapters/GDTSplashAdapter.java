/*
 * Shows a full-screen SDK splash ad directly in rootView. startRequestAd skips tablets and
 * landscape, parses the "appid,pid" config and initialises the SDK. It then, on the UI thread,
 * creates a SplashAD and calls fetchAndShowIn, which loads and shows the ad. The listener maps SDK
 * callbacks to the base notifications: loaded to success, no ad to failure, exposure to show, plus
 * click and dismiss. Load and present callbacks are ignored after a timeout or once the Activity
 * is finishing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 描述: 广点通开屏广告
 */
public class GDTSplashAdapter extends DAUSplashAdapter {
    //平台ID
    public static final int ADPLAT_ID = 101;
    public static final int ADPLAT_ID2 = 672;
    private static String TAG = ADPLAT_ID + "------GDT Splash ";
    private SplashAD mSplashAD;

    public GDTSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener listener) {
        super(rootView, ctx, adzConfig, adPlatConfig, listener);
    }

    /**
     * 开始请求广告数据(广告开始)
     */
    @Override
    public boolean startRequestAd() {
        // 屏蔽平板请求广告
        boolean isPad = DevicesUtils.isTabletDevice(ctx);
        if (isPad) {
            log("屏蔽平板广告请求");
            return false;
        }
        Configuration cf = ctx.getResources().getConfiguration(); //获取设置的配置信息
        int ori = cf.orientation; //获取屏幕方向
        // In landscape no request is started and false is returned.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            log("横屏不加载广点通开屏");
            return false;

        }

        log("广告开始");

        String[] ids = adPlatConfig.adIdVals.split(",");
        // 广告id
        if (ids.length >= 2) {
            final String appid = ids[0];
            final String pid = ids[1];
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return false;
                }
                //初始化广点通sdk
                GDTAdApp.getInstance().initSDK(ctx, appid);
                // skipOutTime is in seconds; 3.5 becomes 3500 milliseconds.
                final int fetchDelay = new Double(adzConfig.skipOutTime * 1000.0).intValue();
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mSplashAD = new SplashAD((Activity) ctx, pid, mSplashADListener, 0);

                        // 获取开屏广告
                        mSplashAD.fetchAndShowIn(rootView);
                    }
                });

                // Returns before the ad loads; the outcome comes through mSplashADListener.
                return true;
            }
        }

        return false;
    }

    /**
     * 对开屏广告的监听器
     */
    private SplashADListener mSplashADListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            log("onADDismissed");
            notifyCloseAd();
        }

        @Override
        public void onNoAD(AdError adError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = String.format("GDT Splash fail code:%s, msg:%s", adError.getErrorCode(), adError.getErrorMsg());
            DAULogger.LogDByDebug(msg);
            log("请求失败");
            notifyRequestAdFail(msg);
        }

        @Override
        public void onADPresent() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("展示成功 ");
        }

        @Override
        public void onADClicked() {
            log("onADClicked");
            notifyClickAd();
        }

        @Override
        public void onADTick(long l) {
        }

        @Override
        public void onADExposure() {
            log("onADExposure");
            notifyShowAd();
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            // Success is reported when the ad loads, before it is shown.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求成功 ");
            notifyRequestAdSuccess();
        }
    };

    /**
     * 单个广告完成
     */
    @Override
    public void onFinishClearCache() {
        // Only references are dropped here; no SDK call stops or removes the ad.
        if (mSplashADListener != null) {
            mSplashADListener = null;
        }
        if (mSplashAD != null) {
            mSplashAD = null;
        }
    }

    /**
     * 请求超时
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // Rebuilt on each call, so log lines use the configured platId.
        TAG = adPlatConfig.platId + "------GDT Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
