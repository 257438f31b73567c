/*
 * Base for native ad adapters. handle starts the base timer and asks the subclass to request; it
 * reports the request on acceptance, or stops the timer and returns false on refusal. The subclass
 * delivers results through notifyRequestAdSuccess with a list of DAUNativeAdsInfo, or through
 * notifyRequestAdFail. Both are ignored once isTimeOut is set; otherwise they stop the timer,
 * report, and forward to coreListener.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;

import java.util.List;

public abstract class DAUNativeAdapter extends DAUAdsAdapter {
    public DAUNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
            DAUNativeCoreListener coreListener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    protected DAUNativeCoreListener coreListener;

    public abstract void onFinishClearCache();

    public abstract boolean startRequestAd(int sdkNum);

    @Override
    public void onResume() {
    }
    @Override
    public void onPause() {
    }

    @Override
    public boolean handle(int sdkNum) {
        // The timer starts first, so a result reported during startRequestAd stops a timer that is
        // already running.
        startTimer();
        if (startRequestAd(sdkNum)) {
            reportRequestAd();
            return true;
        } else {
            stopTimer();
            return false;
        }
    }

    @Override
    public void finish() {
        // With the listener dropped, later notifications skip their callbacks through the null
        // checks.
        onFinishClearCache();
        coreListener = null;
    }

    @Override
    public void notifyRequestAdFail(final String msg) {
        // A failure that arrives after the timeout is neither reported nor forwarded.
        if (isTimeOut) {
            return;
        }
        DAULogger.LogD(getClass().getSimpleName() + " notifyNativeRequestAdFail:" + msg);
        stopTimer();
        reportRequestAdFail(msg);
        if (coreListener != null) {
            coreListener.onReceiveNativeAdFailed(this, msg);
        }
    }

    /**
     * Carries the loaded ads to coreListener; the no-argument override below does nothing, so
     * native success is delivered only through this method.
     */
    public void notifyRequestAdSuccess(List<DAUNativeAdsInfo> list) {
        if (isTimeOut) {
            return;
        }
        DAULogger.LogD(getClass().getSimpleName() + " notifyNativeRequestAdSuccess");
        stopTimer();
        reportRequestAdScucess();
        if (coreListener != null) {
            coreListener.onReceiveNativeAdSuccess(this,list);
        }
    }

    @Override
    public void notifyRequestAdSuccess() {

    }

    @Override
    public void notifyShowAd() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyShowAd");
        reportShowAd();
        if (coreListener != null) {
            coreListener.onShowNativeAd(this);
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
            coreListener.onClickNativeAd(this);
        }
    }

}
