/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config). Maven Central serves it
 * as an AAR over firebase-common, -components, -installations, -abt, the measurement connector,
 * Play services' tasks and Kotlin, and it starts only inside a Firebase project set up for the app;
 * its values come from Firebase's servers. Only the members the code calls: it answers with the
 * values it was given, "" for a key it doesn't have, as the real one does before any fetch.
 */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setDefaultsAsync(Map<String, Object> defaults) {
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public synchronized String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
