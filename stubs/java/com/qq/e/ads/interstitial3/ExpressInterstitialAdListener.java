/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.interstitial3.ExpressInterstitialAdListener, which can't be had here: not the real SDK, only
 * the members the GDT adapters call.
 */
package com.qq.e.ads.interstitial3;

import com.qq.e.comm.util.AdError;

public interface ExpressInterstitialAdListener {
    void onAdLoaded();

    void onVideoCached();

    void onShow();

    void onExpose();

    void onClick();

    void onVideoComplete();

    void onClose();

    void onError(AdError error);
}
