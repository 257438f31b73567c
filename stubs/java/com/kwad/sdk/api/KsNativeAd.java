/*
 * Stand-in for the KS (Kuaishou) ad SDK (com.kwad.sdk.api), which can't be had here: only the
 * members the adapters call, showing the plain placeholder ad of adstandin.Placeholder.
 */
package com.kwad.sdk.api;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import adstandin.Placeholder;

/** Native ad data made from the request, of the browser kind (interaction type 2). */
public class KsNativeAd {
    private final KsScene scene;

    public interface AdInteractionListener {
        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }

    KsNativeAd(KsScene scene) {
        this.scene = scene;
    }

    public int getInteractionType() {
        return 2;
    }

    public String getProductName() {
        return KsLoadManager.word(scene);
    }

    public String getAdSource() {
        return KsLoadManager.word(scene);
    }

    public String getAppName() {
        return KsLoadManager.word(scene);
    }

    public String getAdDescription() {
        return "Placeholder of the KS stand-in";
    }

    public String getActionDescription() {
        return "Open";
    }

    public String getMaterialType() {
        return "image";
    }

    public String getAppIconUrl() {
        return Placeholder.imageUrl("kwad.example");
    }

    public List<KsImage> getImageList() {
        return Collections.singletonList(new KsImage(Placeholder.imageUrl("kwad.example")));
    }

    public Bitmap getSdkLogo() {
        return Placeholder.logo();
    }

    /** Reports the show once the container is on a window, and a click on each of the views. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        Placeholder.onShown(container, () -> listener.onAdShow(this));
        for (View v : clickViews) {
            Placeholder.onClick(v, () -> listener.onAdClicked(v, this));
        }
    }
}
