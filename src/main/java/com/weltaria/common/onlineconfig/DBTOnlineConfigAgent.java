package com.weltaria.common.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

/**
 * The online config's door. The new config service and the old one keep their own task names,
 * stores, threads and events, and run side by side: init(ctx).updateOnlineConfig() starts both
 * syncs; getConfigParams(key) reads the new service's value, else the old one's ("" when neither
 * has the key).
 */
public class DBTOnlineConfigAgent {
    private static DBTOnlineConfigAgent instance;

    public static synchronized DBTOnlineConfigAgent init(Context ctx) {
        DBTOnlineConfigNew.init(ctx);
        DBTOnlineConfigOld.init(ctx);
        if (instance == null) {
            instance = new DBTOnlineConfigAgent();
        }
        return instance;
    }

    public static synchronized boolean getInitialized() {
        return instance != null;
    }

    public void updateOnlineConfig() {
        DBTOnlineConfigNew.instance().updateOnlineConfig();
        DBTOnlineConfigOld.instance().updateOnlineConfig();
    }

    public static String getConfigParams(String key) {
        String value = DBTOnlineConfigNew.getConfigParams(key);
        return TextUtils.isEmpty(value) ? DBTOnlineConfigOld.getConfigParams(key) : value;
    }
}
