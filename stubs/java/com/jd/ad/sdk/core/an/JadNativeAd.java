/*
 * Stand-in for the JD ad SDK (com.jd.ad.sdk and its internal jad_an packages), which can't be had
 * here: only the members the adapters and CustomAdEvent call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.jd.ad.sdk.core.an;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.model.JadNativeSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adstandin.Placeholder;

public class JadNativeAd {
    private final JadNativeSlot slot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private JadNativeAdInteractionListener listener;

    public JadNativeAd(JadNativeSlot slot) {
        this.slot = slot;
    }

    public List<JadMaterialData> getDataList() {
        return Collections.singletonList(new JadMaterialData(slot.getPlacementId()));
    }

    public static Bitmap getLogo() {
        return Placeholder.logo();
    }

    /**
     * Reports the ad visible once the container is on a window, and a click on a tap of any given
     * view. A given view that shows the countdown (a JadSkipInterface) is told the seconds left
     * once the ad is visible, counted from the slot's skip time in milliseconds, and closes the ad
     * when it runs out.
     */
    public void registerNativeView(Activity activity, ViewGroup container, List<View> clickViews,
                                   List<View> creativeViews, JadNativeAdInteractionListener listener) {
        this.listener = listener;
        List<View> views = new ArrayList<>(clickViews);
        views.addAll(creativeViews);
        View skip = null;
        for (View v : views) {
            if (v instanceof JadSkipInterface) {
                skip = v;
            } else {
                Placeholder.onClick(v, () -> { if (this.listener != null) this.listener.nativeAdDidClick(this, v); });
            }
        }
        final View countdown = skip;
        Placeholder.onShown(container, () -> {
            if (this.listener == null) {
                return;
            }
            this.listener.nativeAdBecomeVisible(this);
            if (countdown != null) {
                tick(countdown, slot.getSkipTime());
            }
        });
    }

    private void tick(View countdown, int left) {
        if (listener == null) {
            return;
        }
        ((JadSkipInterface) countdown).onTimeChange(this, (left + 999) / 1000);
        if (left <= 0) {
            listener.nativeAdDidClose(this, countdown);
        } else {
            handler.postDelayed(() -> tick(countdown, left - 1000), 1000);
        }
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
