/*
 * Reads and writes per-channel identifiers and SDK keys in shared preferences through
 * SharedPreferencesUtil, keyed by the private string constants below. It also reads one Umeng app
 * key from the manifest metadata and caches it in a static field. Most getters and setters wrap
 * the preference call in a try/catch that logs the message under TAG and falls back to an empty
 * string, zero or false, so callers see no exception. The four Appsflyer getters have no such
 * guard and read keys written elsewhere. toutiaoRegister uses the stored register flag so the
 * analytics registration call is made only while that flag is false.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.ToutiaoAnalyticsManager;

/**
 * 常用的分渠道id
 *
 */
public class UnionIdUtils {
    public static final String TAG = "DBT-UnionIdUtils";
    private static final String UMENGKEY = "DBT_UMENGKEY";
    /**
     * Cache for getUmengAppKey, shared by every instance because it is static. It stays empty when
     * the metadata lookup fails, so the next call retries the lookup.
     */
    private static String umeng_appkey = "";
    private static final String DEVICEID = "DBT_DEVICEID";
    private static final String TOUTIAOID = "DBT_TOUTIAOID";  // 头条广告id
    private static final String TOUTIAOREGISTER = "DBT_TOUTIAOREGISTER";
    private static final String TOUTIAONAME = "DBT_TOUTIAONAME";
    private static final String DBTID = "DBT_ID";
    private static final String BUGLYKEY = "DBT_BUGLYKEY";
    /**
     * Created lazily in getInstance; only getUmengAppKey needs an instance, and every other member
     * is static.
     */
    private static UnionIdUtils instance;

    private UnionIdUtils() {
    }

    public static UnionIdUtils getInstance() {
        if (instance == null) {
            instance = new UnionIdUtils();
        }
        return instance;
    }

    /**
     * Loads UMENG_APPKEY from the application's manifest metadata on first use and keeps it in
     * umeng_appkey. Any failure, including a missing metaData bundle, is reported through
     * BuglyManager and the empty string is returned.
     */
    public String getUmengAppKey() {
        if (TextUtils.isEmpty(umeng_appkey)) {
            try {
                ApplicationInfo appInfo = UserAppHelper.curApp().getPackageManager().getApplicationInfo(UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA);
                umeng_appkey = TypeUtil.ObjectToString(appInfo.metaData.get("UMENG_APPKEY"));
            } catch (Throwable e) {
                DBTClient.getManager(BuglyManager.class).postCatchedException(e);
            }
        }
        return umeng_appkey;
    }

    //>>> dbt id
    public static void setDbtId(Context ctx, String dbtid) {
        try {
            SharedPreferencesUtil.getInstance().setString(ctx, DBTID, dbtid);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
    }

    public static String getDbtId(Context ctx) {
        try {
            // An empty string means either that no id has been stored yet or that the read failed.
            return SharedPreferencesUtil.getInstance().getString(ctx, DBTID, "");
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
            return "";
        }
    }
    //<<<

    //>>> appsflyer
    public static String getAppsflyerId(Context ctx) {
        // These Appsflyer keys are only read in this class; an absent key yields an empty string,
        // and a preference failure is not caught here.
        return SharedPreferencesUtil.getInstance().getString(ctx, "APPSFLY_ID", "");
    }


    public static String getAppsflyerMedia(Context ctx) {
        return SharedPreferencesUtil.getInstance().getString(ctx, "AF_MEDIA_SOURCE", "");
    }

    public static String getAppsflyerCamp(Context ctx) {
        return SharedPreferencesUtil.getInstance().getString(ctx, "AF_CAMPAIGN", "");
    }

    public static String getAppsflyerSetid(Context ctx) {
        return SharedPreferencesUtil.getInstance().getString(ctx, "AF_SITE_ID", "");
    }

    //<<<


    //>>> toutiao 设备号获取
    public static int getToutiaoId(Context ctx) {
        try {
            // The value is kept as an int even though setToutiaoId takes a string; 0 means unset
            // or unreadable.
            return SharedPreferencesUtil.getInstance().getInt(ctx, TOUTIAOID, 0);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
            return 0;
        }
    }

    public static boolean getToutiaoRegister(Context ctx) {
        try {
            return SharedPreferencesUtil.getInstance().getBoolean(ctx, TOUTIAOREGISTER, false);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
            return false;
        }
    }

    public static String getToutiaoName(Context ctx) {
        try {
            return SharedPreferencesUtil.getInstance().getString(ctx, TOUTIAONAME, "");
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
            return "";
        }
    }
    //<<<

    //>>> bugly / umeng key
    public static String getBuglyKey(Context ctx) {
        try {
            return SharedPreferencesUtil.getInstance().getString(ctx, BUGLYKEY, "");
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
            return "";
        }
    }

    public static String getDBTUmengKey(Context ctx) {
        try {
            return SharedPreferencesUtil.getInstance().getString(ctx, UMENGKEY, "");
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
            return "";
        }
    }
    //<<<

    //>>>

    /**
     * 设置头条广告id
     */
    public static void setToutiaoId(Context ctx, String toutiaoId) {
        try {
            // Integer.valueOf parses the string, so a non-numeric or null value throws, is logged,
            // and leaves the previous stored value unchanged; for example "12ab" stores nothing,
            // while "12" stores 12.
            SharedPreferencesUtil.getInstance().setInt(ctx, TOUTIAOID, Integer.valueOf(toutiaoId));
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
    }

    public static void setToutiaoName(Context ctx, String toutiaoName) {
        try {
            SharedPreferencesUtil.getInstance().setString(ctx, TOUTIAONAME, toutiaoName);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
    }

    /**
     * The registration call runs only while the stored flag is false, and then true is persisted
     * so later calls skip it. If that flag write fails it is only logged, and the next call
     * registers again.
     */
    public static void toutiaoRegister(Context context) {
        if (!getToutiaoRegister(context)) {
            DBTClient.getManager(ToutiaoAnalyticsManager.class).setRegister("DBT", true);
            setToutiaoRegister(context, true);
        }
    }

    public static void setToutiaoRegister(Context ctx, boolean register) {
        try {
            SharedPreferencesUtil.getInstance().setBoolean(ctx, TOUTIAOREGISTER, register);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
    }

    public static void setBuglyKey(Context ctx, String buglyKey) {
        try {
            SharedPreferencesUtil.getInstance().setString(ctx, BUGLYKEY, buglyKey);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
    }

    /**
     * Writes the key that getDBTUmengKey reads; this is separate from the manifest value returned
     * by getUmengAppKey.
     */
    public static void setUmengKey(Context ctx, String umengKey) {
        try {
            SharedPreferencesUtil.getInstance().setString(ctx, UMENGKEY, umengKey);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
    }
    //<<<

}
