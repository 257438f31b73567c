/*
 * A process-wide static switch: d, i and w print through android.util.Log only after
 * setEnableLog(true), while e always prints.
 */
package com.weltaria.common.newstatistic.utils;

import android.util.Log;

/**
 * The ND statistics' log; silent until setEnableLog(true), except for errors.
 */
public class NDLog {
    private static boolean mEnableLog = false;

    public static void setEnableLog(boolean enableLog) {
        mEnableLog = enableLog;
    }

    public static void d(String tag, String msg) {
        if (mEnableLog) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (mEnableLog) {
            Log.i(tag, msg);
        }
    }

    /**
     * The exception's message becomes the log text, and its stack trace follows it.
     */
    public static void i(String tag, Exception e) {
        if (mEnableLog) {
            Log.i(tag, e.getMessage(), e);
        }
    }

    public static void w(String tag, String msg) {
        if (mEnableLog) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
