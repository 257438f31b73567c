package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.GlobalInfoUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.ThreadUtils;
import com.weltaria.common.utils.VersionUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * The SDK's application-wide state: the Application, the app type, the log switch, the shared
 * preferences and the thread pool.
 */
public class UserAppHelper {
    public static final String TAG = "DBT-UserAppHelper";
    private static UserAppHelper instance;
    private static Application mApp;
    private static AppType sAppType = AppType.COCOS_GAME_APP;

    public static UserAppHelper getInstance() {
        if (instance == null) {
            instance = new UserAppHelper();
        }
        return instance;
    }

    public void init(Application app) {
        mApp = app;
        DBTLogger.init(app);
    }

    public static Application curApp() {
        return mApp;
    }

    public static void setAppType(AppType appType) {
        sAppType = appType;
        Constant.sAppType = appType;
    }

    public static AppType getAppType() {
        return sAppType;
    }

    public static ExecutorService getThreadPool() {
        return ThreadUtils.getInstance(sAppType.name).getThreadPool();
    }

    public static boolean isDebugVersion() {
        return mApp != null && (mApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isShowLog() {
        return DBTLogger.isShowLog();
    }

    public static void LogD(String msg) {
        DBTLogger.LogD(msg);
    }

    public static void LogD(String tag, String msg) {
        DBTLogger.LogD(tag, msg);
    }

    public static void LogE(String msg) {
        DBTLogger.LogE(msg);
    }

    public static void LogE(String tag, String msg) {
        DBTLogger.LogE(tag, msg);
    }

    public static String getSharePrefParamValue(String key, Object def) {
        return SharedPreferencesUtil.getInstance().getString(mApp, key, def);
    }

    public static void setSharePrefParamValue(String key, Object value) {
        SharedPreferencesUtil.getInstance().setString(mApp, key, value == null ? null : value.toString());
    }

    public static int getSharePrefParamIntValue(String key, int def) {
        return SharedPreferencesUtil.getInstance().getInt(mApp, key, def);
    }

    public static void setSharePrefParamIntValue(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(mApp, key, value);
    }

    public void saveAppInfo() {
        GlobalInfoUtils.getInstance().saveGParamMap(mApp);
    }

    public void restoreAppInfo() {
        GlobalInfoUtils.getInstance().restoreGParamMap(mApp);
    }

    public void onResume(Activity act) {
        GlobalInfoUtils.getInstance().setGlobeIntent(act.getIntent());
    }

    // Start tasks (online config, ad config) still running, by name.
    private final Set<String> launcherTasks = ConcurrentHashMap.newKeySet();

    public void registerLauncherTask(String task, boolean flag) {
        launcherTasks.add(task);
        LogD(TAG, "launcher task " + task + " started, running: " + launcherTasks);
    }

    public void notifyComplateLauncherTask(String task, boolean flag) {
        launcherTasks.remove(task);
        LogD(TAG, "launcher task " + task + " done, running: " + launcherTasks);
    }

    public static String getVersionName(Context ctx) {
        return VersionUtils.getInstance().getVersionName(ctx);
    }
}
