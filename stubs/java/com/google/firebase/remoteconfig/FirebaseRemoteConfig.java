/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config). Maven Central serves it
 * as an AAR over firebase-common, -components, -installations, -abt, the measurement connector,
 * Play services' tasks and Kotlin, and it starts only inside a Firebase project set up for the app;
 * its values come from Firebase's servers. Only the members the code calls: no values are set, so
 * it answers "" for every key, as the real one does for a key it doesn't have.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public String getString(String key) {
        return "";
    }
}
