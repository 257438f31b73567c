/*
 * Runs interstitial ads by building one adapter per ad platform from the classes registered under
 * "inters" and passing each adapter's events on to the app's listener. The constructor loads those
 * classes and calls the group controller's init, which builds each adapter through newDAUAdsdapter
 * with this controller as its callback. show() reports a request and asks the group controller to
 * show an ad. If that succeeds, it starts a timeout that onShowAd cancels. Closing an ad notifies
 * the app and then starts a new round of requests. mShowAdapter and mHandler are inherited and
 * shared with the timeout runnable.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUInterstitialAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

import java.lang.reflect.Constructor;

public class DAUInterstitialController extends DAUGroupController implements DAUInterstitialCoreListener {

    /**
     * Cleared by close(); every use of it afterwards must allow for null.
     */
    Context ctx;
    DAUInterstitialListener callbackListener;
    String TAG = "DAUInterstitialController";

    /**
     * Orientation read from the resources on each show() call; needReload compares it with
     * mShowOrientation.
     */
    private int mLoadOrientation = Configuration.ORIENTATION_PORTRAIT;
    private int mShowOrientation = Configuration.ORIENTATION_PORTRAIT;


    public DAUInterstitialController(DAUInterstitialConfig config, Context ctx, DAUInterstitialListener listener) {
        this.config = config;
        this.ctx = ctx;
        callbackListener = listener;
        AdType = "inters";
        // The adapter classes are looked up under "inters" before AdType is renamed, so the home
        // and time variants reuse the same classes and the new name only affects later uses such
        // as log().
        adapters = DAUAdzManager.getInstance().getAdapterClass().get(AdType);
        // Example: an adzCode of "A2" or "B3" gives "home inters", "C4" gives "time inters", and
        // any other code keeps "inters"; "2" and "3" are checked first, so "24" also gives "home
        // inters".
        if (config.adzCode.contains("2") || config.adzCode.contains("3")) {
            AdType = "home inters";
        } else if (config.adzCode.contains("4")) {
            AdType = "time inters";
        }
        super.init(ctx);
    }

    public void show() {
        if (config == null) {
            return;
        }
        reportIntersRequest();
        super.show(new DAUAdListener() {
            @Override
            public void onAdFailedToShow(String errorMsg) {
            }
            @Override
            public void onAdSuccessShow() {
                // The timeout runs only if the group controller reports a successful show;
                // onShowAd removes it once the adapter confirms the ad is on screen.
                mHandler.postDelayed(TimeShowRunnable, SHOW_TIME);
            }
        });
        // Runs after the show request whether or not it succeeded, so mLoadOrientation holds the
        // device orientation at the latest show() call.
        setOrientation();

    }



    private void reportIntersRequest() {
        log("DAUInterstitialController reportIntersRequest");
        super.reportPlatformRequest();
    }

    private void reportIntersBack() {
        log("DAUInterstitialController reportIntersBack");
        if (config == null) {
            return;
        }
        super.reportPlatformBack();
    }



    /**
     * Runs SHOW_TIME after a show succeeds and onShowAd has not arrived. It tells the adapter the
     * show was delayed, logs an "InsertTimeOut" event with the platform id, sends the adapter its
     * event and handle calls, and clears mShowAdapter so a later run does nothing.
     */
    private Runnable TimeShowRunnable = new Runnable() {

        @Override
        public void run() {
            if(mShowAdapter != null){
                mShowAdapter.onShowDelay();
                int taskPID = mShowAdapter.getAdPlatId();
                log(" inter TimeShowRunnable platId "+taskPID);
                BaseActivityHelper.onEvent("InsertTimeOut",String.valueOf(taskPID));
                mShowAdapter.adsOnNewEvent(4);
                mShowAdapter.handle(0);
                mShowAdapter = null;
            }
        }
    };

    @Override
    public DAUAdsAdapter newDAUAdsdapter(Class<?> adatperClass, DAUAdPlatDistribConfig adPlatConfig) {
        try {
            // Adapter classes must declare a public constructor with exactly these four parameter
            // types, in this order.
            Class<?>[] paramClasses = new Class[]{Context.class, DAUInterstitialConfig.class, DAUAdPlatDistribConfig.class, DAUInterstitialCoreListener.class};
            Constructor<?> con = adatperClass.getConstructor(paramClasses);
            DAUInterstitialAdapter adapter = (DAUInterstitialAdapter) con.newInstance(ctx, config, adPlatConfig, this);
            return adapter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void close() {
        // Only drops the context. After this, setOrientation returns early and mLoadOrientation
        // keeps its last value.
        ctx = null;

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
    public void onReceiveAdSuccess(DAUInterstitialAdapter adapter) {
        super.onAdLoaded(adapter);
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onReceiveAdFailed(DAUInterstitialAdapter adapter, String errorMsg) {
        log("onReceiveAdFailed adapter " + adapter);
        // The app listener is not told about a single platform failing; the group controller
        // decides whether the whole request is finished, and any failure for the whole request is
        // reported through notifyReceiveAdFailed.
        super.checkRequestComplete();
    }

    @Override
    public void onShowAd(DAUInterstitialAdapter adapter) {
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        // A confirmed show cancels the pending timeout before it is reported, so TimeShowRunnable
        // cannot act on an ad that is already visible.
        reportIntersBack();
        callbackListener.onShowAd();

    }

    @Override
    public void onClickAd(DAUInterstitialAdapter adapter) {
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(DAUInterstitialAdapter adapter) {
        // The app hears of the close first, then the group controller releases the adapter, and
        // only then is a new request started for the next interstitial.
        callbackListener.onCloseAd();
        super.onAdClosed(adapter);
        requestAdapters();
    }

    @Override
    protected void notifyReceiveAdFailed(String errorMsg) {
        callbackListener.onReceiveAdFailed(errorMsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigChanged(int orientation){
        // Records the orientation the app passes in, for comparison with mLoadOrientation in
        // needReload.
        mShowOrientation = orientation;
    }

    private void setOrientation(){
        if(ctx == null || ctx.getResources() == null){
            return;
        }
        Configuration configuration = ctx.getResources().getConfiguration();  //获取设置的配置信息
        mLoadOrientation = configuration.orientation;
    }

    private boolean needReload(DAUInterstitialAdapter adapter){
        // True only when the adapter allows a reload on a configuration change and the
        // orientations differ, for example shown in ORIENTATION_LANDSCAPE after loading in
        // ORIENTATION_PORTRAIT.
        return adapter.reLoadByConfigChang() && (mShowOrientation != mLoadOrientation);
    }


    private void log(String msg) {
        // Builds a line such as "DAUInterstitialController-home inters-reportIntersBack" from the
        // current AdType.
        DAULogger.LogDByDebug(TAG + "-" + AdType + "-" + msg);
    }
}
