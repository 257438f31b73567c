/*
 * Stand-in for the JD ad SDK (com.jd.ad.sdk and its internal jad_an packages), which can't be had
 * here: only the members the adapters and CustomAdEvent call, showing the plain placeholder ad of
 * adstandin.Placeholder. The interstitial runs its ad's events through a CustomAdEvent, as the SDK's
 * ad classes dispatch through their ad event.
 */
package com.jd.ad.sdk.imp.interstitial;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.core.event.CustomAdEvent;
import com.jd.ad.sdk.imp.JadExpressAd;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.work.JadPlacementParams;

import adstandin.Placeholder;
import jad_an.jad_bo.jad_an.jad_an.jad_cp.jad_an_2;
import jad_an.jad_bo.jad_an.jad_an.jad_fs.jad_bo.jad_jw;
import jad_an.jad_bo.jad_an.jad_an.jad_fs.jad_dq;
import jad_an.jad_bo.jad_an.jad_an.jad_mz.jad_er;
import jad_an.jad_bo.jad_an.jad_an.jad_mz.jad_fs;

/**
 * The event's callback (this object, which the event holds weakly) passes its events on to the
 * JadListener; the rendered view is kept here too, as the event holds it weakly.
 */
public class InterstitialAd extends JadExpressAd implements jad_jw {
    private final Event event = new Event();

    public InterstitialAd(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener);
    }

    @Override
    public void loadAd() {
        event.loadAd(activity, new jad_fs(params.getPlacementId()), null, this);
    }

    /** Shows the rendered ad over the activity. */
    public void showAd(Object options) {
        event.show(activity, (ViewGroup) activity.findViewById(android.R.id.content));
    }

    @Override
    public void destroy() {
        event.destroy();
        super.destroy();
    }

    @Override
    public void jad_an(String placementId) {
        if (listener != null) listener.onAdDismissed();
    }

    @Override
    public void jad_an(String placementId, jad_er response) {
        if (listener != null) listener.onAdLoadSuccess();
    }

    @Override
    public void jad_an(String placementId, JadError error) {
        if (listener != null) listener.onAdRenderFailed(error.getCode(), error.getMessage());
    }

    @Override
    public void jad_an(String placementId, Object ad, jad_dq event) {
        adView = (View) ad;
        if (listener != null) listener.onAdRenderSuccess(adView);
    }

    @Override
    public void jad_bo(String placementId) {
        if (listener != null) listener.onAdExposure();
    }

    @Override
    public void jad_bo(String placementId, JadError error) {
        if (listener != null) listener.onAdLoadFailed(error.getCode(), error.getMessage());
    }

    @Override
    public void jad_cp(String placementId) {
        if (listener != null) listener.onAdClicked();
    }

    /** The interstitial's ad event: a load answers later on the main thread with the placeholder. */
    static class Event extends CustomAdEvent {

        @Override
        public void loadAd(Activity activity, jad_fs request, jad_an_2 listener, jad_jw callback) {
            super.loadAd(activity, request, listener, callback);
            Placeholder.post(() -> {
                String error = Placeholder.loadError("JD", mPlacementId);
                if (error != null) {
                    onInsLoadFailed(new JadError(-1, error));
                    return;
                }
                onInsLoadSuccess(new jad_er());
                onInsRenderSuccess(Placeholder.view(activity, "JD ad " + mPlacementId,
                        this::onInsExposure, this::onInsClicked, this::onInsClosed), this);
            });
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
            View adView = getAdView();
            if (adView != null && adView.getParent() == null) {
                container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }
}
