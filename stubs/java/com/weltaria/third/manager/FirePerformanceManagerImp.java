/*
 * Stand-in for the Firebase Performance manager (the Firebase Performance SDK can't be had here):
 * it times each named trace from start to stop and logs the duration instead of uploading it.
 */
package com.weltaria.third.manager;

import android.os.SystemClock;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.FirePerformanceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirePerformanceManagerImp implements FirePerformanceManager {
    private final Map<String, Long> traces = new ConcurrentHashMap<>();

    @Override
    public void startTrace(String name) {
        traces.put(name, SystemClock.elapsedRealtime());
    }

    @Override
    public void stopTrace(String name) {
        Long start = traces.remove(name);
        if (start != null) {
            UserAppHelper.LogD("DBT-FirePerformance", name + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
