/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.nativ.NativeExpressADView, which can't be had here: not the real SDK, only
 * the members the GDT adapters call. render() fills it with a placeholder
 * ad with a "Close" control that reports its exposure once shown.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adstandin.Placeholder;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean destroyed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void render() {
        Placeholder.post(() -> {
            if (destroyed) {
                return;
            }
            removeAllViews();
            addView(Placeholder.view(getContext(), "GDT express ad", () -> listener.onADExposure(this),
                    () -> listener.onADClicked(this), () -> listener.onADClosed(this)),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listener.onRenderSuccess(this);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
