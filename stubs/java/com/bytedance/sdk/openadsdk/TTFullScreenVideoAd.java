/*
 * Stand-in for the TT/Pangle ad SDK's com.bytedance.sdk.openadsdk.TTFullScreenVideoAd, which can't be had here: not the real SDK, only
 * the members the TTAd adapters call. Showing lays a placeholder video over the
 * activity and "plays" it for Placeholder.PLAY_MS; its "Close" control closes it, skipping it
 * when closed before the end.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import adstandin.Placeholder;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;
    private boolean complete;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(Object listener) {
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (listener == null) {
            return;
        }
        final FullScreenVideoAdInteractionListener l = listener;
        final View[] layer = new View[1];
        layer[0] = Placeholder.view(activity, "TT full-screen video", () -> {
            l.onAdShow();
            Placeholder.postDelayed(() -> {
                if (layer[0].getParent() != null) {
                    complete = true;
                    l.onVideoComplete();
                }
            }, Placeholder.PLAY_MS);
        }, l::onAdVideoBarClick, () -> {
            if (!complete) {
                l.onSkippedVideo();
            }
            l.onAdClose();
        });
        activity.addContentView(layer[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
