/*
 * Keeps the registered host Activities in a weak set and installs one lifecycle listener on the
 * Application at the first registration. The listener reacts only to Activities in the set,
 * passing resume, pause and stop on to the SDK helpers, and drops each one when it is destroyed.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The host's own Activities of the "SDK" app type (VALDARIXConfigure.registerActivity): they are no
 * template pages, so this hands them what a template page hands the SDK on resume, pause and stop.
 */
public class RegisterActivityHandler {
    private static RegisterActivityHandler instance;
    /**
     * Weak keys, so the set does not keep a registered Activity alive.
     */
    private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    /**
     * Guards the listener registration so each lifecycle event is handled only once, however many
     * Activities register.
     */
    private boolean listening = false;

    public static synchronized RegisterActivityHandler getInstance() {
        if (instance == null) {
            instance = new RegisterActivityHandler();
        }
        return instance;
    }

    public void registerActivity(Activity act) {
        activities.add(act);
        if (!listening) {
            listening = true;
            // The Application comes from the first Activity registered; an Activity registered
            // after its own resume is first seen at its next resume.
            act.getApplication().registerActivityLifecycleCallbacks(callbacks);
        }
    }

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            if (activities.contains(activity)) {
                // The app-level helper is told of the resume before the page-level one.
                UserAppHelper.getInstance().onResume(activity);
                BaseActivityHelper.onResume(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activities.contains(activity)) {
                BaseActivityHelper.onPause(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activities.contains(activity)) {
                // The app info is saved each time a registered page leaves the screen.
                UserAppHelper.getInstance().saveAppInfo();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removing an Activity that was never registered does nothing.
            activities.remove(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };
}
