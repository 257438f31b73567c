/*
 * Stand-in for the TT/Pangle ad SDK's com.bytedance.sdk.openadsdk.TTAdManager, which can't be had here: not the real SDK, only
 * the members the TTAd adapters call.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
