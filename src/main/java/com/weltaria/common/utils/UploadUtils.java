/*
 * Static helpers that send install and open reports through DBTUploadInstallInfo, and that forward
 * update checks and the update dialog to the UpdateManager obtained from DBTClient.
 */
package com.weltaria.common.utils;

import android.content.Context;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.UpdateManager;

import java.util.HashMap;

/**
 * 上报统计信息
 *
 */
public class UploadUtils {

    /**
     * A type 1 report is sent on every call. A type 5 report follows only when InstallUtils says
     * the current version is not the install version. Neither report passes extra parameters.
     */
    public static void uploadDownAndOpenInThread() {
        new DBTUploadInstallInfo(UserAppHelper.curApp(), 1, "").upload(null);

        if (!InstallUtils.getInstance().isInstallVersion(UserAppHelper.curApp())) {//不是首次安装上传
            DBTUploadInstallInfo updateUploadInstallInfo = new DBTUploadInstallInfo(UserAppHelper.curApp(), 5, "");
            updateUploadInstallInfo.upload(null);
        }
    }

    /**
     * Sends a type 3 report tagged with the caller's delay description and any extra parameters.
     */
    public static void uploadDownAndOpenInThreadDelay(String delayDescript, HashMap<String, Object> extraParams) {
        DBTUploadInstallInfo uploadInstallInfo = new DBTUploadInstallInfo(UserAppHelper.curApp(), 3, delayDescript);
        uploadInstallInfo.upload(extraParams);
    }

    public static void checkUpdate(Context ctx) {
        DBTClient.getManager(UpdateManager.class).checkUpdate(ctx);
    }

    public static void showUpdateDialog(Context ctx) {
        DBTClient.getManager(UpdateManager.class).showUpdateDialog(ctx);
    }
}
