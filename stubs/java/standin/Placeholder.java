/*
 * Stand-in helper shared by the stand-ins of the GDT (com.qq.e) and TT/Pangle
 * (com.bytedance.sdk.openadsdk) ad SDKs, which can't be had here. It is not part of either SDK:
 * it keeps which SDK was initialised with which app id, answers on the main thread, and makes the
 * plain placeholder ads (a solid shape with a word) that the stand-ins hand out.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class Placeholder {
    public static final int GDT_COLOR = Color.rgb(30, 111, 217);
    public static final int TT_COLOR = Color.rgb(232, 69, 60);
    public static final int CLOSE_COLOR = Color.rgb(60, 60, 60);
    /** How long a placeholder video "plays" and a splash counts down. */
    public static final long PLAY_MS = 5000;
    /** How long a loaded ad stays valid. */
    public static final long VALID_MS = 30 * 60 * 1000;

    private static final Map<String, String> appIds = new HashMap<>();

    private Placeholder() {
    }

    public static synchronized void init(String sdk, String appId) {
        appIds.put(sdk, appId);
    }

    /** The app id the SDK was initialised with, or null before its init. */
    public static synchronized String appId(String sdk) {
        return appIds.get(sdk);
    }

    /**
     * The error of a load, or null when it can be served: the SDK must be initialised and the
     * placement id must not be blank.
     */
    public static String loadError(String sdk, String placementId) {
        if (blank(appId(sdk))) {
            return sdk + " SDK not initialised";
        }
        if (blank(placementId)) {
            return "empty placement id";
        }
        return null;
    }

    public static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void postDelayed(Runnable r, long ms) {
        new Handler(Looper.getMainLooper()).postDelayed(r, ms);
    }

    /** A solid shape in the SDK's colour with a word on it. */
    public static TextView view(Context ctx, String word, int color) {
        TextView v = new TextView(ctx);
        v.setText(word);
        v.setTextColor(Color.WHITE);
        v.setTypeface(Typeface.DEFAULT_BOLD);
        v.setGravity(Gravity.CENTER);
        v.setBackgroundColor(color);
        v.setMinHeight(dp(ctx, 50));
        v.setMinWidth(dp(ctx, 150));
        return v;
    }

    /** A small "Close" or "Skip" control, dark so it stands apart from the ad. */
    public static TextView control(Context ctx, String word, View.OnClickListener click) {
        TextView v = view(ctx, word, CLOSE_COLOR);
        v.setMinHeight(dp(ctx, 28));
        v.setMinWidth(dp(ctx, 56));
        v.setOnClickListener(click);
        return v;
    }

    /** The placeholder image of an ad, served by the backend stand-in. */
    public static String imageUrl(String host, String placementId) {
        return "http://" + host + "/ad.png?pid=" + Uri.encode(placementId);
    }

    /** Runs r once, when v is first attached to a window (at once if it already is). */
    public static void onShown(View v, final Runnable r) {
        if (v.isAttachedToWindow()) {
            post(r);
            return;
        }
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                r.run();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Shows ad full screen over the activity with a "Close" control; closing detaches the layer and
     * runs onClose.
     */
    public static FrameLayout overlay(Activity act, View ad, final Runnable onClose) {
        final FrameLayout layer = new FrameLayout(act);
        layer.setBackgroundColor(Color.argb(200, 0, 0, 0));
        layer.setClickable(true);
        layer.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layer.addView(control(act, "Close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remove(layer)) {
                    onClose.run();
                }
            }
        }), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        act.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layer;
    }

    /** Detaches v from its parent; false when it had none. */
    public static boolean remove(View v) {
        if (v == null || !(v.getParent() instanceof ViewGroup)) {
            return false;
        }
        ((ViewGroup) v.getParent()).removeView(v);
        return true;
    }

    private static int dp(Context ctx, int dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
