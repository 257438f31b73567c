/*
 * Stand-in for the Sigmob ad SDK (com.sigmob.windad), which can't be had here: only the members the
 * adapters call, showing the plain placeholder ad of adstandin.Placeholder.
 */
package com.sigmob.windad.rewardedVideo;

import java.util.Map;

public class WindRewardAdRequest {
    private final String placementId;

    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
