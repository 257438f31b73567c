/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.interstitial3.ExpressInterstitialAD, which can't be had here: not the real SDK, only
 * the members the GDT adapters call. A full-screen load answers with a
 * placeholder video (cached at once, "played" for Placeholder.PLAY_MS once shown), a half-screen load
 * with a placeholder picture; show lays it over the activity with a "Close" control.
 */
package com.qq.e.ads.interstitial3;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.util.AdError;

import adstandin.Placeholder;

public class ExpressInterstitialAD {
    private final String posId;
    private final ExpressInterstitialAdListener listener;
    private boolean video;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;
    private long expireTimestamp;
    private View layer;

    public ExpressInterstitialAD(Context context, String posId, ExpressInterstitialAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The option is ignored in this stub. The real SDK applies these video settings to full-screen
     * video ads.
     */
    public void setVideoOption(VideoOption2 option) {
    }

    public void loadFullScreenAD() {
        load(true);
    }

    public void loadHalfScreenAD() {
        load(false);
    }

    private void load(final boolean isVideo) {
        Placeholder.post(() -> {
            if (destroyed) {
                return;
            }
            String error = Placeholder.loadError("GDT", posId);
            if (error != null) {
                listener.onError(new AdError(5004, error));
                return;
            }
            video = isVideo;
            loaded = true;
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + Placeholder.VALID_MS;
            listener.onAdLoaded();
            if (video) {
                listener.onVideoCached();
            }
        });
    }

    public int getExpireTimestamp() {
        return (int) expireTimestamp;
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isVideoAd() {
        return video;
    }

    public void showFullScreenAD(Activity activity) {
        show(activity, "GDT full-screen interstitial");
    }

    public void showHalfScreenAD(Activity activity) {
        show(activity, "GDT interstitial");
    }

    private void show(Activity activity, String word) {
        if (!loaded || shown || destroyed) {
            return;
        }
        shown = true;
        layer = Placeholder.view(activity, word, () -> {
            listener.onShow();
            listener.onExpose();
            if (video) {
                Placeholder.postDelayed(() -> {
                    if (layer.getParent() != null) {
                        listener.onVideoComplete();
                    }
                }, Placeholder.PLAY_MS);
            }
        }, listener::onClick, listener::onClose);
        activity.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void closeHalfScreenAD() {
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
            listener.onClose();
        }
    }

    public void destroy() {
        destroyed = true;
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
    }
}
