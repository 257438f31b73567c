/*
 * Stand-in for the TT/Pangle ad SDK's com.bytedance.sdk.openadsdk.ISplashClickEyeListener, which can't be had here: not the real SDK, only
 * the members the TTAd adapters call. What a splash ad tells once its click-eye
 * (small window) has finished playing.
 */
package com.bytedance.sdk.openadsdk;

public interface ISplashClickEyeListener {
    void onSplashClickEyeAnimationFinish();
}
