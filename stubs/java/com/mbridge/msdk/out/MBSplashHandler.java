/*
 * Stand-in for the Mintegral ad SDK (com.mbridge.msdk), which can't be had here: only the members
 * the adapters call, showing the plain placeholder ad of adstandin.Placeholder.
 */
package com.mbridge.msdk.out;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adstandin.Placeholder;

/** Splash: loads, then shows in the container until its countdown is over or its "Close" control is tapped. */
public class MBSplashHandler {
    private final Activity activity;
    private final String unitId;
    private final MBridgeIds ids;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;

    public MBSplashHandler(Activity activity, String placementId, String unitId, boolean canSkip, int countDownS) {
        this.activity = activity;
        this.unitId = unitId;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setLoadTimeOut(long seconds) {
    }

    /** The stand-in's placeholder fills the container and leaves no room for the app's logo. */
    public void setLogoView(RelativeLayout logoView, int width, int height) {
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        this.loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        this.showListener = listener;
    }

    public void loadAndShow(ViewGroup container) {
        Placeholder.post(() -> {
            if (loadListener == null) {
                return;
            }
            String error = Placeholder.loadError("Mintegral", unitId);
            if (error != null) {
                loadListener.onLoadFailed(ids, error, 1);
                return;
            }
            loadListener.onLoadSuccessed(ids, 1);
            Runnable dismiss = () -> { if (showListener != null) showListener.onDismiss(ids, 1); };
            View ad = Placeholder.view(activity, "Mintegral ad " + unitId,
                    () -> { if (showListener != null) showListener.onShowSuccessed(ids); },
                    () -> { if (showListener != null) showListener.onAdClicked(ids); }, dismiss);
            Placeholder.countDown(ad, dismiss);
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        loadListener = null;
        showListener = null;
    }
}
