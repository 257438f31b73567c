/*
 * Stand-in for the JD ad SDK (com.jd.ad.sdk and its internal jad_an packages), which can't be had
 * here: only the members the adapters and CustomAdEvent call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.jd.ad.sdk.imp.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.jd.ad.sdk.imp.JadExpressAd;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

import adstandin.Placeholder;

public class SplashAd extends JadExpressAd {

    public SplashAd(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener);
    }

    /** Shows the rendered ad in the container; it is dismissed once its countdown is over. */
    public void showAd(ViewGroup container) {
        if (adView != null && adView.getParent() == null) {
            container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Placeholder.countDown(adView, () -> { if (listener != null) listener.onAdDismissed(); });
        }
    }
}
