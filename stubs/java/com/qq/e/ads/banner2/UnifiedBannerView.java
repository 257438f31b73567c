/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.banner2.UnifiedBannerView, which can't be had here: not the real SDK, only
 * the members the GDT adapters call. A load fills the view with a
 * placeholder banner with a "Close" control that reports its exposure once shown.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import adstandin.Placeholder;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /** The placeholder never refreshes by itself. */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                String error = Placeholder.loadError("GDT", posId);
                if (error != null) {
                    listener.onNoAD(new AdError(5004, error));
                    return;
                }
                removeAllViews();
                addView(Placeholder.view(getContext(), "GDT banner", listener::onADExposure, listener::onADClicked,
                        listener::onADClosed), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADReceive();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
