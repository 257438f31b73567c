package com.weltaria.common;

import android.app.Activity;
import android.content.Context;

import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;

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

    public static String getOnlineConfigParams(String key) {
        return DBTOnlineConfigAgent.getConfigParams(key);
    }

    public static String getOnlineConfigParams(Context ctx, String key) {
        return getOnlineConfigParams(key);
    }

    public static String getBackupUrlStatic(String url) {
        return url;
    }
}
