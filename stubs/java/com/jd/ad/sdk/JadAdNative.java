/*
 * Stand-in for the JD ad SDK (com.jd.ad.sdk and its internal jad_an packages), which can't be had
 * here: only the members the adapters and CustomAdEvent call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.jd.ad.sdk;

import android.app.Activity;

import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;

import adstandin.Placeholder;

/** Native loads answer later on the main thread: one ad's data, or a failure (Placeholder.loadError). */
public class JadAdNative {
    private static final JadAdNative INSTANCE = new JadAdNative();

    public static JadAdNative getInstance() {
        return INSTANCE;
    }

    public void loadBannerAd(Activity activity, JadNativeSlot slot, JadNativeAdCallback callback) {
        load(slot, callback);
    }

    public void loadInterstitialAd(Activity activity, JadNativeSlot slot, JadNativeAdCallback callback) {
        load(slot, callback);
    }

    public void loadSplashAd(Activity activity, JadNativeSlot slot, JadNativeAdCallback callback) {
        load(slot, callback);
    }

    private void load(JadNativeSlot slot, JadNativeAdCallback callback) {
        Placeholder.post(() -> {
            JadNativeAd ad = new JadNativeAd(slot);
            String error = Placeholder.loadError("JD", slot.getPlacementId());
            if (error != null) {
                callback.nativeAdDidFail(ad, new JadError(-1, error));
            } else {
                callback.nativeAdDidLoad(ad);
            }
        });
    }
}
