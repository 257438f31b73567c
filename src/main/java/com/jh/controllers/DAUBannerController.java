/*
 * Runs a banner ad slot inside a BannerCantiner container: show() tears down any previous state
 * with close(), creates a fresh container and starts the waterfall request cycle inherited from
 * DAUWaterFallController. Adapters for each platform are built by reflection with the container as
 * their parent view, and they report back through the DAUBannerCoreListener methods here. When an
 * adapter reports that it is showing, it replaces the current one, which is finished first, and
 * events are forwarded to the caller's DAUBannerListener. pause() and resume() stop and restart
 * the periodic request timer. A close button, when enabled, hides the banner and brings it back
 * after a delay.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.listenser.DAUBannerListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.jh.view.BannerCantiner;
import com.weltaria.common.ContantReader;
import com.weltaria.common.utils.CommonUtil;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 横幅
 */
public class DAUBannerController extends DAUWaterFallController implements DAUBannerCoreListener {
    String TAG = "DAUBannerController";

    DAUBannerListener callbackListener;

    Context ctx;

    BannerCantiner adView;

    public DAUBannerController(DAUBannerConfig config,
                            Context ctx, DAUBannerListener callbackListener) {

        this.config = config;

        this.ctx = ctx;

        this.callbackListener = callbackListener;

        AdType = "banner";

        // Must be assigned before super.init(ctx), because init builds the platform-id map from
        // this list and does nothing if it is still null.
        adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get(AdType);

        super.init(ctx);
    }

    public RelativeLayout getAdView() {
        return adView;
    }

    /**
     * close() runs first, so any showing adapter, timer and old container are discarded, and every
     * show starts from a new container.
     */
    public void show() {

        close();

        if (adView == null) {
            adView = new BannerCantiner(ctx);
        }

        adView.setVisibility(View.VISIBLE);

        startRequestAd();
    }

    /**
     * Same sequence as show(), but the high-memory flag is set first so it is already in place
     * when requests start.
     */
    public void show(boolean highMemorySDK) {

        setHighMemorySDK(highMemorySDK);

        close();

        if (adView == null) {
            adView = new BannerCantiner(ctx);
        }

        adView.setVisibility(View.VISIBLE);

        startRequestAd();
    }

    public void startRequestAd() {
        super.startRequestAd(0);
    }

