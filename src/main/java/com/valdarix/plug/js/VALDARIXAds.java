/*
 * Creates and holds one instance of each ad format on request: splash, banner, interstitial and
 * rewarded video. Each SDK listener turns show, click and close events into a small JSON map and
 * passes it to VALDARIXPlug; load success and load failure are only logged. The init methods (or
 * initAds) must run before showBanner, hideBanner and showInters, which use their fields with no
 * null check. The video listener shares the videoRewarded flag across its callbacks. It is cleared
 * when a video starts, set when the reward arrives, and read when the video closes to choose the
 * reported code.
 */
package com.valdarix.plug.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RelativeLayout;

import com.valdarix.ad.DbtBannerAd;
import com.valdarix.ad.DbtInterstitialAd;
import com.valdarix.ad.DbtSplashAd;
import com.valdarix.ad.DbtVideoAd;
import com.valdarix.ad.listener.DbtBannerListener;
import com.valdarix.ad.listener.DbtIntersListener;
import com.valdarix.ad.listener.DbtSplashListener;
import com.valdarix.ad.listener.DbtVideoListener;
import com.google.gson.Gson;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.HashMap;

/**
 * Singleton bridge between the ad SDK and the script layer: every ad event sent onward is a JSON
 * string such as {"code":0}, passed to a static VALDARIXPlug callback.
 */
public class VALDARIXAds {
    private static String TAG = VALDARIXAds.class.getSimpleName();
    private static VALDARIXAds instance = null;
    private static Object lock = new Object(); // 同步锁

    private DbtSplashAd mSplashAd;
    private DbtBannerAd mBannerAd;

    private RelativeLayout bannerLayout;

    private DbtInterstitialAd mInterstitialAd;
    private DbtVideoAd mVideoAd;
    /**
     * Only written by the video listener. It is reset when a video starts and set when the reward
     * arrives, so at close it shows whether this play earned a reward.
     */
    private boolean videoRewarded = false;

    // 单例模式
    public static VALDARIXAds getInstance() {
        // Created lazily on the first call. The inner check stops a second instance when two
        // threads pass the outer check together.
        if (instance == null) {
            synchronized (lock.getClass()) {
                if(instance == null){
                    instance = new VALDARIXAds();
                }
            }
        }
        return instance;
    }

    /**
     * Each flag creates one format. Formats left false are never created, so their show and hide
     * methods must not be called later.
     */
    public void initAds(final Activity act, boolean splash, boolean banner,
                        boolean inters, boolean video) {

        if (splash) {
            initSplash(act);
        }
        if (banner) {
            initBanner(act);
        }
        if (inters) {
            initInters(act);
        }
        if (video) {
            initVideoAds(act);
        }

    }

    // splash广告
    public void initSplash(final Activity act) {

        // Only show, close and click reach the script side. A successful load is just logged.
        DbtSplashListener mSplashListener = new DbtSplashListener() {
            @Override
            public void onShowAd() {
                Log.d(TAG, "onShowAd");
                int code = 0;
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("code", code);
                VALDARIXPlug.onSplashShowCallback(getJsonString(hashMap));
            }

            @Override
            public void onReceiveAdSuccess() {
                Log.d(TAG, "onReceiveAdSuccess");
            }

            @Override
            public void onReceiveAdFailed(String errMsg) {
                Log.d(TAG, "onReceiveAdFailed errMsg : "+errMsg);
                // A failed load releases the splash without any callback, so the script side hears
                // nothing for this case.
                destroySplash(act);
            }

            @Override
            public void onCloseAd() {
                Log.d(TAG, "onCloseAd");
                // The splash is released before the close callback is sent to the script side.
                destroySplash(act);
                int code = 0;
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("code", code);
                VALDARIXPlug.onSplashCloseCallback(getJsonString(hashMap));
            }

            @Override
            public void onClickAd() {
                Log.d(TAG, "onClickAd");
                int code = 0;
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("code", code);
                VALDARIXPlug.onSplashClickCallback(getJsonString(hashMap));
            }
        };

        mSplashAd = new DbtSplashAd(act, null, mSplashListener);
    }

