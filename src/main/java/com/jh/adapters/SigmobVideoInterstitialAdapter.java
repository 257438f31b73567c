/*
 * Loads and shows a Sigmob interstitial video through the shared SigmobAdSdkManager singleton, and
 * turns the SDK's listener callbacks into the base adapter's notify calls. startRequestAd parses
 * the IDs from the platform config and initializes the SDK. On the UI thread it then builds one
 * request object, registers the listener for its placement, and starts the load. startShowAd and
 * isLoaded read the placement from that same request object, so they depend on startRequestAd
 * having run first. The isClose flag is cleared on each request, so the close notification fires
 * once, whether it comes from the SDK's closed callback or from onResume.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;

/**
 * @详解 插屏(视频)
 */
public class SigmobVideoInterstitialAdapter extends DAUVideoIntersAdapter {

    // 渠道ID
    public static final int ADPLAT_ID = 692;
    /**
     * Starts out built from the constant ADPLAT_ID; startRequestAd overwrites it with the
     * configured platId, so only logs written before the first request carry the constant.
     */
    private String TAG = ADPLAT_ID + "------Sigmob Video Inters ";

    // ------ 广告实例---------
    private WindInterstitialAdRequest interstitialAdRequest;
    private String mPid; // 广告位

    private boolean isloaded = false;
    /**
     * Set by whichever of onInterstitialAdClosed or onResume runs first, so notifyCloseAd is
     * called at most once per request.
     */
    private boolean isClose = false;

