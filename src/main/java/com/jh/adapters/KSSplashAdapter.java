/*
 * Requests a splash ad from the Ks ad SDK, puts its view full screen in the root view and lays a
 * five-second countdown with a skip button over it. startRequestAd checks the comma-separated ids
 * and the activity, then starts an asynchronous load. The load listener then either reports
 * failure, or reports success, fills rootView and builds the overlay. Closing can come from the
 * countdown reaching zero, a tap on skip, or the SDK's end and skipped callbacks, and the shared
 * isSkip flag lets only the first of these notify close.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.weltaria.common.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 快手开屏
 */
public class KSSplashAdapter extends DAUSplashAdapter {

    //  平台id
    public final static int ADPLAT_ID = 711;
    /**
     * TAG is static, so all instances share it, and log rewrites it from the configured platId
     * before every message, so this starting value is replaced on the first log call.
     */
    private static String TAG = ADPLAT_ID + "------KS Splash ";

    /**
     * Built on the first request only and then reused, so later requests keep the pid parsed the
     * first time.
     */
    private KsScene scene;
    private KsSplashScreenAd mSplashScreenAd;

    private View view;

    public KSSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig,
                      DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener listener) {
        super(rootView, ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始" );

        // adIdVals is expected as "appid,pid": for example "123,456" gives appid "123" and pid
        // "456", a single value returns false, and any entries after the second are ignored.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2)
            return false;
        String appid = adIds[0];
        String pid = adIds[1];

        log( "appid : " + appid );
        log("pid : " + pid );

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx is cast to Activity here and in every callback, so the adapter relies on being given
        // an Activity context.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }

        if (mSplashScreenAd != null) {
            mSplashScreenAd = null;
        }

        // The SDK is set up through the KSAdApp singleton with the appid before its load manager
        // is asked for.
        KSAdApp.getInstance().initSDK(ctx, appid);

        if (scene == null) {
            // Long.parseLong throws NumberFormatException for a non-numeric pid, and nothing here
            // catches it.
            scene = new KsScene.Builder(Long.parseLong(pid))//所需的广告位id
                    .build();
        }

        if (KsAdSDK.getLoadManager() == null) {
            return false;
        }
        // Cleared for each request so that exactly one close notice can be sent for it.
        isSkip = false;
        // The result arrives later on splashScreenAdListener, not through the return value; true
        // only means the load was started.
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, splashScreenAdListener);
        return true;
    }

    @Override
    public void onFinishClearCache() {
        // Drops the listener, the ad and its view so this adapter no longer holds them.
        log(" onFinishClearCache  ");
        if (splashScreenAdListener != null) {
            splashScreenAdListener = null;
        }

        if (mSplashScreenAd != null) {
            mSplashScreenAd = null;
        }

        if (view != null) {
            view = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut" );
        // finish() comes from the base adapter.
        finish();
    }

    /**
     * Receives the outcome of loadSplashScreenAd: an error or a loaded ad.
     */
    KsLoadManager.SplashScreenAdListener splashScreenAdListener = new KsLoadManager.SplashScreenAdListener() {
        @Override
        public void onError(int errCode, String errMsg) {
            // Errors after a timeout, or once the activity is finishing, are dropped so no failure
            // is reported for a request that was already given up.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            String msg = "code : " + errCode + "  paramString : " + errMsg;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onRequestResult(int adNumber) {
            // Only logged; success or failure is decided in onSplashScreenAdLoad.
            log(" ==onRequestResult== : " + adNumber);
        }

        @Override
        public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ad) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log(" onSplashScreenAdLoad" );
            mSplashScreenAd = ad;

            // A null ad leaves view null and so falls into the failure branch below.
            view = mSplashScreenAd == null ? null : mSplashScreenAd.getView(ctx, splashScreenAdInteractionListener);
            // Checked again after the view is built, right before the root view is changed.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            if (view!=null&&rootView!=null){
                // Success is reported first, then any earlier children of rootView are removed and
                // the ad view fills it.
                notifyRequestAdSuccess();
                rootView.removeAllViews();
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                rootView.addView(view);

                // The overlay is added after the ad view, so it sits above it.
                showSkipButton();
            }else {
                String msg = "没有开屏\u2f34告可以展示";
                log(" 请求失败 msg : " + msg);
                notifyRequestAdFail(msg);
            }
        }

        private void showSkipButton() {

            int closePicId = R.drawable.ic_ad_skip;
            TextView tv_countDown = new TextView(ctx);
//设置“跳过广告”按钮
            if (closePicId != -1) {
                Drawable drawable = ctx.getResources().getDrawable(closePicId);
                RelativeLayout skip_layout = new RelativeLayout(ctx);
                skip_layout.setBackgroundDrawable(drawable);
                skip_layout.setPadding(0, 0, 0, 0);
//设置“跳过广告”按钮的适配，
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.setMargins(0, 20, 40, 0);
                if (rootView != null) {
                    rootView.addView(skip_layout, layoutParams);
                }
//设置“倒计时”按钮的适配
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                // The countdown text's left margin is 15% of the drawable width: for a 200 px wide
                // drawable, (int)(200 * 0.15f) gives 30 px.
                layoutParams1.setMargins((int) (drawable.getIntrinsicWidth() * 0.15f), 0, 0, 0);
//设置“倒计时”按钮的文本
                tv_countDown.setText(Integer.toString(timeNumber));
                tv_countDown.setTextSize(14);
                tv_countDown.setTextColor(Color.WHITE);
                skip_layout.addView(tv_countDown, layoutParams1);
//设置“跳过”按钮的适配
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                // The skip text's right margin is 14% of the drawable width: 200 px gives 28 px.
                layoutParams2.setMargins(0, 0, (int) (drawable.getIntrinsicWidth() * 0.14f), 0);
//定时任务，1000毫秒后开始，每1000毫秒执行一次
                Timer timer = new Timer();
                // Runs on the Timer's own thread, so it stops the timer if the activity is gone
                // and otherwise posts the change to the UI thread, where views must be updated.
                skipTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (ctx == null || ((Activity)ctx).isFinishing()){
                            timer.cancel();
                            return;
                        }
                        ((Activity)ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Starting from 5, the text shows 4 after one second and 0 after
                                // five, and at that point the timer stops and the ad closes.
                                timeNumber--;
                                if (tv_countDown != null) {
                                    tv_countDown.setText(String.valueOf(timeNumber));
                                }
                                if (timeNumber <= 0) {
                                    timer.cancel();
                                    closeAd();
                                }
                            }
                        });
                    }
                };
                // The first tick comes one second after the overlay is shown, then one every
                // second.
                timer.schedule(skipTimerTask, 1000, 1000);
