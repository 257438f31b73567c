package com.weltaria.common.managers;

/**
 * Firebase Performance traces, keyed by name.
 */
public interface FirePerformanceManager {
    void startTrace(String name);

    void stopTrace(String name);
}
