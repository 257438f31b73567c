/*
 * Thin facade over the online-config sources: DBTOnlineConfigAgent for the default path and
 * FireconfigManager for the Firebase-named path. Each read wraps its source call in a try block
 * with an empty-string fallback, so exceptions from those calls reach no caller.
 */
package com.weltaria.common.remote.config;

import android.content.Context;
import android.text.TextUtils;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FireconfigManager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.VersionUtils;

public class RemoteConfigHelper {
    private static final String TAG = "DBT-RemoteConfigHelper";

    public static final int DBT = 0;
    public static final int UMENG = 0;
    public static final int FIREBASE = 0;
    public static final int HUAWEI = 0;

    public static void updateRemoteConfig(Context app) {
        // Initialises the agent with the given context before asking it to refresh.
        DBTOnlineConfigAgent.init(app).updateOnlineConfig();
    }

    public static String getOnlineConfigParams(String key) {
        return getOnlineConfigParamsDBT(key);
    }

    /**
     * A platform equal to DBT reads from the DBT agent; a value matching neither constant keeps
     * the empty default. Every result is logged together with the platform and key.
     */
    public static String getOnlineConfigParams(String key, int platform) {
        String result = "";
        try {
           if(platform == DBT) {
            result = getOnlineConfigParamsDBT(key);
          } else if(platform == FIREBASE) {
            result = getOnlineConfigParamsFireconfig(key);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        DBTLogger.LogD(TAG, "获取在线参数platform:" + platform + ", " + key + ":" + result);
        return result;
    }

    public static String getOnlineConfigParamsDBT(String key) {
        String result = "";
        try {
          result = DBTOnlineConfigAgent.getConfigParams(key);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return result;
    }

    public static String getOnlineConfigParamsFireconfig(String key) {
         try {
             return DBTClient.getManager(FireconfigManager.class).getFireConfigValue(key);
         } catch (Exception e) {
              e.printStackTrace();
         }
         return "";
    }

    // 获取按版本号的在线参数
    public static String getOnlineConfigParamsByAppVer(Context context, String key) {
        String result = "";
        try {
            String ver = DBTOnlineConfigAgent.getConfigParams("c_appVer");
            String verApp = VersionUtils.getInstance().getVersionName(context);
            // A value is returned only when the configured c_appVer equals this app's version name
            // exactly: both 1.2.0 returns the key's value, while 1.2 against 1.2.0 returns the
            // empty string.
            if (!TextUtils.isEmpty(ver) && !TextUtils.isEmpty(verApp) && verApp.equals(ver)) {
                result = DBTOnlineConfigAgent.getConfigParams(key);// 获取对应的key值
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
