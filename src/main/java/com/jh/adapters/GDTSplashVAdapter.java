/*
 * Requests a portrait splash ad from the GDT SDK on phones and relays the SDK's callbacks to the
 * base adapter's notify methods. startRequestAd screens out tablets, landscape screens, malformed
 * id config and finishing activities. It then initializes the SDK with the app id and, on the UI
 * thread, creates a SplashAD bound to the shared listener field and fetches and shows it into
 * rootView. The listener reports load, exposure, click, dismiss and failure, and on zoom-out hands
 * the ad and views to GDTSplashZoomOutManager. onFinishClearCache nulls the ad and listener
 * fields, so a later onZoomOut finds mSplashAD null and shows no small window.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.util.AdError;

public class GDTSplashVAdapter extends DAUSplashAdapter {
    private static String TAG = "749------GDT VSplash ";
    public static final int ADPLAT_ID=749;//必须唯一且不和其他平台重复
    private SplashAD mSplashAD;//广点通联盟SDK开屏对象

    public GDTSplashVAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        // 屏蔽平板广告请求
        if (DevicesUtils.isTabletDevice(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }

        // 屏蔽横屏广点通开屏
        int screenOrientation = ctx.getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            log("横屏不加载广点通开屏");
            return false;
        }
        // 广告开始请求的方法
        log("广告开始");
        // adIdVals is read as "appid,pid": "123,456" gives appid 123 and pid 456, extra entries
        // are ignored, and a single value makes the request fail with false.
        String [] ids = adPlatConfig.adIdVals.split(",");

        final String appid;
        final String pid;
        if (ids.length >= 2) {
            appid = ids[0];
            pid = ids[1];
            log("pid: " + pid);
        } else {
            return false;
        }

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // SplashAD and runOnUiThread both need ctx as an Activity, so a finishing one aborts the
        // request here.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        GDTAdApp.getInstance().initSDK(ctx,appid);
        int requesetTimeOut = new Double(adzConfig.skipOutTime*1000.0).intValue();
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is built on the UI thread with mSplashADListener, so every later SDK
                // callback lands in that listener.
                mSplashAD = new SplashAD((Activity) ctx, pid, mSplashADListener, 0);
                mSplashAD.fetchAndShowIn(rootView);
            }
        });
        // true only means the request was dispatched; success or failure arrives later through
        // onADLoaded or onNoAD.
        return true;
    }

    /**
     * 释放资源
     */

    @Override
    public void onFinishClearCache() {
        // 释放内存
        if (mSplashADListener != null) {
            // 释放内存
            mSplashADListener = null;
        }
        // Once this is null, a late onZoomOut takes its else branch instead of handing a dropped
        // ad to the zoom-out manager.
        if (mSplashAD != null) {
            mSplashAD= null;
        }
    }

    /**
     * 请求超时，有的平台需要开发者自己处理
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private boolean isZoomOut = false;//开屏缩小到角标状态
    /**
     * Is also the zoom-out listener, so the SDK can shrink the splash to a corner window instead
     * of dismissing it, since isSupportZoomOut returns true.
     */
    private SplashADZoomOutListener mSplashADListener = new SplashADZoomOutListener() {
        @Override
        public void onZoomOut() {
            log("onZoomOut");
            isZoomOut = true;
            if (mSplashAD != null) {
                //下面展示开屏小窗
                int timeNumber = new Double(adPlatConfig.vSplaShowTm).intValue();
                // The first child of rootView is taken as the splash view, and the activity's
                // decor view is passed alongside it.
                GDTSplashZoomOutManager.getInstance().setSplashInfo(mSplashAD,rootView.getChildAt(0),((Activity) ctx).getWindow().getDecorView());
                GDTSplashZoomOutManager.getInstance().setTimeNumberClose(timeNumber);
            } else {
                log("onZoomOut在onFinishClearCache销毁开屏对象后才回调，不展示开屏小窗");
            }
        }

        //开屏角标播放完成后的回调
        @Override
        public void onZoomOutPlayFinish() {
            log("onZoomOutPlayFinish");
        }

        //返回是否支持开屏角标
        @Override
        public boolean isSupportZoomOut() {
            return true;
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            // Callbacks after isTimeOut is set or while the activity is finishing are dropped, so
            // the base adapter gets no late success.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            log("请求成功 ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onADTick(long millisUntilFinished) {

        }

        @Override
        public void onADExposure() {
            log("onADExposure");
            // Exposure, not onADPresent, drives notifyShowAd; onADPresent only logs.
            notifyShowAd();
        }

        @Override
        public void onADPresent() {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            log("展示成功 ");
        }

        @Override
        public void onADClicked() {
            log("onADClicked");
            notifyClickAd();
        }

        @Override
        public void onADDismissed() {
            log("onADDismissed");
            notifyCloseAd();
        }

        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            String failMsg = String.format(
                    "GDT Splash fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
            DAULogger.LogDByDebug(failMsg);
            log("请求失败");
            // The failure text carries the SDK code and message, so "GDT Splash fail code:4001,
            // msg:..." reaches both the debug log and notifyRequestAdFail.
            notifyRequestAdFail(failMsg);
        }
    };

    private void log(String msg) {
        // TAG is rebuilt from platId on every call, so its initial value is replaced at the first
        // log.
        TAG = adPlatConfig.platId + "------GDT VSplash ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
