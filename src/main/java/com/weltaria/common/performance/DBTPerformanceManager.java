/*
 * Times named events through one lazily built shared instance that holds a concurrent map from
 * event id to DBTTrace. startTrace gets or creates the trace for an id and restarts its clock.
 * stopTrace stops that trace, which reports its duration, and then removes it. A stop with no
 * matching start only logs a hint.
 */
package com.weltaria.common.performance;

import com.weltaria.common.UserAppHelper;

import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class DBTPerformanceManager {
    private static volatile DBTPerformanceManager instance;

    public static DBTPerformanceManager instance(){
        // Double-checked locking. The volatile field lets the unlocked first read see a fully
        // built instance, and the second check inside the lock stops two racing threads from each
        // creating one.
        if (instance == null) {
            synchronized (DBTPerformanceManager.class) {
                if (instance == null) {
                    instance = new DBTPerformanceManager();
                }
            }
        }
        return instance;
    }
    private ConcurrentHashMap<String, DBTTrace>  traceCache = new ConcurrentHashMap<>();

    /**
     * @param eventId 外部自定义eventId.
     * 功能 当前耗时统计开启
     */
    public void startTrace(String eventId){
        log("开始性能检测eventId：" + eventId);
        DBTTrace myTrace = getTraceByEventId(eventId);
        myTrace.start();
    }

    /**
     * 功能 当前id统计结束。
     * @param eventId 调用 startTrace eventId --> 进行统计活动总时长
     */
    public void stopTrace(String eventId){
        log("结束性能检测eventId：" + eventId);
        if(traceCache !=null &&traceCache.get(eventId)!=null){
            DBTTrace myTrace = traceCache.get(eventId);
            myTrace.stop();
            // Removing the entry after stop means a later startTrace for the same id gets a fresh
            // trace.
            traceCache.remove(eventId);
        }else{
            log("请先调用startTrace开始自定义eventId性能检测eventId：" + eventId);
        }
    }

    private DBTTrace getTraceByEventId(String eventId) {
        if (traceCache == null) {
            traceCache = new ConcurrentHashMap<>();
        }
        DBTTrace myTrace = traceCache.get(eventId);
        if (myTrace == null) {
            myTrace = newTrace(eventId);
            traceCache.put(eventId, myTrace);
        }
        return myTrace;
    }

    private DBTTrace newTrace(String eventId) {
        return new DBTTrace(eventId);
    }

    public static void log(String msg){
        UserAppHelper.LogD("DBT-Performance", msg);
    }
}
