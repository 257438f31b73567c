/*
 * Rewarded-video adapter that connects the shared SDK manager to the DAUVideoAdapter base class.
 * startRequestAd parses the config, starts the SDK, registers mWindRewardedVideoAdListener under
 * the placement id and loads on the UI thread, then returns right away. Results come back through
 * the manager's dispatcher into that listener, which turns them into the base class's notify
 * calls. startShowAd and isLoaded read rewardAdRequest, which only exists after startRequestAd's
 * UI-thread task has run, so the request must come first.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

public class SigmobVideoAdapter extends DAUVideoAdapter {
    public static final int ADPLAT_ID = 692;
    /**
     * Starts from the fixed ADPLAT_ID; startRequestAd later replaces it with the configured
     * platId.
     */
    private String TAG = ADPLAT_ID + "------Sigmob Video ";
    private WindRewardAdRequest rewardAdRequest;
    private String mPid;
    /**
     * Timestamp of the latest load request, used only to log how long the load took.
     */
    private long mTime;

    public SigmobVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig
            , DAUVideoCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }


    @Override
    public boolean startRequestAd() {
        TAG = adPlatConfig.platId + "------Sigmob Video ";
        log("广告开始");

        // adIdVals is "appId/appKey,placementId". For "A/K,P", ids is ["A/K","P"], so appid is A,
        // appkey is K and mPid is P. Parts after the second comma are ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }

        // 格式: appId/appKey,placementId
        String appIdAndAppKey = ids[0];
        String appid = appIdAndAppKey.split("/")[0];
        // With no slash, as in "A,P", the split yields only ["A"], and index 1 throws. "A/,P" also
        // throws, because split drops the trailing empty string.
        String appkey = appIdAndAppKey.split("/")[1];
        mPid = ids[1];

        log("appid : " + appid);
        log("appkey : " + appkey);
        log("mPid : " + mPid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(mPid)) {

            return false;
        }
        // ctx is cast to Activity here and below, so the adapter only works when it is built with
        // an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Only the first adapter's call actually starts the SDK; later calls return inside
        // initSDK.
        SigmobAdSdkManager.getInstance().initSDK(UserApp.curApp(), appid, appkey);
        mTime = System.currentTimeMillis();
        // 在UI线程中加载广告
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created and registered once per adapter. Later requests reuse this request
                // object and skip registering the listener again.
                if (rewardAdRequest == null) {
                    rewardAdRequest = new WindRewardAdRequest(mPid, "", null);
                    // Registration is keyed by placement id, so another adapter using the same id
                    // would take over these callbacks.
                    SigmobAdSdkManager.getInstance().setAdListener(mPid, mWindRewardedVideoAdListener);
                }

                // getVideoAd attaches the manager's dispatcher on first use, which is how the load
                // result reaches mWindRewardedVideoAdListener.
                SigmobAdSdkManager.getInstance().getVideoAd().loadAd((Activity) ctx, rewardAdRequest);

            }
        });


        // True only means the load was started. Success or failure arrives later through
        // notifyRequestAdSuccess or notifyRequestAdFail.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" 展示广告");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        WindRewardedVideoAd windRewardedVideoAd = SigmobAdSdkManager.getInstance().getVideoAd();
                        // Showing is attempted only when the SDK reports the placement ready;
                        // otherwise the call just logs. Any exception, including a null
                        // rewardAdRequest, is caught and logged.
                        if (windRewardedVideoAd.isReady(rewardAdRequest.getPlacementId())) {
                            windRewardedVideoAd.show((Activity) ctx, rewardAdRequest);
                        } else {
                            log("Ad not Ready [ " + rewardAdRequest.getPlacementId() + " ]");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        log("Exception error" + e.getMessage());
                    }
                }
            });


        }
    }


    @Override
    public boolean isLoaded() {
        if (SigmobAdSdkManager.getInstance().getVideoAd() != null) {
            // Throws if called before startRequestAd's UI-thread task has created rewardAdRequest.
            return SigmobAdSdkManager.getInstance().getVideoAd().isReady(rewardAdRequest.getPlacementId());
        }
        return false;
    }


    @Override
    public void requestTimeOut() {

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

    //RewardedVideoAdListener是获取广告的各个阶段变化的监听
    WindRewardedVideoAdListener mWindRewardedVideoAdListener = new WindRewardedVideoAdListener() {
        @Override
        public void onVideoAdPreLoadFail(String pid) {
            log(" onVideoAdPreLoadFail pid : " + pid);
        }

        @Override
        public void onVideoAdPreLoadSuccess(String pid) {

            log(" ==onVideoAdPreLoadSuccess pid== " + pid);
        }

        @Override
        public void onVideoAdLoadSuccess(String placementId) {
            // Events for a missing or finishing Activity are dropped, so the base class is not
            // notified about a closing screen.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Elapsed load time: a request at 1000 ms that succeeds at 3500 ms logs 2500.
            long t = System.currentTimeMillis() - mTime;
            log(" onVideoAdLoadSuccess 缓存成功  : " + t);
            notifyRequestAdSuccess();
        }

        @Override
        public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = " windAdError : " + windAdError + " placementId : " + placementId;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onVideoAdPlayStart(String placementId) {
            log(" onVideoAdPlayStart 展示广告");

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            notifyVideoStarted();
        }

        @Override
        public void onVideoAdClicked(String placementId) {
            log(" onVideoAdClicked 点击广告 ");
            notifyClickAd();
        }

        @Override
        public void onVideoAdPlayEnd(String pid) {
            log(" onVideoAdPlayEnd pid 播放完成: " + pid);
            notifyVideoCompleted();
        }

        @Override
        public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = " windAdError : " + windAdError + " placementId : " + placementId;
            log(" onVideoAdPlayError msg 播放异常 : " + msg);
            // Appending "" turns a null message into the string "null". Close is reported after
            // the error so the base class also ends the show.
            notifyShowAdError(windAdError.getErrorCode(), windAdError.getMessage() + "");
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
            log(" onVideoAdClosed 关闭广告");
            // A reward is reported only when the SDK marks playback complete; close is reported
            // either way.
            if (windRewardInfo.isComplete()){
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }
    };

}
