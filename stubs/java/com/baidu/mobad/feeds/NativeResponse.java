/*
 * Stand-in for the Baidu mobile ads SDK (com.baidu.mobads, com.baidu.mobad.feeds), which can't be
 * had here: only the members the adapters call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {

    interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }

    String getTitle();

    String getDesc();

    String getImageUrl();

    String getIconUrl();

    String getBrandName();

    String getAdLogoUrl();

    String getBaiduLogoUrl();

    boolean isDownloadApp();

    /** Reports the exposure once the view is on a window. */
    void recordImpression(View view);

    void registerViewForInteraction(View view, AdInteractionListener listener);

    /** Reports a click. */
    void handleClick(View view);
}
