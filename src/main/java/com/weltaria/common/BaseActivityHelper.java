package com.weltaria.common;

import android.app.Activity;
import android.content.Context;

import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;

import java.util.HashMap;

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

    // Privacy consent (PrivacyManagerImp) reports its events through these.
    public static void onEvent(String eventId, String label) {
        UserAppHelper.LogD(TAG, "onEvent " + eventId + " " + label);
    }

    public static void onNewEvent(String eventId, int... platforms) {
        UserAppHelper.LogD(TAG, "onNewEvent " + eventId);
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> params, int... platforms) {
        UserAppHelper.LogD(TAG, "onNewEvent " + eventId + " " + params);
    }

    public static boolean isInstallVersion(Context ctx) {
        return false;
    }
}
