/*
 * Loads and shows rewarded video through MBRewardVideoHandler. startRequestAd parses the ids and,
 * on the UI thread, initialises the SDK through MintegralManager if needed before loadVideo
 * creates or reuses the handler. Load success is reported either at once, when the handler is
 * already ready, or from onVideoLoadSuccess after checking readiness again. startShowAd and
 * isLoaded both depend on isReady. Playback callbacks map onto the base adapter's started,
 * completed, rewarded, click and close notifications.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

public class MintegralVideoAdapter extends DAUVideoAdapter {

    private static String TAG = "661------MTG Video ";
    /**
     * One handler per adapter. loadVideo creates it on first use and onFinishClearCache clears it;
     * until then it stays bound to the unit id it was created with.
     */
    private MBRewardVideoHandler mMTGRewardVideoHandler = null;
    public final static int ADPLAT_ID = 661;


    public MintegralVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            DAULogger.LogDByDebug(" MTG 6.0 以下不再请求广告 ");
            return false;
        }

        // Needs at least two comma-separated fields. The second is split on "/" and only its first
        // piece is used, so "app1,unitA/unitB" gives appid "app1" and unitid "unitA".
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
        // ctx must be an Activity. Returning true only means the work was posted to the UI thread;
        // the outcome arrives later through the listener.
        if (ctx!=null && !((Activity) ctx).isFinishing()){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // When the SDK is not yet initialised, loading waits for onInitSucceed.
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
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            return true;
        }else {
            return false;
        }
    }


    /**
     * If an earlier load left the handler ready, success is reported with no new load. Otherwise
     * load() starts one and the outcome arrives through mRewardVideoListener.
     */
    private void  loadVideo(String unitid) {
        // Create reward video handle
        if (mMTGRewardVideoHandler == null){
            mMTGRewardVideoHandler = new MBRewardVideoHandler(ctx,"",unitid);
            mMTGRewardVideoHandler.setRewardVideoListener(mRewardVideoListener);
        }

        if(mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()){
            log(" loadVideo isReady ");
            notifyRequestAdSuccess();
        }else {
            log("loadVideo noReady");
            // 加载广告
            mMTGRewardVideoHandler.load();
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // Showing runs on the UI thread and does nothing unless the handler is ready, so a call
        // made before loading finishes has no effect.
        if (ctx!=null && !((Activity)ctx).isFinishing()){
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()){
                        mMTGRewardVideoHandler.show("1");
                    }
                }
            });

        }
    }

    @Override
    public boolean isLoaded() {
        // True only while a handler exists and reports ready; after onFinishClearCache this is
        // false until a new load.
        if(mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()){
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The listener is detached before the handler is dropped, so the old handler no longer
        // reports to this adapter. The next loadVideo builds a new one.
        if (mMTGRewardVideoHandler!= null){
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Ends this request through the base adapter's finish().
        finish();
    }

    private void log(String msg) {
        // TAG is static, so it is rebuilt from this instance's platId on every call.
        TAG=adPlatConfig.platId+"------MTG Video ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    /**
     * A single listener instance is reused by every handler this adapter creates.
     */
    RewardVideoListener mRewardVideoListener=new RewardVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            // 激励视频load成功回调
    		log("onLoadSuccess id: "+mBridgeIds);
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            //激励视频 资源load成功回调
            log(" onVideoLoadSuccess 请求成功"+ mBridgeIds);

            // Success is reported only when isReady agrees with the callback; otherwise the
            // callback is turned into a request failure.
            if(mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()){
                notifyRequestAdSuccess();
            }else {
                notifyRequestAdFail(" 虽然返回成功，实际失败 ");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String paramString) {
            // 激励视频资源load失败回调
    		log("id: "+mBridgeIds+" onVideoLoadFail 请求失败 errorCode :" + paramString);
            notifyRequestAdFail("onVideoLoadFail 请求失败 errorCode :" + paramString);
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String paramString) {
            //播放失败
    		log("id: "+mBridgeIds+" onShowFail 展示失败");
            // A failed show is reported in three steps, in this order: video started, then the
            // show error with code 0, then close.
            notifyVideoStarted();
            notifyShowAdError(0,paramString);
            notifyCloseVideoAd();
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            //播放激励视频了
    		log("id: "+mBridgeIds+" onAdShow展示广告");
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            //激励视频结束
            log("id: "+mBridgeIds+" onAdClose关闭广告");
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
    		log("id: "+mBridgeIds+" onVideoAdClicked 点击广告");
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
        	log("id: "+mBridgeIds+" onVideoComplete播放完成");
            //播放完成回调，在此处进行激励发放
            notifyVideoCompleted();
            // Reward is granted right after completion is reported, with an empty string as its
            // argument.
            notifyVideoRewarded("");
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log("id: "+mBridgeIds+" =onEndcardShow=");
        }
    };


}
