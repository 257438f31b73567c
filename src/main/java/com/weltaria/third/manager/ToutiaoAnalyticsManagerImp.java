/*
 * Starts the AppLog SDK with the app's registered Toutiao id and channel, either at once from
 * initSDK or, in delay mode, from the first online-time tick that reaches DELAY_TIME. The started
 * flag is set only after AppLog.init succeeds, and every other call checks it: lifecycle callbacks
 * are skipped and events are logged and dropped until then. Register and purchase events both go
 * through one helper that turns key/value pairs into a JSONObject.
 */
package com.weltaria.third.manager;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.ToutiaoAnalyticsManager;
import com.weltaria.common.utils.UnionIdUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Toutiao (Ocean Engine) analytics over AppLog, started with the Toutiao id the app registered
 * (UnionIdUtils) and the app's channel. In delay-report mode AppLog starts only once the user has
 * played DELAY_TIME seconds. Nothing is reported before it started.
 */
public class ToutiaoAnalyticsManagerImp implements ToutiaoAnalyticsManager {
    private static final String TAG = "DBT-Toutiao";
    /**
     * 240 seconds: a tick of 239 leaves AppLog off, and a tick of 240 starts it.
     */
    private static final int DELAY_TIME = 4 * 60;

    private Context context;
    private boolean delayReport;
    private boolean started;

    @Override
    public void initSDK(Context ctx, boolean delayReport) {
        this.context = ctx;
        this.delayReport = delayReport;
        if (!delayReport) {
            start();
        }
    }

    /**
     * A zero id means none was registered; AppLog then stays off and started stays false, so every
     * later event is dropped.
     */
    private void start() {
        int toutiaoId = UnionIdUtils.getToutiaoId(context);
        if (toutiaoId == 0) {
            UserAppHelper.LogD(TAG, "no Toutiao id, AppLog not started");
            return;
        }
        AppLog.init(context, new InitConfig(String.valueOf(toutiaoId), UserAppHelper.getUmengChannel()));
        started = true;
        UserAppHelper.LogD(TAG, "AppLog started, aid:" + toutiaoId);
    }

    @Override
    public void onEventOnLineTime(Long liveTimS, int DTIME) {
        // delayReport is cleared before start, so this is a single attempt: if start returns early
        // for a zero id, no later tick tries again. The context check covers ticks that arrive
        // before initSDK, and liveTimS is unboxed only after the earlier checks pass.
        if (delayReport && !started && context != null && liveTimS >= DELAY_TIME) {
            delayReport = false;
            start();
        }
    }

    @Override
    public void onResume(Activity act) {
        if (started) {
            AppLog.onResume(act);
        }
    }

    @Override
    public void onPause(Activity act) {
        if (started) {
            AppLog.onPause(act);
        }
    }

    @Override
    public void setRegister(String method, boolean isSuccess) {
        onEventV3("register", "method", method, "is_success", isSuccess ? "yes" : "no");
    }

    @Override
    public void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        onEventV3("purchase", "content_type", contentType, "content_name", contentName, "content_id", contentId,
                "content_num", contentNumber, "payment_channel", paymentChannel, "currency", currency,
                "is_success", isSuccess ? "yes" : "no", "currency_amount", currencyAmount);
    }

    /**
     * keysAndValues must alternate a String key and its value and have even length; an odd length
     * throws ArrayIndexOutOfBoundsException. For example, setRegister("phone", true) gives
     * {"method":"phone","is_success":"yes"}, and purchase counts and amounts stay JSON numbers.
     */
    private void onEventV3(String event, Object... keysAndValues) {
        if (!started) {
            UserAppHelper.LogD(TAG, "AppLog not started, drops " + event);
            return;
        }
        try {
            JSONObject params = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                params.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            AppLog.onEventV3(event, params);
            UserAppHelper.LogD(TAG, event + " " + params);
        } catch (JSONException e) {
            // A failed put drops the whole event, and nothing is sent.
            UserAppHelper.LogE(TAG, e.getMessage());
        }
    }
}
