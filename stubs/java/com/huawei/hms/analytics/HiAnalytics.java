/*
 * Stand-in for Huawei's HMS analytics (com.huawei.hms:hianalytics, served from Huawei's own
 * repository, not from Maven Central). Only the members the code calls: hands out the one
 * HiAnalyticsInstance, which logs the events it is handed.
 */
package com.huawei.hms.analytics;

import android.content.Context;

public class HiAnalytics {
    private static HiAnalyticsInstance instance;

    public static synchronized HiAnalyticsInstance getInstance(Context context) {
        if (instance == null) {
            instance = new HiAnalyticsInstance();
        }
        return instance;
    }
}
