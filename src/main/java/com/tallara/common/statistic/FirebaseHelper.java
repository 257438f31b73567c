/*
 * Forwards events and user properties to the FirebaseManager from DBTClient. The convenience calls
 * turn their input into either a Bundle event or a Map event, and no state is kept here.
 */
package com.tallara.common.statistic;

import android.content.Context;
import android.os.Bundle;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase 统计调用类
 */
public class FirebaseHelper {

    public static void init(Context cxt){
        DBTClient.getManager(FirebaseManager.class)
                .init(cxt);
    }

    public static void onEvent(String event_id) {
        // An event without parameters is sent as an empty Bundle, not a null one.
        onEventBundle(event_id, new Bundle());
    }

    public static void onEventMap(String event_id, Map<String, Object> param) {
        DBTClient.getManager(FirebaseManager.class)
                .onEventMap(event_id, param);
    }

    public static void onEventBundle(String event_id, Bundle bundle) {
        DBTClient.getManager(FirebaseManager.class)
                .onEventBundle(event_id, bundle);
    }

    public static void setUserProperty(String property, String value) {
        DBTClient.getManager(FirebaseManager.class)
                .setUserProperty(property, value);
    }

    public static void onEventByAds(String type) {
        logD("上报广告点击事件："+type);
        Map<String,Object> event = new HashMap<>();
        // The ad type itself becomes the event name, and the parameter map is empty.
        onEventMap(type, event);
    }


    public static void onEventNextDayStart(Context cxt,String event_id){
        // The event is sent on every call; unlike DBTStatisticHelper, no once-per-day check is
        // made here.
        onEventBundle(event_id, new Bundle());
        logD("留存统计:"+event_id);
    }

    /**
     * 上报广告收益事件 ad_revenue
     * @param valueMicros 广告收益值，value
     * @param platId 广告平台ID，ad_platform
     * @param adzCode 广告位代码，ad_format
     * @param className 广告源类名，ad_source
     * @param precisionType 精度类型，precision_type
     */
    public static void onEventAdsRevenue(float valueMicros, int platId, String adzCode, String className, int precisionType) {
        Bundle params = new Bundle();
        // The float is widened to double, which exposes float rounding: 0.1f is stored as
        // 0.10000000149011612.
        params.putDouble("value", valueMicros);

        // The numeric platform id is sent as a string.
        params.putString("ad_platform", String.valueOf(platId));

        params.putString("ad_source", className);

        params.putString("ad_format", adzCode);

        params.putInt("precision_type", precisionType);

        FirebaseHelper.onEventBundle("ad_revenue", params);
    }

    protected static void logD(String msg) {
        UserAppHelper.LogD("DBT-FirebaseManager", msg);
    }
}
