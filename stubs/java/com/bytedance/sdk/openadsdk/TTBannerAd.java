/*
 * Stand-in for the TT/Pangle ad SDK's com.bytedance.sdk.openadsdk.TTBannerAd, which can't be had here: not the real SDK, only
 * the members the TTAd adapters call. Its view is a placeholder banner that reports
 * its show once attached and its clicks.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adstandin.Placeholder;

public class TTBannerAd {
    private View bannerView;
    private AdInteractionListener listener;

    TTBannerAd(Context context) {
        bannerView = Placeholder.view(context, "TT banner", () -> {
            if (listener != null) {
                listener.onAdShow(bannerView, TTNativeAd.INTERACTION_BROWSER);
            }
        }, () -> {
            if (listener != null) {
                listener.onAdClicked(bannerView, TTNativeAd.INTERACTION_BROWSER);
            }
        }, null);
    }

    public View getBannerView() {
        return bannerView;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(Object listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
