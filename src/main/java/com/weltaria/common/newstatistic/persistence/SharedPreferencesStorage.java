/*
 * Caches one value lazily. The first get blocks on the preferences Future, reads the key and
 * decodes it, and later gets return the cached value without reading the file. put replaces the
 * cache at once and writes through apply. Subclasses choose the default with create and the
 * parsing with decode.
 */
package com.weltaria.common.newstatistic.persistence;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * One value kept under storageKey in a preferences file that may still be loading. Booleans are
 * stored as booleans, everything else as its string form; nothing stored gives create().
 */
public class SharedPreferencesStorage<T> {
    private final Future<SharedPreferences> loadStoredPreferences;
    private final String storageKey;
    private T data;
    private boolean loaded;

    public SharedPreferencesStorage(Future<SharedPreferences> loadStoredPreferences, String storageKey) {
        this.loadStoredPreferences = loadStoredPreferences;
        this.storageKey = storageKey;
    }

    protected T create() {
        return null;
    }

    @SuppressWarnings("unchecked")
    protected T decode(Object stored) throws Exception {
        return (T) stored;
    }

    public synchronized T get() {
        if (!loaded) {
            try {
                // Blocks until the loader finishes; getAll returns the stored object as it is, a
                // Boolean or a String written by put.
                Object stored = loadStoredPreferences.get().getAll().get(storageKey);
                data = stored == null ? create() : decode(stored);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed load or decode falls back to the default, and since loaded is then set,
                // it is not tried again.
                data = create();
            }
            loaded = true;
        }
        return data;
    }

    public synchronized void put(T value) {
        data = value;
        // Marking it loaded stops a later get from replacing the new value with the stored one.
        loaded = true;
        try {
            SharedPreferences.Editor editor = loadStoredPreferences.get().edit();
            if (value == null) {
                editor.remove(storageKey);
            } else if (value instanceof Boolean) {
                editor.putBoolean(storageKey, (Boolean) value);
            } else {
                editor.putString(storageKey, value.toString());
            }
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
