package com.weltaria.common.newstatistic;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * The statistics' worker thread, where data is stored and sent. Once started, a quitting process
 * lets the worker finish what it has queued (for at most two seconds) before it ends.
 */
public class NDQuitSafelyService {
    private static final long QUIT_WAIT_MS = 2000;
    private static NDQuitSafelyService sInstance;
    private final HandlerThread mWorker;
    private final Handler mHandler;
    private boolean mStarted;

    private NDQuitSafelyService() {
        mWorker = new HandlerThread("NDStatistic.Worker");
        mWorker.setDaemon(true);
        mWorker.start();
        mHandler = new Handler(mWorker.getLooper());
    }

    public static synchronized NDQuitSafelyService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NDQuitSafelyService();
        }
        return sInstance;
    }

    public synchronized void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        Runtime.getRuntime().addShutdownHook(new Thread("NDStatistic.Quit") {
            @Override
            public void run() {
                mWorker.quitSafely();
                try {
                    mWorker.join(QUIT_WAIT_MS);
                } catch (InterruptedException e) {
                    // the process ends anyway
                }
            }
        });
    }

    Handler getHandler() {
        return mHandler;
    }
}
