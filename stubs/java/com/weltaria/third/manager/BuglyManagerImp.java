/*
 * Stand-in for the Bugly crash-report manager (the Bugly SDK can't be had here): instead of
 * uploading an exception the SDK caught, it writes it to the log.
 */
package com.weltaria.third.manager;

import android.util.Log;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.BuglyManager;

public class BuglyManagerImp implements BuglyManager {
    @Override
    public void postCatchedException(Throwable throwable) {
        UserAppHelper.LogE("DBT-Bugly", "postCatchedException " + Log.getStackTraceString(throwable));
    }
}
