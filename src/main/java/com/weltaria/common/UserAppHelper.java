/*
 * Holds the SDK's process-wide state in static fields set by init(Application), and fronts many
 * utility singletons by passing mApp or a given Context through to them. Most static getters read
 * mApp, so init must run first; before it, calls such as getSharePrefParamValue, getTopAct or the
 * Appsflyer getters hand a null Application on, and isDebugVersion answers false. setAppType
 * writes both its own field and Constant.sAppType, and the type's name picks the ThreadUtils pool
 * that getThreadPool returns. The instance also tracks named start tasks in a concurrent set,
 * which registerLauncherTask and notifyComplateLauncherTask change from any thread.
 */
package com.weltaria.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.weltaria.common.utils.ActivityLifecycleCallbackUtils;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.GlobalInfoUtils;
import com.weltaria.common.utils.InstallUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.ThreadUtils;
import com.weltaria.common.utils.ToastUtils;
import com.weltaria.common.utils.UnionIdUtils;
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
    /**
     * Stays COCOS_GAME_APP until setAppType runs; its name is also the key for the thread pool.
     */
    private static AppType sAppType = AppType.COCOS_GAME_APP;

    public static UserAppHelper getInstance() {
        if (instance == null) {
            instance = new UserAppHelper();
        }
        return instance;
    }

    /**
     * Sets the static mApp that most other members read, then starts DBTLogger with the same
     * Application, so the log helpers below work only after this call.
     */
    public void init(Application app) {
        mApp = app;
        DBTLogger.init(app);
    }

    public static Application curApp() {
        return mApp;
    }

    /**
     * Keeps Constant.sAppType in step with this class's copy; later getThreadPool calls then look
     * up the pool under the new type's name.
     */
    public static void setAppType(AppType appType) {
        sAppType = appType;
        Constant.sAppType = appType;
    }

    public static AppType getAppType() {
        return sAppType;
    }

    public static ExecutorService getThreadPool() {
        // Looks the pool up by the current type name on every call rather than caching it, so the
        // result follows the latest setAppType.
        return ThreadUtils.getInstance(sAppType.name).getThreadPool();
    }

    public static boolean isDebugVersion() {
        // FLAG_DEBUGGABLE is bit 0x2 of the manifest flags, so flags 0x2 or 0x6 give true and
        // flags 0x4 gives false.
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
        // Stores the value's toString text, so an Integer 5 is saved as the string "5" rather than
        // an int; a null value is passed on as null.
        SharedPreferencesUtil.getInstance().setString(mApp, key, value == null ? null : value.toString());
    }

    public static int getSharePrefParamIntValue(String key, int def) {
        return SharedPreferencesUtil.getInstance().getInt(mApp, key, def);
    }

    public static void setSharePrefParamIntValue(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(mApp, key, value);
    }

    /**
     * Writes the global parameter map through mApp; restoreAppInfo below reads the same map back.
     */
    public void saveAppInfo() {
        GlobalInfoUtils.getInstance().saveGParamMap(mApp);
    }

    public void restoreAppInfo() {
        GlobalInfoUtils.getInstance().restoreGParamMap(mApp);
    }

    public void onResume(Activity act) {
        // Replaces the global intent with the resumed activity's getIntent() on each resume; since
        // onNewIntent does not update getIntent(), a new intent shows up here only if something
        // calls setIntent.
        GlobalInfoUtils.getInstance().setGlobeIntent(act.getIntent());
    }

    // Start tasks (online config, ad config) still running, by name.
    private final Set<String> launcherTasks = ConcurrentHashMap.newKeySet();

    /**
     * The set keeps one entry per name, so starting the same task twice needs only one completion
     * to clear it.
     */
    public void registerLauncherTask(String task, boolean flag) {
        launcherTasks.add(task);
        LogD(TAG, "launcher task " + task + " started, running: " + launcherTasks);
    }

    /**
     * Removing a name that was never registered, or already removed, leaves the set unchanged; the
     * log shows the tasks still running.
     */
    public void notifyComplateLauncherTask(String task, boolean flag) {
        launcherTasks.remove(task);
        LogD(TAG, "launcher task " + task + " done, running: " + launcherTasks);
    }

    public static String getVersionName(Context ctx) {
        return VersionUtils.getInstance().getVersionName(ctx);
    }

    // App, channel and device info, and the small UI helpers of the SDK's utilities.
    public static String g_dbt_devceid = "";
    /**
     * Starts true, so interstitials are allowed until setAllowShowInter(false) is called.
     */
    private static boolean allowShowInter = true;

    public static String getUmengAppKey() {
        return UnionIdUtils.getInstance().getUmengAppKey();
    }

    public static String getUmengChannel() {
        return ChannelUtil.instance().getUmengChannel();
    }

    /**
     * Returns the same value as getUmengChannel; getAppChannel further down asks ChannelUtil for a
     * separate value.
     */
    public static String getAppChannelStatic() {
        return getUmengChannel();
    }

    public static String getAppPkgName(Context ctx) {
        return ctx.getPackageName();
    }

    public static long getFirstInstallTime() {
        return InstallUtils.getInstance().getFirstInstallTime(mApp);
    }

    public static boolean checkInstallPkg(Context ctx, String pkgName) {
        return InstallUtils.getInstance().checkInstallPkg(ctx, pkgName);
    }

    /** Starts the launcher page of an installed app; false when it has none. */
    public boolean doOpenApp(String pkgName) {
        // Resolves through mApp rather than an activity; getLaunchIntentForPackage gives null when
        // the package is not installed or has no launcher entry, which yields false.
        Intent intent = mApp.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent == null) {
            return false;
        }
        // Starting an activity from an Application context requires FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mApp.startActivity(intent);
        return true;
    }

    /** Whether interstitials may show now (off while the user is sent to a market). */
    public static void setAllowShowInter(boolean allow) {
        allowShowInter = allow;
    }

    public static void showToast(Context ctx, String msg) {
        ToastUtils.getInstances().showToast(ctx, msg);
    }

    public static void showToastInThread(Context ctx, String msg, boolean isLongTime) {
        ToastUtils.getInstances().showToastInThread(ctx, msg, isLongTime);
    }

    /** A dialog with a title, a message and an OK button. */
    public static void showMessage(Context ctx, String title, String msg) {
        // Needs an Activity context and the UI thread to show a dialog window; the OK button has a
        // null listener, so pressing it only closes the dialog.
        new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    // The top activity, the device ids and the attribution values the statistics send.
    public static Activity getTopAct() {
        // Asks the lifecycle tracker obtained for mApp which activity is on top.
        return ActivityLifecycleCallbackUtils.getInstance(mApp).getTopAct();
    }

    public static String getDeviceId(boolean bCheckErr) {
        return DevicesUtils.getDeviceId(bCheckErr);
    }

    public static String getAndroidId() {
        return DevicesUtils.getAndroidId();
    }

    public static String getIMEI() {
        return DevicesUtils.getIMEI();
    }

    public static String getIMSI() {
        return DevicesUtils.getIMSI();
    }

    public static String getCpuId() {
        return DevicesUtils.getCpuId();
    }

    public static String getLocalMacAddress(Context ctx) {
        return DevicesUtils.getLocalMacAddress(ctx);
    }

    public static String getOsLanguage(Context ctx) {
        return DevicesUtils.getOsLanguage(ctx);
    }

    public static String getOsTimeZone(Context ctx) {
        return DevicesUtils.getOsTimeZone(ctx);
    }

    public static String getOsCountryCode(Context ctx) {
        return DevicesUtils.getOsCountryCode(ctx);
    }

    public static String getAppsflyerId() {
        // These Appsflyer getters all read through mApp, so they depend on init having run.
        return UnionIdUtils.getAppsflyerId(mApp);
    }

    public static String getAppsflyerMedia() {
        return UnionIdUtils.getAppsflyerMedia(mApp);
    }

    public static String getAppsflyerCamp() {
        return UnionIdUtils.getAppsflyerCamp(mApp);
    }

    public static String getAppsflyerSetid() {
        return UnionIdUtils.getAppsflyerSetid(mApp);
    }

    public static boolean isAllowShowInter() {
        return allowShowInter;
    }

    // Login and pay: the game id an "SDK" host stored, the channel and the device model.
    public static String getGameId() {
        // Reads the "GameID" key from the string preferences, giving "" when nothing was stored.
        return SharedPreferencesUtil.getInstance().getString(mApp, "GameID", "");
    }

    public static String getAppChannel() {
        return ChannelUtil.instance().getAppChannel();
    }

    public static String getMode() {
        return DevicesUtils.getMode();
    }
}
