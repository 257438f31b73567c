/*
 * Stand-in for the KS (Kuaishou) ad SDK (com.kwad.sdk.api), which can't be had here: only the
 * members the adapters call, showing the plain placeholder ad of adstandin.Placeholder.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

public class KsAdSDK {
    private static KsLoadManager loadManager;

    /** Ads load only once the SDK is initialised with an app id: until then there is no load manager. */
    public static boolean init(Context context, SdkConfig config) {
        if (TextUtils.isEmpty(config.appId)) {
            return false;
        }
        loadManager = new KsLoadManager();
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
