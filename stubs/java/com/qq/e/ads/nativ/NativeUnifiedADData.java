/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.nativ.NativeUnifiedADData, which can't be had here: not the real SDK, only
 * the members the GDT adapters call. Placeholder native data made from the
 * request: a picture ad (pattern 1) whose title and text name the placement and whose image is
 * served by the backend stand-in; bound views report clicks and the exposure.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

import adstandin.Placeholder;

public class NativeUnifiedADData {
    private final String posId;
    private NativeADEventListener listener;

    NativeUnifiedADData(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return "GDT ad " + posId;
    }

    public String getDesc() {
        return "Placeholder ad of GDT placement " + posId;
    }

    public CharSequence getCTAText() {
        return "Open";
    }

    public String getImgUrl() {
        return Placeholder.imageUrl("gdt-ads.example");
    }

    public String getIconUrl() {
        return getImgUrl();
    }

    /** 1: a picture ad (2 would be a video). */
    public int getAdPatternType() {
        return 1;
    }

    public float getPictureWidth() {
        return 64;
    }

    public float getPictureHeight() {
        return 64;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews) {
        for (View v : clickViews) {
            v.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            });
        }
        Placeholder.onShown(container, () -> {
            if (listener != null) {
                listener.onADExposed();
            }
        });
    }

    public void bindImageViews(List<ImageView> imageViews, int defaultImageRes) {
        for (ImageView v : imageViews) {
            v.setImageDrawable(new ColorDrawable(Placeholder.AD_COLOR));
        }
    }

    /** Picture ads only: there is no video to bind. */
    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
    }

    public void resume() {
    }

    public void pauseVideo() {
    }

    public void destroy() {
        listener = null;
    }
}
