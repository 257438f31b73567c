/*
 * Loads one UnifiedBannerView and places it in the framework's rootView. startRequestAd skips
 * tablets and parses "appid,pid". It makes sure the SDK is initialized through GDTAdApp.initSDK,
 * then creates and loads a banner that reports to mUnifiedBannerADListener. On receipt the
 * listener reports success and calls addBannerAdView, which centres the view at 320x50 dp. A
 * timeout calls finish, and onFinishClearCache destroys the banner. Once the SDK opens an overlay
 * or leaves the app, isOpenOverlay blocks later receive callbacks.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GDTBanner2Adapter extends DAUBannerAdapter {
    // 渠道ID
    public static final int ADPLAT_ID = 679;
    private static String TAG = "679------GDT Banner2 ";
    private boolean isOpenOverlay = false;
    private UnifiedBannerView banner;
    private long time;

    public GDTBanner2Adapter(ViewGroup viewGroup, Context context, DAUBannerConfig bannerConfig,
                             DAUAdPlatDistribConfig adPlat, DAUBannerCoreListener listener) {
        super(viewGroup, context, bannerConfig, adPlat, listener);
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");

        // Tablets are refused before any config is parsed.
        if (DevicesUtils.isTabletDevice(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }

        String[] splitAdIDs = adPlatConfig.adIdVals.split(",");

        // Stamped before validation; onADReceive logs the elapsed time from here.
        time = System.currentTimeMillis();

        if (splitAdIDs.length < 2) {
            return false;
        }

        String appid = splitAdIDs[0];
        String pid = splitAdIDs[1];

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid))
            return false;

        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;
        GDTAdApp.getInstance().initSDK(ctx, appid);
        // A new banner view is created for each request, using the pid from the second field.
        banner = new UnifiedBannerView((Activity) ctx, pid, mUnifiedBannerADListener);
        // 0 turns off auto refresh, so each request yields at most one banner to place.
        banner.setRefresh(0); //关闭自动刷新
        banner.loadAD();

        return true;
    }

    public void addBannerAdView(final View adView){
        // Drops a view that arrives after the request has already timed out.
        if(isTimeOut){
            DAULogger.LogDByDebug("请求超时 舍弃 不加载");
            return;
        }
        if(adView == null){
            DAULogger.LogDByDebug(getClass().getSimpleName() + "addAdView adView is null");
            return;
        }
        if(rootView == null){
            DAULogger.LogDByDebug(getClass().getSimpleName() + "addAdView rootView is null");
            return;
        }
        // 320x50 dp converted to pixels; at a density of 2 this is about 640 by 100.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 320), CommonUtil.dip2px(ctx, 50));
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Clears the previous content so the root view holds only this banner.
        rootView.removeAllViews();
        rootView.addView(adView, params);
        // A show is reported when the view is attached; onADExposure only logs.
        notifyShowAd();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinishClearCache() {
        // Errors while tearing down the banner are logged, not thrown.
        try {
            if (banner != null) {
                banner.removeAllViews();
                banner.destroy();
                banner = null;
            }
        } catch (Exception e) {
            log(" e:" + e.getMessage());
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // TAG is recomputed on every log call from the current platform id.
        TAG = adPlatConfig.platId+"------GDT Banner2 ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    UnifiedBannerADListener mUnifiedBannerADListener = new UnifiedBannerADListener() {
        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The SDK's numeric code and message are joined into the failure reason passed upward.
            String errorDesc = "error code: " + error.getErrorCode() + "error msg: " + error.getErrorMsg();
            log(" 请求失败  error " + errorDesc);
            notifyRequestAdFail(errorDesc);
        }

        @Override
        public void onADReceive() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // Nothing in this class resets the flag, so after an overlay this adapter ignores
            // further receive callbacks.
            if (isOpenOverlay)
                return;

            log(" 请求成功  耗时 " + (System.currentTimeMillis() - time));
            notifyRequestAdSuccess();
            addBannerAdView(banner);
        }

        @Override
        public void onADExposure() {
            log(" 展示广告");
        }

        @Override
        public void onADClicked() {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onADLeftApplication() {
            log(" onADLeftApplication");
            // A click that leaves the app sets the same guard as opening an overlay.
            isOpenOverlay = true;
        }

        @Override
        public void onADOpenOverlay() {
            log(" onADOpenOverlay");
            isOpenOverlay = true;
        }

        @Override
        public void onADCloseOverlay() {
            log(" onADCloseOverlay");
        }

        @Override
        public void onADClosed() {
            log(" 关闭广告");
            notifyCloseAd();
        }
    };

}
