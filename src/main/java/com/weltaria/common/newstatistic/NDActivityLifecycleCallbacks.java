package com.weltaria.common.newstatistic;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.weltaria.common.utils.ActivityLifecycleCallbackUtils;

/**
 * Tells the event SDK when the app comes to the foreground and goes to the background, from the
 * count of started activities. Made while the app is in the foreground (the SDK
 * starts once the user agreed, on a shown page), that page counts as started.
 */
public abstract class NDActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    protected final NDAnalyticsSDK mThinkingDataInstance;
    protected final String mMainProcessName;
    protected final Object mActivityLifecycleCallbacksLock = new Object();
    protected boolean onStartReceived = false;
    protected boolean resumeFromBackground = false;
    protected int startedActivityCount = 0;

    public NDActivityLifecycleCallbacks(NDAnalyticsSDK instance, String mainProcessName) {
        mThinkingDataInstance = instance;
        mMainProcessName = mainProcessName;
        if (!ActivityLifecycleCallbackUtils.getInstance(instance.getContext()).isBackground()) {
            startedActivityCount = 1;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
