/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.splash.SplashADZoomOutListener, which can't be had here: not the real SDK, only
 * the members the GDT adapters call. A splash listener that can take the ad into a small window.
 */
package com.qq.e.ads.splash;

public interface SplashADZoomOutListener extends SplashADListener {
    void onZoomOut();

    void onZoomOutPlayFinish();

    boolean isSupportZoomOut();
}
