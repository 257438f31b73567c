/*
 * Stand-in for the Baidu mobile ads SDK (com.baidu.mobads, com.baidu.mobad.feeds), which can't be
 * had here: only the members the adapters call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

import adstandin.Placeholder;

public class InterstitialAd {
    private final String adPlaceId;
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.post(() -> {
            if (listener == null) {
                return;
            }
            String error = Placeholder.loadError("Baidu", adPlaceId);
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /** Shows the loaded ad over the activity until its "Close" control is tapped; an ad shows once. */
    public void showAd(Activity activity) {
        ready = false;
        Placeholder.showFullScreen(activity, "Baidu ad " + adPlaceId,
                () -> { if (listener != null) listener.onAdPresent(); },
                () -> { if (listener != null) listener.onAdClick(this); },
                () -> { if (listener != null) listener.onAdDismissed(); });
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
