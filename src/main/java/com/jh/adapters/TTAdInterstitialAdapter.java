/*
 * Serves openadsdk interaction (interstitial) ads through the DAUInterstitialAdapter lifecycle.
 * startRequestAd splits adIdVals into an app id and a placement id and posts loadAd to the UI
 * thread. loadAd obtains a TTAdNative from TTAdManagerHolder and requests an ad whose square image
 * size comes from the screen dimensions. mInteractionAdListener stores the returned ad, marks it
 * loaded, reports success and maps show, dismiss and click to the base notifications, and
 * startShowAd then displays the stored ad on the UI thread. Unlike the full-screen adapter, this
 * one neither checks the failure gate nor counts errors.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.CommonUtil;

/**
 * 插屏适配器
 */
public class TTAdInterstitialAdapter extends DAUInterstitialAdapter {

    private static String TAG = "635------TTAd Inters ";

    public final static int ADPLAT_ID = 635;
    public final static int ADPLAT_ID2 = 668;
    public final static int ADPLAT_ID3 = 669;


    /**
     * True from a successful onInteractionAdLoad until the next startRequestAd or
     * onFinishClearCache.
     */
    private boolean isloaded = false;
    private TTInteractionAd mTTInteractionAd;


    public TTAdInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);

    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;
        // Same "appid,pid" format as the full-screen adapter. A single value, or a trailing empty
        // pid, makes the request return false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + ids.length);
        if (ids.length < 2) { // ids 格式为appid,pid
            return false;
        }
        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appid, pid);
            }
        });

        return true;
    }


    private void loadAd(final String appid, final String pid) {
        // The first call in the process also initializes the SDK with this appid; later calls
        // reuse that initialization.
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
        log("adNative : " + adNative);
        int downType = adPlatConfig.doublePop;
        log(" 二次弹窗：" + downType);
        AdSlot adSlot = getAdSlot(pid, downType);
        adNative.loadInteractionAd(adSlot, mInteractionAdListener);
    }

    private AdSlot getAdSlot(String pid, int downType) {
        int width = BaseActivityHelper.getScreenWidth(ctx);
        int height = BaseActivityHelper.getScreenHeight(ctx);
        // Portrait: a screen of 1080x1920 gives (int)(1080*0.9) = 972.
        int expectedWidth = (int) ((double) width * 0.9);
		//横屏时按屏幕高度计算
        if (width > height) {
            // Landscape uses the height minus 50dp instead. For example, at 1920x1080 where dip2px
            // returns 150, (1080-150)*0.9 = 837.
            expectedWidth = (int) ((double) (height - CommonUtil.dip2px(ctx, 50)) * 0.9);
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid) //广告位id
                .setSupportDeepLink(true)
                .setDownloadType(downType)
                .setImageAcceptedSize(expectedWidth, expectedWidth)
                .build();
        return adSlot;
    }

    /**
     * 插屏广告的加载回调
     */
    TTAdNative.InteractionAdListener mInteractionAdListener = new TTAdNative.InteractionAdListener() {
        @Override
        public void onError(int i, String s) {
            // Late callbacks are dropped. Errors here are not passed to
            // TTAdManagerHolder.setFailCount.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            String msg = "paramInt : " + i + " paramString : " + s;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            // A null ad is reported as a failed request rather than as a success.
            if (ttInteractionAd == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }

            log(" 请求成功  ");

            isloaded = true;
            notifyRequestAdSuccess();

            mTTInteractionAd = ttInteractionAd;
            // The dismiss callback is mapped to notifyCloseAd, so the base class sees a dismissal
            // as a close.
            mTTInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                @Override
                public void onAdShow() {
                    log(" 展示广告");
                    notifyShowAd(); // 展示成功
                }

                @Override
                public void onAdDismiss() {
                    log(" 关闭广告");
                    notifyCloseAd();
                }

                @Override
                public void onAdClicked() {
                    log(" 点击广告");
                    notifyClickAd();
                }
            });

        }
    };

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // Returns without showing if the Activity is gone. Inside run, a null ad means nothing has
        // loaded, and the show is skipped.
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTTInteractionAd != null){
                    mTTInteractionAd.showInteractionAd((Activity)ctx);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }


    @Override
    public boolean reLoadByConfigChang() {
        return true;
    }

    @Override
    public void onFinishClearCache() {
        // Clears the load state and detaches the ad's listeners so the released ad cannot report
        // back.
        isloaded = false;
        if (mInteractionAdListener!=null){
            mInteractionAdListener = null;
        }
        if (mTTInteractionAd!=null){
            mTTInteractionAd.setAdInteractionListener(null);
            mTTInteractionAd.setDownloadListener(null);
            mTTInteractionAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // Rebuilt from platId on each call, so placements 668 and 669 log under their own ids.
        TAG = adPlatConfig.platId + "------TTAd Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
