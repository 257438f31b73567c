/*
 * Times named events in milliseconds and reports finished durations as a dbt_performance
 * statistic. A start call stores the current clock under the event name in a shared concurrent
 * map. A stop call computes the elapsed time, reports it if it is positive and removes the entry.
 * Events can also be compared pairwise, and the map only exists after getInstance has run init.
 */
package com.weltaria.common.utils;

import android.text.TextUtils;

import com.tallara.common.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 页面跳转耗时等追踪
 */
public class EventTimeTracker {
    private static EventTimeTracker instance = null;

    ConcurrentHashMap<String,Long> trackerMap;

    private EventTimeTracker() {       //限制产生一个对象

    }

    public void init(){
        trackerMap = new ConcurrentHashMap<>();
    }

    public static synchronized EventTimeTracker getInstance() {
        if (instance == null) {                                //Single Checked
            instance = new EventTimeTracker();
            instance.init();
        }
        return instance;
    }

    /**
     * 保存一个耗时事件名称和耗时时间
     */
    public void setTrackTime(String event,long millTime){
        // Empty or null names are ignored, and a repeated name overwrites the earlier time.
        if (!TextUtils.isEmpty(event))
            trackerMap.put(event,millTime);
    }

    /**
     * 记录一个事件计时参考点
     */
    public void startTrackTime(String event){
        if (!TextUtils.isEmpty(event))
            trackerMap.put(event,System.currentTimeMillis());
    }

    /**
     * 结束计时并上报事件和时间结果
     */
    public void stopTrackTime(String event){
        if (TextUtils.isEmpty(event))
            return;
        if (!trackerMap.containsKey(event))
            return;
        //结束计时上报数据
        Long duration = getNowTimeDiffFromEvent(event);
        // E.g. started at 1000 and stopped at 1250 gives 250, sent as name and _duration_ms; a
        // zero or null duration is not reported.
        if (null != duration && duration > 0){
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("name",event);
            hashMap.put("_duration_ms",duration);
            StatisticHelper.onNewEvent("dbt_performance", hashMap, new int[]{1});
        }
        // Removed whether or not the duration was reported, so a second stop for the same name
        // returns early at the containsKey check.
        trackerMap.remove(event);
    }

    /**
     * 获取当前时间距离另一事件点的时间差(单位：毫秒)
     */
    public Long getNowTimeDiffFromEvent(String event){
        Long eventTime = trackerMap.get(event);
        if (eventTime != null){
            long currentTime = System.currentTimeMillis();
            // Returns null when the event was never recorded or the clock has not moved past it.
            if (currentTime - eventTime > 0 )
                return currentTime - eventTime;
        }
        return null;
    }

    /**
     * 计算两个事件点时间差(单位：毫秒)
     */
    public Long getTimeDiffBetweenEvent(String startEvent,String endEvent){
        if (trackerMap.containsKey(startEvent) && trackerMap.containsKey(endEvent)){
            long startEventTime = trackerMap.get(startEvent);
            long endEventTime = trackerMap.get(endEvent);
            // The result is the absolute gap, so argument order does not matter: times 500 and 200
            // give 300 either way, and equal times give 0.
            long diff = endEventTime - startEventTime;
            if (diff > 0 )
                return diff;
            else
                return -diff;
        }
        return null;
    }
}
