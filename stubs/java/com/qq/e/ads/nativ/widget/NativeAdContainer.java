/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.nativ.widget.NativeAdContainer, which can't be had here: not the real SDK, only
 * the members the GDT adapters call. The container a native ad is bound to.
 */
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
