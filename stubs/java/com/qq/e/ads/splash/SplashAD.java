/*
 * Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.splash.SplashAD, which can't be had here: not the real SDK, only
 * the members the GDT adapters call. fetchAndShowIn puts a placeholder splash
 * with a "Skip" control in the container and counts down Placeholder.PLAY_MS; at its end or on
 * skip it zooms out (for a zoom-out listener that supports it) and is dismissed. Once its small
 * window has been animated in, it "plays" there for Placeholder.PLAY_MS.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import adstandin.Placeholder;

public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private long left;
    private boolean over;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        Placeholder.post(() -> {
            String error = Placeholder.loadError("GDT", posId);
            if (error != null) {
                listener.onNoAD(new AdError(5004, error));
                return;
            }
            listener.onADLoaded(SystemClock.elapsedRealtime() + Placeholder.VALID_MS);
            FrameLayout splash = Placeholder.view(activity, "GDT splash", () -> {
                listener.onADExposure();
                tick();
            }, listener::onADClicked, null);
            splash.addView(skip(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            left = Placeholder.PLAY_MS;
            listener.onADPresent();
        });
    }

    private TextView skip(Activity activity) {
        TextView skip = new TextView(activity);
        skip.setText("Skip");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Placeholder.CLOSE_COLOR);
        skip.setPadding(16, 8, 16, 8);
        Placeholder.onClick(skip, this::end);
        return skip;
    }

    private void tick() {
        if (over) {
            return;
        }
        if (left <= 0) {
            end();
            return;
        }
        listener.onADTick(left);
        left -= 1000;
        Placeholder.postDelayed(this::tick, 1000);
    }

    private void end() {
        if (over) {
            return;
        }
        over = true;
        if (listener instanceof SplashADZoomOutListener && ((SplashADZoomOutListener) listener).isSupportZoomOut()) {
            ((SplashADZoomOutListener) listener).onZoomOut();
        }
        listener.onADDismissed();
    }

    public void zoomOutAnimationFinish() {
        Placeholder.postDelayed(() -> {
            if (listener instanceof SplashADZoomOutListener) {
                ((SplashADZoomOutListener) listener).onZoomOutPlayFinish();
            }
        }, Placeholder.PLAY_MS);
    }
}
