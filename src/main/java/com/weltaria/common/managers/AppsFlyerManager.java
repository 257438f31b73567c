/*
 * Attribution contract obtained through DBTClient. initSDK starts it with a flag for delayed
 * reporting; the event methods then send plain events, events with parameters, revenue with
 * currency and content ids, and online-time figures.
 */
package com.weltaria.common.managers;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * AppsFlyer attribution: its start and the events reported to it.
 */
public interface AppsFlyerManager {
    void initSDK(Application application, boolean delayReport);

    void onEventNextDayStart(Context ctx);

    void onEvent(Context ctx, String eventId);

    void onEvent(Context ctx, String eventId, Map<String, Object> param);

    void onEventRevenue(Context ctx, Float amount, String contentType, String contentId, String currency);

    void onEventOnLineTime(Long liveTimS, int DTIME);

    void onEventOnLineTimeNum(int level);
}