    /**
     * Used only to log load latency in onInterstitialAdLoadSuccess.
     */
    private long mTime; // 记录请求开始时间
    public SigmobVideoInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adapterListener) {
        super(ctx, adzConfig, adPlatConfig, adapterListener);
    }

    @Override
    public boolean startRequestAd() {
        TAG = adPlatConfig.platId + "------Sigmob Video Inters ";
        log("广告开始");
        isClose = false;
        isloaded = false;
        String adIdStr = adPlatConfig.adIdVals; // appid/appkey,pid
        // With fewer than two comma-separated parts the method returns false before the SDK is
        // touched; for example "a/b,p" gives ["a/b", "p"].
        String[] adIdList = adIdStr.split(",");
        if(adIdList.length < 2){
            return false;
        }
        // The first part is split on "/" into appid and appkey; "a/b" gives appid "a" and appkey
        // "b".
        String[] appKeyStr = adIdList[0].split("/");
        String appid = appKeyStr[0];
        String appkey = appKeyStr[1];
        mPid = adIdList[1];
        log("appid : " + appid);
        log("appkey : " + appkey);
        log("mPid : " + mPid);
        //检测参数是否为空
        if (TextUtils.isEmpty(appid)
                || TextUtils.isEmpty(appkey)
                || TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx is cast to Activity here and in every later call, so the adapter needs an Activity
        // context; a finishing Activity aborts the request.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        // 初始化SDK
        SigmobAdSdkManager.getInstance().initSDK(UserApp.curApp(), appid, appkey);

        // Taken just before the load is posted, so the success log shows elapsed milliseconds.
        mTime = System.currentTimeMillis();
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 请求广告
                if (interstitialAdRequest == null) {
                    // Created once per adapter; later requests reuse this object and the mPid it
                    // was built with, and the listener is registered for that placement only this
                    // once.
                    interstitialAdRequest = new WindInterstitialAdRequest(mPid, "", null);
                    SigmobAdSdkManager.getInstance().setInterstitialAdListener(mPid,mWindInterstitialAdListener);
                }
                SigmobAdSdkManager.getInstance().getInterstitialAd().loadAd((Activity)ctx, interstitialAdRequest);
            }
        });
        // true only means the load was posted; the result arrives through
        // mWindInterstitialAdListener.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd 展示广告 ");
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Shows only when the SDK reports this placement ready; otherwise it only
                    // logs, and no show or error notification is sent.
                    if (SigmobAdSdkManager.getInstance().getInterstitialAd().isReady(interstitialAdRequest.getPlacementId()))
                        SigmobAdSdkManager.getInstance().getInterstitialAd().show((Activity)ctx, interstitialAdRequest);
                    else {
                        log("Ad not Ready [ " + interstitialAdRequest.getPlacementId() + " ]");
                    }
                } catch (Exception error) {
                    // Exceptions from the SDK's show are logged and swallowed, so the caller gets
                    // no error callback from this path.
                    error.printStackTrace();
                    log("Exception error" + error.getMessage());
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        boolean isLoaded = false;
        // Returns false when the manager holds no interstitial object; otherwise readiness comes
        // straight from the SDK for the stored placement.
        if(SigmobAdSdkManager.getInstance().getInterstitialAd() != null){
            isLoaded = SigmobAdSdkManager.getInstance().getInterstitialAd().isReady(interstitialAdRequest.getPlacementId()) ;
        }
        return isLoaded;
    }

    @Override
    public void onResume() {
        // 回到前台时若尚未关闭则补发关闭回调
        if(isClose){
            return;
        }

        // The flag is set before notifying, so a later onInterstitialAdClosed for the same request
        // returns early.
        isClose = true;
        notifyCloseAd();
    }

    @Override
    public void onFinishClearCache() {
        // Only the flag is reset; the request object and the listener registration stay for reuse.
        isloaded = false;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    /**
     * Callbacks receive a placementId, but none of them filter on it; every notification goes to
     * this adapter.
     */
    WindInterstitialAdListener mWindInterstitialAdListener = new WindInterstitialAdListener() {

        @Override
        public void onInterstitialAdLoadSuccess(String placementId) {
            log(" onInterstitialAdLoadSuccess placementId 加载成功 : " + placementId + " time " + (System.currentTimeMillis() - mTime) + "");
            // Load results are dropped when the Activity is gone, so no success is reported to a
            // dead screen.
            if(ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            notifyRequestAdSuccess();
        }

        @Override
        public void onInterstitialAdPreLoadSuccess(String placementId) {
            log( "== onInterstitialAdPreLoadSuccess placementId ==" + placementId);
        }

        @Override
        public void onInterstitialAdPreLoadFail(String placementId) {
            log( " ==onInterstitialAdPreLoadFail placementId==" + placementId);
        }

        @Override
        public void onInterstitialAdPlayStart(String placementId) {
            log( " onInterstitialAdPlayStart placementId 展示广告 : " + placementId);
            log( " 展示广告");
            if(ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            notifyShowAd();
        }

        @Override
        public void onInterstitialAdPlayEnd(String placementId) {
            log( " onInterstitialAdPlayEnd placementId 播放完成 : "  + placementId);
        }

        @Override
        public void onInterstitialAdClicked(String placementId) {
            log( " onInterstitialAdClicked placementId 点击广告 : "  + placementId);
            // Unlike the load and show callbacks, the click is reported without checking the
            // Activity.
            notifyClickAd();
        }

        @Override
        public void onInterstitialAdClosed(String placementId) {
            log( " onInterstitialAdClosed placementId 关闭广告: "  + placementId);
            if(isClose){
                return;
            }

            isClose = true;
            notifyCloseAd();
        }

        @Override
        public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
            String msg = " windAdError : " + windAdError + " placementId : " + placementId;
            log( " onInterstitialAdLoadError 加载失败 : " + msg);
            if(ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            notifyRequestAdFail(msg);
        }

        @Override
        public void onInterstitialAdPlayError(WindAdError windAdError, String placementId) {
            String msg = " windAdError : " + windAdError + " placementId : " + placementId;
            log( " onInterstitialAdPlayError 播放失败  " + msg);
            // The SDK's error code and message are forwarded; appending "" turns a null message
            // into the text "null".
            notifyShowAdError(windAdError.getErrorCode(), windAdError.getMessage() + "");
        }
    };
}
