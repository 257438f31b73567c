/*
 * Stand-in for the JD ad SDK (com.jd.ad.sdk and its internal jad_an packages), which can't be had
 * here: only the members the adapters and CustomAdEvent call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.jd.ad.sdk.work;

/** An express ad request: the placement and whether the ad hides its own close control. */
public class JadPlacementParams {
    private final String placementId;
    private final boolean closeHide;

    JadPlacementParams(String placementId, boolean closeHide) {
        this.placementId = placementId;
        this.closeHide = closeHide;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isCloseHide() {
        return closeHide;
    }

    public static class Builder {
        private String placementId;
        private boolean closeHide;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setSize(float width, float height) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setCloseHide(boolean closeHide) {
            this.closeHide = closeHide;
            return this;
        }

        public Builder setTimeout(int timeout) {
            return this;
        }

        public JadPlacementParams build() {
            return new JadPlacementParams(placementId, closeHide);
        }
    }
}
