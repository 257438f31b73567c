/*
 * Runs splash ads through the waterfall controller and draws them into a container view supplied
 * by the caller. show() starts the waterfall with a count of 0. The superclass builds adapters
 * through newDAUAdsdapter, each with the container and this controller as its callback. The
 * adapter that loads successfully is stored in the inherited adapter field, which close, back,
 * resume and pause then act on. remove() finishes that adapter and drops the container, listener
 * and context. After that, every listener callback returns early on its null check. Two helpers
 * read and write integer values in the "TEST_SPLASH" preferences.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUSplashAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.sdk.DAUAdzManager;

import java.lang.reflect.Constructor;

public class DAUSplashController extends DAUWaterFallController implements DAUSplashCoreListener {

    Context ctx;
    /**
     * The view each adapter draws its splash into; it is passed into every adapter constructor and
     * cleared by remove().
     */
    ViewGroup container;
    DAUSplashListener callbackListener;

    public DAUSplashController(ViewGroup container, DAUSplashConfig config, Context ctx, DAUSplashListener listener) {
        this.config = config;
        this.ctx = ctx;
        this.container = container;
        callbackListener = listener;
        adapters = DAUAdzManager.getInstance().getAdapterClass().get("splash");
        super.init(ctx);
    }

    public void show() {
        startRequestAd();
    }


    public void startRequestAd() {
        super.startRequestAd(0);
    }


    @Override
    protected DAUAdsAdapter newDAUAdsdapter(Class<?> adatperClass, DAUAdPlatDistribConfig adPlatConfig) {
        try {
            // Unlike the other ad types, splash adapters take the container as their first
            // constructor argument, ahead of the context.
            Class<?>[] paramClasses = new Class[]{ViewGroup.class, Context.class, DAUSplashConfig.class, DAUAdPlatDistribConfig.class, DAUSplashCoreListener.class};
            Constructor<?> con = adatperClass.getConstructor(paramClasses);
            DAUSplashAdapter adapter = (DAUSplashAdapter) con.newInstance(container, ctx, config, adPlatConfig, this);
            return adapter;
        } catch (Exception e) {
            // A missing constructor or a class that is not a DAUSplashAdapter returns null.
            e.printStackTrace();
            return null;
        }
    }


    public void remove() {
        // Finishes the adapter before dropping the references, while the adapter is still
        // reachable through the field.
        close();
        if (container != null) {
            container = null;
        }
        if (callbackListener != null) {
            callbackListener = null;
        }
        if (ctx != null) {
            ctx = null;
        }
    }


    public void close() {
        if (adapter != null) {
            adapter.finish();
        }
    }

    public boolean onBackPressed() {
        if (adapter != null) {
            // Returns whatever the adapter decides; with no adapter stored it returns false,
            // leaving back handling to the caller.
            return adapter.onBackPressed();
        }
        return false;
    }

    public void resume() {
        if (adapter != null) {
            ((DAUSplashAdapter) adapter).onResume();
        }
    }

    public void pause() {
        if (adapter != null) {
            ((DAUSplashAdapter) adapter).onPause();
        }
    }


    @Override
    public void onReceiveAdSuccess(DAUSplashAdapter adapter) {
        // Stored even when the listener is already null, so close(), onBackPressed(), resume() and
        // pause() can still reach the adapter.
        this.adapter = adapter;
        if (callbackListener == null) {
            return;
        }
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onReceiveAdFailed(DAUSplashAdapter adapter, String errorMsg) {

    }


    public void setTestPreference(Context context, String key, int time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TEST_SPLASH", context.MODE_PRIVATE);
        // commit() writes to disk synchronously; its success result is ignored.
        sharedPreferences.edit().putInt(key, time).commit();
    }

    public int getTestPreference(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TEST_SPLASH", context.MODE_PRIVATE);
        // Returns 0 when the key has never been stored.
        return sharedPreferences.getInt(key, 0);
    }

    @Override
    public void onShowAd(DAUSplashAdapter adapter) {
        if (callbackListener == null) {
            return;
        }
        callbackListener.onShowAd();
    }

    @Override
    public void onClickAd(DAUSplashAdapter adapter) {
        if (callbackListener == null) {
            return;
        }
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(DAUSplashAdapter adapter) {
        if (callbackListener == null) {
            return;
        }
        callbackListener.onCloseAd();
    }

    @Override
    protected void notifyReceiveAdFailed(String errorMsg) {
        if (callbackListener == null) {
            return;
        }
        callbackListener.onReceiveAdFailed(errorMsg);
    }


}
