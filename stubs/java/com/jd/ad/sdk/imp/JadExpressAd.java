/*
 * Stand-in for the JD ad SDK (com.jd.ad.sdk and its internal jad_an packages), which can't be had
 * here: only the members the adapters and CustomAdEvent call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.jd.ad.sdk.imp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.work.JadPlacementParams;

import adstandin.Placeholder;

/**
 * The stand-in's common part of BannerAd, FeedAd, InterstitialAd and SplashAd: a load answers later
 * on the main thread, then the ad renders its view, a placeholder with a "Close" control unless the
 * request hides it. The view reports the exposure once it is on a window.
 */
public abstract class JadExpressAd {
    protected final Activity activity;
    protected final JadPlacementParams params;
    protected JadListener listener;
    protected View adView;

    protected JadExpressAd(Activity activity, JadPlacementParams params, JadListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.post(() -> {
            if (listener == null) {
                return;
            }
            String error = Placeholder.loadError("JD", params.getPlacementId());
            if (error != null) {
                listener.onAdLoadFailed(-1, error);
                return;
            }
            listener.onAdLoadSuccess();
            adView = Placeholder.view(activity, "JD ad " + params.getPlacementId(),
                    () -> { if (listener != null) listener.onAdExposure(); },
                    () -> { if (listener != null) listener.onAdClicked(); },
                    params.isCloseHide() ? null : () -> { if (listener != null) listener.onAdDismissed(); });
            if (listener != null) {
                listener.onAdRenderSuccess(adView);
            }
        });
    }

    public void destroy() {
        listener = null;
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
