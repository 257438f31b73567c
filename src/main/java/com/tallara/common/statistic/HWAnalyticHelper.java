/*
 * Forwards initialization, events and the debug-log switch to the HWAnalyticManager from
 * DBTClient, always using the current application as the Context.
 */
package com.tallara.common.statistic;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.HWAnalyticManager;
import com.weltaria.common.utils.DBTLogger;

import java.util.Map;

public class HWAnalyticHelper {
    public static void initSDK(){
        DBTClient.getManager(HWAnalyticManager.class)
                .initSDK(UserAppHelper.curApp());
    }

    public static void onEvent(String event, Map<String, Object> para) {
        if(para != null){
            para.toString();
        }

        DBTClient.getManager(HWAnalyticManager.class)
                .onEvent(UserAppHelper.curApp(),event,para);
    }

    /**
     * Turns the manager's debug logging on; no method here turns it off.
     */
    public static void showLog(){
        DBTClient.getManager(HWAnalyticManager.class)
                .setLogDebug(true);
    }

    private static void log(String msg){
        DBTLogger.LogD("DBT-HWAnalyticManager",msg);
    }
}
