/*
 * Part of the ad SDK stand-ins in stubs/java (KS com.kwad, Baidu com.baidu, JD com.jd.ad.sdk,
 * Mintegral com.mbridge, Sigmob com.sigmob), which can't be had here: the plain placeholder ad they
 * all show. No ad service is reached. An ad is a solid block with a word made from the request; it
 * reports itself shown once attached to a window, clicked when tapped, and closed when its "Close"
 * control is tapped. The SDKs answer on the main thread, later, as the real ones do. The GDT
 * (com.qq.e) and TT/Pangle (com.bytedance.sdk.openadsdk) stand-ins use it too. The SDK init state
 * below serves GDT, TT, Sigmob, Baidu, JD and Mintegral; the play time GDT and TT, and the splash
 * countdown of KS, Mintegral and JD.
 */
package adstandin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Placeholder {

    /** The ad block: white text on blue. */
    public static final int AD_COLOR = Color.rgb(25, 118, 210);
    /** The close control: white text on dark grey, apart from the ad block. */
    public static final int CLOSE_COLOR = Color.rgb(66, 66, 66);

    private Placeholder() {
    }

    /** Runs r on the main thread, after the caller's own code. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The image of native ad data; the backend stand-in serves a plain image at this path. */
    public static String imageUrl(String host) {
        return "http://" + host + "/ad/image.png";
    }

    /** The network's small logo: a solid square. */
    public static Bitmap logo() {
        Bitmap logo = Bitmap.createBitmap(14, 14, Bitmap.Config.ARGB_8888);
        logo.eraseColor(AD_COLOR);
        return logo;
    }

    /**
     * The ad: the word on a solid block that reports a click when tapped, with a "Close" control
     * in its top right corner when onClose is given. onShow runs once it is first on a window.
     */
    public static FrameLayout view(Context ctx, String word, Runnable onShow, Runnable onClick, final Runnable onClose) {
        final FrameLayout ad = new FrameLayout(ctx);
        TextView text = new TextView(ctx);
        text.setText(word);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(AD_COLOR);
        ad.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onClick(text, onClick);
        if (onClose != null) {
            TextView close = new TextView(ctx);
            close.setText("Close");
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(CLOSE_COLOR);
            close.setPadding(16, 8, 16, 8);
            ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ad.getParent() != null) {
                        ((ViewGroup) ad.getParent()).removeView(ad);
                    }
                    onClose.run();
                }
            });
        }
        onShown(ad, onShow);
        return ad;
    }

    /** Shows the ad over the whole activity; its "Close" control takes it away again. */
    public static void showFullScreen(Activity act, String word, Runnable onShow, Runnable onClick, Runnable onClose) {
        act.addContentView(view(act, word, onShow, onClick, onClose),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Runs r once v is on a window: posted after it is attached, or at once when it already is. */
    public static void onShown(View v, final Runnable r) {
        if (v.isAttachedToWindow()) {
            post(r);
            return;
        }
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                post(r);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    /** Makes a tap on v report a click. */
    public static void onClick(View v, final Runnable r) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                r.run();
            }
        });
    }

    /** How long a placeholder video "plays" and a splash counts down. */
    public static final long PLAY_MS = 5000;
    /** How long a loaded ad stays valid. */
    public static final long VALID_MS = 30 * 60 * 1000;

    private static final java.util.Map<String, String> appIds = new java.util.HashMap<>();

    /** Runs r on the main thread after ms. */
    public static void postDelayed(Runnable r, long ms) {
        new Handler(Looper.getMainLooper()).postDelayed(r, ms);
    }

    /** A splash's countdown: onEnd runs PLAY_MS after v is on a window, unless v was taken away before. */
    public static void countDown(final View v, final Runnable onEnd) {
        onShown(v, () -> postDelayed(() -> {
            if (v.getParent() != null) {
                onEnd.run();
            }
        }, PLAY_MS));
    }

    /** Records that the SDK named sdk was initialised with appId. */
    public static synchronized void init(String sdk, String appId) {
        appIds.put(sdk, appId);
    }

    /**
     * Why a load of the SDK named sdk fails, or null when it can be served: the SDK must be
     * initialised and the placement id must not be blank.
     */
    public static synchronized String loadError(String sdk, String placementId) {
        if (appIds.get(sdk) == null || appIds.get(sdk).trim().isEmpty()) {
            return sdk + " SDK not initialised";
        }
        if (placementId == null || placementId.trim().isEmpty()) {
            return "empty placement id";
        }
        return null;
    }
}
