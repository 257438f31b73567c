/*
 * Runs video ads as a group controller, building adapters from the classes registered under
 * "video" and passing their events on to the app's listener. show() asks the group controller to
 * show an ad. On failure it tells the app whether an ad is still loaded. On success it schedules a
 * timeout and an early request for the next ad. onVideoStarted cancels that timeout, a successful
 * load reports the overall loaded state, and a failed load leaves the decision to
 * checkRequestComplete. The public report methods pass request, back and click reports on to the
 * group controller once a config exists.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUVideoAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

import java.lang.reflect.Constructor;

public class DAUVideoController extends DAUGroupController implements DAUVideoCoreListener {

    Context ctx;
    DAUVideoListener callbackListener;
    String TAG = "DAUVideoController";

    public DAUVideoController(DAUVideoConfig config, Context ctx, DAUVideoListener listener) {
        this.config = config;
        this.ctx = ctx;
        callbackListener = listener;
        AdType = "video";
        adapters = DAUAdzManager.getInstance().getAdapterClass().get(AdType);
        super.init(ctx);
    }

    @Override
    public boolean isLoaded() {
        return super.isLoaded();
    }

    public void reportVideoRequest() {
        log("DAUVideoController reportVideoRequest");
        if (config == null) {
            return;
        }
        // The request is logged even when config is null; only the report itself is skipped.
        super.reportPlatformRequest();
    }

    public void reportVideoBack() {
        log("DAUVideoController reportVideoBack");
        if (config == null) {
            return;
        }
        super.reportPlatformBack();
    }

    public void reportVideoClick() {
        if (config == null) {
            return;
        }
        // Unlike the other report methods, a click is not logged.
        super.reportPlatformClick();
    }

    public void show() {
        super.show(new DAUAdListener() {
            @Override
            public void onAdFailedToShow(String errorMsg) {
                // After a failed show the app gets a fresh loaded or failed state, so it knows
                // whether another show can be tried.
                setVideoStateCallBack();
            }

            @Override
            public void onAdSuccessShow() {
                // SHOW_TIME later the timeout gives up on the ad unless onVideoStarted has removed
                // it; SHOW_REQUEST_TIME later the next ad is requested while the current one
                // plays.
                mHandler.postDelayed(TimeShowRunnable, SHOW_TIME);
                //在当前广告播放期间请求新的平台ad
                mHandler.postDelayed(RequestAdRunnable, SHOW_REQUEST_TIME);
            }
        });
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public DAUAdsAdapter newDAUAdsdapter(Class<?> adatperClass, DAUAdPlatDistribConfig adPlatConfig) {
        try {
            // Adapter classes need a public constructor taking exactly these four types in this
            // order; any reflection or cast failure returns null.
            Class<?>[] paramClasses = new Class[]{Context.class, DAUVideoConfig.class, DAUAdPlatDistribConfig.class, DAUVideoCoreListener.class};
            Constructor<?> con = adatperClass.getConstructor(paramClasses);
            DAUVideoAdapter adapter = (DAUVideoAdapter) con.newInstance(ctx, config, adPlatConfig, this);
            return adapter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onVideoAdLoaded(DAUVideoAdapter adapter) {
        super.onAdLoaded(adapter);
        // Reports the overall state from isLoaded() rather than this adapter alone, after the
        // group controller has recorded the load.
        setVideoStateCallBack();
    }

    @Override
    public void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String errorMsg) {
        log("onVideoAdFailedToLoad adapter " + adapter);
        // A single failure is not reported to the app; the group controller decides whether the
        // request is finished, and any failure for the whole request is reported through
        // notifyReceiveAdFailed.
        super.checkRequestComplete();
    }

    @Override
    public void onVideoStarted(DAUVideoAdapter adapter) {
        callbackListener.onVideoStarted();
        if (mHandler != null) {
            // Playback has begun, so the timeout is cancelled before the group controller is told
            // the ad started.
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        super.onAdStarted(adapter);
    }

    @Override
    public void onVideoCompleted(DAUVideoAdapter adapter) {
        callbackListener.onVideoCompleted();
    }

    @Override
    public void onVideoAdClosed(DAUVideoAdapter adapter) {
        callbackListener.onVideoAdClosed();
        // The app is notified first; no new request is started here, and the next request comes
        // from RequestAdRunnable scheduled in show().
        super.onAdClosed(adapter);
    }

    @Override
    public void onVideoRewarded(DAUVideoAdapter adapter, String rewardItem) {
        callbackListener.onVideoRewarded(rewardItem);
    }

    @Override
    public void onVideoAdClicked(DAUVideoAdapter adapter) {
        callbackListener.onVideoAdClick();
    }

    @Override
    protected void notifyReceiveAdFailed(String errorMsg) {
        callbackListener.onVideoAdFailedToLoad(errorMsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void setVideoStateCallBack() {
        // Example: if one platform has loaded, the app gets onVideoAdLoaded; if none has, it gets
        // a failure with no message text.
        if (isLoaded()) {
            callbackListener.onVideoAdLoaded();
        } else {
            callbackListener.onVideoAdFailedToLoad("");
        }
    }

    /**
     * Runs SHOW_TIME after a successful show if onVideoStarted has not removed it. It logs a
     * "VideoTimeOut" event with the platform id, sends the adapter its event and handle calls, and
     * clears mShowAdapter so a second run returns at the null check.
     */
    private Runnable TimeShowRunnable = new Runnable() {
        @Override
        public void run() {

            if (mShowAdapter == null) {
                return;
            }
            int taskPID = mShowAdapter.getAdPlatId();
            log("video TimeShowRunnable platId " + taskPID);
            BaseActivityHelper.onEvent("VideoTimeOut", String.valueOf(taskPID));
            mShowAdapter.adsOnNewEvent(4);
            mShowAdapter.handle(0);
            mShowAdapter = null;

        }

    };

    private void log(String msg) {
        // Prefixes each debug line with TAG and AdType, giving for example
        // "DAUVideoController-video-...".
        DAULogger.LogDByDebug(TAG + "-" + AdType + "-" + msg);
    }

}
