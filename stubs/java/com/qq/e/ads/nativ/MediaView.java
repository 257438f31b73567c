/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.nativ.MediaView, which can't be had here: not the real SDK, only
 * the members the GDT adapters call. The placeholder ads play no video in it.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
