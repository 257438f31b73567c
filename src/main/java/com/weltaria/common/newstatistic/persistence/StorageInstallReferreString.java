/*
 * Stores one String value through SharedPreferencesStorage under the fixed name
 * "StorageInstallReferreString", using preferences the caller supplies as a Future.
 */
package com.weltaria.common.newstatistic.persistence;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * <p>
 * 首次安装预装 referrer
 */
public class StorageInstallReferreString extends SharedPreferencesStorage<String> {
    public StorageInstallReferreString(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "StorageInstallReferreString");
    }
}
