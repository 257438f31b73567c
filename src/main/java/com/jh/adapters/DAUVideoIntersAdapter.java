/*
 * Video interstitial base that adds nothing to DAUInterstitialAdapter and only passes its
 * constructor arguments through.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;

public abstract class DAUVideoIntersAdapter extends DAUInterstitialAdapter{

    public DAUVideoIntersAdapter(Context ctx,
            DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
            DAUInterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }
}
