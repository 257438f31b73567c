/*
 * Analytics contract obtained through DBTClient: initSDK with the Application, events with a
 * parameter map, and a debug-log switch.
 */
package com.weltaria.common.managers;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * Huawei (HMS) Analytics.
 */
public interface HWAnalyticManager {
    void initSDK(Application application);

    void onEvent(Context ctx, String eventId, Map<String, Object> param);

    void setLogDebug(boolean debug);
}
