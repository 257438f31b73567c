/*
 * Stand-in for the JD ad SDK (com.jd.ad.sdk and its internal jad_an packages), which can't be had
 * here: only the members the adapters and CustomAdEvent call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.jd.ad.sdk.core.an;

/** A view that shows the splash countdown: the SDK tells it the seconds left. */
public interface JadSkipInterface {
    void onTimeChange(JadNativeAd ad, int time);
}
