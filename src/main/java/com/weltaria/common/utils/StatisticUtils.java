/*
 * Routes the game's statistics calls to StatisticHelper, and the timing start to
 * NDStatisticsAgent. The only-once variants keep a flag per event in the SDK's preference store;
 * the first call sets it and sends, later calls send nothing.
 */
package com.weltaria.common.utils;

import android.app.Application;

import com.tallara.common.statistic.StatisticHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.newstatistic.NDStatisticsAgent;

/**
 * The game's statistics calls: events, events sent only once per install (a flag in the SDK's
 * preferences), and timed new events (the time from start to end goes with the event as
 * "_duration").
 */
public class StatisticUtils {
    /**
     * Prefix for the per-event flags in the shared store.
     */
    private static final String ONLY_ONCE_KEY = "dbt_event_only_once_";

    /**
     * The only call that takes the Application; the others use UserAppHelper.curApp().
     */
    public static void onEvent(Application app, String eventId, String label, int value) {
        StatisticHelper.onEvent(app, eventId, label, value);
    }

    public static void onEventOnlyOnce(String eventId, String label, int value) {
        // Keyed by id and label, so each label of one event is sent once on its own: ("lvl", "1")
        // and ("lvl", "2") both go.
        if (firstTime(eventId + "_" + label)) {
            StatisticHelper.onEvent(UserAppHelper.curApp(), eventId, label, value);
        }
    }

    public static void onEventDuration(String eventId, String label, int ms) {
        // Sent with a count of 1 and the given milliseconds.
        StatisticHelper.onEventDuration(UserAppHelper.curApp(), eventId, label, 1, ms);
    }

    public static void onNewEvent(String eventId) {
        StatisticHelper.onNewEvent(eventId);
    }

    public static void onNewEvent(String eventId, String jsonProperties) {
        StatisticHelper.onNewEvent(eventId, jsonProperties);
    }

    public static void onNewEventOnlyOnce(String eventId) {
        // Keyed by id alone: a second call with other properties sends nothing.
        if (firstTime(eventId)) {
            StatisticHelper.onNewEvent(eventId);
        }
    }

    public static void onNewEventOnlyOnce(String eventId, String jsonProperties) {
        if (firstTime(eventId)) {
            StatisticHelper.onNewEvent(eventId, jsonProperties);
        }
    }

    public static void onNewEventDurationStart(String eventId) {
        // Starts the timing of eventId; onNewEventDurationEnd with the same id closes it.
        NDStatisticsAgent.getInstance().timeEvent(eventId);
    }

    public static void onNewEventDurationEnd(String eventId) {
        StatisticHelper.onNewEvent(eventId);
    }

    /**
     * Synchronized so concurrent callers cannot both see the flag unset.
     */
    private static synchronized boolean firstTime(String key) {
        if (SharedPreferencesUtil.getInstance().getBoolean(UserAppHelper.curApp(), ONLY_ONCE_KEY + key, false)) {
            return false;
        }
        // The flag is set before the event is sent, so an event whose send fails is not tried
        // again.
        SharedPreferencesUtil.getInstance().setBoolean(UserAppHelper.curApp(), ONLY_ONCE_KEY + key, true);
        return true;
    }
}
