/*
 * Kept under "StorageEnableFlag" as a boolean, which comes back through the base class's cast;
 * with nothing stored, get yields true.
 */
package com.weltaria.common.newstatistic.persistence;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * Whether the SDK is enabled; true until stopped.
 */
public class StorageEnableFlag extends SharedPreferencesStorage<Boolean> {
    public StorageEnableFlag(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "StorageEnableFlag");
    }

    @Override
    protected Boolean create() {
        return true;
    }
}
