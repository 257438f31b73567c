package com.jh.sdk;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleySingleton;
import com.jh.adapters.DAUAdsApp;
import com.jh.configmanager.DAUConfigFileManger;
import com.jh.configmanager.DAULocalConfig;
import com.jh.manager.DAUAdsManagerDBT;
import com.jh.utils.AdsUtil;
import com.jh.utils.NumUtil;
import com.valdarix.ad.manager.DbtAdSdkManager;
import com.valdarix.api.base.BaseView;
import com.valdarix.api.utils.SqliteHelper;
import com.weltaria.backend.MediationRoutes;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Test helpers for the ad part: its process-wide singletons back to a new install's (Robolectric
 * keeps static state from test to test), finding views and reports.
 */
public final class AdTests {

    private AdTests() {
    }

    private static int seen;

    /** Runs after a test: the next test's Application starts the ad part afresh. */
    public static void reset() throws Exception {
        seen = MediationRoutes.reports().size();
        if (DAUAdzManager.instance != null) {
            DAUAdzManager.instance.onDestroy();
        }
        for (Class<?> c : new Class<?>[]{DAUAdsManagerDBT.class, DbtAdSdkManager.class, AdsUtil.class, NumUtil.class,
                DAULocalConfig.class, DAUConfigFileManger.class, DAUConstant.class, DAUAdsApp.class, VolleySingleton.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        SqliteHelper.releaseInstance();
    }

    /** The first view of the type on the page that passes the check, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T search(View v, Class<T> type, Predicate<View> check) {
        if (type.isInstance(v) && check.test(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = search(((ViewGroup) v).getChildAt(i), type, check);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type on the page; an ad view only once it shows its ad. */
    public static <T extends View> T find(Activity act, Class<T> type) {
        return search(act.getWindow().getDecorView(), type,
                v -> v.isShown() && (!(v instanceof BaseView) || ((ViewGroup) v).getChildCount() > 0));
    }

    public static TextView text(Activity act, int text) {
        return search(act.getWindow().getDecorView(), TextView.class,
                v -> v.isShown() && act.getString(text).contentEquals(((TextView) v).getText()));
    }

    /** The page's button with the text of the string resource. */
    public static Button button(Activity act, int text) {
        return (Button) text(act, text);
    }

    /** The reports received since the last reset of an ad type, an upType and, if given, a zone. */
    public static int reports(int adzType, int upType, String adzId) {
        int n = 0;
        java.util.List<Map<String, String>> all = MediationRoutes.reports();
        for (Map<String, String> r : all.subList(seen, all.size())) {
            if (String.valueOf(adzType).equals(r.get("adzType")) && String.valueOf(upType).equals(r.get("upType"))
                    && (adzId == null || adzId.equals(r.get("adzId")))) {
                n++;
            }
        }
        return n;
    }

    public static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12, 11, 0));
    }

    /**
     * Once an ad view of the type on the page has built its page (an html ad), the web engine,
     * which Robolectric lacks, reports the page loaded.
     */
    public static void pageLoaded(Activity act, Class<? extends BaseView> type) throws Exception {
        Field root = BaseView.class.getDeclaredField("rootView");
        root.setAccessible(true);
        WebView[] web = new WebView[1];
        waitFor(() -> {
            BaseView ad = search(act.getWindow().getDecorView(), type, v -> true);
            web[0] = ad == null ? null : ((View) root.get(ad)).findViewById(101);
            return web[0] != null;
        });
        shadowOf(web[0]).getWebChromeClient().onProgressChanged(web[0], 100);
    }
}
