/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.banner2.UnifiedBannerView, which can't be had here: not the real SDK, only
 * the members the GDT adapters call. A load fills the view with a
 * placeholder banner with a "Close" control; it reports its exposure once shown.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import standin.Placeholder;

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
                View ad = Placeholder.view(getContext(), "GDT banner", Placeholder.GDT_COLOR);
                ad.setOnClickListener(v -> listener.onADClicked());
                addView(ad, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                addView(Placeholder.control(getContext(), "Close", v -> {
                    removeAllViews();
                    listener.onADClosed();
                }), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.END));
                Placeholder.onShown(ad, () -> listener.onADExposure());
                listener.onADReceive();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
