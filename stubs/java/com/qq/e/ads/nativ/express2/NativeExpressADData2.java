/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.nativ.express2.NativeExpressADData2, which can't be had here: not the real SDK, only
 * the members the GDT adapters call. render() fills its view with a
 * placeholder ad with a "Close" control that reports its exposure once shown.
 */
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adstandin.Placeholder;

public class NativeExpressADData2 {
    private final FrameLayout adView;
    private AdEventListener listener;
    private boolean destroyed;

    NativeExpressADData2(Context context) {
        adView = new FrameLayout(context);
    }

    public View getAdView() {
        return adView;
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void render() {
        Placeholder.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            adView.removeAllViews();
            adView.addView(Placeholder.view(adView.getContext(), "GDT express ad", () -> listener.onExposed(),
                    () -> listener.onClick(), () -> listener.onAdClosed()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listener.onRenderSuccess();
        });
    }

    public void destroy() {
        destroyed = true;
        adView.removeAllViews();
    }
}
