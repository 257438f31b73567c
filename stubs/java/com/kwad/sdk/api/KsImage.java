/*
 * Stand-in for the KS (Kuaishou) ad SDK (com.kwad.sdk.api), which can't be had here: only the
 * members the adapters call, showing the plain placeholder ad of adstandin.Placeholder.
 */
package com.kwad.sdk.api;

import android.text.TextUtils;

public class KsImage {
    private final String url;

    KsImage(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return url;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }
}
