/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.rewardvideo.RewardVideoAD, which can't be had here: not the real SDK, only
 * the members the GDT adapters call. A load answers with a placeholder video
 * (cached at once); showAD lays it over the activity, "plays" it for Placeholder.PLAY_MS, then
 * completes and rewards; its "Close" control closes it at any time.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;

import adstandin.Placeholder;

public class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.post(() -> {
            String error = Placeholder.loadError("GDT", posId);
            if (error != null) {
                listener.onError(new AdError(5004, error));
                return;
            }
            loaded = true;
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + Placeholder.VALID_MS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public int getExpireTimestamp() {
        return (int) expireTimestamp;
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        final View[] layer = new View[1];
        layer[0] = Placeholder.view(context, "GDT rewarded video", () -> {
            listener.onADShow();
            listener.onADExpose();
            Placeholder.postDelayed(() -> {
                if (layer[0].getParent() != null) {
                    listener.onVideoComplete();
                    listener.onReward(new HashMap<String, Object>());
                }
            }, Placeholder.PLAY_MS);
        }, listener::onADClick, listener::onADClose);
        ((Activity) context).addContentView(layer[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
