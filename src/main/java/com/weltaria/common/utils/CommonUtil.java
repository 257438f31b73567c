package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.weltaria.common.AppType;

/**
 * Small shared helpers.
 */
public class CommonUtil {

    /**
     * The app's key: the dbt id an "SDK" host registered, else the manifest's UMENG_APPKEY.
     */
    public static String getAppKey(String appType, Context ctx) {
        if (AppType.SDK.name.equals(appType)) {
            return SharedPreferencesUtil.getInstance().getString(ctx, "DBT_ID", "");
        }
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? "" : TypeUtil.ObjectToString(info.metaData.get("UMENG_APPKEY"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A random whole number from min to max, both included.
     */
    public static int getRandom(int min, int max) {
        return min + new java.util.Random().nextInt(max - min + 1);
    }
}
