package com.weltaria.common.newstatistic;

import android.content.Context;

import com.weltaria.common.net.UrlConstants;

import java.util.TimeZone;

/**
 * The event SDK's settings: where events go, whether they may be sent now, the zone their times
 * are written in.
 */
public class NDConfig {
    private static final String SERVER_URL = UrlConstants.EVENT_TALLARA_URL + "/nd/event/upload";
    private static NDConfig sInstance;

    public enum ModeEnum {
        NORMAL
    }

    final Context mContext;
    private volatile boolean mEnableUpload = true;
    private TimeZone mDefaultTimeZone = TimeZone.getDefault();
    private ModeEnum mMode = ModeEnum.NORMAL;
    private boolean mDisablePlayReferrer;

    private NDConfig(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Null without a context.
     */
    public static synchronized NDConfig getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (sInstance == null) {
            sInstance = new NDConfig(context);
        }
        return sInstance;
    }

    /**
     * While upload is disabled, tracked events are kept and sent once it is enabled again.
     */
    public void enableUploadData() {
        mEnableUpload = true;
    }

    public void disableUploadData() {
        mEnableUpload = false;
    }

    boolean isEnableUpload() {
        return mEnableUpload;
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
        mDefaultTimeZone = timeZone;
    }

    TimeZone getDefaultTimeZone() {
        return mDefaultTimeZone;
    }

    public void setMode(ModeEnum mode) {
        mMode = mode;
    }

    ModeEnum getMode() {
        return mMode;
    }

    /**
     * Set when the app reports the install referrer itself (updateInstallReferrerString).
     */
    public void setDisablePlayReferrer(boolean disablePlayReferrer) {
        mDisablePlayReferrer = disablePlayReferrer;
    }

    boolean isDisablePlayReferrer() {
        return mDisablePlayReferrer;
    }

    String getServerUrl() {
        return SERVER_URL;
    }
}
