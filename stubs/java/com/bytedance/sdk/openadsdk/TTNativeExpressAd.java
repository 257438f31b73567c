/*
 * Stand-in for the TT/Pangle ad SDK's com.bytedance.sdk.openadsdk.TTNativeExpressAd, which can't be had here: not the real SDK, only
 * the members the TTAd adapters call. render() makes a placeholder ad view and
 * hands it to the listener; the view reports its show once attached and its clicks, and with a
 * dislike callback set it has a "Close" control that removes it. As an interstitial it is laid
 * over the activity with a "Close" control that dismisses it.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.Placeholder;

public class TTNativeExpressAd {
    private final Context context;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private FrameLayout expressView;
    private boolean destroyed;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public void render() {
        Placeholder.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            expressView = new FrameLayout(context);
            View ad = Placeholder.view(context, "TT express ad", Placeholder.TT_COLOR);
            ad.setOnClickListener(v -> listener.onAdClicked(expressView, TTNativeAd.INTERACTION_BROWSER));
            expressView.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (dislike != null) {
                expressView.addView(Placeholder.control(context, "Close", v -> {
                    dislike.onShow();
                    Placeholder.remove(expressView);
                    dislike.onSelected(0, "Close", false);
                }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            Placeholder.onShown(ad, () -> listener.onAdShow(expressView, TTNativeAd.INTERACTION_BROWSER));
            listener.onRenderSuccess(expressView, 340, 0);
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        if (expressView == null || destroyed) {
            return;
        }
        Placeholder.remove(expressView);
        Placeholder.overlay(activity, expressView, () -> {
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        Placeholder.remove(expressView);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
