package com.weltaria.common;

/**
 * Told when the app as a whole goes to the background and comes back to the foreground
 * (ActivityLifecycleCallbackUtils.registerAppForeBackground).
 */
public interface AppForeBackgroundCallback {
    void onAppEnterBackground();

    void onAppEnterForeground();
}
