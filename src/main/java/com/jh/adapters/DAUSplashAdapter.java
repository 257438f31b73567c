/*
 * Base for splash ad adapters that render into a container. handle starts the base timer and asks
 * the subclass to request, reporting the request on acceptance or stopping the timer on refusal.
 * Load results and shows are dropped once isTimeOut is set; otherwise they stop the timer where
 * relevant, report, and forward to coreListener. Clicks and closes are forwarded whenever the
 * listener is set.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;

public abstract class DAUSplashAdapter extends DAUAdsAdapter {

    public DAUSplashAdapter(final ViewGroup container,Context ctx, DAUSplashConfig adzConfig,
                            DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener listener) {
        this.ctx = ctx;
        this.rootView = container;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
    }

    protected DAUSplashCoreListener coreListener;
    protected ViewGroup rootView;


    public abstract void onFinishClearCache();

    public abstract boolean startRequestAd();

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
        if (startRequestAd()) {
            reportRequestAd();
            return true;
        } else {
            stopTimer();
            return false;
        }
    }

    @Override
    public void finish() {
        onFinishClearCache();
        coreListener = null;
        // Also releases the container and context, so after finish both fields read as null.
        rootView = null;
        ctx = null;
    }

    @Override
    public void notifyRequestAdFail(final String msg) {
        // A failure after the timeout is neither reported nor forwarded.
        if (isTimeOut) {
            return;
        }
        DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + msg);
        stopTimer();
        reportRequestAdFail(msg);
        if (coreListener != null) {
            coreListener.onReceiveAdFailed(this, msg);
        }
    }

    @Override
    public void notifyRequestAdSuccess() {
        if (isTimeOut) {
            return;
        }
        DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        stopTimer();
        reportRequestAdScucess();
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
    }

    @Override
    public void notifyShowAd() {
        // A show after the timeout is neither reported nor forwarded.
        if(isTimeOut)return;
        DAULogger.LogD(getClass().getSimpleName() + " notifyShowAd");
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
    }

    /**
     * Unlike notifyShowAd, a close is not checked against isTimeOut.
     */
    public void notifyCloseAd() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

}
