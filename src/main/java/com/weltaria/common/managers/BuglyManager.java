package com.weltaria.common.managers;

/**
 * Bugly crash reporting: exceptions the SDK caught and reports.
 */
public interface BuglyManager {
    void postCatchedException(Throwable throwable);
}
