package com.weltaria.common.newstatistic;

import android.content.Context;

import com.weltaria.common.net.UrlConstants;

import java.util.TimeZone;

/**
 * The user-info SDK's settings: where the user info goes, the app it belongs to (mToken), the zone
 * its times are written in.
 */
public class NDUserInfoConfig {
    private static final String SERVER_URL = UrlConstants.USERPROP_NUMFATE_URL + "/nd/userinfo/upload";
    private static NDUserInfoConfig sInstance;

    final Context mContext;
    final String mToken;
    private TimeZone mDefaultTimeZone = TimeZone.getDefault();

    private NDUserInfoConfig(Context context) {
        mContext = context.getApplicationContext();
        mToken = mContext.getPackageName();
    }

    /**
     * Null without a context.
     */
    public static synchronized NDUserInfoConfig getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (sInstance == null) {
            sInstance = new NDUserInfoConfig(context);
        }
        return sInstance;
    }

    NDConfig.ModeEnum getMode() {
        return NDConfig.ModeEnum.NORMAL;
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
        mDefaultTimeZone = timeZone;
    }

    TimeZone getDefaultTimeZone() {
        return mDefaultTimeZone;
    }

    /**
     * In the normal mode a misuse is only logged.
     */
    boolean shouldThrowException() {
        return getMode() != NDConfig.ModeEnum.NORMAL;
    }

    String getServerUrl() {
        return SERVER_URL;
    }
}
