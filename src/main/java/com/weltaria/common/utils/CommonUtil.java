package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.DBTChannel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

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

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /** The time as text in the given format and time zone. */
    public static String date2TimeStamp(long time, String format, TimeZone timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        sdf.setTimeZone(timeZone);
        return sdf.format(new Date(time));
    }

    /** The number of calendar days (in the device's time zone) from startTime to endTime. */
    public static int getIntervalDay(long startTime, long endTime) {
        TimeZone tz = TimeZone.getDefault();
        long startDay = (startTime + tz.getOffset(startTime)) / DAY_MILLIS;
        long endDay = (endTime + tz.getOffset(endTime)) / DAY_MILLIS;
        return (int) (endDay - startDay);
    }

    // channel (manifest UMENG_CHANNEL) -> the package of that channel's app market
    private static final Map<String, String> CHANNEL_MARKETS = new HashMap<>();

    static {
        CHANNEL_MARKETS.put("huawei", "com.huawei.appmarket");
        CHANNEL_MARKETS.put(DBTChannel.OPPO, "com.heytap.market");
        CHANNEL_MARKETS.put("vivo", "com.bbk.appstore");
        CHANNEL_MARKETS.put("xiaomi", "com.xiaomi.market");
        CHANNEL_MARKETS.put("tencent", "com.tencent.android.qqdownloader");
        CHANNEL_MARKETS.put("google", "com.android.vending");
    }

    /** The package of the app market the app was published through, or "" when unknown. */
    public static String getChannelApp() {
        String market = CHANNEL_MARKETS.get(ChannelUtil.instance().getUmengChannel().toLowerCase(Locale.ENGLISH));
        return market == null ? "" : market;
    }

    public static int dip2px(Context ctx, float dpValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getReverseString(String str) {
        return str == null ? null : new StringBuilder(str).reverse().toString();
    }

    public static String getAppPkgName(Context ctx) {
        return ctx.getPackageName();
    }

    /**
     * A usable IMEI/MEID: 14 or 15 hex digits, not one digit repeated (such as all zeros).
     */
    public static boolean checkIMEI(String imei) {
        return imei != null && imei.matches("[0-9A-Fa-f]{14,15}") && !imei.matches("(.)\\1+");
    }

    public static String getAdzConfigAppId() {
        return BaseActivityHelper.getAdzConfigAppId();
    }

    // The ad adapters' sizes.
    public static int px2dip(Context ctx, float pxValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }
}
