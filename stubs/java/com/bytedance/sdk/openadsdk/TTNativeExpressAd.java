/*
 * Stand-in for the TT/Pangle ad SDK's com.bytedance.sdk.openadsdk.TTNativeExpressAd, which can't be had here: not the real SDK, only
 * the members the TTAd adapters call. render() makes a placeholder ad view and
 * hands it to the listener; the view reports its show once attached and its clicks. Its "Close"
 * control dismisses it as an interstitial (laid over the activity) or, with a dislike callback set,
 * removes it as disliked.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adstandin.Placeholder;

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
            Runnable onClose = null;
            if (listener instanceof AdInteractionListener) {
                onClose = ((AdInteractionListener) listener)::onAdDismiss;
            } else if (dislike != null) {
                onClose = () -> {
                    dislike.onShow();
                    dislike.onSelected(0, "Close", false);
                };
            }
            expressView = Placeholder.view(context, "TT express ad",
                    () -> listener.onAdShow(expressView, TTNativeAd.INTERACTION_BROWSER),
                    () -> listener.onAdClicked(expressView, TTNativeAd.INTERACTION_BROWSER), onClose);
            listener.onRenderSuccess(expressView, 340, 0);
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        if (expressView == null || destroyed) {
            return;
        }
        activity.addContentView(expressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void destroy() {
        destroyed = true;
        if (expressView != null && expressView.getParent() != null) {
            ((ViewGroup) expressView.getParent()).removeView(expressView);
        }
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
