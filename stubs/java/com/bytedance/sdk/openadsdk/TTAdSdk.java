/*
 * Stand-in for the TT/Pangle ad SDK's com.bytedance.sdk.openadsdk.TTAdSdk, which can't be had here: not the real SDK, only
 * the members the TTAd adapters call. init answers success once the config names
 * an app id, and lets the stand-in's ads load.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import adstandin.Placeholder;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, final TTAdConfig config, final InitCallback callback) {
        Placeholder.post(() -> {
            if (config.appId == null || config.appId.trim().isEmpty()) {
                callback.fail(4000, "app id is empty");
                return;
            }
            Placeholder.init("TT", config.appId);
            callback.success();
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
