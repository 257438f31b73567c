/*
 * Stand-in for the Sigmob ad SDK (com.sigmob.windad), which can't be had here: only the members the
 * adapters call, showing the plain placeholder ad of adstandin.Placeholder.
 */
package com.sigmob.windad;

public class WindAdOptions {
    final String appId;

    public WindAdOptions(String appId, String appKey, boolean usePersonalized) {
        this.appId = appId;
    }
}
