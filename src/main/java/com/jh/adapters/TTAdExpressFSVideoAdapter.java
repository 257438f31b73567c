/*
 * Loads and shows a full-screen video interstitial from the ad SDK. startRequestAd clears isloaded
 * and checks the "appid,pid" ids and the shared failure state in TTAdManagerHolder, then loadAd
 * requests a preloaded ad on the UI thread. Success is reported only when onFullScreenVideoCached
 * delivers an ad, which sets mTTFullVideoAd and isloaded and attaches the show, click and close
 * callbacks. startShowAd later plays the cached ad on the UI thread, and onFinishClearCache drops
 * the ad and clears isloaded.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class TTAdExpressFSVideoAdapter extends DAUVideoIntersAdapter {

    /**
     * Two public platform ids; only ADPLAT_ID seeds the initial TAG, which log then replaces with
     * the configured platId.
     */
    public final static int ADPLAT_ID = 716;

    public final static int ADPLAT_ID2 = 752;
    private static String TAG = ADPLAT_ID + "------TTAd Express Full Screen Video Inters ";
    private TTFullScreenVideoAd mTTFullVideoAd;
    /**
     * Set only when a cached ad arrives and cleared by the next request or a cache clear; isLoaded
     * returns it.
     */
    private boolean isloaded = false;

    public TTAdExpressFSVideoAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Reset first so a failed or pending request never reports the previous ad as loaded.
        isloaded = false;
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : "+ids.length);
        if (ids.length < 2) {
            return false;
        }

        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : "+appid);
        log("pid : "+pid);
        // While the holder reports failing requests, no load is attempted and false is returned
        // whatever the ids.
        if (!TTAdManagerHolder.getInstance().isFailRequest()){
            if (!TextUtils.isEmpty(appid)&&!TextUtils.isEmpty(pid)){
                ((Activity)ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAd(appid,pid);
                    }
                });
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    private void loadAd(String appid, String pid) {
        int downType = adPlatConfig.doublePop;
        log(" 二次弹窗："+downType);
        AdSlot adSlot = getAdSlot(pid, downType);
        TTAdNative mTTAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
        log("adNative : "+mTTAdNative);
      // The result comes back through mFullScreenVideoAdListener.
      mTTAdNative.loadFullScreenVideoAd(adSlot,mFullScreenVideoAdListener);
    }

    TTAdNative.FullScreenVideoAdListener mFullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // Every error code except -2 calls setFailCount on TTAdManagerHolder, the same holder
            // whose isFailRequest gates startRequestAd.
            if (paramInt !=-2){
                TTAdManagerHolder.getInstance().setFailCount();
            }

            String  msg = "paramInt : "+paramInt+" paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);

        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

            // A load alone is not reported; the adapter waits for the cached callback.
            log(" ==onFullScreenVideoAdLoad ==  ");

        }

        @Override
        public void onFullScreenVideoCached() {

        }

        // Success is decided in this overload, which receives the ad. A null ad is reported as a
        // failure, while a timeout or a finishing Activity drops the callback silently.
        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (ad == null) {
                log(" ad is null onFullScreenVideoCached failed");
                notifyRequestAdFail(" onFullScreenVideoCached failed");
                return;
            }
            log(" onFullScreenVideoCached 请求成功  ");
            mTTFullVideoAd = ad;
            isloaded = true;

            notifyRequestAdSuccess();

            // Show, video-bar click and close map to notifyShowAd, notifyClickAd and
            // notifyCloseAd; completion and skip are only logged.
            mTTFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    log(" 展示广告");
                    notifyShowAd();
                }

                @Override
                public void onAdVideoBarClick() {
                    log(" onAdVideoBarClick 点击下载广告");
                    notifyClickAd();
                }

                @Override
                public void onAdClose() {
                    log(" 关闭广告");
                    notifyCloseAd();
                }

                @Override
                public void onVideoComplete() {
                    log(" onVideoComplete");
                }

                @Override
                public void onSkippedVideo() {
                    log(" onSkippedVideo 点击跳过");
                }
            });

        }


    };

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // A missing or finishing Activity makes the call a no-op, and so does a null ad once on
        // the UI thread.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTTFullVideoAd != null) {
                  mTTFullVideoAd.showFullScreenVideoAd((Activity) ctx);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        // Clears the loaded flag, nulls the load listener field and detaches the ad's interaction
        // and download listeners before dropping the reference.
        isloaded = false;
        if (mFullScreenVideoAdListener != null) {
            mFullScreenVideoAdListener = null;
        }
        if (mTTFullVideoAd != null) {
            mTTFullVideoAd.setFullScreenVideoAdInteractionListener(null);
            mTTFullVideoAd.setDownloadListener(null);
            mTTFullVideoAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private AdSlot getAdSlot(String pid, int downType) {
        // The ad is preloaded, and the 500x500 express size and 1080x1920 image size are fixed for
        // every device.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setDownloadType(downType)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();

        return adSlot;
    }

    private void log(String msg) {
        // The prefix is rebuilt on each call from the configured platId.
        TAG = adPlatConfig.platId + "------TTAd Express Full Screen Video Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
