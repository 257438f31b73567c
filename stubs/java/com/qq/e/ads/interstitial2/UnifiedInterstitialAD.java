/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.interstitial2.UnifiedInterstitialAD, which can't be had here: not the real SDK, only
 * the members the GDT adapters call. A load answers with a placeholder
 * interstitial that show() lays over the activity with a "Close" control.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import adstandin.Placeholder;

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

    /**
     * The option is ignored in this stub, so no video setting reaches the placeholder. The real
     * SDK applies it to video interstitials.
     */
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
        layer = Placeholder.view(activity, "GDT interstitial", () -> {
            listener.onADOpened();
            listener.onADExposure();
        }, listener::onADClicked, listener::onADClosed);
        activity.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void close() {
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
            listener.onADClosed();
        }
    }

    public void destroy() {
        destroyed = true;
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
    }
}
