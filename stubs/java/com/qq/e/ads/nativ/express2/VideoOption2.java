/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.nativ.express2.VideoOption2, which can't be had here: not the real SDK, only
 * the members the GDT adapters call. Video settings; the placeholder ads play no video.
 */
package com.qq.e.ads.nativ.express2;

public class VideoOption2 {

    public enum AutoPlayPolicy {
        ALWAYS
    }

    public static class Builder {
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(AutoPlayPolicy policy) {
            return this;
        }

        public VideoOption2 build() {
            return new VideoOption2();
        }
    }
}
