/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.nativ.NativeADUnifiedListener, which can't be had here: not the real SDK, only
 * the members the GDT adapters call.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
