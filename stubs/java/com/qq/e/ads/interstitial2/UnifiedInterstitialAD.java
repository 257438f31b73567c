/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.interstitial2.UnifiedInterstitialAD, which can't be had here: not the real SDK, only
 * the members the GDT adapters call. A load answers with a placeholder
 * interstitial that show() lays over the activity with a "Close" control.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import standin.Placeholder;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;
    private View layer;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD() {
        Placeholder.post(() -> {
            if (destroyed) {
                return;
            }
            String error = Placeholder.loadError("GDT", posId);
            if (error != null) {
                listener.onNoAD(new AdError(5004, error));
                return;
            }
            loaded = true;
            shown = false;
            listener.onADReceive();
        });
    }

    public boolean isValid() {
        return loaded && !shown && !destroyed;
    }

    public void show() {
        if (!isValid()) {
            return;
        }
        shown = true;
        View ad = Placeholder.view(activity, "GDT interstitial", Placeholder.GDT_COLOR);
        ad.setOnClickListener(v -> listener.onADClicked());
        layer = Placeholder.overlay(activity, ad, () -> listener.onADClosed());
        Placeholder.onShown(ad, () -> {
            listener.onADOpened();
            listener.onADExposure();
        });
    }

    public void close() {
        if (Placeholder.remove(layer)) {
            listener.onADClosed();
        }
    }

    public void destroy() {
        destroyed = true;
        Placeholder.remove(layer);
    }
}
