/*
 * Stand-in for Toutiao's (ByteDance) AppLog analytics, com.bytedance.applog, which Maven Central does
 * not serve. Only the members the code calls: it takes the calls it is handed (the start, resume and
 * pause, the events) and drops them, where the real one would send them to its server.
 */
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

public class AppLog {

    public static void init(Context context, InitConfig config) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEventV3(String event, JSONObject params) {
    }
}
