/*
 * Stand-in for the Baidu mobile ads SDK (com.baidu.mobads, com.baidu.mobad.feeds), which can't be
 * had here: only the members the adapters call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.baidu.mobads;

import android.content.Context;
import android.widget.FrameLayout;

import org.json.JSONObject;

import adstandin.Placeholder;

/** A banner: it loads once made and reports the show once it is on a window. */
public class AdView extends FrameLayout {
    private AdViewListener listener;
    private boolean loaded;

    public AdView(Context context, final String adPlaceId) {
        super(context);
        addView(Placeholder.view(context, "Baidu ad " + adPlaceId,
                () -> { if (loaded && listener != null) listener.onAdShow(new JSONObject()); },
                () -> { if (listener != null) listener.onAdClick(new JSONObject()); },
                () -> { if (listener != null) listener.onAdClose(new JSONObject()); }));
        Placeholder.post(() -> {
            if (listener == null) {
                return;
            }
            String error = Placeholder.loadError("Baidu", adPlaceId);
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            loaded = true;
            listener.onAdReady(this);
        });
    }

    /** Ads load only once the app id is set. */
    public static void setAppSid(Context context, String appSid) {
        Placeholder.init("Baidu", appSid);
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
