/*
 * Stand-in for the Sigmob ad SDK (com.sigmob.windad), which can't be had here: only the members the
 * adapters call, showing the plain placeholder ad of adstandin.Placeholder.
 */
package com.sigmob.windad.interstitial;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import java.util.HashSet;
import java.util.Set;

import adstandin.Placeholder;

/** One shared object for every placement: a load answers later on the main thread; an ad shows once. */
public class WindInterstitialAd {
    private static final WindInterstitialAd INSTANCE = new WindInterstitialAd();
    private final Set<String> ready = new HashSet<>();
    private WindInterstitialAdListener listener;

    public static WindInterstitialAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, WindInterstitialAdRequest request) {
        String pid = request.getPlacementId();
        Placeholder.post(() -> {
            if (listener == null) {
                return;
            }
            String error = Placeholder.loadError("Sigmob", pid);
            if (error != null) {
                listener.onInterstitialAdLoadError(new WindAdError(-1, error), pid);
                return;
            }
            ready.add(pid);
            listener.onInterstitialAdLoadSuccess(pid);
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /** Plays the "video" over the activity: it has played to its end when "Close" is tapped. */
    public void show(Activity activity, WindInterstitialAdRequest request) {
        String pid = request.getPlacementId();
        ready.remove(pid);
        Placeholder.showFullScreen(activity, "Sigmob ad " + pid,
                () -> { if (listener != null) listener.onInterstitialAdPlayStart(pid); },
                () -> { if (listener != null) listener.onInterstitialAdClicked(pid); },
                () -> {
                    if (listener != null) {
                        listener.onInterstitialAdPlayEnd(pid);
                        listener.onInterstitialAdClosed(pid);
                    }
                });
    }
}
