/*
 * Wraps Baidu's InterstitialAd as an interstitial adapter. startRequestAd checks the "appid,pid"
 * config, sets up the SDK once through BaiduManagerHolder, and on the UI thread creates one
 * InterstitialAd and reuses it for each load. mInterstitialAdListener maps SDK callbacks to the
 * notify methods. Readiness is read straight from the SDK rather than cached, and
 * onFinishClearCache destroys the ad object so the next request builds a new one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

/**
 * 百度插屏广告
 */
public class BaiduInterstitialAdapter  extends DAUVideoIntersAdapter {
    private static String TAG = "112------Baidu Interstitial ";
    public static final int ADPLAT_ID = 112;

    public BaiduInterstitialAdapter(Context contex, DAUInterstitialConfig adzConf, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adapterListener) {
        super(contex, adzConf, adPlatConfig, adapterListener);
    }

    /**
     * Created on the first request and reused afterwards. The listener is attached only at
     * creation, and the field goes back to null after onFinishClearCache.
     */
    InterstitialAd interAd ;

    @Override
    public boolean startRequestAd() {
        log("---开启请求广告");
        // For example "111,222" gives appid 111 and pid 222, while a value with no comma returns
        // false before any SDK call.
        final String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length <2) {
            return false;
        }
        String appid = ids[0];
        final String pid = ids[1];
        log("appid : "+appid);
        log(" pid : "+pid);
        if (TextUtils.isEmpty(appid)
                || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx is cast to Activity throughout, so it must be an Activity.
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }
        BaiduManagerHolder.getInstance().init(ctx, appid);
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions from creating or loading the ad are only logged. startRequestAd has
                // already returned true, so no failure callback follows them.
                try {
                    if (interAd == null) {
                        interAd = new InterstitialAd(ctx,pid);
                        interAd.setListener(mInterstitialAdListener);
                    }
                    interAd.loadAd();
                }catch (Exception e){
                    log("startRequestAd e : "+e.getMessage());
                }
            }
        });
        return true;
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener(){

        @Override
        public void onAdPresent() {
            log("onAdPresent 展示广告");
            notifyShowAd();
        }

        @Override
        public void onAdClick(InterstitialAd ad) {
            log("onAdClick");
            notifyClickAd();
        }

        @Override
        public void onAdFailed(String errorMsg) {
            // Only load outcomes are filtered by timeout and Activity state. Present, click and
            // dismiss come after a show and are passed on directly.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            log("onAdFailed:" + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onAdDismissed() {
            log("onAdDismissed");
            notifyCloseAd();
        }

        @Override
        public void onAdReady() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            log("onAdReady");
            notifyRequestAdSuccess();
        }
    };


    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Shows only when the SDK reports the ad ready; otherwise nothing is shown and
                    // no callback fires. A null interAd throws inside the try and is only logged.
                    if (interAd.isAdReady()) {
                        interAd.showAd((Activity)ctx); //展示插屏广告
                    }
                }catch (Exception e){
                    log("startShowAd e : "+e.getMessage());
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Asks the SDK each time, so the answer follows the ad's real state rather than a stored
        // flag.
        return interAd != null && interAd.isAdReady();
    }

    @Override
    public void onFinishClearCache() {
        // Returns early only when there is no context; a finishing Activity still gets interAd destroyed.
        if (ctx == null){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Destroyed on the UI thread. Nulling the field forces the next request to create
                // a new InterstitialAd and attach the listener again.
                try{
                    log(" onFinishClearCache interAd : "+interAd);
                    if (interAd != null) {
                        interAd.destroy();
                        interAd = null;
                    }
                }catch (Exception e){
                    log("onFinishClearCache e : "+e);
                    log("onFinishClearCache e : "+e.getMessage());
                }
            }
        });

    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        // Teardown goes through finish(), and late load callbacks are dropped by the isTimeOut
        // checks.
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Baidu Interstitial ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
