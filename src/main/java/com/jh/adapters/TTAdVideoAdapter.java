/*
 * Wraps the openadsdk reward-video SDK as a DAUVideoAdapter, and ctx must be an Activity because
 * it is cast to one throughout. startRequestAd reads "appid,pid" from adPlatConfig.adIdVals,
 * checks the shared TTAdManagerHolder failure gate, and loads on the UI thread.
 * mRewardVideoAdListener keeps the cached ad, sets isloaded and reports success or failure. It
 * also attaches the playback listener whose callbacks drive the notify methods. isReward is reset
 * per show, set by onRewardVerify and read one second after close. onFinishClearCache detaches the
 * listeners.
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

public class TTAdVideoAdapter extends DAUVideoAdapter {
    public static final int ADPLAT_ID = 635;
    public static final int ADPLAT_ID2 = 668;
    public static final int ADPLAT_ID3 = 669;
    private TTAdNative adNative;
    private TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Only the initial value; log() rebuilds TAG from adPlatConfig.platId on every call.
     */
    private String TAG = ADPLAT_ID + "------TTAd Video ";
    /**
     * True only from a successful cache callback until the next request or cache clear, and it
     * gates both isLoaded and startShowAd.
     */
    private boolean isloaded = false;
    /**
     * Reward flag for the current show, read by the delayed close task.
     */
    private boolean isReward = false;
    /**
     * Request start time in milliseconds, used to log how long caching took.
     */
    private long mTime;


    public TTAdVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener adListener) {
        super(ctx, adzConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始 adPlatConfig.platId : " + adPlatConfig.platId);
        // Cleared before validation, so a rejected request also leaves the adapter reporting not
        // loaded.
        isloaded = false;
        String adIds = adPlatConfig.adIdVals;
        String[] size = adIds.split(",");
        // Example: "5001,9002" gives appid 5001 and pid 9002, a value with no comma yields one
        // element and fails here, and entries after the second are ignored.
        if (size.length < 2) {
            return false;
        }
        String appid = size[0];
        String pid = size[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // The holder refuses new requests based on failures counted through setFailCount in
        // onError.
        if (TTAdManagerHolder.getInstance().isFailRequest()) {
            return false;
        }
        mTime = System.currentTimeMillis();
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appid, pid);
            }
        });
        // True means the load was started, not that an ad is ready.
        return true;
    }

    @Override
    public void requestTimeOut() {

    }

    private void loadAd(String appid, String pid) {
        adNative = null;
        // A new TTAdNative is created for each load, bound to this appid.
        adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
        // doublePop is passed to the SDK as the download type.
        int downType = adPlatConfig.doublePop;
        log(" 二次弹窗：" + downType);
        adNative.loadRewardVideoAd(getAdSlot(pid, downType), mRewardVideoAdListener);
    }

    private AdSlot getAdSlot(String pid, int downType) {
        //获取屏幕宽高
        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeight = BaseActivityHelper.getScreenHeight(ctx);
        log(" screenWidth ： " + screenWidth);
        log(" screenHeight ： " + screenHeight);
        AdSlot adSlot = new AdSlot.Builder()
                //广告id
                .setCodeId(pid)
                //是否支持深度链接
                .setSupportDeepLink(true)
                //设置图片尺寸
                .setImageAcceptedSize(screenWidth, screenHeight)
                //设置下载类型 二次弹出提示框
                .setDownloadType(downType)
                //设置广告加载类型
                .setAdLoadType(TTAdLoadType.PRELOAD)
                //设置广告方向
                .setOrientation(2)
                .setUserID("")//用户id
                .build();
        return adSlot;
    }

    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset before each show so a reward verified on an earlier show is not reported
                // again.
                isReward = false;
                // If nothing is cached this does nothing and sends no failure notification.
                if (mTTRewardVideoAd != null && isloaded) {
                    mTTRewardVideoAd.showRewardVideoAd((Activity) ctx);
                }
            }
        });
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        // Detaches the cached ad's listeners so it no longer calls back into this adapter.
        isloaded = false;
        if (mTTRewardVideoAd != null) {
            mTTRewardVideoAd.setRewardAdInteractionListener(null);
            mTTRewardVideoAd.setDownloadListener(null);
        }
        if (mRewardVideoAdListener != null) {
            mRewardVideoAdListener = null;
        }
    }

    TTAdNative.RewardVideoAdListener mRewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {

        @Override
        public void onError(int paramInt, String paramString) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Errors with code -2 do not add to the shared failure count.
            if (paramInt != -2) {
                TTAdManagerHolder.getInstance().setFailCount();
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // Only logs; the ad is reported as available once it is cached.
            log(" ==onRewardVideoAdLoad == ");
        }

        @Override
        public void onRewardVideoCached() {
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            log(" onRewardVideoCached 视频缓存成功  : " + (System.currentTimeMillis() - mTime));
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            mTTRewardVideoAd = ttRewardVideoAd;
            if (null == mTTRewardVideoAd) {
                log(" mTTRewardVideoAd is null request failed");
                notifyRequestAdFail(" request failed");
            } else {
                // Set before notifying, so a listener that queries isLoaded sees true.
                isloaded = true;
                notifyRequestAdSuccess();

                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    //展示触发
                    @Override
                    public void onAdShow() {
                        log(" 展示广告");
                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        notifyVideoStarted();
                    }

                    //点击触发
                    @Override
                    public void onAdVideoBarClick() {
                        log(" 点击广告");
                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        notifyClickAd();
                    }

                    //关闭后延迟通知奖励与关闭
                    @Override
                    public void onAdClose() {
                        log(" 关闭广告");
                        // Handler uses the current thread's looper; during the 1000 ms delay a
                        // later onRewardVerify can still set isReward, and the reward is sent
                        // before the close.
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

                    //视频播完触发
                    @Override
                    public void onVideoComplete() {
                        log(" 播完广告");
                        notifyVideoCompleted();
                    }

                    //奖励验证回调，仅记录奖励状态
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        log(" 视频奖励 rewardVerify : " + rewardVerify);
                        // A false verification never clears a flag already set during this show.
                        if (rewardVerify) {
                            isReward = true;
                        }
                    }

                    @Override
                    public void onVideoError() {
                        log(" onVideoError");
                        // Show errors are always reported with code 0.
                        notifyShowAdError(0, "onVideoError");
                    }

                    @Override
                    public void onSkippedVideo() {
                        log(" onSkippedVideo");
                    }

                });
            }
        }
    };

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTAd Video ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
