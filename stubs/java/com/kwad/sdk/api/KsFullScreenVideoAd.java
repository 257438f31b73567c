/*
 * Stand-in for the KS (Kuaishou) ad SDK (com.kwad.sdk.api), which can't be had here: only the
 * members the adapters call, showing the plain placeholder ad of adstandin.Placeholder.
 */
package com.kwad.sdk.api;

import android.app.Activity;

import adstandin.Placeholder;

public class KsFullScreenVideoAd {
    private final KsScene scene;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onSkippedVideo();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();
    }

    KsFullScreenVideoAd(KsScene scene) {
        this.scene = scene;
    }

    /** An ad shows once. */
    public boolean isAdEnable() {
        return !shown;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays the "video" over the activity: it has played to its end when "Close" is tapped. */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        Placeholder.showFullScreen(activity, KsLoadManager.word(scene),
                () -> { if (listener != null) listener.onVideoPlayStart(); },
                () -> { if (listener != null) listener.onAdClicked(); },
                () -> {
                    if (listener != null) {
                        listener.onVideoPlayEnd();
                        listener.onPageDismiss();
                    }
                });
    }
}
