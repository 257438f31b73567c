/*
 * Stores one Boolean flag through SharedPreferencesStorage under the fixed name
 * "StorageUninstallTokenFlag", using preferences the caller supplies as a Future.
 */
package com.weltaria.common.newstatistic.persistence;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * <p>
 * 设置卸载标记
 */
public class StorageUninstallTokenFlag extends SharedPreferencesStorage<Boolean> {
    public StorageUninstallTokenFlag(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "StorageUninstallTokenFlag");
    }
}
