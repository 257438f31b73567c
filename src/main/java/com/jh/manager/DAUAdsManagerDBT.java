/*
 * Implements the ad-manager contract as a lazily created singleton that owns one controller per ad
 * kind and routes each call to it. Init methods build a controller and usually start a load at
 * once. Load, show and readiness calls check that controller for null first, and log or return
 * false when it is missing. Banners also get a RelativeLayout container, created at init time,
 * into which the controller's ad view is re-attached at the top or bottom on each show. Three
 * interstitial controllers are kept apart by the config's homeinters value (0, 1 or 2). Lifecycle,
 * back-press, activity-result and config-change calls fan out to whichever controllers exist, and
 * native controllers are tracked in a list that resume trims to the newest three.
 */
package com.jh.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jh.adapters.DAUAdsApp;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.controllers.DAUBannerController;
import com.jh.controllers.DAUInterstitialController;
import com.jh.controllers.DAUNativeController;
import com.jh.controllers.DAUSplashController;
import com.jh.controllers.DAUVideoController;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUNativeListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.NotchInScreen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class DAUAdsManagerDBT extends DAUAdsManagerBase {

    /**
     * Null until an initBanner overload runs; every banner method checks it before using the
     * container or ad view.
     */
    DAUBannerController mBannerController;
    /**
     * Plain interstitial slot, created only when the config's homeinters is 0; later re-fetched
     * with index 0 in reSetConfig.
     */
    DAUInterstitialController mIntersController;
    /**
     * Home slot, created only when homeinters is 1; matched with index 1 in reSetConfig.
     */
    DAUInterstitialController mIntersController2;
    /**
     * Fix slot, created only when homeinters is 2; matched with index 2 in reSetConfig.
     */
    DAUInterstitialController mIntersController3;
    DAUSplashController mSplashController;
    /**
     * Holds only the most recently requested native controller; pause uses this field, while
     * resume walks the list instead.
     */
    DAUNativeController mNativeController;
    DAUVideoController mVideoController;
    /**
     * Created by initBanner and attached to the screen there; showBanner adds the ad view into it,
     * and hiddenBanner leaves it in place.
     */
    private ViewGroup mBannerCantiner;// Banner容器

    /**
     * Stays 0 unless initBanner ran on a notched screen in portrait; used only as the top margin
     * when a banner is shown at position 2.
     */
    private int mStatusBarHeight;

    /**
     * Set once by getInstance and then shared by every caller for the life of the process.
     */
    static DAUAdsManagerDBT instance;

    // 原生广告链表
    ArrayList<DAUNativeController> mNativeControllerList = new ArrayList<>();

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each creating an
     * instance.
     */
    public static DAUAdsManagerBase getInstance() {
        if (instance == null) {
            synchronized (DAUAdsManagerDBT.class) {
                if (instance == null) {
                    instance = new DAUAdsManagerDBT();
                }
            }
        }
        return instance;
    }

    @Override
    public void initBanner(DAUBannerConfig bannerConfig, Context activity, DAUBannerListener bannerListener, ViewGroup viewGroup) {
        DAULogger.LogE("initBanner");
        // Hands the current activity to the app-wide adapter before the banner controller is
        // built.
        DAUAdsApp.getInstance().resume(activity);

        // The container is a 60 dp strip spanning the parent's width, laid out with FrameLayout
        // params. The other overload instead fills the whole activity content.
        mBannerCantiner = new RelativeLayout(activity);
        FrameLayout.LayoutParams parentLayputParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(activity, 60f));
        viewGroup.addView(mBannerCantiner, parentLayputParams);
        mBannerController = new DAUBannerController(bannerConfig, activity, bannerListener);

        Configuration configuration = activity
                .getResources()
                .getConfiguration();
        // The height is read only when both conditions hold, and the field is never cleared here,
        // so a value from an earlier init call survives a later init in landscape.
        if(NotchInScreen.getInstance(activity).hasNotchInScreen && configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
            mStatusBarHeight = BaseActivityHelper.getStatusBarHeight(activity);  //获取刘海屏的高度
        }
    }

    @Override
    public void initBanner(DAUBannerConfig bannerConfig, Context activity, DAUBannerListener bannerListener) {
        DAULogger.LogE("initBanner");
        DAUAdsApp.getInstance().resume(activity);
        mBannerCantiner = new RelativeLayout(activity);
        // The container fills the content area and is attached via addContentView, which needs the
        // context to actually be an Activity; any other context fails the cast.
        RelativeLayout.LayoutParams parentLayputParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((Activity) activity).addContentView(mBannerCantiner, parentLayputParams);
        mBannerController = new DAUBannerController(bannerConfig, activity, bannerListener);
        Configuration configuration = activity
                .getResources()
                .getConfiguration();
        if(NotchInScreen.getInstance(activity).hasNotchInScreen && configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
            mStatusBarHeight = BaseActivityHelper.getStatusBarHeight(activity);  //获取刘海屏的高度
        }
    }

    @Override
    public void showBanner(int adPos) {
        DAULogger.LogE("showBanner adPos : " + adPos);
        if (mBannerController == null) {
            DAULogger.LogE("No init Banner");
            return;
        }
        // Adding a view that already has a parent throws on Android, so the ad view is detached
        // from its old parent before it is re-added below.
        if (mBannerCantiner.getChildCount() > 0 && mBannerController.getAdView() != null && mBannerController.getAdView().getParent() != null) {
            ViewGroup parent = (ViewGroup) mBannerController.getAdView().getParent();
            parent.removeView(mBannerController.getAdView());
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Any adPos other than 1 or 2 falls back to bottom alignment. For example, adPos 2 with a
        // status-bar height of 80 px aligns the banner to the top with an 80 px top margin, so it
        // clears the notch. CENTER_IN_PARENT is added in every case.
        int rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        int otherRule = RelativeLayout.CENTER_IN_PARENT;
        if(adPos == 1){
            rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        }else if(adPos == 2){
            rule = RelativeLayout.ALIGN_PARENT_TOP;
            layoutParams.setMargins(0, mStatusBarHeight, 0, 0);//刘海屏 存在留白痕迹处理  适配顶部的广告位置
        }
        layoutParams.addRule(rule, RelativeLayout.TRUE);
        layoutParams.addRule(otherRule, RelativeLayout.TRUE);
        // show runs before the view is added, and getAdView is read afterwards, so the container
        // receives whatever view the controller holds once show has run.
        mBannerController.show();
        if(mBannerCantiner != null){
            mBannerCantiner.addView(mBannerController.getAdView(), layoutParams);
        }
    }

    @Override
    public void showBanner(int adPos, boolean isHighMemorySDK) {
        DAULogger.LogE("showBanner adPos : " + adPos);
        if (mBannerController == null) {
            DAULogger.LogE("No init Banner");
            return;
        }
        if (mBannerCantiner.getChildCount() > 0 && mBannerController.getAdView() != null && mBannerController.getAdView().getParent() != null) {
            ViewGroup parent = (ViewGroup) mBannerController.getAdView().getParent();
            parent.removeView(mBannerController.getAdView());
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        int otherRule = RelativeLayout.CENTER_IN_PARENT;
        if(adPos == 1){
            rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        }else if(adPos == 2){
            rule = RelativeLayout.ALIGN_PARENT_TOP;
            layoutParams.setMargins(0, mStatusBarHeight, 0, 0);//刘海屏 存在留白痕迹处理  适配顶部的广告位置
        }
        layoutParams.addRule(rule, RelativeLayout.TRUE);
        layoutParams.addRule(otherRule, RelativeLayout.TRUE);
        // Identical to the other positioned overload except that the memory-pool flag is passed on
        // to the controller.
        mBannerController.show(isHighMemorySDK);
        if(mBannerCantiner != null){
            mBannerCantiner.addView(mBannerController.getAdView(), layoutParams);
        }
    }

    @Override
    public void showBanner(boolean isHighMemorySDK) {
        // Unlike the positioned overloads, a missing controller here is logged through the
        // debug-only logger.
        if (mBannerController == null) {
            DAULogger.LogDByDebug( "No init Banner");
            return;
        }
        if (mBannerCantiner.getChildCount() > 0 && mBannerController.getAdView() != null && mBannerController.getAdView().getParent() != null) {
            ViewGroup parent = (ViewGroup) mBannerController.getAdView().getParent();
            parent.removeView(mBannerController.getAdView());
        }
        mBannerController.show(isHighMemorySDK);
        if(mBannerCantiner != null){
            // Added with the container's default layout params and no alignment rules, so the
            // banner sits in RelativeLayout's default top-left position.
            mBannerCantiner.addView(mBannerController.getAdView());
        }

    }


    @Override
    public void hiddenBanner() {
        // Only the controller is closed; the container and any ad view inside it stay attached.
        if (mBannerController != null) {
            mBannerController.close();
        }
    }

    @Override
    public void initInterstitial(DAUInterstitialConfig intersConfig, Context activity, DAUInterstitialListener intersListener) {

        // Does nothing for other homeinters values. Calling it again with 0 replaces the previous
        // controller and starts a fresh load.
        if (intersConfig.homeinters == 0) {
            mIntersController = new DAUInterstitialController(intersConfig, activity, intersListener);
            mIntersController.load();
        }
    }

    @Override
    public void initHomeInterstitial(DAUInterstitialConfig intersConfig, Context activity, DAUInterstitialListener interstialListener) {
        if (intersConfig.homeinters == 1) {
            mIntersController2 = new DAUInterstitialController(intersConfig, activity, interstialListener);
            mIntersController2.load();
        }
    }

    @Override
    public void initFixInterstitial(DAUInterstitialConfig intersConfig, Context activity, DAUInterstitialListener interstialListener) {
        if (intersConfig.homeinters == 2) {
            mIntersController3 = new DAUInterstitialController(intersConfig, activity, interstialListener);
            mIntersController3.load();
        }
    }

    @Override
    public void loadInterstitial() {
        // Before init, loads are ignored apart from a log line; the same pattern holds for the
        // other load methods.
        if (mIntersController != null) {
            mIntersController.load();
        } else {
            DAULogger.LogE("No init Interstitial");
        }
    }

    @Override
    public void loadHomeInterstitial() {
        if (mIntersController2 != null) {
            mIntersController2.load();
        } else {
            DAULogger.LogE("No init Interstitial3");
        }
    }

    @Override
    public void loadFixInterstitial() {
        if (mIntersController3 != null) {
            mIntersController3.load();
        } else {
            DAULogger.LogE("No init Interstitial4");
        }
    }

    @Override
    public void showInterstitial(String reason) {
        if (mIntersController != null) {
            DAULogger.LogE("showInterstitial ");
            mIntersController.show();
        } else {
            DAULogger.LogE("No init Interstitial");
        }
    }

    @Override
    public void showHomeInterstitial(String reason) {
        if (mIntersController2 != null) {
            DAULogger.LogE("showInterstitial 3 ");
            mIntersController2.show();
        } else {
            DAULogger.LogE("No init Home Interstitial");
        }
    }

    @Override
    public void showFixInterstitial(String reason) {
        if (mIntersController3 != null) {
            DAULogger.LogE("showInterstitial 4 ");
            mIntersController3.show();
        } else {
            DAULogger.LogE("No init Fix Interstitial");
        }
    }

    @Override
    public boolean isInterstitialReady(String reason) {
        if (mIntersController != null) {
            return mIntersController.isLoaded();
        } else {
            return false;
        }
    }

    @Override
    public boolean isHomeInterstitialReady(String reason) {
        if (mIntersController2 != null) {
            return mIntersController2.isLoaded();
        } else {
            return false;
        }
    }

    @Override
    public boolean isFixInterstitialReady(String reason) {
        if (mIntersController3 != null) {
            return mIntersController3.isLoaded();
        } else {
            return false;
        }
    }

    @Override
    public void showSplash(ViewGroup container, DAUSplashConfig splashConfig, Context activity, DAUSplashListener splashListener) {
        // A new controller is built on each call, replacing the reference to any earlier one
        // without removing it first.
        mSplashController = new DAUSplashController(container, splashConfig, activity, splashListener);
        mSplashController.show();
    }

    @Override
    public void removeSplash(Context activity) {
        if (mSplashController != null)
            mSplashController.remove();
    }

    @Override
    public void initVideo(DAUVideoConfig videoConfig, Context activity, DAUVideoListener videoListener) {
        // Loading starts immediately on init, so isVideoReady can turn true without a separate
        // loadVideo call.
        mVideoController = new DAUVideoController(videoConfig, activity, videoListener);
        mVideoController.load();
    }

    @Override
    public void loadVideo() {
        if (mVideoController != null) {
            mVideoController.load();
        } else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public void showVideo() {
        if (mVideoController != null) {
            mVideoController.show();
        } else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public boolean isVideoReady() {
        if (mVideoController != null) {
            return mVideoController.isLoaded();

        } else {
            return false;
        }
    }

    @Override
    public void reportVideoRequest(){
        if (mVideoController != null) {
            mVideoController.reportVideoRequest();

        } else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public void reportVideoBack(){
        if (mVideoController != null) {
            mVideoController.reportVideoBack();

        } else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public void reportVideoClick(){
        if (mVideoController != null) {
            mVideoController.reportVideoClick();

        } else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public void requestNativeAds(DAUNativeConfig nativeCofig, int count, Context activity, DAUNativeListener nativeListener) {
        // Every request builds a new controller and appends it to the list; the single field then
        // points at this newest one.
        mNativeController = new DAUNativeController(nativeCofig, activity, nativeListener);
        mNativeController.requestAds(count);

        mNativeControllerList.add(mNativeController);
    }

    @Override
    public void resume(Context activity) {
        if (mBannerController != null) {
            mBannerController.resume();
        }

        if (mIntersController != null) {
            mIntersController.resume();
        }

        if (mIntersController2 != null) {
            mIntersController2.resume();
        }

        if (mIntersController3 != null) {
            mIntersController3.resume();
        }

        if (mVideoController != null) {
            mVideoController.resume();
        }

        // Native controllers are handled separately so that old ones can be dropped from the list
        // while the newest are resumed.
        setNativeAdsResume();
    }

    // 只保留最近的3个原生广告并恢复它们, 更早的从链表中移除
    private void setNativeAdsResume() {
        // Uses the iterator's own remove, because removing through the list during this loop would
        // throw ConcurrentModificationException.
        Iterator<DAUNativeController> iterator = mNativeControllerList.iterator();
        int index = 0;
        // 先统计list一共有多少广告
        int adsNums = mNativeControllerList.size();
        DAUNativeController nativeController;
        while (iterator.hasNext()){
            nativeController = iterator.next();
            if(index < adsNums - 3){
                iterator.remove();
            }else {
                if(nativeController != null){
                    nativeController.resume();
                }
            }
            index++;
        }
    }

    @Override
    public void pause(Context activity) {
        if (mBannerController != null) {
            mBannerController.pause();
        }

        if (mIntersController != null) {
            mIntersController.pause();
        }

        if (mIntersController2 != null) {
            mIntersController2.pause();
        }

        if (mIntersController3 != null) {
            mIntersController3.pause();
        }

        if (mVideoController != null) {
            mVideoController.pause();
        }

        // Only the newest native controller is paused, whereas resume reaches up to three.
        if (mNativeController != null) {
            mNativeController.pause();
        }
    }

    @Override
    public void stop(Context activity) {
        // Stopping affects only the banner; other controllers are left as they are.
        if (mBannerController != null) {
            mBannerController.close();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Every existing controller is notified, and their results are not used: this method
        // always returns false.
        if (mBannerController != null) {
            mBannerController.onBackPressed();
        }

        if (mIntersController != null) {
            mIntersController.onBackPressed();
        }

        if (mIntersController2 != null) {
            mIntersController2.onBackPressed();
        }

        if (mIntersController3 != null) {
            mIntersController3.onBackPressed();
        }

        if (mVideoController != null) {
            mVideoController.onBackPressed();
        }

        return false;
    }

    @Override
    public void StarActResume() {
        // Only the splash controller is forwarded here; other controllers use resume and pause.
        if(mSplashController != null){
            mSplashController.resume();
        }
    }

    @Override
    public void StarActPause() {
        if(mSplashController != null){
            mSplashController.pause();
        }
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        // 检查屏幕方向
        DAULogger.LogDByDebug( " onConfigurationChanged " + newConfig.orientation);
        // Only the interstitial controllers receive the new orientation; banner and video are not
        // notified.
        if (mIntersController != null) {
            mIntersController.onConfigChanged(newConfig.orientation);
        }
        if (mIntersController2 != null) {
            mIntersController2.onConfigChanged(newConfig.orientation);
        }
        if (mIntersController3 != null) {
            mIntersController3.onConfigChanged(newConfig.orientation);
        }
    }

    @Override
    public void initApplication(Application application) {
        DAUAdsApp.getInstance().initApplication(application);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Banner, splash and native controllers do not receive activity results.
        if (mIntersController != null) {
            mIntersController.onActivityResult(requestCode, resultCode, data);
        }
        if (mIntersController2 != null) {
            mIntersController2.onActivityResult(requestCode, resultCode, data);
        }
        if (mIntersController3 != null) {
            mIntersController3.onActivityResult(requestCode, resultCode, data);
        }
        if (mVideoController != null) {
            mVideoController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void reSetConfig(Map<String, DAUAdzBaseConfig> stringAdzBaseConfigMap) {
        if (mBannerController != null) {
            // Fresh configs are fetched from DAUAdzManager rather than read from the map argument.
            // Each interstitial slot is re-fetched with the same index as its homeinters value,
            // and only the banner config is checked for null before being applied.
            DAUBannerConfig bannerConfig = (DAUBannerConfig) DAUAdzManager.getInstance().getConfig(DAULocalConfig.ADS_TYPE_BANNER);
            if (bannerConfig != null) {
                mBannerController.reSetConfig(bannerConfig);
            }
        }

        if (mIntersController != null) {
            DAUInterstitialConfig intersConfig = DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS, 0);
            mIntersController.reSetConfig(intersConfig);
        }

        if (mIntersController2 != null) {
            DAUInterstitialConfig intersConfig = DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS, 1);
            mIntersController2.reSetConfig(intersConfig);
        }

        if (mIntersController3 != null) {
            DAUInterstitialConfig intersConfig = DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS, 2);
            mIntersController3.reSetConfig(intersConfig);
        }

        if (mVideoController != null) {
            DAUVideoConfig videoConfig = (DAUVideoConfig) DAUAdzManager.getInstance().getConfig(DAULocalConfig.ADS_TYPE_VIDEO);
            mVideoController.reSetConfig(videoConfig);
        }

        // The map is passed only to the base implementation, which does nothing with it.
        super.reSetConfig(stringAdzBaseConfigMap);
    }
}
