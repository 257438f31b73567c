/*
 * Singleton made by the first sharedInstance call. track builds an event, queues it under the
 * mEvents lock, and asks scheduleSend to post mSendTask to the Handler of NDQuitSafelyService's
 * worker, either at once or after the interval. sendEvents runs on that worker and removes a batch
 * from the head of the queue only after performRequest returns without throwing. Super properties,
 * the Firebase token and the install referrer share one SharedPreferences file. The
 * package-private appEnterBackground and appBecomeActive shift timed-event starts by the time
 * spent away.
 */
package com.weltaria.common.newstatistic;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.weltaria.common.newstatistic.persistence.StorageFirebaseMessageToken;
import com.weltaria.common.newstatistic.persistence.StorageInstallReferreString;
import com.weltaria.common.newstatistic.persistence.StorageSuperProperties;
import com.weltaria.common.newstatistic.utils.NDConstants;
import com.weltaria.common.newstatistic.utils.NDLog;
import com.weltaria.common.newstatistic.utils.NDUtils;
import com.weltaria.common.newstatistic.utils.RemoteService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event SDK: tracked events wait in a queue and go to the server in batches of at most the
 * bulk size, after the send interval, at once when the queue is full or an event asks for it, and
 * when the app goes to the background. Each batch is the host's global event with the events
 * under "data"; a batch the server did not accept stays queued for the next send.
 */
public class NDAnalyticsSDK {
    private static final String TAG = "NDStatistic.NDAnalyticsSDK";
    /**
     * Name of the SharedPreferences file that backs all three stores below.
     */
    private static final String PREFERENCE_NAME = "com.tallara.ndstatistic";
    /**
     * Set once by sharedInstance and never cleared.
     */
    private static NDAnalyticsSDK sInstance;

    /**
     * Values are read on each use, not cached, so an implementation may change them at run time.
     */
    public interface ConfigurationInterface {
        /**
         * Milliseconds, since the value goes straight to Handler.postDelayed.
         */
        int getSendServerIntervalTime();

        /**
         * Serves both as the queue length that triggers an immediate send and as the batch size;
         * batching treats values below 1 as 1. E.g. with 0, every track sends at once in batches
         * of one.
         */
        int getSendServerBulkSize();
    }

    private final NDConfig mConfig;
    private final RemoteService mPoster;
    private final ConfigurationInterface mConfiguration;
    /**
     * Handler of the single worker thread; sendEvents runs there, so two sends never overlap.
     */
    private final Handler mHandler;
    /**
     * Events the server has not yet accepted. The list also serves as the lock for mFlushScheduled
     * and for every read or edit of the queue.
     */
    private final List<JSONObject> mEvents = new ArrayList<>();
    /**
     * True while mSendTask is posted and not yet started; it stops a second delayed post from
     * being added.
     */
    private boolean mFlushScheduled;
    /**
     * Maps an event name to its elapsedRealtime start. Its lock also guards mBackgroundTime.
     */
    private final Map<String, Long> mTimedEvents = new HashMap<>();
    /**
     * elapsedRealtime when the app went to the background; 0 when no background entry is pending.
     */
    private long mBackgroundTime;
    private final StorageSuperProperties mSuperProperties;
    private final StorageFirebaseMessageToken mMessageToken;
    private final StorageInstallReferreString mInstallReferrer;

    /**
     * A single Runnable object, so removeCallbacks can drop a pending delayed post before an
     * immediate one is posted.
     */
    private final Runnable mSendTask = new Runnable() {
        @Override
        public void run() {
            sendEvents();
        }
    };

    /**
     * The first call creates the SDK and registers its activity callbacks; later calls return it.
     */
    public static synchronized NDAnalyticsSDK sharedInstance(NDConfig config, RemoteService poster, ConfigurationInterface configuration) {
        // This check runs before the singleton check, so a null config returns null even after the
        // SDK exists.
        if (config == null) {
            NDLog.w(TAG, "Cannot initial SDK instance with null config instance.");
            return null;
        }
        if (sInstance == null) {
            sInstance = new NDAnalyticsSDK(config, poster, configuration);
            Context app = config.mContext;
            // Activity callbacks can only be registered through an Application; with any other
            // context none are registered.
            if (app instanceof Application) {
                ((Application) app).registerActivityLifecycleCallbacks(
                        new NDActivityLifecycleCallbacks_sub(sInstance, app.getApplicationInfo().processName));
            }
        }
        // Later calls get the first instance; their config, poster and configuration are ignored.
        return sInstance;
    }

