/*
 * Stores one String value through SharedPreferencesStorage, under a fixed name equal to the class
 * name, using preferences the caller supplies as a Future.
 */
package com.weltaria.common.newstatistic.persistence;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

public class StorageFirebaseMessageToken extends SharedPreferencesStorage<String> {
    public StorageFirebaseMessageToken(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "StorageFirebaseMessageToken");
    }
}
