/*
 * Sends events and user properties to Firebase Analytics. onEventMap converts a map into a Bundle,
 * then calls onEventBundle, which logs the event. The analytics instance is created lazily, so
 * events sent before init still reach Firebase through the application context.
 */
package com.weltaria.third.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.FirebaseManager;

import java.util.Map;

/**
 * Firebase Analytics: events with their parameters as a Bundle (whole numbers as long, other
 * numbers as double, the rest as text) and user properties.
 */
public class FirebaseManagerImp implements FirebaseManager {
    private static final String TAG = "DBT-FirebaseManager";
    private FirebaseAnalytics analytics;

    @Override
    public void init(Context ctx) {
        analytics = FirebaseAnalytics.getInstance(ctx);
        UserAppHelper.LogD(TAG, "init");
    }

    @Override
    public void onEventMap(String eventId, Map<String, Object> param) {
        Bundle bundle = new Bundle();
        // A null map sends the event with an empty Bundle.
        if (param != null) {
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                Object value = entry.getValue();
                // Integer 5 becomes a long 5, and Float 2.5f becomes a double 2.5. Boolean true
                // becomes the string "true", and a null value becomes the string "null".
                if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
                    bundle.putLong(entry.getKey(), ((Number) value).longValue());
                } else if (value instanceof Number) {
                    bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
                } else {
                    bundle.putString(entry.getKey(), String.valueOf(value));
                }
            }
        }
        onEventBundle(eventId, bundle);
    }

    @Override
    public void onEventBundle(String eventId, Bundle bundle) {
        analytics().logEvent(eventId, bundle);
        UserAppHelper.LogD(TAG, "onEvent " + eventId + " " + bundle);
    }

    @Override
    public void setUserProperty(String property, String value) {
        analytics().setUserProperty(property, value);
        UserAppHelper.LogD(TAG, "setUserProperty " + property + "=" + value);
    }

    private FirebaseAnalytics analytics() {
        if (analytics == null) {
            // Used when init was never called; the application context stands in for the Context
            // init would get.
            analytics = FirebaseAnalytics.getInstance(UserAppHelper.curApp());
        }
        return analytics;
    }
}
