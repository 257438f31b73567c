/*
 * Stand-in for the TT/Pangle ad SDK's com.bytedance.sdk.openadsdk.TTFeedAd, which can't be had here: not the real SDK, only
 * the members the TTAd adapters call. A placeholder feed ad: the native data plus a
 * creative view; it plays no video.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.Placeholder;

public class TTFeedAd extends TTNativeAd {
    private final View adView;

    TTFeedAd(Context context, String codeId) {
        super(codeId);
        adView = Placeholder.view(context, "TT ad", Placeholder.TT_COLOR);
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
