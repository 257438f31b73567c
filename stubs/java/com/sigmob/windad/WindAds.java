/*
 * Stand-in for the Sigmob ad SDK (com.sigmob.windad), which can't be had here: only the members the
 * adapters call, showing the plain placeholder ad of adstandin.Placeholder.
 */
package com.sigmob.windad;

import android.app.Application;

import adstandin.Placeholder;

public class WindAds {
    private static final WindAds INSTANCE = new WindAds();

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    /** The stand-in serves every app alike, once it has been started. */
    public void startWithOptions(Application application, WindAdOptions options) {
        Placeholder.init("Sigmob", options.appId);
    }
}