    /**
     * Does nothing if initSplash never ran.
     */
    public void destroySplash(Activity act) {
        if(mSplashAd!=null){
            mSplashAd.destroy(act);
        }

    }


    //  banner广告位
    public void initBanner(final Activity act) {
        // A full-screen layer (-1 is MATCH_PARENT) is laid over the activity's content, so the
        // banner is placed relative to the whole window and not inside the existing layout.
        RelativeLayout bannerRootLayout= new RelativeLayout(act);
        act.addContentView(bannerRootLayout, new RelativeLayout.LayoutParams(-1, -1));
        // The banner starts at the bottom (pos 1) until showBanner chooses a position.
        RelativeLayout.LayoutParams bottomParams = getBannerLayoutParams(1);
        bannerLayout = new RelativeLayout(act);
        bannerRootLayout.addView(bannerLayout,bottomParams);
        mBannerAd = new DbtBannerAd(act,bannerLayout,new DbtBannerListener() {
            @Override
            public void onShowAd() {
                Log.d(TAG, "onShowAd");
                int code = 0;
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("code", code);
                VALDARIXPlug.onBannerShowCallback(getJsonString(hashMap));
            }

            @Override
            public void onReceiveAdSuccess() {
                Log.d(TAG, "onReceiveAdSuccess");
            }

            @Override
            public void onReceiveAdFailed(String error) {
                Log.d(TAG, "onReceiveAdFailed error : "+error);
            }

            @Override
            public void onCloseAd() {
                Log.d(TAG, "onCloseAd");
                int code = 0;
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("code", code);
                VALDARIXPlug.onBannerCloseCallback(getJsonString(hashMap));
            }

            @Override
            public void onClickAd() {
                Log.d(TAG, "onClickAd");
                int code = 0;
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("code", code);
                VALDARIXPlug.onBannerClickCallback(getJsonString(hashMap));
            }
        });
    }
    /**
     * The layout params are rebuilt from scratch on each call, so switching between top and bottom
     * does not pile up old alignment rules. pos 1 gives bottom, pos 2 gives top, and any other
     * value falls back to bottom.
     */
    public void showBanner(int pos) {
        Log.d(TAG, "show_banner:"+pos);
        RelativeLayout.LayoutParams params = getBannerLayoutParams(pos);
        bannerLayout.setLayoutParams(params);
        mBannerAd.showBanner();
    }
    public void hideBanner() {
        Log.d(TAG, "hide_banner");
        mBannerAd.hideBanner();
    }

    /**
     * Builds the layout for a banner 60dp high with wrap-content width.
     */
    private RelativeLayout.LayoutParams getBannerLayoutParams(int pos) {
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(UserApp.curApp(), 60));
        // This centring rule is applied to every position. The vertical rule chosen below is added
        // on top of it.
        bottomParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        int bottom = RelativeLayout.ALIGN_PARENT_BOTTOM;
        int right = RelativeLayout.CENTER_IN_PARENT;
        // Any pos other than 1 or 2 keeps the bottom default, so pos 0 gives the same params as
        // pos 1.
        if (1 == pos) {
            bottom = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else if (2 == pos) {
            bottom = RelativeLayout.ALIGN_PARENT_TOP;
        }
        bottomParams.addRule(bottom,RelativeLayout.TRUE);
        // right always holds CENTER_IN_PARENT, so this sets the centring rule again.
        bottomParams.addRule(right,RelativeLayout.TRUE);
        return bottomParams;
    }

