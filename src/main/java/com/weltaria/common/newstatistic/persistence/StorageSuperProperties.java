/*
 * Kept under "StorageSuperProperties": put writes the object's toString and get parses that string
 * back; with nothing stored, or a string that does not parse, get yields a new empty object.
 */
package com.weltaria.common.newstatistic.persistence;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * The properties set by the app, kept as one JSON object.
 */
public class StorageSuperProperties extends SharedPreferencesStorage<JSONObject> {
    public StorageSuperProperties(Future<SharedPreferences> loadStoredPreferences) {
        super(loadStoredPreferences, "StorageSuperProperties");
    }

    @Override
    protected JSONObject create() {
        return new JSONObject();
    }

    @Override
    protected JSONObject decode(Object stored) throws Exception {
        return new JSONObject(stored.toString());
    }
}
