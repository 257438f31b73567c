/*
 * Loads a named private preferences file on one shared background thread and hands back a Future,
 * so the caller can go on and block only when it reads the file; SharedPreferencesStorage takes
 * such a Future.
 */
package com.weltaria.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Opens preference files off the calling thread.
 */
class SharedPreferencesLoader {
    /**
     * One thread serves all loads, so they run one after another in the order they were submitted;
     * as a daemon it does not keep the process alive.
     */
    private static final ExecutorService mLoader = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NDStatistic.PrefsLoader");
            thread.setDaemon(true);
            return thread;
        }
    });

    Future<SharedPreferences> loadPreferences(final Context context, final String name) {
        return mLoader.submit(new Callable<SharedPreferences>() {
            @Override
            public SharedPreferences call() {
                return context.getSharedPreferences(name, Context.MODE_PRIVATE);
            }
        });
    }
}
