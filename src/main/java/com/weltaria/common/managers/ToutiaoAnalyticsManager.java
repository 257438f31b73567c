/*
 * Analytics contract obtained through DBTClient. It covers initSDK with a delay-report flag,
 * resume and pause per Activity, registration and purchase results with their success flag, and
 * online time.
 */
package com.weltaria.common.managers;

import android.app.Activity;
import android.content.Context;

/**
 * Toutiao (Ocean Engine) analytics.
 */
public interface ToutiaoAnalyticsManager {
    /** Reports the user's registration by the given method. */
    void setRegister(String method, boolean isSuccess);

    void initSDK(Context ctx, boolean delayReport);

    void onResume(Activity act);

    void onPause(Activity act);

    void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                         String paymentChannel, String currency, boolean isSuccess, int currencyAmount);

    void onEventOnLineTime(Long liveTimS, int DTIME);
}
