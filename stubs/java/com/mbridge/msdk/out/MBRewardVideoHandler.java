/*
 * Stand-in for the Mintegral ad SDK (com.mbridge.msdk), which can't be had here: only the members
 * the adapters call, showing the plain placeholder ad of adstandin.Placeholder.
 */
package com.mbridge.msdk.out;

import android.app.Activity;
import android.content.Context;

import adstandin.Placeholder;

/** Rewarded video: a load answers later on the main thread; a loaded ad shows once. */
public class MBRewardVideoHandler {
    private final Context context;
    private final String unitId;
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.unitId = unitId;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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
    public void show(String rewardId) {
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
