/*
 * Loads and shows a rewarded video through the SDK's RewardVideoAD and turns its callbacks into
 * the base adapter's notify calls. startRequestAd reads "appid,pid" from adIdVals, calls
 * GDTAdApp.initSDK, then builds and loads a fresh ad on the UI thread. The ad counts as ready only
 * after onVideoCached sets isloaded. isLoaded and startShowAd share one readiness test: cached,
 * not yet shown, and more than one second before the ad's expiry timestamp. isShowing lets
 * onResume report a close that onADClose never delivered.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 广点通激励视频广告展示适配器
 */
public class GDTVideoAdapter extends DAUVideoAdapter {
    /**
     * Seeds the first TAG only; log() rebuilds TAG from the configured platId on every call.
     */
    public final static int ADPLAT_ID = 101;
    public final static int ADPLAT_ID2 = 672;
    private static String TAG = ADPLAT_ID + "------GDT Video ";

    private RewardVideoAD mRewardVideoAd;
    /**
     * True from onADShow until onADClose, or until onResume closes the ad itself.
     */
    private boolean isShowing;
    /**
     * Request start time; onVideoCached logs the elapsed milliseconds, e.g. 1500 when the video
     * caches 1.5 s after startRequestAd.
     */
    private long mTime;
    /**
     * True only between onVideoCached and the next new request, close, error or cache clear.
     */
    private boolean isloaded = false;
    RewardVideoADListener mRewardVideoADListener = new RewardVideoADListener() {

        @Override
        public void onADLoad() {
            log(" onADLoad");
        }

        @Override
        public void onVideoCached() {
            // The cast means ctx must be an Activity, or a ClassCastException is thrown.
            if (ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            log(" onVideoCached 请求成功  : " + (System.currentTimeMillis() - mTime));
            // Success is reported when the video is cached rather than in onADLoad, so a "loaded"
            // ad can play at once.
            isloaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onADShow() {
            log(" 展示广告");
            // Set before the context guard, so onResume can still close the ad when the activity
            // is finishing.
            isShowing = true;
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            notifyVideoStarted();
        }

        @Override
        public void onADExpose() {
            log(" onADExpose");
        }

        @Override
        public void onReward(Map<String, Object> map) {
            log(" onReward");
            // The reward map from the SDK is not forwarded; an empty string is passed.
            notifyVideoRewarded("");
        }

        @Override
        public void onADClick() {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onVideoComplete() {
            log(" onVideoComplete");
            notifyVideoCompleted();
        }

        @Override
        public void onADClose() {
            log(" 关闭广告");
            isShowing = false;
            notifyCloseVideoAd();
            isloaded = false;
        }

        @Override
        public void onError(AdError adError) {
            if (ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            // With code 1 and message "x" this gives "paramCode : 1 paramString : x".
            String msg = "paramCode : " + adError.getErrorCode()
                    + " paramString : " + adError.getErrorMsg();
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
            isloaded = false;
        }
    };

    private Handler mHandler = new Handler();

    public GDTVideoAdapter(Context context, DAUVideoConfig adzConfig,
                           DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Tablets are refused before any state is reset, so flags from an earlier request stay as
        // they were.
        if(DevicesUtils.isTabletDevice(ctx)){
            log("屏蔽平板广告请求");
            return false;
        }
        isloaded = false;
        isShowing = false;
        String splitstring = adPlatConfig.adIdVals;
        // Example: "A,B,C" gives appid A and pid B, and C is ignored. "A," gives length 1 because
        // split drops trailing empty strings, so it returns false. ",B" passes here but fails the
        // isEmpty check.
        String[] vals = splitstring.split(",");
        if (vals.length < 2) {
            return false;
        }
        String appid = vals[0];
        String pid = vals[1];

        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // Stamped before the context check, so a refused request still overwrites the previous
        // time.
        mTime = System.currentTimeMillis();
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        final String pidVal = pid;
        GDTAdApp.getInstance().initSDK(ctx, appid);
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each request builds a new RewardVideoAD that replaces the previous one. Its
                // state is what isLoaded and startShowAd check.
                mRewardVideoAd = new RewardVideoAD(ctx, pidVal, mRewardVideoADListener);
                mRewardVideoAd.loadAD();
            }
        });


        // True means the load was started, not that it succeeded; the result arrives through
        // onVideoCached or onError.
        return true;
    }

    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRewardVideoAd != null) {
                    log(" startShowAd mRewardVideoAd.hasShown() : " + mRewardVideoAd.hasShown());
                    log(" startShowAd SystemClock.elapsedRealtime() : " + SystemClock.elapsedRealtime());
                    log(" startShowAd mRewardVideoAd.getExpireTimestamp() : " + mRewardVideoAd.getExpireTimestamp());
                }
                // The expiry timestamp is compared with elapsedRealtime, keeping a one-second
                // margin. With expiry 100000 and now 99500, 99500 < 99000 fails, so the ad is
                // reloaded instead of shown.
                if (mRewardVideoAd != null && isloaded
                        && !mRewardVideoAd.hasShown() && SystemClock.elapsedRealtime() < (mRewardVideoAd.getExpireTimestamp() - 1000)) {

                    mRewardVideoAd.showAD();
                } else if (mRewardVideoAd != null) {
                    // The reload reports nothing to the caller here; a later onVideoCached or
                    // onError does.
                    mRewardVideoAd.loadAD();
                }

            }
        });
    }

    @Override
    public boolean isLoaded() {
        if (mRewardVideoAd != null) {
            log(" startShowAd mRewardVideoAd.hasShown() : " + mRewardVideoAd.hasShown());
            log(" startShowAd SystemClock.elapsedRealtime() : " + SystemClock.elapsedRealtime());
            log(" startShowAd mRewardVideoAd.getExpireTimestamp() : " + mRewardVideoAd.getExpireTimestamp());
        }
        // Must stay identical to the test in startShowAd, or isLoaded could report an ad that
        // startShowAd then reloads instead of showing.
        return mRewardVideoAd != null && isloaded
                && !mRewardVideoAd.hasShown() && SystemClock.elapsedRealtime() < (mRewardVideoAd.getExpireTimestamp() - 1000);

    }

    @Override
    public void onFinishClearCache() {
        // Drops the ad and listener references, so isLoaded returns false afterwards.
        isloaded = false;
        if (mRewardVideoAd != null) {
            mRewardVideoAd = null;
        }

        if (mRewardVideoADListener != null) {
            mRewardVideoADListener = null;
        }
    }

    @Override
    public void onResume() {
        log("onResume");
        log("isShowing: " + isShowing);
        // isShowing still true on resume means onADClose has not arrived, so the close is reported
        // here. Clearing the flag first stops a later resume from notifying again.
        if (isShowing) {
            log(" 自动关闭广告");
            isShowing = false;
            isloaded = false;
            notifyCloseVideoAd();
        }

    }

    @Override
    public void onPause() {
    }

    @Override
    public void requestTimeOut() {

    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------GDT Video ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
