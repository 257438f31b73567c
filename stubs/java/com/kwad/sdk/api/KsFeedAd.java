/*
 * Stand-in for the KS (Kuaishou) ad SDK (com.kwad.sdk.api), which can't be had here: only the
 * members the adapters call, showing the plain placeholder ad of adstandin.Placeholder.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adstandin.Placeholder;

public class KsFeedAd {
    private final KsScene scene;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    KsFeedAd(KsScene scene) {
        this.scene = scene;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
    }

    /** The ad's view; its "Close" control reports a dislike. */
    public View getFeedView(Context context) {
        return Placeholder.view(context, KsLoadManager.word(scene),
                () -> { if (listener != null) listener.onAdShow(); },
                () -> { if (listener != null) listener.onAdClicked(); },
                () -> { if (listener != null) listener.onDislikeClicked(); });
    }
}
