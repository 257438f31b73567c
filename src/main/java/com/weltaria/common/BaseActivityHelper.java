package com.weltaria.common;

import android.app.Activity;

/**
 * The SDK's part of each game page: what runs when the page is created, resumed and paused.
 */
public class BaseActivityHelper {
    public static final String TAG = "DBT-BaseActivityHelper";
    private Activity mAct;

    public void init(Activity act) {
        mAct = act;
    }

    public static void onResume(Activity act) {
        UserAppHelper.LogD(TAG, "onResume " + act);
    }

    public static void onPause(Activity act) {
        UserAppHelper.LogD(TAG, "onPause " + act);
    }
}
