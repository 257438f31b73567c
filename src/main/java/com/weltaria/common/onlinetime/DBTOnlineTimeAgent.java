package com.weltaria.common.onlinetime;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.TypeUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the seconds the app spends in the foreground, kept under "liveTime" across starts. In the
 * foreground the count is saved every DTIME seconds, and on going to the background the seconds
 * since the last save are saved; each save tells the callbacks.
 */
public class DBTOnlineTimeAgent {
    private static final String TAG = "DBT-DBTOnlineTimeAgent";
    private static final String LIVE_TIME_KEY = "liveTime";
    private static final int DTIME = 30;
    private static DBTOnlineTimeAgent instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DBTOnlineTimeCallback> callbacks = new CopyOnWriteArrayList<>();
    /** When the not yet saved foreground time began; -1 in the background. */
    private long frontSince = -1;

    private final Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            save();
            handler.postDelayed(this, DTIME * 1000L);
        }
    };

    public static synchronized DBTOnlineTimeAgent instance() {
        if (instance == null) {
            instance = new DBTOnlineTimeAgent();
        }
        return instance;
    }

    public void inReFront() {
        if (frontSince >= 0) {
            return;
        }
        frontSince = SystemClock.elapsedRealtime();
        handler.postDelayed(saveTask, DTIME * 1000L);
    }

    public void inBackground() {
        if (frontSince < 0) {
            return;
        }
        handler.removeCallbacks(saveTask);
        save();
        frontSince = -1;
    }

    public void addTimeCallbck(DBTOnlineTimeCallback callback) {
        callbacks.add(callback);
    }

    public String getLiveTimeSp() {
        return UserAppHelper.getSharePrefParamValue(LIVE_TIME_KEY, "0");
    }

    /**
     * Adds the whole seconds since frontSince (the rest of a second is kept for the next save).
     */
    private void save() {
        int added = (int) ((SystemClock.elapsedRealtime() - frontSince) / 1000);
        if (added <= 0) {
            return;
        }
        frontSince += added * 1000L;
        long liveTime = TypeUtil.ObjectToIntDef(getLiveTimeSp(), 0) + added;
        UserAppHelper.setSharePrefParamValue(LIVE_TIME_KEY, liveTime);
        DBTLogger.LogD(TAG, "play time " + liveTime + " s (+" + added + ")");
        for (DBTOnlineTimeCallback callback : callbacks) {
            callback.onLiveTimeSave(liveTime, added);
        }
    }
}