    private NDAnalyticsSDK(NDConfig config, RemoteService poster, ConfigurationInterface configuration) {
        mConfig = config;
        mPoster = poster;
        mConfiguration = configuration;
        // One Future is shared by the three stores, so they all read and write the same
        // preferences file.
        Future<SharedPreferences> prefs = new SharedPreferencesLoader().loadPreferences(config.mContext, PREFERENCE_NAME);
        mSuperProperties = new StorageSuperProperties(prefs);
        mMessageToken = new StorageFirebaseMessageToken(prefs);
        mInstallReferrer = new StorageInstallReferreString(prefs);
        // Events are sent on the shared statistics worker thread; start does nothing after its
        // first call.
        NDQuitSafelyService quitSafelyService = NDQuitSafelyService.getInstance(config.mContext);
        quitSafelyService.start();
        mHandler = quitSafelyService.getHandler();
    }

    Context getContext() {
        return mConfig.mContext;
    }

    public void track(String eventName) {
        track(eventName, null, new Date(), false);
    }

    public void track(String eventName, JSONObject properties, boolean isDirectSendToServer) {
        track(eventName, properties, new Date(), isDirectSendToServer);
    }

    /**
     * The event carries its name, time, an id, and the super properties with the given ones over
     * them; an event timed with timeEvent also gets its "_duration" in milliseconds.
     */
    public void track(String eventName, JSONObject properties, Date time, boolean isDirectSendToServer) {
        // Null or empty names are dropped before any work, including the timed-event lookup.
        if (TextUtils.isEmpty(eventName)) {
            NDLog.e(TAG, "Event name is empty, event dropped.");
            return;
        }
        try {
            JSONObject finalProperties = new JSONObject();
            // Super properties go in first and the caller's properties after; e.g. super {a:1,b:2}
            // with {b:3} gives {a:1,b:3}.
            synchronized (mSuperProperties) {
                NDUtils.mergeJSONObject(mSuperProperties.get(), finalProperties);
            }
            NDUtils.mergeJSONObject(properties, finalProperties);
            Long start;
            synchronized (mTimedEvents) {
                // The entry is removed, not just read, so a later track of the same name has no
                // duration unless timeEvent is called again.
                start = mTimedEvents.remove(eventName);
            }
            // A caller-supplied duration wins over the measured one. E.g. timeEvent at 5000 ms
            // elapsed and track at 8200 gives 3200.
            if (start != null && !finalProperties.has(NDConstants.KEY_DURATION)) {
                finalProperties.put(NDConstants.KEY_DURATION, SystemClock.elapsedRealtime() - start);
            }
            // SimpleDateFormat holds mutable state, so a new one is made per call because track
            // can run on any thread. The zone is read from the config each time.
            SimpleDateFormat format = new SimpleDateFormat(NDConstants.TIME_PATTERN_MM, Locale.CHINA);
            format.setTimeZone(mConfig.getDefaultTimeZone());
            JSONObject event = new JSONObject();
            event.put(NDConstants.KEY_EVENT_NAME, eventName);
            // A null time falls back to now.
            event.put(NDConstants.KEY_TIME, format.format(time == null ? new Date() : time));
            event.put(NDConstants.KEY_UUID, UUID.randomUUID().toString());
            event.put(NDConstants.KEY_PROPERTIES, finalProperties);
            NDLog.i(TAG, "track: " + event);
            int queued;
            synchronized (mEvents) {
                mEvents.add(event);
                queued = mEvents.size();
            }
            // The count is taken inside the lock, and scheduleSend runs after the lock is
            // released. E.g. with bulk size 20, the 20th queued event triggers an immediate send
            // instead of waiting for the interval.
            scheduleSend(isDirectSendToServer || queued >= mConfiguration.getSendServerBulkSize());
        } catch (JSONException e) {
            // A JSON failure drops only this event; it was not queued.
            NDLog.e(TAG, "Event " + eventName + " dropped: " + e);
        }
    }

