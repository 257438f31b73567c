/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.cfg.DownAPPConfirmPolicy, which can't be had here: not the real SDK, only
 * the members the GDT adapters call. A setting the placeholder ads don't use.
 */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    NOConfirm
}
