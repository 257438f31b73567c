package com.tallara.common.statistic;

import android.app.Activity;
import android.app.Application;

import com.weltaria.common.utils.DBTLogger;

/**
 * The hook of the Wi-Fi analytics module. No such module is part of this build, so its start and
 * each page's resume and pause are only logged.
 */
public class WifiAnalyticsHelper {
    private static final String TAG = "DBT-WifiAnalyticsHelper";

    public static void init(Application app) {
        DBTLogger.LogD(TAG, "init " + app.getPackageName());
    }

    public static void onResume(Activity act) {
        DBTLogger.LogD(TAG, "onResume " + act.getClass().getSimpleName());
    }

    public static void onPause(Activity act) {
        DBTLogger.LogD(TAG, "onPause " + act.getClass().getSimpleName());
    }
}
