/*
 * Stand-in for the Mintegral ad SDK (com.mbridge.msdk), which can't be had here: only the members
 * the adapters call, showing the plain placeholder ad of adstandin.Placeholder.
 */
package com.mbridge.msdk.interstitialvideo.out;

import android.app.Activity;
import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import adstandin.Placeholder;

/** Interstitial video: a load answers later on the main thread; a loaded ad shows once. */
public class MBInterstitialVideoHandler {
    private final Context context;
    private final String unitId;
    private final MBridgeIds ids;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.unitId = unitId;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        Placeholder.post(() -> {
            if (listener == null) {
                return;
            }
            String error = Placeholder.loadError("Mintegral", unitId);
            if (error != null) {
                listener.onVideoLoadFail(ids, error);
                return;
            }
            ready = true;
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Plays the "video" over the activity: it has played to its end when "Close" is tapped. */
    public void show() {
        ready = false;
        Placeholder.showFullScreen((Activity) context, "Mintegral ad " + unitId,
                () -> { if (listener != null) listener.onAdShow(ids); },
                () -> { if (listener != null) listener.onVideoAdClicked(ids); },
                () -> {
                    if (listener != null) {
                        listener.onVideoComplete(ids);
                        listener.onAdClose(ids, new RewardInfo());
                    }
                });
    }
}
