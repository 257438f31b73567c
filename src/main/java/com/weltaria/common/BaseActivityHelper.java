package com.weltaria.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.jh.configmanager.DAUConfigFileManger;
import com.tallara.common.statistic.StatisticHelper;
import com.valdarix.ad.manager.DbtAdSdkManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.UmengAnalyticManager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.InstallUtils;
import com.weltaria.common.utils.UploadUtils;
import com.weltaria.common.utils.UserFeedbackUtils;

import java.io.File;
import java.util.HashMap;

/**
 * The SDK's part of each game page: what runs when the page is created, resumed and paused.
 */
public class BaseActivityHelper {
    public static final String TAG = "DBT-BaseActivityHelper";
    private Activity mAct;

    public void init(Activity act) {
        mAct = act;
    }

    public static void onResume(Activity act) {
        UserAppHelper.LogD(TAG, "onResume " + act);
        StatisticHelper.onResume(act);
        DbtAdSdkManager.getInstance().onResume(act);
    }

    public static void onPause(Activity act) {
        UserAppHelper.LogD(TAG, "onPause " + act);
        StatisticHelper.onPause(act);
        DbtAdSdkManager.getInstance().onPause(act);
    }

    public static String getOnlineConfigParams(String key) {
        return DBTOnlineConfigAgent.getConfigParams(key);
    }

    public static String getOnlineConfigParams(Context ctx, String key) {
        return getOnlineConfigParams(key);
    }

    public static String getBackupUrlStatic(String url) {
        return url;
    }

    // Statistics events, through StatisticHelper.
    public static void onEvent(String eventId, String label) {
        StatisticHelper.onEvent(UserAppHelper.curApp(), eventId, label);
    }

    public static void onNewEvent(String eventId, int... platforms) {
        StatisticHelper.onNewEvent(eventId, platforms);
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> params, int... platforms) {
        StatisticHelper.onNewEvent(eventId, params, platforms);
    }

    public static String getOAID() {
        return DevicesUtils.getOAID();
    }

    /** The ad config's app id. */
    public static String getAdzConfigAppId() {
        return DAUConfigFileManger.getAdzConfigAppId(UserAppHelper.curApp());
    }

    // Install and launch bookkeeping, feedback and market pages.
    public static String getInstallVersion(Context ctx) {
        return InstallUtils.getInstance().getInstallVersion(ctx);
    }

    public static boolean isInstallVersion(Context ctx) {
        return InstallUtils.getInstance().isInstallVersion(ctx);
    }

    public static void installApk(Context ctx, File file) {
        InstallUtils.getInstance().installApk(ctx, file);
    }

    public static int getLauncherDays(Context ctx) {
        return AppLuncherDayUtil.getInstance().getLauncherDays(ctx);
    }

    public static int getUserLauncherCount() {
        return AppLuncherDayUtil.getInstance().getUserLauncherCount();
    }

    public static void uploadDownAndOpenInThreadDelay(String delayDescript, HashMap<String, Object> extraParams) {
        UploadUtils.uploadDownAndOpenInThreadDelay(delayDescript, extraParams);
    }

    public static String getChannelApp() {
        return CommonUtil.getChannelApp();
    }

    public static boolean isPortrait(Activity act) {
        return act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** An error worth knowing about that doesn't stop the app: reported to Umeng. */
    public static void reportError(Context ctx, String error) {
        UserAppHelper.LogE(TAG, "reportError " + error);
        DBTClient.getManager(UmengAnalyticManager.class).reportError(ctx, error);
    }

    // The own ad network's views and their clicks.
    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Opens the market page of a package, in the given market app when it is installed.
     */
    public static void gotoMaket(Context ctx, String pkg, Object marketPkg) {
        UserFeedbackUtils.gotoMaket(ctx, pkg, marketPkg == null ? null : marketPkg.toString());
    }

    public static void showFeedback(Context ctx) {
        UserFeedbackUtils.showFeedback(ctx);
    }

    public static int getStatusBarHeight(Context ctx) {
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    // The "SDK" app type (VALDARIXConfigure): the game statistics of the main game Activity
    // (Umeng's game agent).
    public static void initGameStatic(Activity act) {
        StatisticHelper.initSDKInGameAct(act);
    }

    // The online config's request: 1 for a debuggable build (a test package), else 0.
    public static int getAppDebugStatic() {
        return UserAppHelper.isDebugVersion() ? 1 : 0;
    }
}
