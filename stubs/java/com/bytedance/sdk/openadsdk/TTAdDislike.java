/*
 * Stand-in for the TT/Pangle ad SDK's com.bytedance.sdk.openadsdk.TTAdDislike, which can't be had here: not the real SDK, only
 * the members the TTAd adapters call.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
