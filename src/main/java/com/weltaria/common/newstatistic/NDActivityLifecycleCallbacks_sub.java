/*
 * Overrides the inherited activity lifecycle callbacks to send three kinds of signal to the
 * analytics instance. It tracks "app_open" when an activity whose simple class name is "StartAct"
 * is created, and "app_home" the first time a "GameAct" is resumed. It also keeps a count of
 * started activities in the inherited fields and reports foreground and background moves when that
 * count leaves or reaches zero. Matching is done on simple class names, so renaming those
 * activities silently stops the two events.
 */
package com.weltaria.common.newstatistic;

import android.app.Activity;
import android.os.Bundle;

import com.weltaria.common.newstatistic.utils.NDLog;

public class NDActivityLifecycleCallbacks_sub extends NDActivityLifecycleCallbacks {
    /**
     * Per callback object, so "app_home" is sent at most once for as long as this instance lives.
     */
    private boolean isHomeEntered;
    public NDActivityLifecycleCallbacks_sub(NDAnalyticsSDK mThinkingDataInstance, String sMainProcessName) {
        super(mThinkingDataInstance,sMainProcessName);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity.getClass().getSimpleName().equals("StartAct")){
            mThinkingDataInstance.track("app_open");
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            synchronized (mActivityLifecycleCallbacksLock) {
                onStartReceived = true;
                // A count of zero means no activity was visible before this one, so the app is
                // returning to the foreground.
                if (startedActivityCount == 0) {
                    try {
                        mThinkingDataInstance.appBecomeActive();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    resumeFromBackground = true;
                }
            }
            // Raised after the lock is released, so when the first activity starts,
            // appBecomeActive fires before the count becomes 1.
            ++startedActivityCount;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onActivityResumed(Activity activity) {
        try{
            // The flag is checked first, so later resumes of GameAct skip the class-name
            // comparison entirely.
            if (!isHomeEntered && activity.getClass().getSimpleName().equals("GameAct")){
                mThinkingDataInstance.track("app_home");
                isHomeEntered= true;
            }
        }catch (Exception e){
            try{
                NDLog.i("NDStatistic.NDActivityLifecycleCallbacks",e);
            }catch (Exception e2){
                e2.printStackTrace();
            }

        }

    }
    @Override
    public void onActivityDestroyed(Activity activity){
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            synchronized (mActivityLifecycleCallbacksLock) {
                // Example: with two activities started the count goes 2 to 1 and nothing fires;
                // the next stop makes it 0 and appEnterBackground is called.
                --startedActivityCount;
                if (startedActivityCount == 0) {
                    try {
                        mThinkingDataInstance.appEnterBackground();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
