/*
 * Adapts a third-party splash ad SDK to the DAU splash adapter contract. startRequestAd checks the
 * configured "appid,pid" pair and the host Activity, then posts loadAd to the UI thread. loadAd
 * builds an AdSlot and requests a splash ad with a timeout. Results arrive in mSplashAdListener,
 * which reports success or failure to the base class, attaches the splash view and an ad label to
 * rootView, and forwards click, show and close events. The click-eye manager is switched off
 * before each request and switched back on only once an ad loads.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;

public class TTAdSplashVAdapter extends DAUSplashAdapter {
    public static final int ADPLAT_ID = 753;
    private static String TAG = "753------TTAd Splash ";


    private TTSplashAd mTTSplashAd;
    /**
     * Set by a click and cleared on each new load; a later onAdShow reports a close instead of a
     * second show.
     */
    private boolean mIsClicked = false;

    public TTAdSplashVAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener core) {
        super(rootView, ctx, adzConfig, adPlatConfig, core);

    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals holds "appid,pid"; for "123,456", appid is "123" and pid is "456". Extra
        // entries are ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        final String appid = ids[0];
        final String pid = ids[1];

        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx is cast to Activity here and in later checks, so the adapter expects an Activity
        // context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        TTAdSplashClickEyeManager.getInstance().setSupportSplashClickEye(false);
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadAd(appid, pid);
            }
        });
        // True only means the load was posted to the UI thread; success or failure is reported
        // later through mSplashAdListener.
        return true;
    }

    private void loadAd(String appid, String pid){
        //开屏广告加载超时时间(毫秒)
        int AD_TIME_OUT = Double.valueOf(adzConfig.skipOutTime*1000.0).intValue();
        //创建TTAdNative对象
        TTAdNative mTtAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
        log("adNative : "+mTtAdNative);

        int downType = adPlatConfig.doublePop;
        int splashButton = adPlatConfig.clickAreaLegal;
        log(" 开屏："+splashButton+" 二次弹窗： " + downType);
        //创建广告请求参数AdSlot
        AdSlot adSlot = getAdSlot(pid, downType, splashButton+1);
        //请求开屏广告
        mTtAdNative.loadSplashAd(adSlot, mSplashAdListener, AD_TIME_OUT);
    }

    TTAdNative.SplashAdListener mSplashAdListener = new TTAdNative.SplashAdListener() {
        @Override
        //请求广告失败回调
        public void onError(int paramInt, String paramString) {
            // Callbacks after the adapter's timeout or after the Activity starts finishing are
            // dropped, so a late result is not reported.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        //请求广告成功回调
        public void onSplashAdLoad(TTSplashAd ad) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (ad == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  ad ：" + ad);
            mIsClicked = false;
            // Success is reported before the view is attached, so listeners learn of the fill even
            // when rootView is null.
            notifyRequestAdSuccess();

            mTTSplashAd = ad;
            View view = mTTSplashAd.getSplashView();
            //开启点睛功能并记录开屏视图信息
            TTAdSplashClickEyeManager.getInstance().setSupportSplashClickEye(true);
            initSplashClickEyeData(mTTSplashAd, view);
            //设置SplashView的交互监听器
            mTTSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    log(" 点击广告");
                    mIsClicked = true;
                    notifyClickAd();
                }

                @Override
                public void onAdShow(View view, int type) {
                    log(" 展示广告");
                    if (mIsClicked) {
                        notifyCloseAd();
                    } else {
                        notifyShowAd();
                    }
                }

                @Override
                public void onAdSkip() {
                    log(" 点击跳过");
                    notifyCloseAd();
                }

                @Override
                public void onAdTimeOver() {
                    log(" onAdTimeOver");
                    notifyCloseAd();
                }
            });
            if (rootView != null) {
                // The splash view is added before the label, so the label is drawn over it.
                rootView.addView(mTTSplashAd.getSplashView());
                getLogo(rootView);
            }
        }

        @Override
        public void onTimeout() {
            // Only logged; closing after a timeout happens in requestTimeOut.
            log(" onTimeout  ");
        }
    };

    private void initSplashClickEyeData(TTSplashAd mTTSplashAd, View view) {
        if (mTTSplashAd == null || view == null) {
            return;
        }
        // The decor view of the host Activity's window is stored along with the ad and its view.
        TTAdSplashClickEyeManager.getInstance().setSplashInfo(mTTSplashAd, view, ((Activity) ctx).getWindow().getDecorView());
    }

    private AdSlot getAdSlot(String pid, int downType, int SplashButton) {

        int screenWidth = BaseActivityHelper.getScreenWidth(UserApp.curApp());
        int screenHeight = BaseActivityHelper.getScreenHeight(UserApp.curApp());
        // A width of 0 means no screen size is known; 540x960 is used as the requested image size
        // instead.
        if (screenWidth == 0) {
            screenWidth = 540;
            screenHeight = 960;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setSplashButtonType(SplashButton)
                .setDownloadType(downType)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .build();
        return adSlot;
    }


    private void getLogo(ViewGroup rootView) {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        TextView tv_adStr = new TextView(ctx);
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.WHITE);
        tv_adStr.setTextSize(9);
        tv_adStr.setText("广告");
        // These RelativeLayout rules place the label at the bottom-left only when rootView is a
        // RelativeLayout; other parents ignore them.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // Margins are in pixels: 2 on the left and right, none on the top and bottom.
        layoutParams.setMargins(2, 0, 2, 0);
        rootView.addView(tv_adStr, layoutParams);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  ");
        // Apart from the log line, this method has no effect.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Ends the request through the base class; listener callbacks that arrive after this are
        // dropped by their timeout checks.
        finish();
    }


    private void log(String msg) {
        // TAG is rebuilt from platId on every call, so the prefix follows the configured platform
        // id rather than the constant set at class load.
        TAG = adPlatConfig.platId + "------TTAd Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
