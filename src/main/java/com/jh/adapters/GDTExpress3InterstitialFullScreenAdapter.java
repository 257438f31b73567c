/*
 * Loads and shows a full-screen express interstitial from the com.qq.e SDK. startRequestAd parses
 * the app and placement ids, creates the ExpressInterstitialAD only when none is held and starts a
 * load, while expressInterstitialAdListener reports load success or failure and later show, click
 * and close events. isLoaded decides readiness: the content must be cached, the ad not yet shown
 * and not close to expiry. startShowAd displays it on the UI thread, and onFinishClearCache
 * destroys the ad object so the next request builds a new one. ctx must be an Activity.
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

public class GDTExpress3InterstitialFullScreenAdapter extends DAUInterstitialAdapter {


    // 广告平台唯一标识
    public static final int ADPLAT_ID = 747;
    private static String TAG = ADPLAT_ID + "------GDT Express FullScreen Inters3 ";
    private ExpressInterstitialAD expressInterstitialAD;
    /**
     * Set after a successful load, but isLoaded only logs it; readiness rests on isVideoCache.
     */
    private boolean isloaded = false;
    /**
     * True once the ad can be shown without waiting: set at load time for non-video ads and by
     * onVideoCached for video ads.
     */
    private boolean isVideoCache = false;
    /**
     * Request start time in milliseconds, used only to log how long a load or failure took.
     */
    private long time;

    public GDTExpress3InterstitialFullScreenAdapter(Context ctx, DAUInterstitialConfig adzConfig,
                                                    DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener baseCoreListener) {
        super(ctx, adzConfig, adPlatConfig, baseCoreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if(DevicesUtils.isTabletDevice(ctx)){
            log("屏蔽平板广告请求");
            return false;
        }
        isloaded = false;
        isVideoCache = false;
        //广点通广告
        String adIdVals = adPlatConfig.adIdVals; // 获取id的对应值
        // Same "appId,placementId" format; fewer than two parts, or an empty one, rejects the
        // request.
        String[] vals = adIdVals.split(",");
        String appId = "";
        String placementId = "";
        time = System.currentTimeMillis();
        if (vals.length >= 2) {
            appId = vals[0];
            placementId = vals[1];
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
                return false;
            }
        } else {
            return false;
        }
        if (ctx != null && !((Activity)ctx).isFinishing()) {
            GDTAdApp.getInstance().initSDK(ctx, appId);
            // The loader and its video option are built only when none is held, so repeat requests
            // reload the same object until onFinishClearCache clears it.
            if(expressInterstitialAD == null){
                expressInterstitialAD = new ExpressInterstitialAD(ctx, placementId, expressInterstitialAdListener);
                setVideoOption();
            }
            expressInterstitialAD.loadFullScreenAD();
            return true;
        }
        return false;
    }

    private void setVideoOption() {
        // Video plays automatically under every network policy and starts muted.
        VideoOption2 option = new VideoOption2.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.ALWAYS)
                .build();
        expressInterstitialAD.setVideoOption(option);
    }

    @Override
    public void startShowAd() {
        // Showing is posted to the UI thread; if the ad object was already destroyed and nulled,
        // nothing is shown.
        if(ctx != null && !((Activity)ctx).isFinishing()){
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (expressInterstitialAD != null) {
                        expressInterstitialAD.showFullScreenAD((Activity)ctx);
                    }

                }
            });
        }
    }

    @Override
    public void onShowDelay() {
        log(" onShowDelay");
        super.onShowDelay();
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        isVideoCache = false;
        try{
            //清除广告平台缓存
            if (expressInterstitialAD != null){
                expressInterstitialAD.destroy();
                expressInterstitialAD = null;
            }
        }catch (Exception e){
            log(" e : "+e.getMessage());
        }

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean isLoaded() {
        if (expressInterstitialAD != null) {
            log(" startShowAd expressInterstitialAD.hasShown() : "+expressInterstitialAD.hasShown());
            log(" startShowAd SystemClock.elapsedRealtime() : "+SystemClock.elapsedRealtime());
            log(" startShowAd expressInterstitialAD.getExpireTimestamp() : "+expressInterstitialAD.getExpireTimestamp());
            log(" startShowAd isLoad : "+isloaded);
            log(" startShowAd isVideoCache : "+isVideoCache);
        }
        // All four conditions must hold, and the expiry check keeps a one second margin: with an
        // expire timestamp of 60000 the ad counts as ready only while elapsedRealtime is below
        // 59000.
        return expressInterstitialAD != null && isVideoCache && !expressInterstitialAD.hasShown()
                && SystemClock.elapsedRealtime() < (expressInterstitialAD.getExpireTimestamp() - 1000);
    }

    private ExpressInterstitialAdListener expressInterstitialAdListener = new ExpressInterstitialAdListener() {
        /**
         * 广告加载成功，可在此回调后进行广告展示
         */
        public void onAdLoaded() {
            log("onAdLoaded");
            // Loads arriving after a timeout or while the activity is finishing are dropped
            // without being reported.
            if(isTimeOut||ctx==null||((Activity) ctx).isFinishing()){
                return;
            }
            // Success is reported here, before onVideoCached, and for a video ad isLoaded stays
            // false until the video is cached.
            if (expressInterstitialAD != null && !expressInterstitialAD.isVideoAd()) {
                isVideoCache = true;
            }
            log(" 请求成功 耗时 "+(System.currentTimeMillis()-time));
            notifyRequestAdSuccess();
            isloaded = true;
        }


        /**
         * 视频缓存成功，video广告各种状态回调的前提，如果不关注相关、视频广告的进程，可以不必处理此回调
         */
        public void onVideoCached() {
            log("onVideoCached");
            isVideoCache = true;
        }


        /**
         * 广告展示时调用
         */
        public void onShow() {
            log(" onShow");
            notifyShowAd();
        }

        /**
         * 广告曝光时调用
         */
        public void onExpose() {
            log(" onExpose");
        }


        /**
         * 广告点击时调用
         */
        public void onClick() {
            log(" onADClicked");
            notifyClickAd();
        }

        /**
         * 全屏视频广告播放完成的回调
         */
        public void onVideoComplete() {
            log(" onVideoComplete");
        }

        /**
         * 全屏页关闭时调用
         */
        public void onClose() {
            log(" onADClosed");
            notifyCloseAd();
        }

        /**
         * 广告加载失败的回调
         *
         * @param adError 加载失败的错误码和错误信息
         */
        public void onError(AdError adError) {
            // The same guard applies, so errors after a timeout or while the activity is finishing
            // are not reported.
            if(isTimeOut||ctx==null||((Activity) ctx).isFinishing()){
                return;
            }
            String msg = "" + "code: " + adError.getErrorCode() + "  msg: " + adError.getErrorMsg();
            DAULogger.LogDByDebug(msg);
            log(" 请求失败 耗时 "+(System.currentTimeMillis()-time));
            notifyRequestAdFail(msg);
        }

    };

    /**
     * Uses the fixed TAG built from ADPLAT_ID, unlike the splash adapter's log, which rebuilds it
     * from the config.
     */
    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
