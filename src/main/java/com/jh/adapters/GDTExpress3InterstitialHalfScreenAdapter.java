/*
 * Loads and shows a half-screen express interstitial through the ExpressInterstitialAD SDK for the
 * DAUInterstitialAdapter framework. startRequestAd reads the app id and placement id from
 * adPlatConfig, initializes the SDK through GDTAdApp, creates the ad object if none exists, and
 * starts a half-screen load. The SDK answers through expressInterstitialAdListener, which turns
 * load, error, show, click and close events into the base class's notify calls. isloaded,
 * isVideoCache and time are shared by the request, the listener and isLoaded. onFinishClearCache
 * resets the flags and destroys the ad object, so the next request builds a new one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.interstitial3.ExpressInterstitialAD;
import com.qq.e.ads.interstitial3.ExpressInterstitialAdListener;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.util.AdError;

public class GDTExpress3InterstitialHalfScreenAdapter extends DAUInterstitialAdapter {

    public final static int ADPLAT_ID = 746;
    private static String TAG = ADPLAT_ID + "------GDT Express HalfScreen Inters3 ";
    private ExpressInterstitialAD expressInterstitialAD;
    /**
     * Set by onAdLoaded only when the load arrives before timeout while the activity is alive;
     * isLoaded requires it for non-video ads.
     */
    private boolean isloaded = false;
    /**
     * Set when the SDK reports the video cached; isLoaded requires it instead of isloaded when the
     * ad is a video ad.
     */
    private boolean isVideoCache = false;
    /**
     * Wall-clock start of the current request, used only to log load durations in the listener
     * callbacks.
     */
    private long time;


    public GDTExpress3InterstitialHalfScreenAdapter(Context context, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adListener) {
        super(context, adzConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (DevicesUtils.isTabletDevice(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }
        // Cleared before parsing so a success from an earlier request cannot make isLoaded true
        // for this one.
        isloaded = false;
        isVideoCache = false;
        String adIdVal = adPlatConfig.adIdVals;
        // adIdVals is expected as "appid,placementId": "a,b" gives appid "a" and pid "b", while
        // "a" or "a," yields one element because split drops trailing empty strings, so the
        // request is refused.
        String[] adids = adIdVal.split(",");
        time = System.currentTimeMillis();
        if (adids.length < 2) {
            return false;
        }
        String appid = adids[0];
        String pid = adids[1];
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
            // ctx is cast to Activity here and in every listener callback, so the adapter must be
            // built with an Activity context.
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                GDTAdApp.getInstance().initSDK(ctx, appid);
                // The ad object is reused across requests until onFinishClearCache destroys it, so
                // the listener and video options are attached only when it is created.
                if (expressInterstitialAD == null) {
                    expressInterstitialAD = new ExpressInterstitialAD(ctx, pid, expressInterstitialAdListener);
                    setVideoOption();
                }
                // The result arrives asynchronously through the listener; returning true only
                // means the load was issued.
                expressInterstitialAD.loadHalfScreenAD();
                return true;
            }
        }
        return false;
    }


    private void setVideoOption() {
        expressInterstitialAD.setVideoOption(new VideoOption2.Builder()
                .setAutoPlayMuted(true) // 自动播放时为静音
                .setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.ALWAYS)
                .build());
    }

    @Override
    public void startShowAd() {
        // Showing is posted to the UI thread; if the activity is finishing, nothing is shown.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (expressInterstitialAD != null) {
                        expressInterstitialAD.showHalfScreenAD((Activity) ctx);
                    }
                }
            });
        }
    }

    ExpressInterstitialAdListener expressInterstitialAdListener = new ExpressInterstitialAdListener() {
        @Override
        public void onAdLoaded() {
            log("onAdLoaded");
            // Results arriving after the framework's timeout flag is set, or after the activity
            // has gone, are dropped without notifying the framework.
            if (!isTimeOut && !(ctx == null || ((Activity) ctx).isFinishing())) {
                // With time at 1000 and the callback at 1450, the logged duration is 450 ms.
                long loadTime = System.currentTimeMillis() - time;
                log(" 请求成功 耗时 " + loadTime);
                notifyRequestAdSuccess();
                isloaded = true;
            } else {
                return;
            }
        }

        @Override
        public void onVideoCached() {
            log("onVideoCached");
            // Only records the cache state; success was already reported in onAdLoaded, and
            // isLoaded reads this flag for video ads.
            isVideoCache = true;
        }

        @Override
        public void onShow() {
            log(" onShow");
            notifyShowAd();
        }

        @Override
        public void onExpose() {
            log(" onExpose");
        }

        @Override
        public void onClick() {
            log(" onADClicked");
            notifyClickAd();
        }

        @Override
        public void onVideoComplete() {
            log(" onVideoComplete");
        }

        @Override
        public void onClose() {
            log(" onADClosed");
            notifyCloseAd();
        }

        @Override
        public void onError(AdError error) {
            // Same guard as onAdLoaded, so a late error cannot report failure after a timeout.
            if (!isTimeOut && !(ctx == null || ((Activity) ctx).isFinishing())) {
                long loadTime = System.currentTimeMillis() - time;

                String errorMsg = "code: " + error.getErrorCode() + "  msg: " + error.getErrorMsg();
                DAULogger.LogDByDebug(errorMsg);
                log(" 请求失败 耗时 " + loadTime);
                notifyRequestAdFail(errorMsg);
            } else {
                return;
            }
        }
    };

    @Override
    public void onShowDelay() {
        log(" onShowDelay");
        if (expressInterstitialAD != null) {
            // Closes the half-screen ad before the base class applies its own delayed-show
            // handling.
            expressInterstitialAD.closeHalfScreenAD();
        }
        super.onShowDelay();
    }


    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean isLoaded() {
        if (expressInterstitialAD != null) {
            log(" startShowAd expressInterstitialAD.hasShown() : " + expressInterstitialAD.hasShown());
            log(" startShowAd SystemClock.elapsedRealtime() : " + SystemClock.elapsedRealtime());

            log(" startShowAd expressInterstitialAD.getExpireTimestamp() : " + expressInterstitialAD.getExpireTimestamp());
            log(" startShowAd isLoad : " + isloaded);
            log(" startShowAd isVideoCache : " + isVideoCache);
        }
        // Video ads count as ready only after caching, other ads after onAdLoaded; both also need
        // the ad not yet shown and more than one second before the SDK's expire timestamp on the
        // elapsedRealtime clock. With an expiry of 50000 and elapsed time 49500, the result is
        // false because 49500 is not below 49000.
        if (expressInterstitialAD != null && expressInterstitialAD.isVideoAd()) {
            return expressInterstitialAD != null && isVideoCache && !expressInterstitialAD.hasShown() && SystemClock.elapsedRealtime() < (expressInterstitialAD.getExpireTimestamp() - 1000);
        } else {
            return expressInterstitialAD != null && (isloaded) && !expressInterstitialAD.hasShown() && SystemClock.elapsedRealtime() < (expressInterstitialAD.getExpireTimestamp() - 1000);
        }


    }

    @Override
    public void onFinishClearCache() {
        // Flags are cleared first so they are reset even when destroy throws.
        isloaded = false;
        isVideoCache = false;
        try {
            if (expressInterstitialAD != null) {
                expressInterstitialAD.destroy();
                // Nulling makes startRequestAd build a new ad object with the listener and video
                // options.
                expressInterstitialAD = null;
            }
        } catch (Exception e) {
            log(" e : " + e.getMessage());
        }
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
