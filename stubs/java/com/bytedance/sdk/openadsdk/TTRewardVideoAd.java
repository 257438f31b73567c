/*
 * Stand-in for the TT/Pangle ad SDK's com.bytedance.sdk.openadsdk.TTRewardVideoAd, which can't be had here: not the real SDK, only
 * the members the TTAd adapters call. Showing lays a placeholder video over the
 * activity and "plays" it for Placeholder.PLAY_MS, then completes and verifies the reward; its
 * "Close" control closes it, skipping it without reward when closed before the end.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import adstandin.Placeholder;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;
    private boolean complete;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(Object listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        if (listener == null) {
            return;
        }
        final RewardAdInteractionListener l = listener;
        final View[] layer = new View[1];
        layer[0] = Placeholder.view(activity, "TT rewarded video", () -> {
            l.onAdShow();
            Placeholder.postDelayed(() -> {
                if (layer[0].getParent() != null) {
                    complete = true;
                    l.onVideoComplete();
                    l.onRewardVerify(true, 1, "reward", 0, "");
                }
            }, Placeholder.PLAY_MS);
        }, l::onAdVideoBarClick, () -> {
            if (!complete) {
                l.onSkippedVideo();
            }
            l.onAdClose();
        });
        activity.addContentView(layer[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
