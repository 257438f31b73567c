/*
 * Stand-in for the JD ad SDK (com.jd.ad.sdk and its internal jad_an packages), which can't be had
 * here: only the members the adapters and CustomAdEvent call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.jd.ad.sdk;

public class JadYunSdkConfig {

    public static class Builder {
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setEnableLog(boolean enable) {
            return this;
        }

        public JadYunSdkConfig build() {
            return new JadYunSdkConfig();
        }
    }
}
