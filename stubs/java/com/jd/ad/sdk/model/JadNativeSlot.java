/*
 * Stand-in for the JD ad SDK (com.jd.ad.sdk and its internal jad_an packages), which can't be had
 * here: only the members the adapters and CustomAdEvent call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.jd.ad.sdk.model;

/** A native ad request: the placement and, for a splash, its countdown in milliseconds. */
public class JadNativeSlot {
    private final String placementId;
    private final int skipTime;

    JadNativeSlot(String placementId, int skipTime) {
        this.placementId = placementId;
        this.skipTime = skipTime;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getSkipTime() {
        return skipTime;
    }

    public static class Builder {
        private String placementId;
        private int skipTime;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setImageSize(float width, float height) {
            return this;
        }

        public Builder setSkipTime(int skipTime) {
            this.skipTime = skipTime;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public JadNativeSlot build() {
            return new JadNativeSlot(placementId, skipTime);
        }
    }
}
