package com.weltaria.common.utils;

import com.valdarix.api.utils.AdvertisingIdClient;
import com.weltaria.common.UserAppHelper;

/**
 * The Google advertising id (GAID). Google Play services answer it only off the main thread, so
 * the first getIntance() starts the lookup on the SDK's thread pool; until it is back getGAID()
 * gives "".
 */
public class AdvertisingId {
    private static AdvertisingId instance;
    private volatile String gaid = "";

    public static synchronized AdvertisingId getIntance() {
        if (instance == null) {
            instance = new AdvertisingId();
            UserAppHelper.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    instance.gaid = AdvertisingIdClient.getGoogleAdId(UserAppHelper.curApp());
                }
            });
        }
        return instance;
    }

    public String getGAID() {
        return gaid;
    }
}
