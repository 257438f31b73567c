package com.weltaria.third.manager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.weltaria.common.managers.FireconfigManager;

/**
 * Firebase Remote Config: the value of a key, "" when it has none.
 */
public class FireconfigManagerImp implements FireconfigManager {
    @Override
    public String getFireConfigValue(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }
}