    @Override
    protected DAUAdsAdapter newDAUAdsdapter(Class<?> adatperClass, DAUAdPlatDistribConfig adPlatConfig) {

        try {
            Class[] paramClasses = new Class[]{ViewGroup.class, Context.class,
                    DAUBannerConfig.class, DAUAdPlatDistribConfig.class,
                    DAUBannerCoreListener.class};

            Constructor con = adatperClass.getConstructor(paramClasses);

            DAUBannerAdapter adapter = (DAUBannerAdapter) con.newInstance(adView,
                    ctx, config, adPlatConfig, this);
            return adapter;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The timer is rebuilt only when it exists and was shut down by pause(); after close() it is
     * null and nothing restarts. Example: a refresh time of 900000 ms exceeds 600000, so pause()
     * left the timer running and resume() leaves it alone. The new task first fires after 5000 ms.
     */
    public void resume() {

        boolean needTime = true;

        if (adapter != null && adapter instanceof DAUBannerAdapter) {

            final int refreshTime = ((DAUBannerAdapter) adapter).getBannerRefreshTime();
            // 刷新时间超过10分钟时，不重启定时请求
            if (refreshTime > 600 * 1000) {

                needTime = false;
            }

        }

        if (needTime) {

            if (reqTimer != null) {

                if (reqTimer.isShutdown()) {

                    reqTimer = null;

                    reqTimer = Executors.newScheduledThreadPool(1);

                    if (task != null) {
                        task = null;
                    }

                    task = new ReqAdTask();

                    reqTimer.schedule(task, 5000,
                            TimeUnit.MILLISECONDS);

                }

            }
        }

        if (adapter != null) {
            adapter.onResume();
        }
    }

    /**
     * Uses the same ten-minute test as resume() so the two stay paired: a timer is shut down here
     * only when resume() will recreate it.
     */
    public void pause() {

        boolean needTime = true;

        if (adapter != null && adapter instanceof DAUBannerAdapter) {

            final int refreshTime = ((DAUBannerAdapter) adapter).getBannerRefreshTime();
            // 刷新时间超过10分钟时，不停止定时请求
            if (refreshTime > 600 * 1000) {

                needTime = false;
            }

        }

        if (needTime) {

            if (reqTimer != null) {

                reqTimer.shutdownNow();
            }
        }


        if (adapter != null) {
            adapter.onPause();
        }
    }

    /**
     * Order matters: the adapter's listener is cleared before finish(), then the timer is stopped,
     * then the container is emptied, detached from its parent and dropped so the next show()
     * builds a new one.
     */
    public void close() {

        if (adapter != null) {

            adapter.setReaAdListener(null);

            adapter.finish();

            adapter = null;
        }

        if (reqTimer != null) {

            reqTimer.shutdownNow();

            reqTimer = null;
        }

        if (task != null) {

            task = null;
        }

        if (adView != null) {
            adView.removeAllViews();

            ViewGroup parent = (ViewGroup) adView.getParent();

            if (parent != null) {
                parent.removeView(adView);
            }

            adView = null;
        }
    }


    public void destroy() {

        close();

        // With ctx cleared, onShowAd returns early for any adapter that reports later.
        ctx = null;
    }

    public boolean onBackPressed() {
        if (adapter != null)
            return adapter.onBackPressed();

        return false;
    }

    @Override
    public void onReceiveAdSuccess(DAUBannerAdapter adapter) {
        callbackListener.onReceiveAdSuccess();

    }

    @Override
    public void onReceiveAdFailed(DAUBannerAdapter adapter, String erroInfo) {
        if (adapter != null) {

            adapter.setReaAdListener(null);

            adapter.finish();

        }
    }

    @Override
    public void onShowAd(DAUBannerAdapter adapter) {

        if (adView == null || ctx == null) {
            return;
        }

        // The close button is added only when the adapter allows it, the config's closeBtn is 1
        // and the ShowBannerCloseButton value is true; all three are required.
        if (adapter != null && adapter.showCloseBtn
                && ((DAUBannerConfig) config).closeBtn == 1
                && ContantReader.getAdsContantValueBool(
                "ShowBannerCloseButton", false)) {
            Button closeBtn = getCloseButton(ctx, adView);
            adView.addView(closeBtn);
        }

        log("onShowAd------old---this.adapter : " + this.adapter);

        // The previously shown adapter is finished before the new one is adopted, so at most one
        // adapter is held as current.
        if (this.adapter != null) {

            this.adapter.setReaAdListener(null);
            this.adapter.finish();

            this.adapter = null;
        }

        this.adapter = adapter;

        callbackListener.onShowAd();
    }

    @Override
    public void onClickAd(DAUBannerAdapter adapter) {
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(DAUBannerAdapter adapter) {
        callbackListener.onCloseAd();
    }

    @Override
    protected void notifyReceiveAdFailed(String errInfo) {
        callbackListener.onReceiveAdFailed(errInfo);
    }

    /**
     * Prefers the current adapter's value; otherwise converts the config's banCloseTime from
     * seconds to milliseconds, e.g. 2.5 becomes 2500.
     */
    private int getBannerCloseTime() {

        if (adapter != null) {
            return ((DAUBannerAdapter) adapter).getBannerCloseTime();
        }
        return (new Double(((DAUBannerConfig) config).banCloseTime * 1000.0)).intValue();
    }

    /**
     * Builds a 20dp by 20dp button using the app's ic_ad_close drawable, converted to pixels
     * because RelativeLayout params take px.
     */
    private Button getCloseButton(Context ctx, View rootView) {

        int drawableID = getResourcesID(ctx, "drawable",
                "ic_ad_close");

        Drawable drawable = ctx.getResources().getDrawable(drawableID);

        Button ads_close = new Button(ctx);
        // 设置关闭按钮图片
        ads_close.setBackgroundDrawable(drawable);

        ads_close.setPadding(0, 0, 0, 0);// 设置内边距全部为0
        ads_close.setOnClickListener(closeBtnClick);

        int dpValue = 20;
        int w = dpValue;
        int h = dpValue;
        w = CommonUtil.dip2px(ctx, w);// 根据设置的dpValue转换为px
        h = CommonUtil.dip2px(ctx, h);// RelativeLayout的width和height的参数为px
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                w, h);

        int id = rootView.getId();

        // -1 is View.NO_ID. Without an id the button pins to the parent's top-right corner.
        if (id == -1) {
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        } else {
            relativeParams.addRule(RelativeLayout.ALIGN_TOP, id);
            relativeParams.addRule(RelativeLayout.ALIGN_RIGHT, id);
        }

        relativeParams.setMargins(0, 0, 0, 0);

        ads_close.setLayoutParams(relativeParams);

        return ads_close;
    }

    /**
     * <pre>
     *     获取资源ID
     * </pre>
     *
     * @param rcType 资源类型
     * @param name   资源名称
     */
    private int getResourcesID(Context ctx, String rcType, String name) {

        // Looks the resource up by name in the app's own package; getIdentifier returns 0 when no
        // such resource exists.
        ApplicationInfo applicantionInfo = ctx.getApplicationInfo();

        int ResourcesID = ctx.getResources().getIdentifier(name, rcType,
                applicantionInfo.packageName);

        return ResourcesID;
    }

    private View.OnClickListener closeBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            log("closeBtnClick------onClick : ");

            if (adView != null) {

                adView.setVisibility(View.GONE);
                // pause() stops the request timer and pauses the adapter while the banner is
                // hidden.
                pause();


                // Delays under 15 seconds are raised to 60 seconds: a 10000 ms value becomes
                // 60000, while 20000 stays 20000.
                int closeTime = getBannerCloseTime();

                if (closeTime < 15 * 1000) {
                    closeTime = 60 * 1000;
                }

                log("closeBtnClick------closeTime " + closeTime);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // Restarts requests and shows the container again, if it still exists,
                        // since close() may have run during the delay.
                        resume();

                        log("closeBtnClick------onClick adView : "
                                + adView);

                        if (adView != null) {
                            adView.setVisibility(View.VISIBLE);

                        }
                    }
                }, closeTime);

            }

            callbackListener.onCloseAd();
        }
    };

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + "-" + AdType + "-" + msg);
    }

}
