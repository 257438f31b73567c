package com.weltaria.common.managers;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;

/**
 * Umeng analytics: its start, sessions, pages, levels and purchases.
 */
public interface UmengAnalyticManager {
    void initSDK(Context ctx, ExecutorService cachedThreadPool);

    void initSDKInGameAct(Activity act);

    void setDebugMode(boolean isDebug);

    void onResume(Activity act);

    void onPause(Activity act);

    void onAppEnterBackground(Context ctx);

    void onAppEnterForeground(Context ctx);

    void onPageStart(String pageId);

    void onPageEnd(String pageId);

    void onLevelStart(String levelId);

    void onLevelFail(String levelId);

    void onLevelFinish(String levelId);

    void onBuyItem(String itemId, int number, double price);
}
