/*
 * Wraps the AppsFlyerManager from DBTClient behind static calls for retention, custom, ad-click,
 * revenue and online-time events. One static flag, set by initSDK, gates every event method, so
 * events sent before initSDK are logged and dropped, not queued. Events sent with a Context get
 * the current application, except onEventNextDayStart, which passes the caller's.
 */
package com.tallara.common.statistic;

import android.app.Application;
import android.content.Context;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.AppsFlyerManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.utils.DBTLogger;

import java.util.Map;

/**
 *appsflyer 统计调用类
 */
public class AppsflyerHelper {

    /**
     * Set once and never cleared, and read by every event method through checkIsInitialized.
     */
    private static boolean isInitialized = false;

    public static void initSDK(Application context, boolean skippMinimalCall) {
        logD("initSDK");
        DBTClient.getManager(AppsFlyerManager.class)
                .initSDK(context,skippMinimalCall);
        // The flag is raised only after the manager's initSDK returns, so if that call throws,
        // later events are still dropped.
        isInitialized = true;
    }

    /**
     * 上报留存
     **/
    public static void onEventNextDayStart(Context cxt){
        if(!checkIsInitialized()){
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }

        logD("上报留存");
        DBTClient.getManager(AppsFlyerManager.class)
                .onEventNextDayStart(cxt);
    }

    public static void onEvent(String event_id) {
        if(!checkIsInitialized()){
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }

        logD("onEvent事件统计:"+event_id);
        Context context = UserAppHelper.curApp();
        DBTClient.getManager(AppsFlyerManager.class)
                .onEvent(context, event_id);
    }

    public static void onEvent(String event_id, Map<String, Object> map) {
        if(!checkIsInitialized()){
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }

        // map.toString() runs for the log line, so a null map throws NullPointerException before
        // the manager is reached.
        logD("onEvent事件统计:"+event_id+" map:"+map.toString());
        Context context = UserAppHelper.curApp();
        DBTClient.getManager(AppsFlyerManager.class)
                .onEvent(context, event_id, map);
    }

    /**
     * 上报广告点击次数事件集
     * 上报格式 事件名 + "_" + 等级
     **/
    public static void onEventByAdsClickNum(Context context, String ADS_AD_ID, int pLevel) {
        if(!checkIsInitialized()){
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }

        logD("上报广告点击次数事件集 eventName:"+ADS_AD_ID+" pLevel:"+pLevel);

        // Example: ADS_AD_ID "banner" with pLevel 3 gives the event name "banner_3", which then
        // goes through onEvent and its own initialization check.
        String af_ad_level_achieved_key = ADS_AD_ID + "_" + pLevel;
        onEvent(af_ad_level_achieved_key);
    }


    /**
     * onEventRevenue(上报订单信息
     * @param amount 价格
     * @param currency 货币类型
     * @param contentType 产品类型
     * @param contentId 产品的信息id
     **/
    public static void onEventRevenue(Float amount, String contentType, String contentId, String currency) {
        if(!checkIsInitialized()){
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }

        logD("上报订单信息 amount:"+amount+" contentType:"+contentType+ " contentId:"+contentId +" currency:"+currency);
        Context context = UserAppHelper.curApp();
        DBTClient.getManager(AppsFlyerManager.class)
                .onEventRevenue(context, amount, contentType, contentId, currency);

    }

    public static void onEventOnLineTime(Long liveTimS, int DTIME) {
        if(!checkIsInitialized()){
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }

        logD("获取在线时长 liveTims:"+liveTimS+" DTIME:"+DTIME);

        DBTClient.getManager(AppsFlyerManager.class)
                .onEventOnLineTime(liveTimS,DTIME);

    }

    public static void onEventOnLineTimeNum(int level) {
        if(!checkIsInitialized()){
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }

        logD("上报在线时长等级 level:" + level);

        DBTClient.getManager(AppsFlyerManager.class)
                .onEventOnLineTimeNum(level);

    }

    private static boolean checkIsInitialized() {
        return isInitialized;
    }

    /**
     * Logs under the tag DBT-AppsFlyerManager, not under this class's name.
     */
    protected static void logD(String msg) {
        DBTLogger.LogD("DBT-AppsFlyerManager", msg);
    }
}
