/*
 * Thin static wrappers that fetch the ToutiaoAnalyticsManager from DBTClient on each call and
 * forward SDK setup, lifecycle, revenue and online-time reports to it; revenue is first rounded to
 * a whole amount.
 */
package com.tallara.common.statistic;

import android.app.Activity;
import android.content.Context;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.ToutiaoAnalyticsManager;

public class ToutiaoAnalyticsHelper {

    public static void initSDK(Context ctx, boolean delayStatisticReport){
        DBTClient.getManager(ToutiaoAnalyticsManager.class).initSDK(ctx, delayStatisticReport);
    }

    public static void onResume(Activity act){
        DBTClient.getManager(ToutiaoAnalyticsManager.class).onResume(act);
    }

    public static void onPause(Activity act){
        DBTClient.getManager(ToutiaoAnalyticsManager.class).onPause(act);
    }

    public static void onEventRevenue(Float amount, String contentType, String contentId, String currency) {
        int amountInt;
        // Fractions of 0.5 or more round up, and any fractional amount up to 1 also rounds up.
        // Examples: 2.5 to 3, 2.4 to 2, 0.2 to 1, 1.0 to 1. amount must be non-null since it is
        // unboxed.
        if(amount-amount.intValue()>=0.5||(amount<=1&&amount>amount.intValue())){
            amountInt=amount.intValue()+1;
        }else{
            amountInt=amount.intValue();
        }
        DBTClient.getManager(ToutiaoAnalyticsManager.class).onEventPurchase(contentType, contentType, contentId, 1, "", currency, true, amountInt);
    }

    public static void onEventOnLineTime(Long liveTimS, int DTIME) {
        DBTClient.getManager(ToutiaoAnalyticsManager.class).onEventOnLineTime(liveTimS, DTIME);
    }

}
