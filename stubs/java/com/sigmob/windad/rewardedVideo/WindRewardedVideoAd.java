/*
 * Stand-in for the Sigmob ad SDK (com.sigmob.windad), which can't be had here: only the members the
 * adapters call, showing the plain placeholder ad of adstandin.Placeholder.
 */
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import java.util.HashSet;
import java.util.Set;

import adstandin.Placeholder;

/** One shared object for every placement: a load answers later on the main thread; an ad shows once. */
public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();
    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, WindRewardAdRequest request) {
        String pid = request.getPlacementId();
        Placeholder.post(() -> {
            if (listener == null) {
                return;
            }
            String error = Placeholder.loadError("Sigmob", pid);
            if (error != null) {
                listener.onVideoAdLoadError(new WindAdError(-1, error), pid);
                return;
            }
            ready.add(pid);
            listener.onVideoAdLoadSuccess(pid);
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /** Plays the "video" over the activity: it has played to its end when "Close" is tapped. */
    public void show(Activity activity, WindRewardAdRequest request) {
        String pid = request.getPlacementId();
        ready.remove(pid);
        Placeholder.showFullScreen(activity, "Sigmob ad " + pid,
                () -> { if (listener != null) listener.onVideoAdPlayStart(pid); },
                () -> { if (listener != null) listener.onVideoAdClicked(pid); },
                () -> {
                    if (listener != null) {
                        listener.onVideoAdPlayEnd(pid);
                        listener.onVideoAdClosed(new WindRewardInfo(true), pid);
                    }
                });
    }
}
