/*
 * Starts and stops a named trace in two trackers at once, the FirePerformanceManager from
 * DBTClient and the EventTimeTracker singleton, so one id is measured by both; start and stop take
 * the same id.
 */
package com.weltaria.common.performance;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirePerformanceManager;
import com.weltaria.common.utils.EventTimeTracker;

/**
 * 性能监测 封装
 */
public class PerformanceManager {
    public static void startTrace(String eventId){
        DBTClient.getManager(FirePerformanceManager.class).startTrace(eventId);
        EventTimeTracker.getInstance().startTrackTime(eventId);
    }
    public static void stopTrace(String eventId){
        DBTClient.getManager(FirePerformanceManager.class).stopTrace(eventId);
        EventTimeTracker.getInstance().stopTrackTime(eventId);
    }
}
