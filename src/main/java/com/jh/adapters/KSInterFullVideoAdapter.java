/*
 * Loads a KsAdSDK full-screen video ad and shows it as an interstitial. startRequestAd reads appId
 * and placement id from adIdVals, makes sure the SDK is initialized through KSAdApp, builds a
 * KsScene on first use and asks the SDK load manager for ads. fullScreenVideoAdListener keeps the
 * first ad returned, wires its interaction events to the base notify methods and reports success
 * or failure. startShowAd later plays the cached ad on the UI thread, and isLoaded reports whether
 * it can still be played. mTime marks the start of the request so the load latency can be logged.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;

/**
 * 快手全屏视频广告
 */
public class KSInterFullVideoAdapter extends DAUVideoIntersAdapter {
    public static final int ADPLAT_ID = 711;
    private static String TAG = "711------KS InterFullVideo ";
    /**
     * Holds the ad from the last successful load. It is cleared at each new request and in
     * onFinishClearCache.
     */
    private KsFullScreenVideoAd mFullScreenVideoAd;

    /**
     * Built on the first request and then reused for every later request of this instance.
     */
    private KsScene scene;

    /**
     * Request start time in milliseconds, used only to log the load latency.
     */
    private long mTime;

    public KSInterFullVideoAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");

        String adIdValues = adPlatConfig.adIdVals;
        String[] ids = adIdValues.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appId = ids[0];
        String pid = ids[1];
        log("appid : " + appId);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        mTime = System.currentTimeMillis();

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // 请求广告之前先初始化sdk
        KSAdApp.getInstance().initSDK(ctx, appId);
        // Drops any earlier ad so isLoaded() is false until the new load succeeds.
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd = null;
        }

        if (scene == null) {
            // The pid must be numeric: Long.parseLong throws NumberFormatException for a value
            // such as "123abc".
            scene = new KsScene.Builder(Long.parseLong(pid)).build();
        }

        // Without a load manager the request is reported as not started, and no callback will
        // arrive.
        if (KsAdSDK.getLoadManager() == null) {
            return false;
        }

        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, this.fullScreenVideoAdListener);
        return true;
    }

    /**
     * One listener instance handles the results of every request this adapter makes.
     */
    KsLoadManager.FullScreenVideoAdListener fullScreenVideoAdListener = new KsLoadManager.FullScreenVideoAdListener() {
        @Override
        public void onError(int paramCode, String paramString) {
            // Errors that arrive after the Activity starts finishing are dropped without notifying
            // the base class.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramCode : " + paramCode + " paramString : " + paramString;
            log(" onError 广告请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onRequestResult(int adNumber) {
            // Only logged: the ad count does not change the outcome.
            log(" ==onRequestResult== : " + adNumber);

        }

        @Override
        public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Only the first ad is kept. A null or empty list is reported as a failure.
            if (list != null && list.size() > 0) {
                mFullScreenVideoAd = list.get(0);
                // Latency from the request start, e.g. a start at 1000 and a callback at 1850 log
                // 850 ms.
                long time = (System.currentTimeMillis() - mTime);
                log(" onFullScreenVideoAdLoad 请求成功  : " + time);

                // The interaction listener is attached before success is reported, so events from
                // an ad shown right after success are forwarded.
                mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        log(" onADClicked 点击广告");
                        notifyClickAd();
                    }

                    @Override
                    public void onPageDismiss() {
                        log(" onADClosed 关闭广告");
                        notifyCloseAd();
                    }

                    @Override
                    public void onVideoPlayError(int paramInt1, int paramInt2) {
                        log(" onVideoPlayError 播放出错");
                        // A playback error is reported to the base class only as a close, with no
                        // separate show error.
                        notifyCloseAd();
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        // Completion and skipping are only logged; closing is reported by
                        // onPageDismiss.
                        log(" onVideoPlayEnd 播放完成");
                    }

                    @Override
                    public void onVideoPlayStart() {
                        log(" onVideoPlayStart 开始播放");
                        // Video start, not page display, is what counts as the ad being shown.
                        notifyShowAd();
                    }

                    @Override
                    public void onSkippedVideo() {
                        log(" ==onSkippedVideo== 跳过");
                    }
                });
                // Success is reported only after an ad is cached and wired.
                notifyRequestAdSuccess();

            } else {
                log(" onFullScreenVideoAdLoad 广告列表为空");
                notifyRequestAdFail("ad list is null or empty");
            }

        }
    };

    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log(" ==startShowAd==");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isAdEnable is checked again at show time. If the ad cannot play, nothing is
                // shown and no callback reaches the base class.
                if (mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable()) {
                    mFullScreenVideoAd.showFullScreenVideoAd((Activity) ctx, null);
                } else {
                    log(" ==is no AdEnable ==暂⽆可⽤全屏视频⼴告，请等待缓存加载或者重新刷新");
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Ready only when an ad is cached and the SDK reports it can still be shown.
        return mFullScreenVideoAd != null && mFullScreenVideoAd.isAdEnable();
    }

    @Override
    public void onFinishClearCache() {
        // Only references are dropped here; no SDK method is called on the ad.
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd = null;
        }

        if (fullScreenVideoAdListener != null) {
            fullScreenVideoAdListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Timeout handling is left to the inherited finish().
        finish();
    }


    private void log(String msg) {
        // The tag is rebuilt on every call from the configured platId, so the logs carry the id
        // that is actually in use.
        TAG = adPlatConfig.platId + "------KS InterFullVideo ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
