/*
 * Loads and shows a KsAdSDK interstitial ad. startRequestAd reads appid and placement id from
 * adIdVals, initializes the SDK through KSAdApp, builds a KsScene once with the screen orientation
 * of that moment, and asks the load manager for ads. mInterstitialAdListener keeps the first ad,
 * reports success and forwards click, show, dismiss and play-error events to the base notify
 * methods. The isLoaded flag becomes true only after a successful load and is cleared on request
 * start, error, empty result and cache clear; together with the cached ad it decides isLoaded().
 * startShowAd plays the ad with sound on the UI thread.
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
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;

/**
 * 快手插屏广告
 */
public class KSInterstitialAdapter extends DAUInterstitialAdapter {
    public static final int ADPLAT_ID = 751;
    private static String TAG = "751------KS Inter ";
    private KsInterstitialAd mKsInterstitialAd;
    private KsScene scene;
    /**
     * isLoaded() reads this flag together with mKsInterstitialAd, so both must be set for the
     * adapter to report ready.
     */
    private boolean isLoaded = false;

    public KSInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        // Reset first, so a stale true cannot survive a new request even when the request then
        // fails validation and returns false.
        isLoaded = false;
        String adIdValues = adPlatConfig.adIdVals;
        // adIdVals is read as "appid,pid". With fewer than two fields after splitting, e.g. "abc",
        // the request is not started.
        String[] ids = adIdValues.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }


        if (ctx == null || ((Activity) ctx).isFinishing()) {

            return false;
        }

        // 请求广告之前先初始化sdk
        KSAdApp.getInstance().initSDK(ctx, appid);


        // Drops the previous ad so neither startShowAd nor isLoaded() can use it while the new one
        // loads.
        if (mKsInterstitialAd != null) {
            mKsInterstitialAd = null;
        }

        if (scene == null) {
            // 1 竖屏，2 横屏
            int screenOrientation;
            // The orientation is decided only when the scene is first built, so a later rotation
            // does not change it. For example, height 1920 and width 1080 give 1, while a square
            // screen with equal sides gives 2.
            if (CommonUtil.getScreenHeight(UserApp.curApp()) > CommonUtil.getScreenWidth(UserApp.curApp())) {
                screenOrientation = 1;
            } else {
                screenOrientation = 2;
            }
            // The pid must be numeric: Long.parseLong throws NumberFormatException for a value
            // such as "12a".
            scene = new KsScene.Builder(Long.parseLong(pid))
                    .screenOrientation(screenOrientation)
                    .build();
        }

        // Without a load manager the request is reported as not started, and no callback will
        // arrive.
        if (KsAdSDK.getLoadManager() == null) {
            return false;
        }

        KsAdSDK.getLoadManager().loadInterstitialAd(scene, mInterstitialAdListener);

        return true;
    }

    KsLoadManager.InterstitialAdListener mInterstitialAdListener = new KsLoadManager.InterstitialAdListener() {
        @Override
        public void onError(int paramCode, String paramString) {
            // Unlike onInterstitialAdLoad, errors are not filtered by isTimeOut. Only a missing or
            // finishing Activity suppresses them.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isLoaded = false;
            String msg = "paramCode : " + paramCode + " paramString : " + paramString;
            log(" onError 广告请求失败 msg : " + msg);

            notifyRequestAdFail(msg);
        }

        @Override
        public void onRequestResult(int adNumber) {
            log(" ==onRequestResult== : " + adNumber);
        }

        @Override
        public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
            // After a timeout, a late load result is dropped: the ad is not cached and isLoaded
            // stays as it was.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onInterstitialAdLoad ");

            if (list != null && list.size() > 0) {
                // Only the first ad in the list is kept; any others are ignored.
                mKsInterstitialAd = list.get(0);
                notifyRequestAdSuccess();
                isLoaded = true;

                // Interaction events are wired right after success is reported, and each one maps
                // to a base notify call.
                mKsInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        log(" onAdClicked 点击广告");
                        notifyClickAd();

                    }

                    @Override
                    public void onAdShow() {
                        log(" onAdShow 展示广告");
                        notifyShowAd();
                    }

                    @Override
                    public void onAdClosed() {
                        // The close button is only logged. Closing is reported once, from
                        // onPageDismiss.
                        log(" ==onAdClosed 点击关闭== ");
                    }

                    @Override
                    public void onPageDismiss() {
                        log(" onPageDismiss 关闭广告 ");
                        notifyCloseAd();
                    }

                    @Override
                    public void onVideoPlayError(int i, int i1) {
                        log(" onVideoPlayError 展示失败");
                        // A playback error reports a show error, with i as the code and i1 as
                        // text, and then a close.
                        notifyShowAdError(i, "" + i1);
                        notifyCloseAd();
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        // 不需要处理
                        log(" ==onVideoPlayEnd==");
                    }

                    @Override
                    public void onVideoPlayStart() {
                        // 不需要处理
                        log(" ==onVideoPlayStart==");
                    }

                    @Override
                    public void onSkippedAd() {
                        // 不需要处理
                        log(" ==onSkippedAd==");
                    }
                });

            } else {
                // A null or empty list counts as a failed request.
                log(" add null");
                notifyRequestAdFail(" add null");
                isLoaded = false;
            }
        }
    };

    @Override
    public void startShowAd() {
        log("startShowAd");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // There is no isAdEnable check here: any non-null cached ad is shown.
                if (mKsInterstitialAd != null) {
                    // Video interstitials play with sound enabled.
                    KsVideoPlayConfig mVideoPlayConfig = new KsVideoPlayConfig.Builder().videoSoundEnable(true).build();
                    mKsInterstitialAd.showInterstitialAd((Activity) ctx, mVideoPlayConfig);
                } else {
                    log(" ==is no AdEnable ==暂⽆可⽤⼴告，请等待缓存加载或者重新刷新");
                }

            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Both a cached ad and a true flag are required. After onFinishClearCache the ad can still
        // be set, but this returns false.
        return mKsInterstitialAd != null && isLoaded;
    }

    @Override
    public void onFinishClearCache() {
        // With no Activity, or one that is finishing, nothing is reset.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        isLoaded = false;
        log(" onFinishClearCache");
        // The cached ad is kept; only the flag and the listener reference are cleared.
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener = null;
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
        TAG = adPlatConfig.platId + "------KS Inter ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
