/*
 * Base class for video ad adapters. startloadVideo checks the failure count, the stop flag, the
 * request interval and the NumUtil caps, then posts a timeout on a Handler and calls the
 * subclass's startRequestAd. Subclasses report results through the notify methods. Load success
 * and failure are handled on the Handler and only take effect while mState is still STATE_REQUEST,
 * so the timeout, a failure or a success produce one outcome per request. Closing an ad calls
 * startloadVideo again on the UI thread to preload the next one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.SharedPreferencesUtil;

/**
 * 视频广告适配类
 * 
 */
public abstract class DAUVideoAdapter extends DAUAdsAdapter {

    /**
     * Receives load, show, click and reward callbacks. finish sets it to null, which is why every
     * notify method checks it first.
     */
    protected DAUVideoCoreListener coreListener;
    /**
     * Static key, so every video adapter instance shares one stored failure time, in whole
     * seconds. A failure in any adapter delays each adapter whose isFailedReload returns true.
     */
    private static final String KEY_FAILED_LOAD_TIME = "key_failed_load_video_time";// 最后配置失败时间
    /**
     * Set only when a request actually starts. The 500 ms callback floor and getRequestDelayTime
     * both measure from it.
     */
    private long mFirstRequestTime; // 首次请求时间
    /**
     * setLoadFail increments this and a successful load resets it to 0. With a maximum of 3, a
     * fourth attempt is still allowed after 3 failures but blocked after 4, because the check is
     * strictly greater-than.
     */
    private int mFailTime = 0; // 配置失败次数
    /**
     * Replaced only by a positive config value.
     */
    private double mMaxReqFailTimes = 9999999; // 最大配置失败次数
    /**
     * In seconds and multiplied by 1000 before use. A nonzero subclass getDelayReqTime takes
     * precedence over the config reqInter.
     */
    protected double mReqInter = 0; // 有效时间,秒
    /**
     * Private and set to true only by stopLoad, so after that call every startloadVideo ends in
     * STATE_FAIL.
     */
    private boolean mStopLoad = false;      //是否停止

    private Handler mHandler;
    /**
     * Posted with getReqOutTime when a request starts. If it fires while still requesting, it
     * records a failure and reports the timeout but does not call coreListener.
     */
    private Runnable TimeDownRunnable = new Runnable() {

        public void run() {
            DAULogger.LogDByDebug("TimeDownRunnable run video : " + adPlatConfig.platId);
            if (mState != STATE_REQUEST) {
                DAULogger.LogD(getClass().getSimpleName()
                        + "video time out \u5df2\u89e6\u53d1\u8fc7\u56de\u8c03\uff0c\u4e0d\u91cd\u590d\u63a5\u6536");
                return;
            }
            setLoadFail("time out");
            reportTimeOutFail();
        }

    };

    public DAUVideoAdapter(Context ctx, DAUVideoConfig adzConfig,
            DAUAdPlatDistribConfig adPlatDistribConfig, DAUVideoCoreListener initParam) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatDistribConfig;
        this.coreListener = initParam;
        // new Handler() binds to the calling thread's Looper, so the adapter must be built on a
        // thread that has one. Every posted runnable runs there.
        mHandler = new Handler();
        if (adPlatDistribConfig.maxReqFailTimes > 0) {
            this.mMaxReqFailTimes = adPlatDistribConfig.maxReqFailTimes;
        }

