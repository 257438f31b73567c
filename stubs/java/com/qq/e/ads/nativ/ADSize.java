/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.nativ.ADSize, which can't be had here: not the real SDK, only
 * the members the GDT adapters call.
 */
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
