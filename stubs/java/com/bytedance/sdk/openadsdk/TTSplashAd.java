/*
 * Stand-in for the TT/Pangle ad SDK's com.bytedance.sdk.openadsdk.TTSplashAd, which can't be had here: not the real SDK, only
 * the members the TTAd adapters call. Its view is a placeholder splash with a "Skip"
 * control that counts down Placeholder.PLAY_MS once shown. After the click-eye animation has taken
 * it into a small window it "plays" there for Placeholder.PLAY_MS and then tells the click-eye
 * listener.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import adstandin.Placeholder;

public class TTSplashAd {
    private FrameLayout splashView;
    private AdInteractionListener listener;
    private ISplashClickEyeListener clickEyeListener;
    private boolean over;

    TTSplashAd(Context context) {
        splashView = Placeholder.view(context, "TT splash", () -> {
            if (listener != null) {
                listener.onAdShow(splashView, TTNativeAd.INTERACTION_BROWSER);
            }
            Placeholder.postDelayed(() -> {
                if (!over && listener != null) {
                    over = true;
                    listener.onAdTimeOver();
                }
            }, Placeholder.PLAY_MS);
        }, () -> {
            if (listener != null) {
                listener.onAdClicked(splashView, TTNativeAd.INTERACTION_BROWSER);
            }
        }, null);
        TextView skip = new TextView(context);
        skip.setText("Skip");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Placeholder.CLOSE_COLOR);
        skip.setPadding(16, 8, 16, 8);
        Placeholder.onClick(skip, () -> {
            if (!over && listener != null) {
                over = true;
                listener.onAdSkip();
            }
        });
        splashView.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(Object listener) {
    }

    public void setSplashClickEyeListener(ISplashClickEyeListener listener) {
        clickEyeListener = listener;
    }

    /** The splash goes on as a small window: its countdown no longer ends it. */
    public void startClickEye() {
        over = true;
    }

    public void splashClickEyeAnimationFinish() {
        Placeholder.postDelayed(() -> {
            if (clickEyeListener != null) {
                clickEyeListener.onSplashClickEyeAnimationFinish();
            }
        }, Placeholder.PLAY_MS);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
