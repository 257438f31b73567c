/*
 * Runs native ads through the waterfall controller, using the adapter classes registered under
 * "native". requestAds(count) starts the waterfall with that count, and the superclass builds
 * adapters through newDAUAdsdapter with this controller as their callback. A successful adapter's
 * ad list goes straight to the app. A single adapter's failure is ignored here, and a failure for
 * the whole request reaches the app through notifyReceiveAdFailed. The adapter that last showed an
 * ad receives resume and pause. A native click stops interstitials from being shown.
 */
package com.jh.controllers;

import android.content.Context;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUNativeAdapter;
import com.jh.adapters.DAUNativeAdsInfo;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.listenser.DAUNativeListener;
import com.jh.sdk.DAUAdzManager;
import com.weltaria.common.UserApp;

import java.lang.reflect.Constructor;
import java.util.List;

public class DAUNativeController extends DAUWaterFallController implements DAUNativeCoreListener {

    Context ctx;
    DAUNativeListener callbackListener;
    /**
     * Set only by onShowNativeAd. It stays null until the first show, so resume() and pause() do
     * nothing before then.
     */
    DAUNativeAdapter mShowDAUNativeAdapter;

    public DAUNativeController(DAUNativeConfig config, Context ctx, DAUNativeListener listener) {
        this.config = config;
        this.ctx = ctx;
        callbackListener = listener;
        adapters = DAUAdzManager.getInstance().getAdapterClass().get("native");
        super.init(ctx);
    }

    public void requestAds(int count) {
        startRequestAd(count);
    }

    @Override
    public void startRequestAd(int count) {
        super.startRequestAd(count);
    }

    @Override
    protected DAUAdsAdapter newDAUAdsdapter(Class<?> adatperClass, DAUAdPlatDistribConfig adPlatConfig) {
        try {
            // Adapter classes need a public constructor taking exactly these four types in this
            // order; any reflection or cast failure returns null.
            Class<?>[] paramClasses = new Class[]{Context.class, DAUNativeConfig.class, DAUAdPlatDistribConfig.class, DAUNativeCoreListener.class};
            Constructor<?> con = adatperClass.getConstructor(paramClasses);
            DAUNativeAdapter adapter = (DAUNativeAdapter) con.newInstance(ctx, config, adPlatConfig, this);
            return adapter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void close() {

    }

    @Override
    public void onReceiveNativeAdSuccess(DAUNativeAdapter adapter, List<DAUNativeAdsInfo> listAds) {
        // The list is passed on as it came from the adapter; the app is not told which adapter
        // supplied it.
        callbackListener.onReceiveNativeAdSuccess(listAds);
    }

    @Override
    public void onReceiveNativeAdFailed(DAUNativeAdapter adapter, String errorMsg) {
    }

    @Override
    public void notifyReceiveAdFailed(String errorMsg) {
        // The only place the app learns of a native load failure, since onReceiveNativeAdFailed
        // forwards nothing.
        callbackListener.onReceiveNativeAdFailed(errorMsg);
    }

    public void resume() {
        if (mShowDAUNativeAdapter != null) {
            mShowDAUNativeAdapter.onResume();
        }
    }

    public void pause() {
        if (mShowDAUNativeAdapter != null) {
            mShowDAUNativeAdapter.onPause();
        }
    }

    @Override
    public void onShowNativeAd(DAUNativeAdapter adapter) {
        // Each later show replaces the tracked adapter, so only the most recent one gets lifecycle
        // calls.
        mShowDAUNativeAdapter = adapter;
    }

    @Override
    public void onClickNativeAd(DAUNativeAdapter adapter) {
        // Turns off interstitial showing through the shared UserApp flag after any native click.
        UserApp.setAllowShowInter(false);
    }

}
