/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.nativ.NativeADEventListener, which can't be had here: not the real SDK, only
 * the members the GDT adapters call.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
