/*
 * Requests a Ks SDK splash ad with the mini-window option on, puts the SDK's view full screen in
 * the root view and passes its show, click and close events to the base adapter. No countdown or
 * skip control is added; closing comes only from the SDK's end and skipped callbacks, and isSkip
 * lets close be notified once per request. When the ad ends or is skipped, it is also stored on
 * the KSAdApp singleton, so a reference to it outlives this adapter.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

/**
 * 快手开屏
 */
public class KSSplashVAdapter extends DAUSplashAdapter {

    //  平台id
    public final static int ADPLAT_ID = 1377;
    /**
     * Static and shared by all instances; log rewrites it from platId before every message.
     */
    private static String TAG = ADPLAT_ID + "------KS Splash V+ ";

    private KsScene scene;
    private KsSplashScreenAd mSplashScreenAd;

    private View view;

    public KSSplashVAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig,
                         DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener listener) {
        super(rootView, ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始" );

        // Same "appid,pid" format: fewer than two entries returns false, and extra entries are
        // ignored.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2)
            return false;
        String appid = adIds[0];
        String pid = adIds[1];

        log( "appid : " + appid );
        log("pid : " + pid );

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }

        if (mSplashScreenAd != null) {
            mSplashScreenAd = null;
        }

        if (scene == null) {
            // Built once with needShowMiniWindow(true) and reused; a non-numeric pid makes
            // Long.parseLong throw here.
            scene = new KsScene.Builder(Long.parseLong(pid)).needShowMiniWindow(true)//所需的广告位id
                    .build();
        }
        // Here the scene is built before the SDK is set up through KSAdApp.
        KSAdApp.getInstance().initSDK(ctx, appid);

        if (KsAdSDK.getLoadManager() == null) {
            return false;
        }
        isSkip = false;
        // The result arrives later on splashScreenAdListener.
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, splashScreenAdListener);
        ((Activity)ctx).overridePendingTransition( 0  ,0);
        // Returns true after passing zero animations to overridePendingTransition, which turns off
        // the activity's pending transition animation.
        return true;
    }

    /**
     * Reset in startRequestAd and set by the first end or skipped callback.
     */
    private Boolean isSkip = false;
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  ");
        // Drops the listener, the ad and the view.
        if (splashScreenAdListener != null) {
            splashScreenAdListener = null;
        }

        if (mSplashScreenAd != null) {
            mSplashScreenAd = null;
        }

        if (view != null) {
            view = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut" );
        finish();
    }

    KsLoadManager.SplashScreenAdListener splashScreenAdListener = new KsLoadManager.SplashScreenAdListener() {
        @Override
        public void onError(int errCode, String errMsg) {
            // Errors after a timeout, or once the activity is finishing, are dropped.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            String msg = "code : " + errCode + "  paramString : " + errMsg;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg );
        }

        @Override
        public void onRequestResult(int adNumber) {
            log(" ==onRequestResult== : " + adNumber);
        }

        @Override
        public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ad) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log(" onSplashScreenAdLoad" );
            mSplashScreenAd = ad;
            // A null ad is reported as a failure at once, before any view is built.
            if (mSplashScreenAd == null) {
                log(" 请求失败 msg : ad is null");
                notifyRequestAdFail("ad is null");
                return;
            }


            // A new interaction listener is made for each loaded ad.
            view = mSplashScreenAd.getView(ctx, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    log(" onAdClick" );
                    notifyClickAd();
                }

                @Override
                public void onAdShowError(int code, String extra) {
                    // Show errors are only logged.
                    log(" onAdShowError" );
                    if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                        return;
                    }
                    String msg = "code : " + code + "  paramString : " + extra;
                    log(" 展示失败 msg : " + msg);
                }

                @Override
                public void onAdShowEnd() {

                    log(" onAdShowEnd" );

                    // Hands the ad to the KSAdApp singleton, which keeps it after
                    // onFinishClearCache drops this adapter's own reference.
                    if (mSplashScreenAd != null){
                        KSAdApp.getInstance().mKsSplashScreenAd = mSplashScreenAd;
                    }

                    // Close is notified only once even if both end and skipped fire.
                    if(!isSkip){
                        notifyCloseAd();
                        isSkip = true;
                        log(" 关闭广告");
                    }
                }

                @Override
                public void onAdShowStart() {
                    log(" onAdShowStart" );
                    // Show is reported only while the request is still live.
                    if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                        return;
                    }
                    notifyShowAd();
                }

                @Override
                public void onSkippedAd() {

                    log(" onSkippedAd" );

                    // A skip does the same handoff to KSAdApp as the end of the show.
                    if (mSplashScreenAd != null){
                        KSAdApp.getInstance().mKsSplashScreenAd = mSplashScreenAd;
                    }

                    if(!isSkip){
                        notifyCloseAd();
                        isSkip = true;
                        log(" 关闭广告");
                    }
                }

            });
            // Checked again after getView, right before the root view is changed.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            if (view!=null&&rootView!=null) {
                // Success is reported first, then the root view's children are replaced by the
                // full-size ad view.
                notifyRequestAdSuccess();
                rootView.removeAllViews();
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                rootView.addView(view);

            }else {
                String msg = "没有开屏\u2f34告可以展示";
                log(" 请求失败 msg : " + msg);
                notifyRequestAdFail(msg);
            }
        }
    };

    private void log(String msg) {
        // Uses the configured platId in place of ADPLAT_ID for every message.
        TAG = adPlatConfig.platId + "------KS Splash" +"  V+ ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
