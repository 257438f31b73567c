/*
 * Shows a splash ad from the com.qq.e native express SDK inside a full-screen white layout, with
 * an optional countdown skip button. startRequestAd parses the app and placement ids, builds
 * rootLayout with a centred container and asks for one ad. mNativeExpressADListener keeps the
 * first result and renders it; only a successful render sets isloaded and calls showAd, which
 * attaches rootLayout to rootView. The SDK close callback, a tap on the skip button and the
 * countdown reaching zero all end in notifyCloseAd, and onFinishClearCache cancels the timer,
 * detaches the layout and destroys the ad data. ctx must be an Activity, since the request,
 * callback and close paths cast it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.R;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GDTExpress2SplashAdapter extends DAUSplashAdapter {


    // 广告平台唯一标识
    public static final int ADPLAT_ID = 733;
    /**
     * Rebuilt by log() on every call from adPlatConfig.platId, so the prefix seen in logs is the
     * configured platform id rather than ADPLAT_ID.
     */
    private static String TAG = ADPLAT_ID + "------GDT Splash Express2 ";
    private NativeExpressAD2 nativeAD;
    private NativeExpressADData2 nativeExpressADData2;
    private RelativeLayout container = null;
    private RelativeLayout rootLayout = null;
    /**
     * Set only by the render and load-failure callbacks; showAd attaches nothing while it is
     * false.
     */
    private boolean isloaded = false;
    /**
     * Held so onFinishClearCache can stop a countdown that is still running when the ad is torn
     * down.
     */
    private Timer skipTimer = null;
    /**
     * Seconds left on the countdown, reset from the config on each request and decremented once
     * per timer tick.
     */
    private int timeNumber = 5;

    public GDTExpress2SplashAdapter(ViewGroup viewGroup, Context ctx, DAUSplashConfig adzConfig,
                                    DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener baseCoreListener) {
        super(viewGroup, ctx, adzConfig, adPlatConfig, baseCoreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Tablets are refused before any state is touched, so the caller just sees false.
        if(DevicesUtils.isTabletDevice(ctx)){
            log("屏蔽平板广告请求");
            return false;
        }
        isloaded = false;
        // intValue truncates the configured seconds, e.g. a showMaxTime of 5.7 gives a 5 second
        // countdown.
        this.timeNumber = new Double(((DAUSplashConfig)adzConfig).showMaxTime).intValue();
        //广点通广告
        String adIdVals = adPlatConfig.adIdVals; // 获取id的对应值
        // adIdVals is read as "appId,placementId"; split drops trailing empty pieces, so "123,"
        // has length 1 and is rejected, while values after the second are ignored.
        String[] vals = adIdVals.split(",");
        String appId = "";
        String placementId = "";
        if (vals.length >= 2) {
            appId = vals[0];
            placementId = vals[1];
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
                return false;
            }
        } else {
            return false;
        }
        // The cast requires ctx to be an Activity, and a finishing activity gets no request.
        if (ctx != null && !((Activity)ctx).isFinishing()) {
            GDTAdApp.getInstance().initSDK(ctx, appId);
            // The layout tree is built here but is only attached to rootView by showAd after a
            // successful render.
            rootLayout = new RelativeLayout(ctx);
            RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            // 创建 Container 并设置样式
            container = new RelativeLayout(ctx);
            rootLayout.setBackgroundColor(Color.WHITE);
            // 将 container 添加到布局中
            rootLayout.addView(container, rootLayoutParams);
            //创建广告
            nativeAD = new NativeExpressAD2(ctx,
                    placementId,
                    mNativeExpressADListener);
            nativeAD.setAdSize(340, 0); // customize ad size

            nativeAD.setBrowserType(BrowserType.Default);
            nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
            // Asks for a single ad; onLoadSuccess only uses the first entry of the list.
            nativeAD.loadAd(1);
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" 移除布局");
        if (skipTimer != null) {
            skipTimer.cancel();
            skipTimer = null;
        }

        // rootLayout is nulled only when it had been attached to a parent, and closeAd treats a
        // null rootLayout as already cleaned up.
        if (rootLayout != null) {
            ViewGroup parent = (ViewGroup) rootLayout.getParent();
            if (parent != null) {
                parent.removeView(rootLayout);
                rootLayout = null;
            }
        }
        // Casting the ad view and destroying it run inside try, so a failure is logged and the
        // rest of the cleanup still runs.
        try{
            if (nativeExpressADData2 != null) {
                ViewGroup adGood = (ViewGroup) nativeExpressADData2.getAdView();
                adGood.removeAllViews();
                nativeExpressADData2.destroy();
                nativeExpressADData2 = null;
            }
        }catch (Exception e){
            log(" e:"+e.getMessage());
        }

        if (mNativeExpressADListener != null) {
            mNativeExpressADListener = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * Each load and render callback first drops results that arrive after the request timed out or
     * once the activity is finishing, so a late ad is neither reported nor shown.
     */
    NativeExpressAD2.AdLoadListener mNativeExpressADListener = new NativeExpressAD2.AdLoadListener() {
        @Override
        public void onLoadSuccess(List<NativeExpressADData2> adList) {
            if(isTimeOut||ctx==null||((Activity) ctx).isFinishing()){
                return;
            }
            if ((adList != null) && (adList.size() != 0)) {
                log("onADLoaded: " + adList.size());

                // An ad kept from an earlier load is destroyed before being replaced, so only one
                // ad object is held at a time.
                if (nativeExpressADData2 != null) {
                    nativeExpressADData2.destroy();
                }
                nativeExpressADData2 = adList.get(0);
                // Load success is not reported here; success waits for onRenderSuccess, while
                // onRenderFail turns the request into a failure.
                nativeExpressADData2.render();
                nativeExpressADData2.setAdEventListener(new AdEventListener() {
                    @Override
                    public void onClick() {
                        log("onADClicked");
                        notifyClickAd();

                    }

                    @Override
                    public void onExposed() {
                        log("onExposed");
                    }

                    @Override
                    public void onRenderSuccess() {
                        if(isTimeOut||ctx==null||((Activity) ctx).isFinishing()){
                            return;
                        }
                        log("onRenderSuccess");
                        isloaded = true;
                        // Success is reported before showAd runs, so the request counts as filled
                        // even if showAd then returns early because rootLayout is missing.
                        notifyRequestAdSuccess();
                        showAd();

                    }

                    @Override
                    public void onRenderFail() {
                        if(isTimeOut||ctx==null||((Activity) ctx).isFinishing()){
                            return;
                        }
                        log("onRenderFail");
                        isloaded = false;
                        notifyRequestAdFail("GTD Splash Express onRenderFail");
                    }

                    @Override
                    public void onAdClosed() {
                        log("onADClosed");
                        notifyCloseAd();
                    }

                });
            } else {
                // A null or empty list counts as a failed request.
                notifyRequestAdFail(" request failed");
            }
        }
        @Override
        public void onNoAD(AdError error) {
            if(isTimeOut||ctx==null||((Activity) ctx).isFinishing()){
                return;
            }
            String msg = String.format("GTD Splash Express onADError, error code: %d, error msg: %s", error.getErrorCode(), error
                    .getErrorMsg());
            DAULogger.LogDByDebug(msg);
            isloaded = false;
            notifyRequestAdFail(msg);

        }
    };

    /**
     * Adds the skip button to rootLayout first, then makes rootLayout fill rootView, puts the
     * rendered ad view into the container and reports the show.
     */
    private void showAd() {
        if (ctx == null) {
            return;
        }
        Activity activity = (Activity) ctx;
        DAULogger.LogDByDebug("activity : "+activity);
        if (activity == null || activity.isFinishing() || rootLayout == null) {
            return;
        }
        DAULogger.LogDByDebug("isloaded : "+isloaded);
        if (isloaded) {
            // The skip button and countdown appear only when the config's skipBtn is 1.
            if(((DAUSplashConfig)adzConfig).skipBtn ==1){
                showSkipButton();
            }
            RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            rootView.addView(rootLayout, rootViewParams);
            // Clearing the container first keeps exactly one ad view inside it.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            // 将创建好的广告View添加到Container
            container.addView(nativeExpressADData2.getAdView());
            notifyShowAd();
        }
    }

    /**
     * Builds a tappable box in rootLayout's top-right corner holding the skip drawable, with the
     * remaining seconds on its left and the skip text on its right, then starts the
     * once-per-second countdown.
     */
    private void showSkipButton() {
        int closePicId = R.drawable.ic_ad_skip;
        final TextView tv_countDown = new TextView(ctx);
        if (-1 != closePicId)//关闭按钮的ID
        {
            DisplayMetrics dm = new DisplayMetrics();
            ((android.view.WindowManager) ctx.getSystemService(ctx.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            float density = dm.density;

            Drawable close_bt = ctx.getResources().getDrawable(closePicId);
            RelativeLayout skip_layout = new RelativeLayout(ctx);
            skip_layout.setBackgroundDrawable(close_bt);
            skip_layout.setPadding(0, 0, 0, 0);

            int bt_width = close_bt.getIntrinsicWidth();
            int bt_height = close_bt.getIntrinsicHeight();

            LayoutParams bt_params = new LayoutParams(bt_width, bt_height);
            bt_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            RelativeLayout parent_view = new RelativeLayout(ctx);
            parent_view.setOnClickListener(closeClick);
            // The touch area is the drawable enlarged by 20dp in width and 40dp in height; at
            // density 2 a 100x40 px drawable gives a 140x120 px target.
            LayoutParams pt_params = new LayoutParams((int) (20 * density) + bt_width, (int) (40 * density) + bt_height);
            pt_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            pt_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            parent_view.addView(skip_layout, bt_params);
            // Places the box 10dp below the top edge and 20dp in from the right edge.
            pt_params.setMargins(0, (int) (10 * density), (int) (20 * density), 0);
            if (rootLayout != null) {
                rootLayout.addView(parent_view, pt_params);
            }
            LayoutParams bt_params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            bt_params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            bt_params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The countdown text sits 15% of the drawable width in from the left, e.g. 15 px for a
            // 100 px drawable, and the skip text below sits 14% in from the right.
            bt_params2.setMargins((int)(bt_width*0.15f), 0, 0, 0);
            tv_countDown.setText(Integer.toString(timeNumber));
            tv_countDown.setTextSize(16);
            tv_countDown.setTextColor(Color.WHITE);
            skip_layout.addView(tv_countDown, bt_params2);
            LayoutParams bt_params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            bt_params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            bt_params3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            bt_params3.setMargins(0, 0, (int)(bt_width*0.14f), 0);
            final Timer timer = new Timer();
            skipTimer = timer;
            // The first tick fires after one second and then every second; with timeNumber 5 the
            // text reads 4, 3, 2, 1, 0, and the fifth tick cancels the timer and closes the ad.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(ctx!=null && !((Activity)ctx).isFinishing()){
                        ((Activity)ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timeNumber--;
                                if (tv_countDown != null ){
                                    tv_countDown.setText(String.valueOf(timeNumber));
                                }
                                if (timeNumber <= 0) {
                                    timer.cancel();
                                    closeAd();
                                }
                            }
                        });
                    } else {
                        // Once the activity is gone the timer stops itself without reporting a
                        // close.
                        timer.cancel();
                    }
                }
            },1000,1000);

            TextView tv_skip = new TextView(ctx);
            tv_skip.getPaint().setFakeBoldText(true);
            tv_skip.setText("跳过");
            tv_skip.setTextSize(16);
            tv_skip.setTextColor(Color.WHITE);

            skip_layout.addView(tv_skip, bt_params3);

            tv_skip.setOnClickListener(closeClick);

        }
    }

    /**
     * Shared by the whole button box and the skip text, so a tap on either closes early.
     */
    private View.OnClickListener closeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            log(" tv_skip onClick");
            closeAd();
        }
    };
    
    /**
     * Reports the close only while the activity is alive and rootLayout still exists, so a tick or
     * tap after cleanup does nothing; it does not detach any views itself.
     */
    private void closeAd() {
        if (!(ctx != null && !((Activity) ctx).isFinishing())) {
            return;
        }
        if (rootLayout == null) {
            return;
        }
        log("关闭广告");
        notifyCloseAd();
    }
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------GDT Splash Express2 ";
        DAULogger.LogDByDebug(TAG+msg);
    }
}
