/*
 * Stand-in for the TT/Pangle ad SDK's com.bytedance.sdk.openadsdk.TTFeedAd, which can't be had here: not the real SDK, only
 * the members the TTAd adapters call. A placeholder feed ad: the native data plus a
 * creative view (the word on a solid block); it plays no video.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import adstandin.Placeholder;

public class TTFeedAd extends TTNativeAd {
    private final View adView;

    TTFeedAd(Context context, String codeId) {
        super(codeId);
        TextView view = new TextView(context);
        view.setText("TT ad");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Placeholder.AD_COLOR);
        adView = view;
    }

    public View getAdView() {
        return adView;
    }

    public void setVideoAdListener(VideoAdListener listener) {
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