    public void initInters(final Activity act) {
        // Mirrors the banner listener: show, close and click go to the script side, and load
        // outcomes are only logged.
        mInterstitialAd = new DbtInterstitialAd(act, new DbtIntersListener() {
            @Override
            public void onShowAd() {
                Log.d(TAG, "onShowAd");
                int code = 0;
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("code", code);
                VALDARIXPlug.onInterstitialShowCallback(getJsonString(hashMap));
            }

            @Override
            public void onReceiveAdSuccess() {
                Log.d(TAG, "onReceiveAdSuccess");
            }

            @Override
            public void onReceiveAdFailed(String error) {
                Log.d(TAG, "onReceiveAdFailed error : "+error);
            }

            @Override
            public void onCloseAd() {
                Log.d(TAG, "onCloseAd");
                int code = 0;
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("code", code);
                VALDARIXPlug.onInterstitialCloseCallback(getJsonString(hashMap));
            }

            @Override
            public void onClickAd() {
                Log.d(TAG, "onClickAd");
                int code = 0;
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("code", code);
                VALDARIXPlug.onInterstitialClickCallback(getJsonString(hashMap));
            }


        });
    }
    public void showInters(String location) {
        // When no ad is ready, nothing is shown and no callback is sent. Only a log line records
        // the skipped request.
        if (mInterstitialAd.isInterstitialReady()) {
            Log.d(TAG, "show_inters");
            mInterstitialAd.showInterstitalView(location);
        } else {
            Log.d(TAG, "展示广告有时间间隔，具体信息请查看log");
        }
    }
    public void setTimeInterval(int time){
    }

    /**
     * Takes a Context where the other formats take an Activity, because DbtVideoAd is built from a
     * plain Context.
     */
    public void initVideoAds(final Context content) {
        mVideoAd= new DbtVideoAd(content, new DbtVideoListener() {
            @Override
            public void onVideoStarted() {
                Log.d(TAG, "onVideoStarted");
                // Clearing the flag at each start keeps a reward from an earlier play from
                // carrying over into this one.
                videoRewarded = false;
            }

            @Override
            public void onVideoRewarded(String str) {
                Log.d(TAG,"onVideoRewarded 视频播放完毕，可发放奖励");
                videoRewarded = true;
            }

            @Override
            public void onVideoCompleted() {
                Log.d(TAG, "onVideoCompleted");
            }

            @Override
            public void onVideoAdLoaded() {
                Log.d(TAG, "onVideoAdLoaded");
            }

            @Override
            public void onVideoAdFailedToLoad(String error) {
                Log.d(TAG, "onVideoAdFailedToLoad error : "+error);
            }

            @Override
            public void onVideoAdClosed() {
                Log.d(TAG, "onVideoAdClosed");
                // Closing is the only video event sent to the script side. Code 0 means a reward
                // came during this play; -1 means the user closed before any reward, for example
                // by skipping early.
                int code = -1;
                if(videoRewarded){
                    code = 0;
                }
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("code", code);
                VALDARIXPlug.onVideoRewardedCallback(getJsonString(hashMap));
            }
        });
    }
    /**
     * Silently does nothing before initVideoAds. It does not check readiness, so callers use
     * isVideoReady first.
     */
    public void playVideoAds() {
        if(mVideoAd != null){
            mVideoAd.showVideo();
        }

    }
    /**
     * Reports false before initVideoAds as well as when no video is loaded.
     */
    public boolean isVideoReady() {
        if(mVideoAd!=null){
            return mVideoAd.isVideoReady();
        }
        return false;
    }

    /**
     * Releases only the interstitial. The splash, banner and video objects are left as they are.
     */
    public void onDestory() {
        if(mInterstitialAd!=null){
            mInterstitialAd.destroy();
        }
    }

    /*

    for video ad
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go only to the video ad; the other formats never receive them.
        if(mVideoAd!=null){
            mVideoAd.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A new Gson is made on each call. A map holding only code -1 becomes {"code":-1}.
     */
    private String getJsonString(HashMap<String, Object> hashMap){
        Gson gson = new Gson();
        String jsonStr = gson.toJson(hashMap);
        return jsonStr;
    }



}