    /**
     * The start is taken from elapsedRealtime, which wall-clock changes don't move; timing the
     * same name again overwrites its start.
     */
    public void timeEvent(String eventName) {
        synchronized (mTimedEvents) {
            mTimedEvents.put(eventName, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Cancels any pending delayed send and posts one to run next on the worker.
     */
    public void flush() {
        scheduleSend(true);
    }

    /**
     * Replaces the stored set with an empty object under the same lock that track reads it with.
     */
    public void clearSuperProperties() {
        synchronized (mSuperProperties) {
            mSuperProperties.put(new JSONObject());
        }
    }

    /**
     * Stores the token and reports it; false when the same token is stored already.
     */
    public boolean updateFireBaseMessageToken(String token) {
        // Empty tokens are ignored, and a repeated token sends nothing.
        if (TextUtils.isEmpty(token) || token.equals(mMessageToken.get())) {
            return false;
        }
        mMessageToken.put(token);
        // The token is stored before tracking, so a later call with the same token returns false
        // even if this event's send fails; the event stays queued until a batch succeeds.
        track("message_token", property("_token", token), true);
        return true;
    }

    /**
     * Reports the install referrer once, on the first install.
     */
    public void updateInstallReferrerString(String referrer) {
        // Any stored referrer, even an earlier different one, blocks this call; the stored value
        // is never replaced here.
        if (TextUtils.isEmpty(referrer) || mInstallReferrer.get() != null) {
            return;
        }
        mInstallReferrer.put(referrer);
        // Sent at once rather than after the interval.
        track(NDConstants.KEY_INSTALL_REF, property("referrer", referrer), true);
    }

    /**
     * Sends what is queued; the time spent in the background is not counted in timed events.
     */
    void appEnterBackground() {
        // Written under the timed-events lock so that appBecomeActive reads a consistent value.
        synchronized (mTimedEvents) {
            mBackgroundTime = SystemClock.elapsedRealtime();
        }
        flush();
    }

    void appBecomeActive() {
        synchronized (mTimedEvents) {
            // A value of 0 means no background entry was recorded, so nothing shifts. E.g. 30 s
            // away moves every start 30 000 ms later, so 10 s spent in the foreground still
            // reports 10 000.
            if (mBackgroundTime > 0) {
                long away = SystemClock.elapsedRealtime() - mBackgroundTime;
                for (Map.Entry<String, Long> timed : mTimedEvents.entrySet()) {
                    timed.setValue(timed.getValue() + away);
                }
                // Reset so that a second call without a new background entry does not shift the
                // starts again.
                mBackgroundTime = 0;
            }
        }
    }

    /**
     * Builds a one-key object; if put fails, the error is printed and an empty object is returned.
     */
    private static JSONObject property(String key, String value) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return properties;
    }

    private void scheduleSend(boolean now) {
        synchronized (mEvents) {
            // Any pending delayed post is removed, so the task runs once now rather than again
            // later.
            if (now) {
                mHandler.removeCallbacks(mSendTask);
                mHandler.post(mSendTask);
                mFlushScheduled = true;
            } else if (!mFlushScheduled) {
                mHandler.postDelayed(mSendTask, mConfiguration.getSendServerIntervalTime());
                mFlushScheduled = true;
            }
        }
    }

    /**
     * Runs on the worker: sends batch after batch until the queue is empty or a batch fails. While
     * upload is disabled the queue waits for the next send.
     */
    private void sendEvents() {
        synchronized (mEvents) {
            // Cleared first, so events tracked during this send can schedule another one.
            mFlushScheduled = false;
        }
        // With upload disabled, nothing is sent or rescheduled; the queue waits until a later
        // track or flush schedules a send.
        while (mConfig.isEnableUpload()) {
            List<JSONObject> batch;
            synchronized (mEvents) {
                if (mEvents.isEmpty()) {
                    return;
                }
                // Copies the head of the queue, at most bulk size (at least 1) events. E.g. 45
                // queued with bulk size 20 go out in this loop as batches of 20, 20 and 5.
                batch = new ArrayList<>(mEvents.subList(0, Math.min(mEvents.size(), Math.max(1, mConfiguration.getSendServerBulkSize()))));
            }
            try {
                JSONObject data = new JSONObject();
                // The global fields are merged afresh for every batch, and the batch then goes
                // under "data".
                NDUtils.mergeJSONObject(NDStatisticsAgent.getInstance().getCustomGlobalEvent(), data);
                data.put("data", new JSONArray(batch));
                // A throw here means the batch was not accepted; a normal return counts as
                // accepted.
                mPoster.performRequest(mConfig.getServerUrl(), data.toString(), false, null);
                synchronized (mEvents) {
                    // Removes exactly the sent count from the head. Events added during the send
                    // went to the tail, and only this worker removes from the head, so they stay
                    // queued.
                    mEvents.subList(0, batch.size()).clear();
                }
                NDLog.i(TAG, batch.size() + " events sent.");
            } catch (Exception e) {
                NDLog.e(TAG, "Sending " + batch.size() + " events failed, they stay queued: " + e);
                // The failed batch and everything after it wait for the delayed retry; no other
                // batch is tried now.
                scheduleSend(false);
                return;
            }
        }
    }
}
