/*
 * Stand-in for the Mintegral ad SDK (com.mbridge.msdk), which can't be had here: only the members
 * MintegralManager calls. The stand-in's ads load only once it was initialised with an app id.
 */
package com.mbridge.msdk;

import android.content.Context;

import adstandin.Placeholder;

public class MBridgeSDK {

    public interface InitListener {
        void onInitSuccess();

        void onInitFail(String error);
    }

    /** Answers later on the main thread: a success once the app id is not blank. */
    public static void init(Context context, String appId, InitListener listener) {
        Placeholder.post(() -> {
            if (appId == null || appId.trim().isEmpty()) {
                listener.onInitFail("empty app id");
                return;
            }
            Placeholder.init("Mintegral", appId);
            listener.onInitSuccess();
        });
    }
}
