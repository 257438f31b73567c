/*
 * Loads and shows interstitial video through MBInterstitialVideoHandler. startRequestAd parses the
 * ids and, on the UI thread, initialises the SDK through MintegralManager if needed. loadVideo
 * then reuses or creates the handler and either reports readiness at once or starts a load.
 * videoListener turns the SDK's load, show, click and close callbacks into base-adapter
 * notifications. It also keeps isShow, which blocks startShowAd while an ad is on screen.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MintegralVideoInterstitialAdapter extends DAUVideoIntersAdapter {
    private static String TAG = "661------MTG Video Inters ";
    public final static int ADPLAT_ID = 661;
    /**
     * Set in onAdShow and cleared in onAdClose. While it is true, startShowAd returns without
     * doing anything.
     */
    private boolean isShow=false;

    public MintegralVideoInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            DAULogger.LogDByDebug(" MTG 6.0 以下不再请求广告 ");
            return false;
        }

        // Needs two comma-separated fields, and only the first "/" piece of the second is used.
        // For example, "app1,unitA/unitB" gives appid "app1" and unitid "unitA".
        String[] strings=adPlatConfig.adIdVals.split(",");
        if (strings.length<2){
            return false;
        }
        final String appid=strings[0];
        final String[] adids= strings[1].split("/");
        final String unitid= adids[0];

            log(" unitid: "+ unitid);

        if (TextUtils.isEmpty(unitid)) {
            return false;
        }
        // ctx must be an Activity. Returning true only means loading was posted to the UI thread.
        if (ctx!=null && !((Activity) ctx).isFinishing()){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (MintegralManager.getInstance().isInit()){
                        loadVideo(unitid);
                    }else {
                        MintegralManager.getInstance().initSDK(ctx, appid, new MintegralManager.onInitListener() {
                            @Override
                            public void onInitSucceed() {
                                loadVideo(unitid);
                            }
                        });
                    }
                }
            });

            return true;
        }else {
            return false;
        }
    }


    /**
     * Creates the handler on first use and binds the listener to it. A handler that is already
     * ready gets immediate success; otherwise load() starts and the result comes through
     * videoListener.
     */
    private void  loadVideo(String unitid) {
        // Create interstitial video handle
        if (videoHandler == null){
            videoHandler = new MBInterstitialVideoHandler(ctx,"",unitid);
            videoHandler.setInterstitialVideoListener(videoListener);
        }

        if(videoHandler != null && videoHandler.isReady()){
            log(" loadVideo isReady ");
            notifyRequestAdSuccess();
        }else {
            log("loadVideo noReady");
            // 加载广告
            videoHandler.load();
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // The activity check runs before the isShow check, and the show itself is skipped on the
        // UI thread unless the handler is ready.
        if (ctx!=null && !((Activity)ctx).isFinishing()) {
            if(isShow) {
                return;
            }
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (videoHandler != null && videoHandler.isReady()) {
                        videoHandler.show();
                    }
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        // True only while a handler exists and reports ready.
        return videoHandler != null && videoHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        // Logs the current call stack under TAG, which the log call just above has set to this
        // instance's prefix.
        Log.d(TAG, Log.getStackTraceString(new Throwable()));
        if (videoListener!= null){
            videoListener = null;
        }

        // The handler's listener is cleared before the handler is dropped, so it stops calling
        // back. The next loadVideo creates a fresh handler.
        if(this.videoHandler != null){
            this.videoHandler.setInterstitialVideoListener(null);
            this.videoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // TAG is static, so it is rebuilt from this instance's platId on every call.
        TAG=adPlatConfig.platId+"------MTG  Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    /**
     * Declared after the methods but set to null at construction; loadVideo fills it and
     * onFinishClearCache clears it.
     */
    private MBInterstitialVideoHandler videoHandler=null;

    private InterstitialVideoListener videoListener=new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            // 插屏视频load成功回调
    		log("onLoadSuccess:"+mBridgeIds);
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            // 插屏视频 资源load成功回调
            log("onVideoLoadSuccess 请求成功"+mBridgeIds);

            // Success is reported only when isReady agrees with the callback; otherwise it is
            // reported as a failure.
            if (videoHandler != null && videoHandler.isReady()) {
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String paramString) {
            // 插屏视频资源load失败回调
    		log("id: "+mBridgeIds+"onVideoLoadFail 请求失败 errorCode :" + paramString);
            notifyRequestAdFail(paramString);
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String paramString) {
            // 插屏视频播放失败回调
    		log("id: "+mBridgeIds+" onShowFail 展示失败"+paramString);
            // A failed show is reported as an error with code 0 followed by a close.
            notifyShowAdError(0,paramString);
            notifyCloseAd();
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            // 插屏视频开始播放
            log("id: "+mBridgeIds+" onAdShow 展示广告");
            // The show is reported first, then isShow is set, which blocks any further startShowAd
            // calls until onAdClose.
            notifyShowAd();
            isShow=true;
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // 插屏视频关闭
            log(" onAdClose 广播广告 "+mBridgeIds );
            notifyCloseAd();
            // Clearing isShow after the close lets the next startShowAd call through.
            isShow=false;
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            // 点击广告
    		log(" onVideoAdClicked 点击广告"+mBridgeIds);
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            // 视频播放完成
    		log(" onVideoComplete 视频播放完成"+mBridgeIds);
        }
        
        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo){
            log(" ==onAdCloseWithIVReward==  MBridgeIds :"+mBridgeIds );
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log(" ==onEndcardShow=="+mBridgeIds );
        }
    };
}