        // getDelayReqTime is a virtual call made from the constructor, so an override runs before
        // the subclass's own fields are initialised.
        if (getDelayReqTime() != 0) {
            mReqInter = getDelayReqTime();
        } else if (adPlatDistribConfig.reqInter > 0) {
            mReqInter = adPlatDistribConfig.reqInter;
        }
        mStopLoad = false;
    }

    /*
     * 更新配置信息
     */
    public void reSetConfig(DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatDistribConfig) {
        // Only the config references change; mMaxReqFailTimes and mReqInter keep the values
        // computed in the constructor.
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatDistribConfig;
    }

    /**
     * 获取ADPlat平台ID
     * 
     * @return
     */
    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    /**
     * 获取广告的优先级
     */
    public double getAdPriorityPercent() {
        // percent is a fraction (0..1), so the key decodes as priority = key / 100 and percent =
        // key % 100: priority 2, percent 0.3 and platId 501 give (2 + 0.3) * 100 + 0.000501 =
        // 230.000501. The small platId fraction separates platforms whose priority and percent
        // are equal.
        double returnPriority = (double) adPlatConfig.priority
                + adPlatConfig.percent;
        returnPriority = returnPriority * 100;
        returnPriority += ((double)adPlatConfig.platId) / 1000000;
        return returnPriority;
    }

    /**
     * 开始加载视频
     */
    public boolean handle(int state) {
        // The state argument is ignored and false is returned whatever happens. Callers read the
        // outcome from mState.
        startloadVideo();
        return false;
    }

    public void startloadVideo() {
        mState = STATE_START;
        // ctx must be an Activity because it is cast directly.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            mState = STATE_FAIL;
            return;
        }

        if (mFailTime > mMaxReqFailTimes) {
            mState = STATE_FAIL;
            return;
        }
        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }

        // Example: with mReqInter 30 the limit is 30000 ms. If the reference time was 10 s ago,
        // 20000 ms remain, so this attempt fails at once.
        if (mReqInter > 0 && getRequestDelayTime((long)(mReqInter * 1000)) > 0) {
            mState = STATE_FAIL;
            return;
        }

        if (!canReaVideo()) {
            mState = STATE_FAIL;
            return;
        }
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        // The timeout is posted before startRequestAd so that any callback the subclass triggers
        // already finds mState at STATE_REQUEST.
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        boolean isReqVideo = startRequestAd();
        if (isReqVideo) {
            // The request is reported only for cache requests, but the request count (id 0) is
            // recorded for every request that starts.
            if (isCacheRequest()) {
                reportRequestAd();
            }
            setNumCount(0);
        } else {
            // If startRequestAd refuses, the timeout is cancelled and mFailTime is left unchanged.
            mHandler.removeCallbacks(TimeDownRunnable);
            mState = STATE_FAIL;
        }
    }
    
    @Override
    public void notifyShowAdError(int code, String error){
        reportShowAdError(code, error);
    }
    /*
     * 获取有效时间
     */
    private long getRequestDelayTime(long INTER) {
        // Returns the milliseconds still to wait, or 0. Example: firstTime 100000, INTER 30000 and
        // now 120000 gives 10000.
        long firstTime = mFirstRequestTime;
        if (isFailedReload()) {
            firstTime = getLastFailedTime();
        }
        long currTime = System.currentTimeMillis();
        if (firstTime == 0) {
            return 0;
        } else if ((firstTime + INTER) < currTime) {
            return 0;
        } else {
            DAULogger.LogDByDebug(
                    "getFirstRequestDelayTime \u95f4\u9694\u8bf7\u6c42 ");
            return (firstTime + INTER - currTime);
        }
    }

    /*
     * 获取最后配置失败时间
     */
    private long getLastFailedTime() {
        int failTime = SharedPreferencesUtil.getInstance().getInt(
                UserApp.curApp(), KEY_FAILED_LOAD_TIME, 0);
        DAULogger.LogDByDebug("getLastFailedTime failedTime : "+failTime);
        // Converts stored seconds back to milliseconds. The default of 0 means no failure is
        // stored, and getRequestDelayTime then returns 0.
        return failTime * 1000L;
    }

    /*
     * 间隔请求时间，默认0
     */
    public long getDelayReqTime() {
        // Hook for subclasses; the value is in seconds because it is assigned to mReqInter.
        return 0;
    };

    /*
     * 是否延迟回退， 默认0， 不延迟
     */
    public int getDelayBackTime() {
        return 0;
    };

    /*
     * 子类重写是否间隔请求，获取配置失败是否间隔上次配置失败时间 默认false，不间隔上次配置失败时间
     */
    public boolean isFailedReload() {
        return false;
    }

    /**
     * 判断是否可以请求视频
     * 
     * @return
     */
    private boolean canReaVideo() {
        // ADS_TYPE_VIDEO, 4, is also the key prefix used by setNumCount.
        return NumUtil.getInstance().canReqMaxNum(adPlatConfig,
                DAULocalConfig.ADS_TYPE_VIDEO);
    }

    /**
     * 数据统计（0请求 1请求成功 2展示 3点击 16播放完成）
     * 
     * @param id
     */
    private void setNumCount(int id) {
        // && binds tighter than ||, so shows (id 2) are always counted per platform, while other
        // ids are counted only when timesLimit is set and not "0,0,0,0". Example: platId 501 and
        // id 1 give the key "4_501_1".
        if (id == 2 || adPlatConfig.timesLimit != null
                && !TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0")) {
            NumUtil.getInstance().setNumCount(
                    "4_" + adPlatConfig.platId + "_" + id);
        }
        // Zone-level counts use the key "4_<adzId>_all_<id>" and follow the zone timesLimit, with
        // no exception for shows.
        if (adzConfig.timesLimit != null
                && !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")) {
            NumUtil.getInstance().setNumCount(
                    "4_" + adzConfig.adzId + "_all_" + id);
        }
    }

    /**
     * 返回当前平台展示次数与比例之比
     * 
     * @return
     */
    public Double getShowNumPercent() {
        DAULogger.LogDByDebug("adPlatConfig.percent : "+adPlatConfig.percent);
        // Example: 6 shows with percent 0.3 gives 20.0. Because this is double division, percent 0
        // yields Infinity, or NaN when there are no shows.
        double num = (double) NumUtil.getInstance().getNumCount(
                "4_" + adPlatConfig.platId + "_"
                        + 2)
                / adPlatConfig.percent;
        return num;
    }

    /**
     * 销毁视频
     */
    @Override
    public void finish() {
        // After this, notify methods still log and report but reach no listener.
        onFinishClearCache();
        coreListener = null;
    }

    /**
     * 移除超时回调
     */
    public void notifyCallbacks() {
        if (null != mHandler) {
            mHandler.removeCallbacks(TimeDownRunnable);
        }
    }

    /**
     * 当前广告请求失败回调
     */
    public void notifyRequestAdFail(final String error) {
        // A callback that arrives within 500 ms of the request start is delayed by a full 500 ms.
        // A failure at 200 ms is therefore handled at about 700 ms; one at 800 ms is handled at
        // once.
        long mDisTime = System.currentTimeMillis() - mFirstRequestTime;
        long dDelayTime = 0;
        if (mDisTime < 500) {
            dDelayTime = 500;
        } else {
            dDelayTime = 0;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(error);
            }
        }, dDelayTime);
    }

    private void delayFail(final String error) {
        // Drops the failure if the timeout or an earlier callback has already moved mState off
        // STATE_REQUEST.
        if (mState != STATE_REQUEST) {
            DAULogger.LogD(getClass().getSimpleName()
                    + "video notifyRequestVideoAdFail \u5df2\u89e6\u53d1\u8fc7\u56de\u8c03\uff0c\u4e0d\u91cd\u590d\u63a5\u6536");
            return;
        }
        DAULogger.LogD(getClass().getSimpleName()
                + " notifyRequestVideoAdFail:" + error);
        mHandler.removeCallbacks(TimeDownRunnable);
        reportRequestAdFail(error);

        // Sets STATE_FAIL and increments mFailTime before the listener runs, so the listener sees
        // the adapter as failed.
        setLoadFail("fail");

        if (coreListener != null) {
            coreListener.onVideoAdFailedToLoad(this, error);
        }
    }

    /*
     * 设置失败次数和最后配置时间
     */

    private void setLoadFail(String errorString) {
        DAULogger.LogDByDebug("setLoadFail  adapter: " + this);
        long curtTime = System.currentTimeMillis() / 1000;
        SharedPreferencesUtil.getInstance().setInt(UserApp.curApp(),
                KEY_FAILED_LOAD_TIME, (int) curtTime);
        mState = STATE_FAIL;
        mFailTime++;
    }

    /**
     * 当前广告请求成功回调
     */
    public void notifyRequestAdSuccess() {
        long mDisTime = System.currentTimeMillis() - mFirstRequestTime;
        long dDelayTime = 0;
        if (mDisTime < 500) {
            dDelayTime = 500;
        } else {
            dDelayTime = 0;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, dDelayTime);
    }

    private void delaySuccess() {
        if (mState != STATE_REQUEST) {
            DAULogger.LogD(getClass().getSimpleName()
                    + "video notifyRequestVideoAdSuccess \u5df2\u89e6\u53d1\u8fc7\u56de\u8c03\uff0c\u4e0d\u91cd\u590d\u63a5\u6536");
            return;
        }
        DAULogger.LogD(getClass().getSimpleName()
                + " notifyRequestVideoAdSuccess");
        // A success ends the failure streak, so the mMaxReqFailTimes limit starts again from zero.
        mFailTime = 0;
        mState = STATE_SUCCESS;
        // The timeout is cancelled here; the state check on entry already prevents a double
        // outcome.
        mHandler.removeCallbacks(TimeDownRunnable);
        if (this.isCacheRequest()) {
            reportRequestAdScucess();
        }

        setNumCount(1);
        if (coreListener != null) {
            coreListener.onVideoAdLoaded(this);
        }
    }

    /**
     * 当前视频广告开始播放回调
     */
    public void notifyVideoStarted() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyVideoStarted");
        reportShowAd();
        // Id 2 counts as a show, which setNumCount records per platform regardless of timesLimit.
        setNumCount(2);
        if (coreListener != null) {
            coreListener.onVideoStarted(this);
        }
    }

    public void notifyVideoCompleted() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyVideoCompleted");
        reportVideoCompletedAd();
        // Id 16 is the completion counter.
        setNumCount(16);
        if (coreListener != null) {
            coreListener.onVideoCompleted(this);
        }
    }

    /**
     * 视频广告关闭 回调
     */
    public void notifyCloseVideoAd() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyCloseVideoAd");
        // Resetting to STATE_START lets the reload below go through the usual startloadVideo
        // checks.
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onVideoAdClosed(this);
        }
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startloadVideo();
            }
        });
    }

    /**
     * 当前视频 广告已给激励
     */
    public void notifyVideoRewarded(String rewardType) {
        DAULogger.LogD(getClass().getSimpleName() + " notifyVideoRewarded");
        if (coreListener != null) {
            coreListener.onVideoRewarded(this, rewardType);
        }
    }

    /**
     * 当前广告展示成功回调
     */
    public void notifyShowAd() {
    }

    /* 当前广告被点击回调 */
    public void notifyClickAd() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        setNumCount(3);
        if (coreListener != null) {
            coreListener.onVideoAdClicked(this);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void stopLoad() {
        // removeCallbacksAndMessages(null) drops the timeout and any pending success or failure
        // runnables, so their listener calls never happen. mState is left unchanged.
        mStopLoad = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Activity的onPause生命周期
     */
    public abstract void onPause();

    /**
     * Activity的onResume生命周期
     */
    public abstract void onResume();

    /**
     * 广告是否准备完毕
     * 
     * @return
     */
    public abstract boolean isLoaded();

    /**
     * 请求广告接口
     */
    public abstract boolean startRequestAd();

    /**
     * 展示广告
     */
    public abstract void startShowAd();

    /**
     * 销毁广告，清除缓存
     */
    public abstract void onFinishClearCache();
}
