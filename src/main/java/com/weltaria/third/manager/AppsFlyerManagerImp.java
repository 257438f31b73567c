/*
 * Makes AppsFlyerCommon's start and event reports public through the AppsFlyerManager interface.
 * Each override passes its arguments to the superclass unchanged and adds no logic. Any behaviour,
 * such as delayed reporting, comes from AppsFlyerCommon.
 */
package com.weltaria.third.manager;

import android.app.Application;
import android.content.Context;

import com.weltaria.common.managers.AppsFlyerManager;

/**
 * The AppsFlyer manager DBTClient hands out: AppsFlyerCommon's start and reports, made public.
 */
public class AppsFlyerManagerImp extends AppsFlyerCommon implements AppsFlyerManager {
    @Override
    public void initSDK(Application application, boolean delayReport) {
        super.initSDK(application, delayReport);
    }

    @Override
    public void onEventRevenue(Context ctx, Float amount, String contentType, String contentId, String currency) {
        super.onEventRevenue(ctx, amount, contentType, contentId, currency);
    }

    @Override
    public void onEventNextDayStart(Context ctx) {
        super.onEventNextDayStart(ctx);
    }

    @Override
    public void onEventOnLineTime(Long liveTimS, int DTIME) {
        super.onEventOnLineTime(liveTimS, DTIME);
    }

    @Override
    public void onEventOnLineTimeNum(int level) {
        super.onEventOnLineTimeNum(level);
    }
}
