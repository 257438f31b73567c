/*
 * Stand-in for the KS (Kuaishou) ad SDK (com.kwad.sdk.api), which can't be had here: only the
 * members the adapters call, showing the plain placeholder ad of adstandin.Placeholder.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adstandin.Placeholder;

public class KsSplashScreenAd {
    private final KsScene scene;

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }

    KsSplashScreenAd(KsScene scene) {
        this.scene = scene;
    }

    /** The splash view; it ends once its countdown is over, or is skipped by its "Close" control. */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = Placeholder.view(context, KsLoadManager.word(scene), listener::onAdShowStart, listener::onAdClicked,
                listener::onSkippedAd);
        Placeholder.countDown(view, listener::onAdShowEnd);
        return view;
    }
}
