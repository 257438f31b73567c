/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.nativ.express2.AdEventListener, which can't be had here: not the real SDK, only
 * the members the GDT adapters call.
 */
package com.qq.e.ads.nativ.express2;

public interface AdEventListener {
    void onClick();

    void onExposed();

    void onRenderSuccess();

    void onRenderFail();

    void onAdClosed();
}
