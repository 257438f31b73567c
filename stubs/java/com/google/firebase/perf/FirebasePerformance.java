/*
 * Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf). Maven Central
 * serves it as an AAR, but over firebase-config, which it doesn't serve, and it reports only inside
 * a Firebase project set up for the app. Only the members the code calls: a trace times itself.
 */
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    private static FirebasePerformance instance;

    public static synchronized FirebasePerformance getInstance() {
        if (instance == null) {
            instance = new FirebasePerformance();
        }
        return instance;
    }

    public Trace newTrace(String name) {
        return new Trace(name);
    }
}
