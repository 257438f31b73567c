/*
 * Thin wrappers that fetch online configuration values from DBTOnlineConfigAgent or the Fireconfig
 * manager, printing any exception and returning an empty string in that case.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FireconfigManager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;

/**
 * 拿配置工具类
 */
public class OnlineConfigUtils {

  /**
   * 更新在线配置
   */
  public static void updateOnlineConfig(Context ctx) {
    // Calls init with the context before requesting the update.
    DBTOnlineConfigAgent.init(ctx).updateOnlineConfig();
  }

  public static String getOnlineConfigParams(String key) {
    String result = "";
    try {
      result = DBTOnlineConfigAgent.getConfigParams(key);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static String getOnlineConfigParamsByAppVer(String key) {
    String result = "";
    try {
      String paramVer =DBTOnlineConfigAgent.getConfigParams("c_appVer");
      String appVer = UserAppHelper.getVersionName(UserAppHelper.curApp());
      // The key is read only when c_appVer exactly matches the running version name: c_appVer
      // 1.2.0 with app 1.2.0 returns the value, while any mismatch or empty side returns "".
      if(!TextUtils.isEmpty(paramVer)&&!TextUtils.isEmpty(appVer)&&appVer.equals(paramVer)){
       result = DBTOnlineConfigAgent.getConfigParams(key);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }


  /**
   * The context is not used.
   */
  public static String getOnlineConfigParams(Context ctx,String key) {
    return getOnlineConfigParams(key);
  }

  public static String getOnlineConfigParamsFireconfig(String key) {
    try {
      return DBTClient.getManager(FireconfigManager.class).getFireConfigValue(key);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }
}
