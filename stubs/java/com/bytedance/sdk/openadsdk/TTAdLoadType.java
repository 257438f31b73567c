/*
 * Stand-in for the TT/Pangle ad SDK's com.bytedance.sdk.openadsdk.TTAdLoadType, which can't be had here: not the real SDK, only
 * the members the TTAd adapters call.
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}
