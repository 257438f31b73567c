/*
 * Declares the contract an ad manager fulfils: banners, three interstitial slots (plain, Home and
 * Fix), splash, video and native ads, plus hooks for activity lifecycle events. Abstract methods
 * must be implemented by a subclass. The non-abstract ones are optional hooks whose default does
 * nothing, or reports false for Fix-interstitial readiness. The one concrete computation is
 * getBannerHeight, which works from the current app context alone. A caller would normally init a
 * slot, then load or query readiness, then show, and forward lifecycle callbacks along the way.
 */
package com.jh.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUNativeListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.Map;

/**
 * 广告manager基类
 */
public abstract class DAUAdsManagerBase {
    /**
     * Static methods are not overridden, so a subclass's own getInstance only hides this one; a
     * call made through this class's name always returns null, and callers must name the concrete
     * class to get a real instance.
     */
    public static DAUAdsManagerBase getInstance() {
        return null;
    }

    /**
     * Empty default hooks; subclasses that need setup, a request kick-off or teardown override
     * them, and others inherit a no-op.
     */
    public void initAds(Context activity) {

    }

    public void startRquestAds(Context activity) {

    }

    public void onDestroy() {

    }

    /**
     * 初始化Application
     */
    public abstract void initApplication(Application application);

    /**
     * 初始化banner
     */
    public abstract void initBanner(DAUBannerConfig bannerConfig, Context activity, DAUBannerListener bannerListener);

    /**
     * 初始化banner
     */
    public abstract void initBanner(DAUBannerConfig bannerConfig, Context activity, DAUBannerListener bannerListener, ViewGroup viewGroup);

    /**
     * 展示banner
     * 1: Banner广告在底部展示
     * 2: Banner广告在顶部展示
     */
    public abstract void showBanner(int pos);
    /**
     * Same placement codes as showBanner(int pos), with an extra flag telling the implementation
     * which ad pool to use.
     */
    public abstract void showBanner(int position, boolean isHighMemorySDK);

    //获取banner高度
    public int getBannerHeight(){
        // The result is CommonUtil.dip2px applied to 50f with the current app context; it does not
        // consult any loaded banner, so it stays the same whatever ad is shown.
        int height = CommonUtil.dip2px(UserApp.curApp(),50f);
        return height;
    }

    /**
     * 打开Banner
     * @param isHighMemorySDK 是否为高内存设备sdk广告池
     */
    public abstract void showBanner(boolean isHighMemorySDK);

    /**
     * 隐藏Banner
     */
    public abstract void hiddenBanner();

    /**
     * 初始化插屏
     */
    public abstract void initInterstitial(DAUInterstitialConfig intersConfig, Context activity, DAUInterstitialListener intersListener);

    /**
     * 初始化Home插屏
     */
    public abstract void initHomeInterstitial(DAUInterstitialConfig intersConfig, Context activity, DAUInterstitialListener interstialListener);

    /**
     * 初始化Fix插屏
     */
    public void initFixInterstitial(DAUInterstitialConfig intersConfig, Context activity, DAUInterstitialListener interstialListener) {

    }

    /**
     * 重新加载插屏
     */
    public abstract void loadInterstitial();

    /**
     * 重新加载Home插屏
     */
    public abstract void loadHomeInterstitial();

    /**
     * 重新加载Fix插屏
     */
    public void loadFixInterstitial() {

    }

    /**
     * 显示插屏
     */
    public abstract void showInterstitial(String reason);

    /**
     * 显示Home插屏
     */
    public abstract void showHomeInterstitial(String reason);

    /**
     * 显示Fix插屏
     */
    public void showFixInterstitial(String reason) {

    }

    /**
     * 插屏是否准备好
     */
    public abstract boolean isInterstitialReady(String reason);

    /**
     * Home插屏是否准备好
     */
    public abstract boolean isHomeInterstitialReady(String reason);

    /**
     * Fix插屏是否准备好
     */
    public boolean isFixInterstitialReady(String reason) {
        // Default is false, so a manager without Fix-interstitial support always reports the slot
        // as not ready, and callers simply skip showing it.
        return false;
    }

    /**
     * 初始化开屏广告
     */
    public abstract void showSplash(ViewGroup container, DAUSplashConfig splashConfig, Context activity,DAUSplashListener splashListener);

    /**
     * 关闭开屏广告
     */
    public abstract void removeSplash(Context activity);

    /**
     * 初始化视频
     */
    public abstract void initVideo(DAUVideoConfig videoConfig, Context activity, DAUVideoListener videoListener);

    /**
     * 初始化原生广告
     */
    public abstract void requestNativeAds(DAUNativeConfig nativeCofig, int count, Context activity, DAUNativeListener nativeListener);

    /**
     * 加载视频
     */
    public abstract void loadVideo();

    /**
     * 显示视频
     */
    public abstract void showVideo();

    /**
     * 视频是否准备好
     */
    public abstract boolean isVideoReady();

    /**
     * 统计视频请求
     */
    public void reportVideoRequest(){

    }

    /**
     * 统计视频点击
     */
    public void reportVideoClick(){

    }

    /**
     * 统计视频返回
     */
    public void reportVideoBack(){

    }

    /**
     * 加载插页式视频
     */
    public void loadVideoInters(){

    }

    /**
     * 生命周期onPause()调用
     */
    public abstract void pause(Context context);

    /**
     * 生命周期onStop()调用
     */
    public abstract void stop(Context context);

    /**
     * 生命周期onResume()调用
     */
    public abstract void resume(Context context);

    /**
     * 返回键回调
     */
    public abstract boolean onBackPressed();

    /**
     * 生命周期onActivityResult()调用
     *
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 生命周期onConfigurationChanged(Configuration newConfig)调用
     */
    public abstract void onConfigurationChanged(Context context, Configuration newConfig);

    /**
     * Default does nothing; an overriding subclass may still call super at the end without side
     * effects.
     */
    public void reSetConfig(Map<String, DAUAdzBaseConfig> stringAdzBaseConfigMap) {
    }

    /**
     * Hooks for a splash-screen activity's resume and pause; no-op here so managers without splash
     * state need not implement them.
     */
    public void StarActResume() {
    }

    public void StarActPause() {
    }
}
