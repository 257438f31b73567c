/*
 * Base for interstitial ad adapters. startloadInter checks a stop flag, a minimum interval and a
 * request cap, then arms a timeout on mHandler and passes the load to the subclass's
 * startRequestAd. The subclass reports back through notifyRequestAdSuccess or notifyRequestAdFail,
 * which are posted to the same handler. Those two and the timeout act only while mState is
 * STATE_REQUEST, so just the first outcome counts. A successful load enables one show report.
 * Shows and closes then go to coreListener, and each stage bumps a NumUtil counter keyed by
 * platform and zone.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.SharedPreferencesUtil;

public abstract class DAUInterstitialAdapter extends DAUAdsAdapter {
    /**
     * Show time in epoch seconds; it is set on a reported show and cleared to 0 once a close is
     * reported.
     */
    private long intersShowTime = 0 ;
    /**
     * Shared-preferences key for the last load failure time in epoch seconds; the key is a
     * constant, so every interstitial adapter reads and writes the same entry.
     */
    private final static String KEY_FAILED_LOAD_TIME = "key_failed_load_inter_time";
    protected DAUInterstitialCoreListener coreListener;
    /**
     * Minimum gap between requests, in seconds; 0 turns off the interval check in startloadInter.
     */
    protected double mReqInter = 0;
    /**
     * Set on every request that passes the checks in startloadInter, not only the first; both the
     * 500 ms callback deferral and the interval check measure from it.
     */
    private long mFirstRequestTime; //记录第一个请求的时间

    /**
     * Set by a successful load and cleared by the first notifyShowAd, so each load yields at most
     * one show report.
     */
    private boolean canReportShow = false;
    /**
     * Set by stopLoad; only the constructor clears it, so once stopped this adapter refuses every
     * later load.
     */
    private boolean mStopLoad = false;
    private Handler mHandler;

    public DAUInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig,
                                  DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
        // The no-argument Handler binds to the Looper of the constructing thread, so the timeout
        // and the deferred callbacks run on that thread.
        mHandler = new Handler();
        mStopLoad = false;
        // A subclass's getDelayReqTime takes precedence over the config's reqInter; when both are
        // zero, or reqInter is negative, mReqInter stays 0 and no interval applies.
        if(getDelayReqTime()!=0){
            mReqInter = getDelayReqTime();
        }else {
            if(adPlatConfig.reqInter>0){
                mReqInter = adPlatConfig.reqInter;
            }
        }
    }

    /**
     * 重设config，不实例化
     */
    public void reSetConfig(DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig){
        // mReqInter is not recomputed here, so a changed reqInter only takes effect on a new
        // instance.
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    public abstract void onFinishClearCache();

    public abstract boolean startRequestAd();

    @Override
    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    @Override
    public double getAdPriorityPercent() {
        // Sort key, percent being a fraction: priority 2, percent 0.3 and platId 105 give
        // 230.000105. The platId fraction
        // separates otherwise equal entries.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100 + adPlatConfig.platId * 1.0 / 1000000;
    }

    @Override
    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    @Override
    public double getAdPercent() {
        return adPlatConfig.percent;
    }
    @Override
    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    public double getCountDown(){
        // A negative countDown falls back to 5; zero is returned unchanged.
        double countDown = ((DAUInterstitialConfig)adzConfig).countDown;
        return countDown<0?5:countDown;
    }

    @Override
    public boolean handle(int waitTime) {
        // Always returns false; the load result arrives later through the notify callbacks.
        startloadInter();
        return false;
    }

    public void startloadInter(){
        // Each early exit below leaves the adapter in STATE_FAIL without requesting.
        mState = STATE_START;
        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }
        // Example: mReqInter 30 gives a 30000 ms interval, and a call 10 s after the last request
        // sees 20000 ms left, so it fails without loading.
        if (mReqInter>0&&getFirstRequestDelayTime((long) (mReqInter*1000))>0) {
            mState = STATE_FAIL;
            return;
        }

        boolean canReq = canRequstAd();
        if(!canReq){
            mState = STATE_FAIL;
            return;
        }
        // 记录首次请求广告时间
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        // 请求超时定时器
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        // 分平台请求
        boolean startRequest = startRequestAd();
        // The request is counted (type 0) only when startRequestAd accepts it; on refusal the
        // timer is cancelled and the adapter fails at once.
        if (startRequest) {
            if (isCacheRequest()) {
                reportRequestAd();
            }
            setNumCount(0);
        } else {
            mHandler.removeCallbacks(TimeDownRunnable);
            mState = STATE_FAIL;
        }

    }

    /**
     * Asks NumUtil whether this platform's interstitial request cap still allows another request.
     */
    private boolean canRequstAd(){
        boolean canReqMaxNum = NumUtil.getInstance().canReqMaxNum(adPlatConfig,DAULocalConfig.ADS_TYPE_INTERS);
        return canReqMaxNum;
    }

    /**
     * 记录次数
     *
     */
    private void setNumCount(int type) {
        // Type codes as used in this class are 0 request, 1 loaded, 2 shown, 3 clicked. Shows are
        // always counted per platform because getShowNumPercent reads that key; other types are
        // counted only when the platform has a limit other than "0,0,0,0". For example, platId 105
        // with type 1 gives key 1_105_1, and zone counters use 1_<adzId>_all_<type>.
        if(type==2 ||
                (adPlatConfig.timesLimit!=null&& !TextUtils.equals(adPlatConfig.timesLimit,"0,0,0,0"))){
            NumUtil.getInstance().setNumCount("1"+"_"+adPlatConfig.platId+"_"+type);
        }
        if(adzConfig.timesLimit!=null&&!TextUtils.equals(adzConfig.timesLimit,"0,0,0,0")){
            NumUtil.getInstance().setNumCount("1"+"_"+adzConfig.adzId+"_"+"all"+"_"+type);
        }

    }


    /**
     * 获取显示次数与 percent 的比值
     */
    @Override
    public Double getShowNumPercent() {
        DAULogger.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // Example: 6 shows at percent 0.3 gives 20.0; with percent 0, double division yields
        // Infinity, or NaN when there are no shows.
        double numCount = NumUtil.getInstance().getNumCount("1"+"_"+adPlatConfig.platId+"_"+2);
        return  numCount  / adPlatConfig.percent;
    }

    @Override
    public abstract boolean isLoaded();

    @Override
    public abstract void startShowAd();

    /**
     * Subclasses override this to set the request interval in seconds; 0 defers to the config's
     * reqInter.
     */
    public long getDelayReqTime(){
        return 0;
    }

    /**
     * Returns the milliseconds still to wait before the next request, or 0 when there is no
     * earlier time or the interval has passed. When isFailedReload is true, the interval runs from
     * the last stored failure rather than the last request.
     */
    protected long getFirstRequestDelayTime(long intervalMs) {
        long lastTime = mFirstRequestTime;
        if (isFailedReload()) { // 可以设置加载失败时，再加载，就是获取上次加载失败的时间
            lastTime = getLastFailedTime();
        }
        long curTime = System.currentTimeMillis();
        if (lastTime == 0) {
            return 0;
        }
        if ((lastTime + intervalMs) < curTime) {
            return 0;
        }
        DAULogger.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");
        return (lastTime + intervalMs - curTime);
    }
    /**
     * 上次加载失败的时间
     */
    private long getLastFailedTime() {
        int failedTime = SharedPreferencesUtil.getInstance().getInt(UserApp.curApp(), KEY_FAILED_LOAD_TIME,0);
        DAULogger.LogDByDebug("getLastFailedTime failedTime : " + failedTime);
        // The failure time is stored in whole seconds, so the millisecond result always falls on a
        // second boundary.
        return failedTime * 1000L;
    }

    /**
     * Persists the failure time as int seconds in shared preferences so getLastFailedTime can read
     * it from any adapter instance.
     */
    private void setLoadFail(String message){
        DAULogger.LogDByDebug("setLoadFail  adapter: " + this);
        long failedTime = System.currentTimeMillis() /1000 ;
        SharedPreferencesUtil.getInstance().setInt(UserApp.curApp(), KEY_FAILED_LOAD_TIME, (int) failedTime);
        mState = STATE_FAIL;
    }

    /**
     * 加载失败，再加载 标记
     */
    public boolean isFailedReload() {
        return false;
    }

    @Override
    public void finish() {
        // With the listener dropped, every later notify skips its callback through the null
        // checks.
        onFinishClearCache();
        coreListener = null;
    }
    @Override
    public void notifyRequestAdFail(final String msg) {
        long reqTime = 0;
        // A callback arriving within 500 ms of the request is deferred by 500 ms, so a failure at
        // 200 ms is handled at about 700 ms; later callbacks are posted with no delay but still
        // run on mHandler.
        if(System.currentTimeMillis() - mFirstRequestTime < 500) {
            reqTime = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(msg);
            }
        }, reqTime);
    }

    private void delayFail(String msg) {
        // Only the first of failure, success or timeout acts; the later ones find mState already
        // changed and return.
        if (mState != STATE_REQUEST) {
            DAULogger.LogD(getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
            return;
        }
        mState = STATE_FAIL;
        mHandler.removeCallbacks(TimeDownRunnable);
        DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + msg);
        reportRequestAdFail(msg);
        if (coreListener != null) {
            coreListener.onReceiveAdFailed(this, msg);
        }
        // Stores the failure time that getFirstRequestDelayTime uses when isFailedReload is true;
        // this also sets STATE_FAIL again.
        setLoadFail("fail");
    }

    @Override
    public void notifyRequestAdSuccess() {
        long reqTime = 0;
        // Same 500 ms deferral as notifyRequestAdFail.
        if(System.currentTimeMillis() - mFirstRequestTime < 500) {
            reqTime = 500;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, reqTime);
    }

    private void delaySuccess() {
        if (mState != STATE_REQUEST) {
            DAULogger.LogD(getClass().getSimpleName() + "inter notifyRequestAdSuccess 已触发过回调，不重复接收");
            return;
        }
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable); // 移除超时定时器
        DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
        if (isCacheRequest()) {
            reportRequestAdScucess();
        }
        // Enables exactly one show report for this load.
        canReportShow = true;
        setNumCount(1);

    }
    @Override
    public void notifyShowAd() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyShowAd");
        // The show count rises on every call, even when the report below is skipped.
        setNumCount(2);
        if (!canReportShow) {
            return;
        }
        canReportShow = false;
        // Stored in seconds to match the close-time arithmetic in notifyCloseAd.
        intersShowTime = System.currentTimeMillis() / 1000 ;
        reportShowAd();
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
    }

    @Override
    public void notifyShowAdError(int errCode, String msg) {
        reportShowAdError(errCode, msg);
    }

    @Override
    public void notifyClickAd() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
        setNumCount(3);
    }

    public void notifyCloseAd() {

        // Example: a show at 1000 s and a close at 1012 s give 12. With no recorded show, or a
        // negative span, no close report is sent, and clearing intersShowTime stops a second close
        // from reporting again.
        int closeTime = (int)((System.currentTimeMillis()/1000) - intersShowTime);
        DAULogger.LogD(getClass().getSimpleName() + " closeTime : " + closeTime);
        DAULogger.LogD(getClass().getSimpleName() + " intersShowTime : " + intersShowTime );

        if(intersShowTime != 0 && closeTime >= 0){
            intersShowTime  = 0 ;
            reportIntersClose(closeTime);
        }
        // Resetting to STATE_START lets the adapter load again.
        mState = STATE_START;
        DAULogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * 是否加载失败
     */
    public boolean isLoadFaile() {
        // True after any failure path: a blocked start, a refused request, a failure callback or a
        // timeout.
        return mState == STATE_FAIL;
    }

    @Override
    public void onShowDelay() {
    }

    public boolean reLoadByConfigChang(){
        return false;
    }

    /**
     * 停止加载
     */
    @Override
    public void stopLoad() {
        mStopLoad = true;
        // Removing all callbacks also drops pending success or failure deliveries and the timeout,
        // so an in-flight request stays in STATE_REQUEST.
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Fires getReqOutTime ms after a request. If no callback has settled the request, it marks the
     * load failed and reports a timeout, without calling coreListener or storing a failure time.
     */
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            DAULogger.LogDByDebug("TimeDownRunnable run inter : " + adPlatConfig.platId );
            if (mState != STATE_REQUEST) {
                DAULogger.LogD(getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
                return;
            }
            mState = STATE_FAIL;
            reportTimeOutFail();
        }
    };
}
