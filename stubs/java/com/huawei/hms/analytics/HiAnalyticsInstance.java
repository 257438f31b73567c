/*
 * Stand-in for Huawei's HMS analytics instance (see com.huawei.hms.analytics.HiAnalytics): keeps
 * the events it is handed, where the real one would send them to Huawei's server, and logs each one
 * under the tag "HiAnalytics" once HiAnalyticsTools.enableLog() has run.
 */
package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class HiAnalyticsInstance {
    private final List<Pair<String, Bundle>> events = new ArrayList<>();

    HiAnalyticsInstance() {
    }

    public synchronized void onEvent(String event, Bundle params) {
        events.add(new Pair<>(event, params == null ? null : new Bundle(params)));
        if (HiAnalyticsTools.logEnabled) {
            Log.d("HiAnalytics", "onEvent " + event + " " + params);
        }
    }

    /** The events kept so far, oldest first, for a run or a test to read back. */
    public synchronized List<Pair<String, Bundle>> getEvents() {
        return new ArrayList<>(events);
    }
}
