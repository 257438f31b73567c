/*
 * Stand-in for the JD ad SDK (com.jd.ad.sdk and its internal jad_an packages), which can't be had
 * here: only the members the adapters and CustomAdEvent call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.jd.ad.sdk;

public class JadYunSdkConfig {
    String appId;

    public static class Builder {
        private final JadYunSdkConfig config = new JadYunSdkConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setEnableLog(boolean enable) {
            return this;
        }

        public JadYunSdkConfig build() {
            return config;
        }
    }
}
