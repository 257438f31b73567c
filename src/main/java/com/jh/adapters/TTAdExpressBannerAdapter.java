/*
 * Loads one banner-format express ad from the ad SDK and places its rendered view into the banner
 * slot. startRequestAd validates the "appid,pid" ids and the Activity, then on the UI thread
 * loadAd builds an AdSlot sized to the screen and calls loadBannerExpressAd.
 * mNativeExpressAdListener takes the first returned ad, attaches an interaction listener, starts
 * rendering and reports success at once. The view reaches addAdView later, when onRenderSuccess
 * fires, and the ad stays in mTtNativeExpressAd until onFinishClearCache destroys it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;

public class TTAdExpressBannerAdapter extends DAUBannerAdapter {

    public final static int ADPLAT_ID = 681;
    private static String TAG = ADPLAT_ID + "------TTAd Express Banner ";
    private TTNativeAd mTTNativeAd;
    private TTNativeExpressAd mTtNativeExpressAd;
    private int adWidth = -1;
    private int adHeight = -1;

    public TTAdExpressBannerAdapter(ViewGroup parentView, Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener listener) {
        super(parentView, ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Expects two comma-separated values, the app id first and the slot id second; fewer than
        // two values, or an empty one, makes the request return false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : "+ids);
        if (ids.length < 2) {
            return false;
        }

        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : "+appid);
        log("pid : "+pid);
        if (TextUtils.isEmpty(appid)||TextUtils.isEmpty(pid)){
            return false;
        }

        // A missing or finishing Activity is rejected here, before any work is posted to the UI
        // thread.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appid, pid);

            }
        });

        // true means only that the load was scheduled.
        return true;
    }

    private void loadAd(String appid, String pid) {
        int downType = adPlatConfig.doublePop;
        log(" 二次弹窗：" + downType);
        AdSlot adSlot = getAdSlot(pid,downType);
        TTAdNative  adNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
        adNative.loadBannerExpressAd(adSlot, mNativeExpressAdListener);
    }

    /**
     * Errors and empty results become notifyRequestAdFail. isTimeOut and a finishing Activity
     * suppress onError and the success path, but an empty list is still reported.
     */
    TTAdNative.NativeExpressAdListener mNativeExpressAdListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            String  msg = "paramInt : "+paramInt+" paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            if (ads == null || ads.size() < 1) {
                notifyRequestAdFail("请求失败");
                return;
            }
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            mTtNativeExpressAd = ads.get(0);

            // Only clicks reach the core listener; show and render failure are just logged.
            mTtNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                    log(" onAdClicked ");
                    notifyClickAd();
                }

                @Override
                public void onAdShow(View view, int i) {
                    log(" onAdShow ");
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                    log(" onRenderFail ");
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    log(" onRenderSuccess ");
                    // The rendered view is centered in a new RelativeLayout with a fixed height of
                    // 50 dp, matching the height requested in getAdSlot, and that layout is handed
                    // to addAdView.
                    RelativeLayout bannerContainer = new RelativeLayout(ctx);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(ctx, 50));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    bannerContainer.addView(view,params);
                    addAdView(bannerContainer);

                }
            });
            //调用render方法开始渲染广告
            mTtNativeExpressAd.render();
            // Success is reported as soon as render() starts, without waiting for onRenderSuccess,
            // so the core listener learns of the fill before the view is added.
            notifyRequestAdSuccess();
        }
    };

    private AdSlot getAdSlot(String pid, int downType) {
        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int  screenHeigth = BaseActivityHelper.getScreenHeight(ctx);
        // The shorter screen side becomes the banner width, so the request width is the same in
        // portrait and landscape. A 1080x2340 px screen gives 1080 px, which is 360 dp at density
        // 3.
        adWidth = Math.min(screenWidth,screenHeigth);

        log("getAdSlot adWidth ： " + adWidth);
        log("getAdSlot adWidth dp ： " + CommonUtil.px2dip(ctx, adWidth));

        // The express size is that width in dp by 50 dp; the image size is a separate fixed
        // 640x100 hint.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setDownloadType(downType)
                .setExpressViewAcceptedSize(CommonUtil.px2dip(ctx, adWidth), 50)
                .setImageAcceptedSize(640,100)
                .build();

        return adSlot;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache" );
        // Destroys the held ad on the calling thread; the null reset makes repeated calls
        // harmless.
        if (mTtNativeExpressAd != null) {
            mTtNativeExpressAd.destroy();
            mTtNativeExpressAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // The prefix is rebuilt on each call from the configured platId.
        TAG = adPlatConfig.platId + "------TTAd Express Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
