/*
 * Requests a 320x50 dp banner through the SDK's BannerAd and places the rendered view, centred, in
 * rootView. startRequestAd checks the "appid,pid" pair, makes sure the SDK is started through
 * JDTAdApp, then builds and loads the banner on the UI thread. The listener maps load, render,
 * click, exposure and dismiss events to base-class notifications. Load and render-failure events
 * are dropped once the inherited isTimeOut is set or the activity is finishing. requestTimeOut
 * hands over to finish(), and onFinishClearCache destroys the banner.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.banner.BannerAd;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

public class JDTBannerAdapter extends DAUBannerAdapter {
    public final static int ADPLAT_ID = 724;
    private static String TAG = ADPLAT_ID + "------JDT Banner ";
    /**
     * The only callback target passed to each BannerAd; it is set to null in onFinishClearCache.
     */
    private JadListener mJadListener = new JadListener() {
        @Override
        public void onAdLoadSuccess() {
            if(isTimeOut || ctx==null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log(" onAdLoadSuccess 请求成功");
            // Success is reported at load time, before rendering; the view reaches the layout only
            // in onAdRenderSuccess.
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(int code, String msg) {
            if(isTimeOut || ctx==null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdLoadFailed 请求失败"+" load error code:" + code + " msg:" + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdRenderSuccess(final View view) {
            // Unlike the load callbacks, this guard does not test isTimeOut, so a view rendered
            // after a timeout is still attached when rootView is set.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // 渲染成功后把广告view放到布局中
            log(" onAdRenderSuccess 渲染成功");
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // A View can have only one parent, and addView would throw
                        // IllegalStateException if the view were still attached elsewhere.
                        if (view.getParent() != null) {
                            ViewGroup vg = (ViewGroup) view.getParent();
                            vg.removeView(view);
                        }
                        // Converts the same 320x50 dp passed to setSize into pixels for the
                        // current screen density.
                        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                                CommonUtil.dip2px(UserApp.curApp(), 320),
                                CommonUtil.dip2px(UserApp.curApp(), 50));
                        adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        if(rootView!=null) {
                            rootView.addView(view, adParams);
                        }
                    }catch (Exception e){
                        // A layout error is only logged; no failure is reported to the listener.
                        log("addView err:"+e);
                    }

                }
            });
        }

        @Override
        public void onAdRenderFailed(final int code, final String msg) {
            if(isTimeOut || ctx==null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("渲染失败 "+" error: " + code +" msg:"+msg);
            // A render failure is reported through the same path as a load failure.
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdClicked() {
            log(" onAdClicked 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdExposure() {
            log(" onAdExposure 成功展示");
            notifyShowAd();
        }

        @Override
        public void onAdDismissed() {
            log(" onAdDismissed 关闭广告");
            notifyCloseAd();
        }

    };


    private BannerAd bannerAd;
    public JDTBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig,
                            DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener bannerListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, bannerListener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        String splitstring = adPlatConfig.adIdVals;
        // "A,B" yields appid A and pid B. A single value, or a trailing empty entry dropped by
        // split, returns false.
        String[] vals = splitstring.split(",");
        if (vals.length < 2) {
            return false;
        }
        String appid = vals[0];
        String pid = vals[1];

        log("appid : " + appid);
        log(" pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Uses the application context rather than ctx; after the first successful start this call
        // does nothing.
        JDTAdApp.getInstance().initSDK(UserApp.curApp(), appid);
        final String pidVal = pid;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(pidVal);
            }
        });

        return true;

    }

    /**
     * Runs on the UI thread. Each call creates a new BannerAd that replaces the bannerAd field.
     */
    private void loadAd(String posId) {
        JadPlacementParams build = new JadPlacementParams.Builder()
            .setPlacementId(posId)
            .setSize(320,50)
            .setSupportDeepLink(true)
            .setCloseHide(true)
            .build();
        bannerAd = new BannerAd((Activity)ctx, build, mJadListener);

        bannerAd.loadAd();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        // No failure is notified here; cleanup is left to the inherited finish().
        finish();
    }

    @Override
    public void onFinishClearCache() {
        // Returns early only when there is no context; a finishing activity still gets bannerAd destroyed.
        if(ctx==null) {
            return;
        }

        log(" onFinishClearCache");
        if(bannerAd!=null){
            // Destroyed before the reference is dropped, so the SDK can release the banner's
            // resources.
            bannerAd.destroy();
            bannerAd = null;
        }

        if(mJadListener !=null){
            mJadListener = null;
        }

    }

    private void log(String msg) {
        // Rebuilt on every call so logs show the configured platId rather than 724.
        TAG = adPlatConfig.platId +" ------JDT Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }


}
