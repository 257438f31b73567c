/*
 * Stand-in for the TT/Pangle ad SDK's com.bytedance.sdk.openadsdk.TTNativeAd, which can't be had here: not the real SDK, only
 * the members the TTAd adapters call. Placeholder native data made from the request:
 * a large-picture ad whose title and text name the placement and whose image is served by the
 * backend stand-in; registered views report clicks, the container its show.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import adstandin.Placeholder;

public class TTNativeAd {
    static final int INTERACTION_BROWSER = 2;
    final String codeId;

    TTNativeAd(String codeId) {
        this.codeId = codeId;
    }

    public String getTitle() {
        return "TT ad " + codeId;
    }

    public String getDescription() {
        return "Placeholder ad of TT placement " + codeId;
    }

    public String getButtonText() {
        return "Open";
    }

    public String getSource() {
        return "TT";
    }

    public TTImage getIcon() {
        return new TTImage(Placeholder.imageUrl("tt-ads.example"));
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(Placeholder.imageUrl("tt-ads.example")));
    }

    /** 3: a large picture (5 would be a video). */
    public int getImageMode() {
        return 3;
    }

    public int getInteractionType() {
        return INTERACTION_BROWSER;
    }

    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        registerViewForInteraction(container, Collections.singletonList(clickView), null, listener);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(view -> listener.onAdClicked(view, this));
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                v.setOnClickListener(view -> listener.onAdCreativeClick(view, this));
            }
        }
        Placeholder.onShown(container, () -> listener.onAdShow(this));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
