/*
 * Stand-in for the Baidu mobile ads SDK (com.baidu.mobads, com.baidu.mobad.feeds), which can't be
 * had here: only the members the adapters call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.baidu.mobad.feeds;

import android.view.View;

import adstandin.Placeholder;

/** Feed ad data made from the request. */
public class XAdNativeResponse implements NativeResponse {
    private static final String IMAGE = Placeholder.imageUrl("mobads.baidu.example");
    private final String adPlaceId;
    private AdInteractionListener listener;

    XAdNativeResponse(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    @Override
    public String getTitle() {
        return "Baidu ad " + adPlaceId;
    }

    @Override
    public String getDesc() {
        return "Placeholder of the Baidu stand-in";
    }

    @Override
    public String getImageUrl() {
        return IMAGE;
    }

    @Override
    public String getIconUrl() {
        return IMAGE;
    }

    @Override
    public String getBrandName() {
        return "Baidu";
    }

    @Override
    public String getAdLogoUrl() {
        return IMAGE;
    }

    @Override
    public String getBaiduLogoUrl() {
        return IMAGE;
    }

    @Override
    public boolean isDownloadApp() {
        return false;
    }

    @Override
    public void recordImpression(View view) {
        Placeholder.onShown(view, () -> { if (listener != null) listener.onADExposed(); });
    }

    /** A tap on the view reports a click. */
    @Override
    public void registerViewForInteraction(View view, AdInteractionListener listener) {
        this.listener = listener;
        Placeholder.onClick(view, () -> handleClick(view));
    }

    @Override
    public void handleClick(View view) {
        if (listener != null) {
            listener.onAdClick();
        }
    }
}
