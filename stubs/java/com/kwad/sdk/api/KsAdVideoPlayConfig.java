/*
 * Stand-in for the KS (Kuaishou) ad SDK (com.kwad.sdk.api), which can't be had here: only the
 * members the adapters call, showing the plain placeholder ad of adstandin.Placeholder.
 */
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {

    public static class Builder {
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public Builder dataFlowAutoStart(boolean autoStart) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
