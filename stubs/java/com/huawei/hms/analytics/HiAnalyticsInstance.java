/*
 * Stand-in for Huawei's HMS analytics instance (see com.huawei.hms.analytics.HiAnalytics): logs each
 * event it is handed under the tag "HiAnalytics" once HiAnalyticsTools.enableLog() has run, where
 * the real one would send it to Huawei's server.
 */
package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;

public class HiAnalyticsInstance {

    HiAnalyticsInstance() {
    }

    public void onEvent(String event, Bundle params) {
        if (HiAnalyticsTools.logEnabled) {
            Log.d("HiAnalytics", "onEvent " + event + " " + params);
        }
    }
}
