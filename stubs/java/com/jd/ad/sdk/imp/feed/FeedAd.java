/*
 * Stand-in for the JD ad SDK (com.jd.ad.sdk and its internal jad_an packages), which can't be had
 * here: only the members the adapters and CustomAdEvent call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.jd.ad.sdk.imp.feed;

import android.app.Activity;

import com.jd.ad.sdk.imp.JadExpressAd;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

/** A feed ad: the caller places the rendered view. */
public class FeedAd extends JadExpressAd {

    public FeedAd(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener);
    }

    /** The view is already where the caller put it; its exposure is reported once it is on a window. */
    public void showAd(Object options) {
    }
}