//设置“跳过”按钮的文本
                TextView tv_skip = new TextView(ctx);
                TextPaint textPaint = tv_skip.getPaint();
                textPaint.setFakeBoldText(true);
                tv_skip.setText("跳过");
                tv_skip.setTextSize(14);
                tv_skip.setTextColor(Color.WHITE);
                skip_layout.addView(tv_skip, layoutParams2);
                tv_skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log(" tv_skip onClick");
                        // The timer is not stopped here; if it later reaches zero, closeAd runs
                        // again, and isSkip keeps that second call from notifying close.
                        closeAd();
                    }
                });
            }
        }
    };
    private TimerTask skipTimerTask;
    /**
     * Counted down on the UI thread by the timer task and shown in the countdown text.
     */
    private int timeNumber = 5;//倒计时秒数
    /**
     * Shared by closeAd and the SDK's end and skipped callbacks; whichever runs first sets it, and
     * the rest skip notifyCloseAd.
     */
    private Boolean isSkip = false;
    /**
     * Clears and hides the root view, removing the ad and the overlay, then notifies close at most
     * once per request.
     */
    private void closeAd() {
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        if (rootView != null) {
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
        }
        if(!isSkip){
            notifyCloseAd();
            isSkip = true;
            log(" 关闭广告");
        }
    }

    /**
     * Passed to getView, so the SDK reports the shown ad's events here.
     */
    KsSplashScreenAd.SplashScreenAdInteractionListener splashScreenAdInteractionListener  = new KsSplashScreenAd.SplashScreenAdInteractionListener() {
        @Override
        public void onAdClicked() {
            log(" onAdClick" );
            // Clicks are reported with no timeout or activity check.
            notifyClickAd();
        }

        @Override
        public void onAdShowError(int code, String extra) {

            log(" onAdShowError" );
            // Show errors are only logged; neither failure nor close is reported for them.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            String msg = "code : " + code + "  paramString : " + extra;
            log(" 展示失败 msg : " + msg);
        }

        @Override
        public void onAdShowEnd() {

            log(" onAdShowEnd" );
            // Reports close when the SDK ends the ad, unless the countdown or the skip tap already
            // did.
            if (!isSkip){
                notifyCloseAd();
                isSkip = true;
                log(" 关闭广告");
            }

        }

        @Override
        public void onAdShowStart() {
            log(" onAdShowStart" );
            // Show is reported only if the request has not timed out and the activity is still
            // running.
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            notifyShowAd();
        }

        @Override
        public void onSkippedAd() {

            log(" onSkippedAd" );
            // Same once-only guard as onAdShowEnd.
            if (!isSkip){
                notifyCloseAd();
                isSkip = true;
                log(" 关闭广告");
            }

        }

    };

    private void log(String msg) {
        // The configured platId replaces ADPLAT_ID in the tag for every message.
        TAG = adPlatConfig.platId + "------KS Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
