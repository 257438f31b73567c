/*
 * Keeps one Firebase Performance trace per name. startTrace starts a trace and records it, and
 * stopTrace removes and stops it.
 */
package com.weltaria.third.manager;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.weltaria.common.managers.FirePerformanceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Firebase Performance traces: one running trace a name, from startTrace to stopTrace.
 */
public class FirePerformanceManagerImp implements FirePerformanceManager {
    private final Map<String, Trace> traces = new ConcurrentHashMap<>();

    @Override
    public void startTrace(String name) {
        Trace trace = FirebasePerformance.getInstance().newTrace(name);
        trace.start();
        // A second start with the same name replaces the map entry, and the earlier trace can no
        // longer be reached here.
        traces.put(name, trace);
    }

    @Override
    public void stopTrace(String name) {
        Trace trace = traces.remove(name);
        // An unknown or already stopped name does nothing.
        if (trace != null) {
            trace.stop();
        }
    }
}
