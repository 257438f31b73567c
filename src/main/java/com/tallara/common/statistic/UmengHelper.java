/*
 * Each static call looks up UmengAnalyticManager through DBTClient at the moment of the call and
 * passes its arguments through unchanged. This class holds no state of its own, so calling order
 * and repeats behave exactly as they do on the manager itself.
 */
package com.tallara.common.statistic;

import android.app.Activity;
import android.content.Context;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.UmengAnalyticManager;

import java.util.concurrent.ExecutorService;

/**
 * Thin static wrapper that forwards each call to UmengAnalyticManager.
 */
public class UmengHelper {

    /**
     * The executor goes straight to the manager; this class starts no threads.
     */
    public static void initSDK(Context ctx, ExecutorService cachedThreadPool) {
        DBTClient.getManager(UmengAnalyticManager.class).initSDK(ctx, cachedThreadPool);
    }

    public static void initSDKInGameAct(Activity act) {
        DBTClient.getManager(UmengAnalyticManager.class).initSDKInGameAct(act);
    }

    public static void setDebugMode(boolean isDebug) {
        DBTClient.getManager(UmengAnalyticManager.class).setDebugMode(isDebug);
    }

    /**
     * The resume and pause calls take the activity itself, while the background and foreground
     * calls accept any context.
     */
    public static void onResume(Activity act) {
        DBTClient.getManager(UmengAnalyticManager.class).onResume(act);
    }

    public static void onPause(Activity act) {
        DBTClient.getManager(UmengAnalyticManager.class).onPause(act);
    }

    public static void onAppEnterBackground(Context ctx) {
        DBTClient.getManager(UmengAnalyticManager.class).onAppEnterBackground(ctx);
    }

    public static void onAppEnterForeground(Context ctx) {
        DBTClient.getManager(UmengAnalyticManager.class).onAppEnterForeground(ctx);
    }

    public static void onPageStart(String pageId) {
        DBTClient.getManager(UmengAnalyticManager.class).onPageStart(pageId);
    }

    public static void onPageEnd(String pageId) {
        DBTClient.getManager(UmengAnalyticManager.class).onPageEnd(pageId);
    }

    public static void onLevelStart(String levelId) {
        DBTClient.getManager(UmengAnalyticManager.class).onLevelStart(levelId);
    }

    public static void onLevelFail(String levelId) {
        DBTClient.getManager(UmengAnalyticManager.class).onLevelFail(levelId);
    }

    public static void onLevelFinish(String levelId) {
        DBTClient.getManager(UmengAnalyticManager.class).onLevelFinish(levelId);
    }

    /**
     * The item ID, count and unit price are passed separately; no total is computed here.
     */
    public static void onBuyItem(String itemId, int number, double price) {
        DBTClient.getManager(UmengAnalyticManager.class).onBuyItem(itemId, number, price);
    }
}
