package com.weltaria.common.managers;

import android.content.Context;

/**
 * The app's update check: checkUpdate looks for a newer version, showUpdateDialog offers it.
 */
public interface UpdateManager {
    void checkUpdate(Context ctx);

    void showUpdateDialog(Context ctx);
}
