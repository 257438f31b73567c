/*
 * Stand-in for the TT/Pangle ad SDK's com.bytedance.sdk.openadsdk.TTInteractionAd, which can't be had here: not the real SDK, only
 * the members the TTAd adapters call. showInteractionAd lays a placeholder
 * interstitial over the activity with a "Close" control that dismisses it.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstandin.Placeholder;

public class TTInteractionAd {
    private AdInteractionListener listener;

    TTInteractionAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(Object listener) {
    }

    public void showInteractionAd(Activity activity) {
        if (listener == null) {
            return;
        }
        final AdInteractionListener l = listener;
        Placeholder.showFullScreen(activity, "TT interstitial", l::onAdShow, l::onAdClicked, l::onAdDismiss);
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }
}
