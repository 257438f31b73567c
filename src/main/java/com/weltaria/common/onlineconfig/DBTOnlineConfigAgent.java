package com.weltaria.common.onlineconfig;

import android.content.Context;

/**
 * The online config's door: init(ctx).updateOnlineConfig() starts the sync, getConfigParams(key)
 * reads a synced value ("" when there is none). The sync itself (DBTOnlineConfigNew and
 * DBTOnlineConfigOld) joins once the statistics, privacy and id classes it calls are in the build;
 * until then nothing is synced and every key reads "".
 */
public class DBTOnlineConfigAgent {
    private static DBTOnlineConfigAgent instance;

    public static synchronized DBTOnlineConfigAgent init(Context ctx) {
        if (instance == null) {
            instance = new DBTOnlineConfigAgent();
        }
        return instance;
    }

    public static synchronized boolean getInitialized() {
        return instance != null;
    }

    public void updateOnlineConfig() {
    }

    public static String getConfigParams(String key) {
        return "";
    }
}
