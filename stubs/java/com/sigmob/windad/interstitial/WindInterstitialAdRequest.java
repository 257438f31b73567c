/*
 * Stand-in for the Sigmob ad SDK (com.sigmob.windad), which can't be had here: only the members the
 * adapters call, showing the plain placeholder ad of adstandin.Placeholder.
 */
package com.sigmob.windad.interstitial;

import java.util.Map;

public class WindInterstitialAdRequest {
    private final String placementId;

    public WindInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
