/*
 * Stand-in for Toutiao's (ByteDance) AppLog analytics, com.bytedance.applog, which Maven Central does
 * not serve. Only the members the code calls: it keeps, in order, the calls it is handed (the start
 * with its app id and channel, resume and pause with the page's class name, the events), where the
 * real one would send them to its server.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    private static final List<Pair<String, JSONObject>> events = new ArrayList<>();

    public static void init(Context context, InitConfig config) {
        onEventV3("init", json("aid", config.aid, "channel", config.channel));
    }

    public static void onResume(Context context) {
        onEventV3("onResume", json("page", context.getClass().getName()));
    }

    public static void onPause(Context context) {
        onEventV3("onPause", json("page", context.getClass().getName()));
    }

    public static synchronized void onEventV3(String event, JSONObject params) {
        events.add(new Pair<>(event, params));
    }

    /** The events kept so far, oldest first, for a run or a test to read back. */
    public static synchronized List<Pair<String, JSONObject>> getEvents() {
        return new ArrayList<>(events);
    }

    private static JSONObject json(String... keysAndValues) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
