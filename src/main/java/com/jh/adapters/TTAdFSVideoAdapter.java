/*
 * Serves full-screen video interstitials from the openadsdk SDK through the DAUVideoIntersAdapter
 * lifecycle. startRequestAd splits adIdVals into an app id and a placement id and checks
 * TTAdManagerHolder's failure gate. It then posts loadAd to the UI thread, and loadAd hands a
 * preload AdSlot and mFullScreenVideoAdListener to a TTAdNative. The ad counts as loaded only when
 * the cached callback fires: that callback stores the ad, sets isloaded and attaches interaction
 * callbacks that report show, close and click. startShowAd plays the stored ad on the UI thread,
 * onFinishClearCache drops the ad and listener, and requestTimeOut calls finish.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class TTAdFSVideoAdapter extends DAUVideoIntersAdapter {

    /**
     * Static and rewritten by log on every call, so this initial prefix is replaced by the platId
     * of whichever instance logged last.
     */
    private static String TAG = "649------TTAd Full Screen Video Inters ";

    public final static int ADPLAT_ID = 649;
    public final static int ADPLAT_ID2 = 673;
    public final static boolean IS_VIDEO_INTERS = true;

    /**
     * True only between a successful cached callback and the next startRequestAd or
     * onFinishClearCache; isLoaded returns it directly.
     */
    private boolean isloaded = false;
    private TTFullScreenVideoAd mTTFullVideoAd;

    public TTAdFSVideoAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Reset before any validation, so a rejected request never leaves an earlier ad reported
        // as ready.
        isloaded = false;
        // Expects "appid,pid". For example, "123,456" gives appid "123" and pid "456", and extra
        // fields are ignored. "123" or "123," yields one element, because split drops trailing
        // empty strings, so the request returns false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + ids.length);
        if (ids.length < 2) { // ids 格式为appid,pid
            return false;
        }
        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        // Refuses to load when the shared holder has flagged this device after repeated failures;
        // see TTAdManagerHolder.isFailRequest.
        if(TTAdManagerHolder.getInstance().isFailRequest()){
            return false;
        }
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appid, pid);
            }
        });

        return true;
    }


    private void loadAd(final String appid, final String pid) {
        // The configured doublePop value is passed unchanged as the AdSlot download type.
        int downType = adPlatConfig.doublePop;
        log(" 二次弹窗：" + downType);
        AdSlot adSlot = getAdSlot(pid, downType);
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
        log("adNative : " + adNative);

        //请求广告，调用全屏视频广告异步请求接口
        adNative.loadFullScreenVideoAd(adSlot,mFullScreenVideoAdListener);
    }

    /**
     * 全屏视频广告的加载回调
     */
    TTAdNative.FullScreenVideoAdListener mFullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int i, String s) {
            // Callbacks that arrive after the timeout or after the Activity is finishing are
            // dropped, so the base class gets no late failure.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            // Every other error code increments the shared counter; more than three counts persist
            // the flag that isFailRequest reads.
            if(i != -2){//错误码 -2 不计入失败次数
                TTAdManagerHolder.getInstance().setFailCount();
            }
            String msg = "paramInt : " + i + " paramString : " + s;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
            log(" onFullScreenVideoAdLoad 成功");
        }

        @Override
        public void onFullScreenVideoCached() {

        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            // A null ad is reported as a failed request rather than a success.
            if (ttFullScreenVideoAd==null){
                notifyRequestAdFail(" cached failed");
                return;
            }
            log(" 请求成功  ");
            mTTFullVideoAd = ttFullScreenVideoAd;
            log(" onFullScreenVideoCached 成功");
            // mTTFullVideoAd and isloaded are both set before notifyRequestAdSuccess, so isLoaded
            // already returns true while the success notification runs.
            isloaded = true;
            notifyRequestAdSuccess();
            // Maps SDK playback events to the base notifications; skip and completion are only
            // logged.
            mTTFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    log(" 展示广告");
                    notifyShowAd(); // 展示成功
                }

                @Override
                public void onAdClose() {
                    log(" 关闭广告");
                    notifyCloseAd();
                }

                @Override
                public void onAdVideoBarClick() {
                    log(" onAdVideoBarClick 点击下载广告");
                    notifyClickAd();
                }

                @Override
                public void onSkippedVideo() {
                    log(" onSkippedVideo 点击跳过");
                }

                @Override
                public void onVideoComplete() {
                    log(" onVideoComplete");
                }
            });
        }
    };

    private AdSlot getAdSlot(String pid, int downType) {
        // The preload flag marks the request as caching. The image size of 1080x1920 and
        // orientation 1 are fixed and do not depend on the screen.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid) //广告位id
                .setSupportDeepLink(true)
                .setDownloadType(downType)
                .setAdLoadType(TTAdLoadType.PRELOAD)//用于标注此次的广告请求用途为预加载（当做缓存）还是实时加载
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)//期望视频的播放方向
                .build();
        return adSlot;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // Skips silently if the Activity is gone. The null check inside run covers a show
        // requested before any ad was cached.
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTTFullVideoAd != null){
                    mTTFullVideoAd.showFullScreenVideoAd((Activity)ctx);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }


    @Override
    public void onFinishClearCache() {
        // Clears the load state and detaches the ad's listeners so the released ad can no longer
        // call back into this adapter.
        isloaded = false;
        if (mFullScreenVideoAdListener!=null){
            mFullScreenVideoAdListener = null;
        }
        if (mTTFullVideoAd!=null){
            mTTFullVideoAd.setFullScreenVideoAdInteractionListener(null);
            mTTFullVideoAd.setDownloadListener(null);
            mTTFullVideoAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // The listener callbacks return early once isTimeOut is set, so results that arrive after
        // this point are ignored.
        finish();
    }

    private void log(String msg) {
        // Rebuilt on every call from platId, so an adapter configured under ADPLAT_ID2 logs with
        // that id instead of 649.
        TAG = adPlatConfig.platId + "------TTAd Full Screen Video Inters ";
        DAULogger.LogDByDebug(TAG +  msg);
    }
}
