/*
 * Measures one event's duration with SystemClock.elapsedRealtime, which keeps counting through
 * deep sleep. start records the time, and stop logs the elapsed milliseconds and reports them
 * through DBTPerformanceEventProxy.
 */
package com.weltaria.common.performance;

import android.os.SystemClock;

@Deprecated
public class DBTTrace {

    private String eventId;    //埋点id
    private long startTime;

    public DBTTrace(String eventId) {
        this.eventId = eventId;
    }

    public void start() {
        startTime =  SystemClock.elapsedRealtime();
        DBTPerformanceManager.log("eventId：" + eventId + " 开始时间点：" + startTime);
    }

    public void stop(){
        // The long millisecond span is narrowed to int, so spans above Integer.MAX_VALUE (about
        // 24.8 days) wrap.
        int duTime =  (int)getDu();
        DBTPerformanceManager.log("eventId：" + eventId + " 结束总时长：" + duTime);
        DBTPerformanceEventProxy.onEvent(eventId, duTime);
    }

    private long getDu() {
        long timer =  SystemClock.elapsedRealtime() - startTime;
        return timer;
    }
}
