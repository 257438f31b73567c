/*
 * Loads one express interaction (interstitial) ad through the ByteDance open-ad SDK and relays its
 * lifecycle to the core listener. startRequestAd splits the configured "appid,pid" pair and posts
 * loadAd to the UI thread. loadAd builds a square slot sized from the screen and passes
 * mNativeExpressAdListener to the SDK. On load, the first ad is kept in mTtNativeExpressAd and
 * rendered, and only a successful render sets isloaded and reports success. startShowAd later
 * displays that stored ad. Failure callbacks are dropped once the base class has flagged a timeout
 * or the Activity is finishing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;

public class TTAdExpressInterstitialAdapter extends DAUInterstitialAdapter {

    /**
     * Rebuilt from adPlatConfig.platId on every log call, so the 681 prefix only applies until the
     * first log.
     */
    private static String TAG = "681------TTAd Express Inters ";

    public static final int ADPLAT_ID = 681;

    /**
     * Becomes true only in onRenderSuccess, and is reset at each request start and on cache clear.
     */
    private boolean isloaded = false;

    /**
     * The first ad of the latest load; it is destroyed and nulled on render failure and on cache
     * clear.
     */
    private TTNativeExpressAd mTtNativeExpressAd;

    public TTAdExpressInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        isloaded = false;
        final String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + ids.length);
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

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appid, pid);
            }
        });

        return true;
    }

    private void loadAd(String appid, String pid) {
        /*加载广告 , 记得设置加载成功与失败的监听*/
        int downType = adPlatConfig.doublePop;
        log(" 二次弹窗：" + downType);
        AdSlot adSlot = getAdSlot(pid, downType);
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(
                ctx, appid);
        log("adNative : " + adNative);
        adNative.loadInteractionExpressAd(adSlot, mNativeExpressAdListener);
    }

    // 测试5秒关闭广告
    private void delayCloseAd() {
        // The Handler binds to the looper of the calling thread, so this must be called on a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyCloseAd();
            }
        }, 5 * 1000);
    }

    /**
     * 获取广告参数
     */
    private AdSlot getAdSlot(String pid, int downType) {
        // Pixels are divided by density to get the dp units that setExpressViewAcceptedSize
        // expects.
        float scale = ctx.getResources().getDisplayMetrics().density;

        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeigth = BaseActivityHelper.getScreenHeight(ctx);
        // Example: 1080 px wide at density 3 gives 1080 * 0.9 / 3 = 324 dp.
        int width = (int)(((double) screenWidth * 0.9) / scale);
        // 横屏时以屏幕高度为准
        if (screenWidth > screenHeigth){
            // Example landscape 1920x1080 at density 3: (1080 - 150) * 0.9 / 3 = 279 dp, assuming
            // dip2px turns 50 dp into 150 px.
            width = (int) (((double) (screenHeigth - CommonUtil.dip2px(ctx, 50)) * 0.9) / scale);
        }

        log(" startShowAd width : " + width);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setDownloadType(downType)
                .setExpressViewAcceptedSize(width, width) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(600, 600)
                .build();
        return adSlot;
    }

    @Override
    public void startShowAd() {
        log( " startShowAd");
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTtNativeExpressAd != null) {
                    mTtNativeExpressAd.showInteractionExpressAd((Activity)ctx);
                }
            }
        });
    }

    @Override
    public void onResume() {
        log( " onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        log( " onPause");
        super.onPause();
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public boolean reLoadByConfigChang() {
        return true;
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if (mTtNativeExpressAd != null) {
            mTtNativeExpressAd.destroy();
            mTtNativeExpressAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log( " requestTimeOut");
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTAd Express Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    TTAdNative.NativeExpressAdListener mNativeExpressAdListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log( " 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // A null or empty list is reported as a failure, and this check runs before the
            // timeout and Activity guard.
            if (ads == null || ads.size() < 1) {
                notifyRequestAdFail("请求失败");
                return;
            }
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            // Only the first ad is used, which matches the slot's ad count of 1.
            mTtNativeExpressAd = ads.get(0);
            mTtNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdDismiss() {
                    log(" onAdDismiss ");
                    notifyCloseAd();
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    log(" onRenderSuccess ");
                    // Success is reported at render time rather than load time, so isLoaded turns
                    // true only once the view is ready.
                    notifyRequestAdSuccess();
                    isloaded = true;
                }

                @Override
                public void onRenderFail(View paramView, String paramString, int paramInt) {
                    log(" onRenderFail ");
                    // The failed ad is released before the guard, so it is freed even when the
                    // request has already timed out.
                    if (mTtNativeExpressAd != null) {
                        mTtNativeExpressAd.destroy();
                        mTtNativeExpressAd = null;
                    }
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    notifyRequestAdFail("paramInt : " + paramInt + " paramString : " + paramString);
                }

                @Override
                public void onAdShow(View view, int type) {
                    log( " onAdShow ");
                    notifyShowAd();
                }

                @Override
                public void onAdClicked(View view, int type) {
                    log( " onAdClicked ");
                    notifyClickAd();
                }
            });
            // Rendering starts only after the listener is attached, so onRenderSuccess or
            // onRenderFail cannot be missed.
            mTtNativeExpressAd.render();
        }
    };

    private Handler mHandler = new Handler();
}
