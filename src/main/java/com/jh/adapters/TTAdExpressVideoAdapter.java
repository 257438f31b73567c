/*
 * Loads a rewarded video through the ByteDance open-ad SDK in preload mode, shows it, and
 * translates its callbacks into core-listener events. startRequestAd checks the "appid,pid" config
 * and TTAdManagerHolder's failure gate, then posts loadAd to the UI thread. Success is reported
 * only when the video is cached, which is also when isloaded is set and the interaction listener
 * is attached. The isShow and isClose flags keep start and close notifications to one per request.
 * isReward, set by reward verification and cleared on each show, decides whether
 * notifyVideoRewarded is sent just before the delayed close.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

public class TTAdExpressVideoAdapter extends DAUVideoAdapter {

    private String TAG = "681------TTAd Express Video ";

    public static final int ADPLAT_ID = 681;

    /**
     * Assigned only in onRewardVideoCached; startShowAd plays it only while isloaded is true.
     */
    private TTRewardVideoAd mTTRewardVideoAd;

    private boolean isloaded = false;
    /**
     * Set by onRewardVerify and cleared in startShowAd, so a reward from an earlier showing cannot
     * carry over.
     */
    private boolean isReward = false;
    private boolean isShow = false;
    private boolean isClose = false;

    private TTAdNative adNative;
    /**
     * Request start time, used only to log how long caching took.
     */
    private long mTime;

    public TTAdExpressVideoAdapter(final Context ctx, final DAUVideoConfig adzConfig, final DAUAdPlatDistribConfig adPlatConfig,
                                   final DAUVideoCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log( "广告开始 adPlatConfig.platId : " + adPlatConfig.platId);
        isloaded = false;
        isShow = false;
        isClose = false;
        final String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (TTAdManagerHolder.getInstance().isFailRequest()){
            return false;
        }
        mTime = System.currentTimeMillis();
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appid, pid);
            }
        });

        return true;
    }

    private void loadAd(String appid, String pid) {
        // A fresh TTAdNative is created for every load, so each request uses the appid parsed for
        // it.
        adNative = null;
        adNative = TTAdManagerHolder.getInstance().createAdNative(
                ctx, appid);
        /*加载广告 , 记得设置加载成功与失败的监听*/

        int downType = adPlatConfig.doublePop;
        log(" 二次弹窗：" + downType);
        adNative.loadRewardVideoAd(getAdSlot(pid, downType), mRewardVideoAdListener);
    }

    /**
     * 获取广告参数
     */
    private AdSlot getAdSlot(String pid, int downType) {
        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeight = BaseActivityHelper.getScreenHeight(ctx);

        log( " screenWidth ： " + screenWidth);
        log( " screenHeight ： " + screenHeight);

        // The express size is fixed at 500x500, while the image size uses the full screen size in
        // pixels; the ad is requested in PRELOAD mode with an empty user id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setDownloadType(downType)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setOrientation(1)
                .setUserID("")
                .build();
        return adSlot;
    }

    @Override
    public void startShowAd() {
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread just before showing, so only an onRewardVerify from this
                // showing can grant the reward.
                isReward = false;
                if (mTTRewardVideoAd != null && isloaded) {
                    mTTRewardVideoAd.showRewardVideoAd((Activity)ctx);
                }
            }
        });

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public boolean isLoaded() {
        log(" isLoaded:" + isloaded);
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        isShow = false;
        isClose = false;
        if (mTTRewardVideoAd != null) {
            mTTRewardVideoAd.setRewardAdInteractionListener(null);
            mTTRewardVideoAd.setDownloadListener(null);
        }
        if (mRewardVideoAdListener != null) {
            mRewardVideoAdListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
    }


    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTAd Express Video ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    TTAdNative.RewardVideoAdListener mRewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {

        @Override
        public void onError(int paramInt, String paramString) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Error code -2 is excluded from TTAdManagerHolder's failure count, while every other
            // code increments it; that count is what isFailRequest consults.
            if (paramInt != -2){
                TTAdManagerHolder.getInstance().setFailCount();
            }

            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log( " 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // Only logs; the request is reported as successful later, once the video is cached.
            log( " ==onRewardVideoAdLoad== ");
        }

        @Override
        public void onRewardVideoCached() {

        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd paramTTRewardVideoAd) {

            log( " 视频缓存成功  : " + (System.currentTimeMillis() - mTime));
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (paramTTRewardVideoAd == null){
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }

            log( " 请求成功  : " + (System.currentTimeMillis() - mTime));
            mTTRewardVideoAd = paramTTRewardVideoAd;
            isloaded = true;
            // Success is reported before the interaction listener is attached; both steps happen
            // in the same callback.
            notifyRequestAdSuccess();

            mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    log( " 展示广告");
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    // The started event is sent at most once per request, even if the SDK reports
                    // the show more than once.
                    if (!isShow) {
                        notifyVideoStarted();
                        isShow = true;
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    log( " 点击广告");
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    notifyClickAd();
                }

                @Override
                public void onAdClose() {
                    log( " 关闭广告");
                    // Any repeated close callback is logged and ignored, so close and reward are
                    // each sent once.
                    if (isClose) {
                        log( " onAdClose 重复回调");
                        isClose = true;
                        return;
                    }
                    isClose = true;
                    // Waits one second before reporting, so an onRewardVerify that arrives shortly
                    // after the close still leads to notifyVideoRewarded, which is always sent
                    // before notifyCloseVideoAd.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isReward) {
                                notifyVideoRewarded("");
                            }
                            notifyCloseVideoAd();
                        }
                    }, 1000);
                }

                @Override
                public void onVideoComplete() {
                    log( " 播完广告");
                    notifyVideoCompleted();
                }

                @Override
                public void onRewardVerify(boolean paramBoolean, int paramInt, String paramString1, int paramInt1, String paramString2) {
                    log( " 视频奖励");
                    // None of the arguments, including the verify flag, are inspected: any call
                    // marks the reward.
                    isReward = true;
                }

                @Override
                public void onVideoError(){
                    log( " onVideoError");
                    // Reports a show error with code 0 and does not change isloaded or close the
                    // ad.
                    notifyShowAdError(0, "onVideoError");
                }

                @Override
                public void onSkippedVideo(){
                    log( " onSkippedVideo");
                }
            });
        }
    };
}
