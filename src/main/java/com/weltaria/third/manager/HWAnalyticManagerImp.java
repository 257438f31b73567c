/*
 * Sends events to Huawei HiAnalytics. initSDK creates the instance, and onEvent drops events until
 * that has happened. Every parameter value is sent as text. Logging can only be switched on here.
 */
package com.weltaria.third.manager;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.HWAnalyticManager;

import java.util.Map;

/**
 * Huawei (HMS) analytics: events go to the HiAnalytics instance once initSDK has run, their values
 * as text.
 */
public class HWAnalyticManagerImp implements HWAnalyticManager {
    private static final String TAG = "DBT-HWAnalyticManager";
    private HiAnalyticsInstance instance;

    @Override
    public void initSDK(Application application) {
        instance = HiAnalytics.getInstance(application);
        UserAppHelper.LogD(TAG, "initSDK");
    }

    @Override
    public void onEvent(Context ctx, String event, Map<String, Object> para) {
        // Events sent before initSDK are logged and lost, not queued.
        if (instance == null) {
            UserAppHelper.LogD(TAG, "not initialised, drops " + event);
            return;
        }
        Bundle bundle = new Bundle();
        if (para != null) {
            for (Map.Entry<String, Object> entry : para.entrySet()) {
                // Every value goes through String.valueOf; for example, 3 becomes "3" and null
                // becomes "null".
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        instance.onEvent(event, bundle);
    }

    @Override
    public void setLogDebug(boolean debug) {
        // false does nothing, so logging enabled earlier stays on.
        if (debug) {
            HiAnalyticsTools.enableLog();
        }
    }
}
