/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.banner2.UnifiedBannerADListener, which can't be had here: not the real SDK, only
 * the members the GDT adapters call.
 */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();

    void onADClosed();
}
