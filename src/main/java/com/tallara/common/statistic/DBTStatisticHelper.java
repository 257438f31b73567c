/*
 * Sends ad-click, retention and online-time-level events to the DBT statistics server. Most events
 * go through DBTStatisticsAgent, but retention goes through BaseActivityHelper.onEvent and is sent
 * once per launch day using a SharedPreferences flag. The methods keep no state in memory.
 */
package com.tallara.common.statistic;

import android.content.Context;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.statistic.DBTStatisticsAgent;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;

import java.util.Locale;

/**
 * DBT服务器 统计调用类
 */
public class DBTStatisticHelper {
    private static final String TAG = "DBT-DBTStatisticHelper";

    /**
     * 广告点击事件
     */
    public static void onEventByAds(String type){
        logD("上报广告点击事件："+type);

        DBTStatisticsAgent.onEvent("af_ad_click",type);
    }

    public static void onEventByAdsClickNum(Context context, String ADS_AD_ID,int pLevel){
        String af_ad_level_achieved_key = ADS_AD_ID + "_" + pLevel;

        logD("上报广告点击事件集："+af_ad_level_achieved_key);
        // The combined key, such as "banner_3", is sent as the value of one fixed event,
        // af_ad_level_achieved, not as its own event name.
        DBTStatisticsAgent.onEvent("af_ad_level_achieved",af_ad_level_achieved_key);

    }

    /**
     * 按启动天数上报留存，每天只上报一次
     */
    public static void onEventNextDayStart(Context ctx) {
        //判断从启动第几天了
        int startDay = AppLuncherDayUtil.getInstance()
                .getLauncherDays(ctx);

        // Locale.ENGLISH keeps the %d digits ASCII, so the preference key and event value stay the
        // same on any device locale. Example: day 2 uses the key dbt_user_2_day_start_key and
        // reports day_2_start.
        String appsflyer_two_day_start_key = String.format(Locale.ENGLISH,"dbt_user_%d_day_start_key", startDay);

        String isOneDayStartReport = SharedPreferencesUtil
                .getInstance().getString(ctx, appsflyer_two_day_start_key, String.valueOf(false));

        boolean isReport = TypeUtil.ObjectToBoolean(isOneDayStartReport);

        // The flag defaults to "false" and is written only after the event is sent, so each launch
        // day is reported at most once for the stored preferences.
        if(!isReport) {
            String start_day_key = String.format(Locale.ENGLISH,"day_%d_start", startDay);
            BaseActivityHelper.onEvent("user_days", start_day_key);

            SharedPreferencesUtil.getInstance()
                    .setString(ctx, appsflyer_two_day_start_key, String.valueOf(true));

            logD(String.format(Locale.ENGLISH,"Dobest事件统计上报%d日留存", startDay));
        }else{
            logD(String.format(Locale.ENGLISH,"%d日留存已经上报", startDay));
        }

    }

    public static void onEventOnLineTimeNum(int level) {
        logD("上报给DBT服务器时长累计事件："+level);

        DBTStatisticsAgent.onEvent("af_level_achieved","time_level_"+level);
    }

    protected static void logD(String msg) {
        DBTLogger.LogD(TAG, msg);
    }
}
