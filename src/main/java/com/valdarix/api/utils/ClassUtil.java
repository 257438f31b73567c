/*
 * Thin wrappers that read and write string and int values through the SharedPreferencesUtil
 * singleton, plus a helper that launches an activity for a result and can then finish the caller.
 */
package com.valdarix.api.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltaria.common.utils.SharedPreferencesUtil;

public class ClassUtil {
    public static void setSharePrefParamValue(Context ctx, String key, String value) {
        SharedPreferencesUtil.getInstance().setString(ctx, key ,value);
    }

    public static String getSharePrefParamValue(Context ctx, String key,String defaultValue) {
        return SharedPreferencesUtil.getInstance().getString(ctx, key , defaultValue);
    }

    public static void setSharePrefParamIntValue(Context ctx, String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(ctx, key ,value);
    }

    public static int getSharePrefParamIntValue(Context ctx, String key,int defaultValue) {
        return SharedPreferencesUtil.getInstance().getInt(ctx, key , defaultValue);
    }


    /**
     * context must be an Activity, or the cast throws ClassCastException. The request code is
     * always 0, and finish runs only after the start call.
     */
    public static void startActivityForResult(Context context, Class<?> cls, boolean isFinish, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((Activity)context).startActivityForResult(intent, 0);
        if (isFinish) {
            ((Activity)context).finish();
        }
    }

}
