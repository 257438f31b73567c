package com.weltaria.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;

import com.weltaria.common.newstatistic.utils.NDLog;
import com.weltaria.common.newstatistic.utils.RemoteService;

import org.json.JSONObject;

/**
 * Keeps each token's latest user info until the server accepts it, and sends it from the worker
 * thread; a failed upload is tried again after the send interval, up to the retry count, and what
 * is still kept goes with the next flush, also after a restart.
 */
public class UserInfoDataHandle {
    private static final String TAG = "NDStatistic.UserInfoDataHandle";
    private static final String PREFERENCE_NAME = "com.tallara.nduserinfo_data";
    private static final String PENDING = "pending_";
    private static final String SENT = "sent_";
    private static UserInfoDataHandle sInstance;

    private final Context mContext;
    private final Handler mHandler;
    private final SharedPreferences mPrefs;

    public static synchronized UserInfoDataHandle getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserInfoDataHandle(context);
        }
        return sInstance;
    }

    public UserInfoDataHandle(Context context) {
        mContext = context.getApplicationContext();
        mHandler = NDQuitSafelyService.getInstance(mContext).getHandler();
        mPrefs = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    protected int getFailRetryCount() {
        return 3;
    }

    protected int getSendInterval() {
        return 60000;
    }

    protected boolean canUploadJudgement() {
        return false;
    }

    protected void canUploadAccepted() {
    }

    protected RemoteService getPoster() {
        return null;
    }

    /**
     * Replaces the token's kept user info with data and sends it. Unless refuseNoSending, data
     * whose properties are those of the last accepted upload is not sent again.
     */
    public void saveUserData(final JSONObject data, final Object token, final boolean refuseNoSending) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String properties = String.valueOf(data.opt("properties"));
                if (!refuseNoSending && properties.equals(mPrefs.getString(SENT + token, null))) {
                    NDLog.i(TAG, "User info unchanged, not sent again.");
                    mPrefs.edit().remove(PENDING + token).commit();
                    return;
                }
                mPrefs.edit().putString(PENDING + token, data.toString()).commit();
                send(token, 0);
            }
        });
    }

    public void flush(final Object token) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                send(token, 0);
            }
        });
    }

    private void send(final Object token, final int failCount) {
        mHandler.removeCallbacksAndMessages(token);
        String pending = mPrefs.getString(PENDING + token, null);
        RemoteService poster = getPoster();
        if (pending == null || poster == null) {
            return;
        }
        try {
            poster.performRequest(NDUserInfoConfig.getInstance(mContext).getServerUrl(), pending, false, null);
            mPrefs.edit().remove(PENDING + token)
                    .putString(SENT + token, String.valueOf(new JSONObject(pending).opt("properties"))).commit();
            NDLog.i(TAG, "User info sent.");
        } catch (Exception e) {
            NDLog.e(TAG, "Sending user info failed (" + e + "), tries left: " + (getFailRetryCount() - failCount));
            if (failCount < getFailRetryCount()) {
                mHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        send(token, failCount + 1);
                    }
                }, token, SystemClock.uptimeMillis() + getSendInterval());
            }
        }
    }
}
