/*
 * Stand-in for Huawei's HMS analytics tools (see com.huawei.hms.analytics.HiAnalytics): enableLog()
 * turns on the log line HiAnalyticsInstance writes for each event.
 */
package com.huawei.hms.analytics;

public class HiAnalyticsTools {
    static volatile boolean logEnabled;

    public static void enableLog() {
        logEnabled = true;
    }
}
