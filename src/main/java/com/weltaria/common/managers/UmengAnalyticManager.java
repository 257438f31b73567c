/*
 * Analytics contract obtained through DBTClient. It covers start-up (two initSDK forms plus one
 * from the game Activity), session and page timing, level start, fail and finish, item purchases,
 * foreground and background changes, counted and timed events, error reports and process kill.
 */
package com.weltaria.common.managers;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * Umeng analytics: sessions, pages, game levels and purchases, events.
 */
public interface UmengAnalyticManager {
    void initSDK(Context ctx, String umengId, String channel);

    void initSDK(Context ctx, ExecutorService cachedThreadPool);

    void initSDKInGameAct(Activity act);

    void setSessionContinueMillis(long time);

    void setDebugMode(boolean isDebug);

    void onResume(Activity act);

    void onPause(Activity act);

    void onPageStart(String page_id);

    void onPageEnd(String page_id);

    void onLevelStart(String level_id);

    void onLevelFail(String level_id);

    void onLevelFinish(String level_id);

    void onBuyItem(String item_id, int number, double price);

    void onAppEnterBackground(Context ctx);

    void onAppEnterForeground(Context ctx);

    /**
     * The onEvent overloads differ only in what goes with the id: nothing, a label, a parameter
     * map, a count n, or a label plus n.
     */
    void onEvent(Context context, String event_id);

    void onEvent(Context context, String event_id, String label);

    void onEvent(Context context, String event_id, HashMap<String, Object> param);

    HashMap<String, Object> checkAndFilterBoolValue(HashMap<String, Object> param);

    void onEvent(Context context, String event_id, int n);

    void onEvent(Context context, String event_id, String label, int n);

    /**
     * The duration overloads take the time in ms as an int, with or without a label.
     */
    void onEventDuration(Context context, String event_id, int ms);

    void onEventDuration(Context context, String event_id, String label, int ms);

    void onEventValue(Context context, String event_id, HashMap<String, String> pamas, int ms);

    void reportError(Context ctx, String error);

    void onKillProcess(Context ctx);
}
