/*
 * Stand-in for Umeng's game analytics, com.umeng.analytics.game.UMGameAgent (artifact
 * com.umeng.umsdk:game, which Maven Central does not serve; the rest of Umeng is the served
 * com.umeng.umsdk:common). Only the members the code calls: resume and pause go on to the served
 * MobclickAgent, which keeps the sessions; the level and purchase events are kept here, in order.
 */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UMGameAgent {
    private static final List<String> events = new ArrayList<>();

    public static void init(Context context) {
        record("init " + context.getClass().getName());
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void startLevel(String level) {
        record("startLevel " + level);
    }

    public static void failLevel(String level) {
        record("failLevel " + level);
    }

    public static void finishLevel(String level) {
        record("finishLevel " + level);
    }

    public static void buy(String item, int number, double price) {
        record("buy " + item + " " + number + " " + price);
    }

    /** The calls kept so far, oldest first, for a run or a test to read back. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    private static synchronized void record(String event) {
        events.add(event);
    }
}
