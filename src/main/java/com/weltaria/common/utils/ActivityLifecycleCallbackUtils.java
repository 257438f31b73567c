/*
 * Tracks the app's activity lifecycle through one ActivityLifecycleCallbacks object; it only
 * receives events once a caller registers it with the Application, fetching it with getCallbacks
 * after getInstance. A counter of started-but-not-stopped activities decides the foreground and
 * background switches. The first start from zero, and the stop that brings the counter back to
 * zero, each notify the online-time agent, StatisticHelper, PrivacyHelper and every registered
 * AppForeBackgroundCallback. Created activities are kept newest-first until destroyed. The time
 * the app entered the background is turned into a duration when it returns, and getLastGoBackDu
 * exposes that duration.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.weltaria.common.AppForeBackgroundCallback;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.policy.PrivacyHelper;
import com.tallara.common.statistic.StatisticHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ActivityLifecycleCallbackUtils {
    public static final String TAG = "DBT-ActivityLifecycleCallbackUtils";

    /**
     * Created lazily by getInstance, so the context passed on the first call is the one kept for
     * the life of the process, and later contexts are ignored.
     */
    private static ActivityLifecycleCallbackUtils instance;

    /**
     * Handed to StatisticHelper on every foreground and background switch.
     */
    private Context context;

    /**
     * A set, so registering the same callback twice still notifies it only once per switch, in no
     * defined order.
     */
    private Set<AppForeBackgroundCallback> appForeBackgroundCallbacks = new HashSet<>();

    /**
     * Newest-first: index 0 is the most recently created activity that has not been destroyed yet.
     */
    private List<Activity> activities = new ArrayList<>();

    /**
     * Started minus stopped activities; 0 means no activity of the app is visible.
     */
    private int count;
    /**
     * Starts true because no activity has started yet when the instance is built.
     */
    private boolean isBackground = true;

    private Application.ActivityLifecycleCallbacks callbacks;

    private ActivityLifecycleCallbackUtils(Context context) {
        this.context = context;
        this.callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                DBTLogger.LogD(TAG, activity.getClass().getName() + ", onActivityCreated");
                lifecycleCallbacks(activity, "act_onCreate");
                if (activities != null) {
                    // Inserting at the front keeps getTopAct cheap: creating A then B gives [B,
                    // A], and destroying B leaves [A].
                    activities.add(0, activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                DBTLogger.LogD(TAG, activity.getClass().getName() + ", onActivityStarted");
                // The check runs before the increment, so only the first start from 0 counts as a
                // switch. Moving from A to B inside the app starts B (1 to 2) before A stops (2 to
                // 1), so no switch fires.
                if (count == 0) {//从后台到前台
                    DBTLogger.LogD(TAG,">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    isBackground = false;
                    // Runs before the listeners are notified, so anything they call can already
                    // read the new background duration through getLastGoBackDu.
                    stopTrackLastGoBackDu();
                    DBTOnlineTimeAgent.instance().inReFront();
                    StatisticHelper.onAppEnterForeground(context);
                    PrivacyHelper.setAppEnterBackgroundState(false);
                    if (appForeBackgroundCallbacks!=null && !appForeBackgroundCallbacks.isEmpty()){
                        Iterator<AppForeBackgroundCallback> it = appForeBackgroundCallbacks.iterator();
                        while (it.hasNext()) {
                            AppForeBackgroundCallback callback = it.next();
                            if (callback != null) {
                                callback.onAppEnterForeground();
                            }
                        }
                    }
                }
                count++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                DBTLogger.LogD(TAG, activity.getClass().getName() + ", onActivityResumed");
                lifecycleCallbacks(activity, "act_onResume");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                DBTLogger.LogD(TAG, activity.getClass().getName() + ", onActivityPaused");
                lifecycleCallbacks(activity, "act_onPause");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                DBTLogger.LogD(TAG, activity.getClass().getName() + ", onActivityStopped");
                // Decremented before the check, so the stop of the last visible activity brings
                // the counter to 0 and triggers the background switch.
                count--;
                if (count == 0) {//从前台到后台
                    DBTLogger.LogD(TAG,">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                    isBackground = true;
                    // Records the background entry time that stopTrackLastGoBackDu later
                    // subtracts.
                    startTrackLastGoBackDu();
                    DBTOnlineTimeAgent.instance().inBackground();
                    StatisticHelper.onAppEnterBackground(context);
                    PrivacyHelper.setAppEnterBackgroundState(true);
                    if (appForeBackgroundCallbacks!=null && !appForeBackgroundCallbacks.isEmpty()){
                        Iterator<AppForeBackgroundCallback> it = appForeBackgroundCallbacks.iterator();
                        while (it.hasNext()) {
                            AppForeBackgroundCallback callback = it.next();
                            if (callback != null) {
                                callback.onAppEnterBackground();
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                DBTLogger.LogD(TAG, activity.getClass().getName() + ", onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                DBTLogger.LogD(TAG, activity.getClass().getName() + ", onActivityDestroyed");
                if (activities != null) {
                    // Removal is by equality; an activity that is not in the list leaves it
                    // unchanged.
                    activities.remove(activity);
                }
            }
        };

    }

    public static ActivityLifecycleCallbackUtils getInstance(Context context) {
        DBTLogger.LogD(TAG, "getInstance");
        if(instance == null) {
            instance = new ActivityLifecycleCallbackUtils(context);
        }
        return instance;
    }

    public boolean isBackground() {
        return isBackground;
    }

    public void registerAppForeBackground(AppForeBackgroundCallback callback) {
        if (appForeBackgroundCallbacks==null){
            appForeBackgroundCallbacks=new HashSet<>();
        }
        // A null callback can be stored, but both notification loops skip null entries.
        appForeBackgroundCallbacks.add(callback);
    }


    /**
     * 获取栈顶activity
     */
    public Activity getTopAct() {
        // Returns null when no created activity is still alive.
        if (activities != null && !activities.isEmpty()) {
            return activities.get(0);
        }
        return null;
    }

    /**
     * 获取当前 APP 中的 Activity 列表
     */
    public List<Activity> getActivitiesList() {
        // Callers get the same list that the lifecycle callbacks add to and remove from.
        return activities;
    }


    private void lifecycleCallbacks(Activity activity, String lifecycle){
        if(activity == null){
            return;
        }
    }



    public Application.ActivityLifecycleCallbacks getCallbacks(){
        return callbacks;
    }


    /**
     * 最近一次后台累计时长
     */
    private static int lastGoBackDu = 0;
    /**
     * 最近一次 进入后台时间
     */
    private long lastGoBackTime = 0L;
    /**
     * 开始最近一次后台累计时长
     */
    private void startTrackLastGoBackDu() {
        DBTLogger.LogD( "开始后台时长累计计算");
        // elapsedRealtime counts time since boot, including sleep, and ignores wall-clock changes,
        // so the measured gap is not skewed by the user changing the clock.
        lastGoBackTime = SystemClock.elapsedRealtime();
    }

    /**
     * 结束最近一次后台累计时长
     */
    private void stopTrackLastGoBackDu() {

        // A value of 0 means the app has never gone to the background, so the first start after
        // launch leaves the duration untouched. Example: background at 100000 ms, return at 103500
        // ms gives 3500.
        if(lastGoBackTime > 0L){
            long tmp = SystemClock.elapsedRealtime() - lastGoBackTime;
            DBTLogger.LogD("结束后台时长累计计算后台时间：" + tmp);
            if(tmp < 0){
                lastGoBackDu = 0;
            } else {
                // Narrowed to int, so gaps above Integer.MAX_VALUE milliseconds (about 24.8 days)
                // wrap when cast.
                lastGoBackDu = (int) tmp;
            }

        }

    }


    /**
     * 获取上一次非活跃时间
     */
    public int getLastGoBackDu() {
        return lastGoBackDu;
    }
}
