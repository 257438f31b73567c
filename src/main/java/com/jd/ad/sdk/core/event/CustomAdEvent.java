/*
 * Abstract base for a custom ad event that keeps a placement id, the ad view, the host activity
 * and a result callback. It forwards click, close, exposure, load and render outcomes to that
 * callback, each tagged with the placement id. loadAd must run first: it stores the activity and
 * callback as weak references, clears the destroyed flag and reads the placement id from the
 * request. Until then, or once the callback has been collected, every on* method returns without
 * doing anything. Subclasses supply show, and destroy marks the event destroyed and drops the ad
 * view.
 */
package com.jd.ad.sdk.core.event;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.model.error.JadError;

import jad_an.jad_bo.jad_an.jad_an.jad_cp.jad_an_2;
import jad_an.jad_bo.jad_an.jad_an.jad_cp.jad_bo;
import jad_an.jad_bo.jad_an.jad_an.jad_fs.jad_bo.jad_jw;
import jad_an.jad_bo.jad_an.jad_an.jad_fs.jad_dq;
import jad_an.jad_bo.jad_an.jad_an.jad_mz.jad_er;
import jad_an.jad_bo.jad_an.jad_an.jad_mz.jad_fs;
import jad_an.jad_bo.jad_an.jad_an.jad_pc.jad_hu;

import java.lang.ref.WeakReference;

public abstract class CustomAdEvent extends jad_dq implements jad_bo {

    public String mPlacementId;
    public WeakReference<View> mAdView;
    public WeakReference<Activity> activityWeakReference;
    /**
     * Held weakly so this event does not keep the receiver alive; after collection, events are
     * silently dropped.
     */
    public WeakReference<jad_jw> callback;//触发回调事件
    public jad_an_2 loadListener;
    /**
     * Set by destroy and reset by loadAd, so a destroyed event can be loaded again.
     */
    public boolean isDestroyed = false;

    public void destroy() {
        isDestroyed = true;
        mAdView = null;
    }

    public Activity getActivity() {
        // Returns null when no activity was stored, when it has been collected, or when the
        // jad_hu.jad_er check on it returns false.
        if (activityWeakReference == null || activityWeakReference.get() == null || !jad_hu.jad_er(activityWeakReference.get())) {
            return null;
        }
        return activityWeakReference.get();
    }

    public View getAdView() {
        // Locks on this, the same monitor the synchronized on* methods hold, so a read waits for a
        // render-success handler that is still running.
        synchronized (this) {
            return mAdView != null && mAdView.get() != null ? mAdView.get() : null;
        }
    }

    public jad_jw getCallback() {
        if (callback == null || callback.get() == null) {
            return null;
        }
        return callback.get();
    }

    public void loadAd(Activity activity, jad_fs request, jad_an_2 listener, jad_jw callback) {
        this.activityWeakReference = new WeakReference<>(activity);
        this.isDestroyed = false;
        // Read once per load and attached to every callback forwarded afterwards.
        mPlacementId = request.g();
        this.loadListener = listener;
        this.callback = new WeakReference<>(callback);
    }

    public void onInsClicked() {
        if (getCallback() == null) {
            return;
        }
        getCallback().jad_cp(mPlacementId);
    }

    public void onInsClosed() {
        if (getCallback() == null) {
            return;
        }
        getCallback().jad_an(mPlacementId);
    }

    public synchronized void onInsExposure() {
        if (getCallback() == null) {
            return;
        }
        getCallback().jad_bo(mPlacementId);
    }

    public synchronized void onInsLoadFailed(JadError error) {
        if (getCallback() == null) {
            return;
        }
        getCallback().jad_bo(mPlacementId, error);
    }

    public synchronized void onInsLoadSuccess(jad_er response) {
        if (getCallback() == null) {
            return;
        }
        getCallback().jad_an(mPlacementId, response);
    }

    public synchronized void onInsRenderFailed(JadError error) {
        if (getCallback() == null) {
            return;
        }
        getCallback().jad_an(mPlacementId, error);
    }

    /**
     * The ad view is updated only when a callback exists, because of the early return; a non-View
     * result, including null, leaves getAdView returning null.
     */
    public synchronized void onInsRenderSuccess(Object ad, CustomAdEvent customAdEvent) {
        if (getCallback() == null) {
            return;
        }
        if (ad instanceof View) {
            setAdView((View) ad);
        } else {
            setAdView(null);
        }
        getCallback().jad_an(mPlacementId, ad, customAdEvent);
    }

    public abstract void show(final Activity activity, final ViewGroup container);

    public void setAdView(View adView) {
        // A null adView still yields a non-null reference whose get() is null, which getAdView
        // treats as no view.
        this.mAdView = new WeakReference<>(adView);
    }
}
