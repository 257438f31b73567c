package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.jh.sdk.DAUAdzManager;
import com.valdarix.ad.manager.AdsClassLoaderManager;
import com.valdarix.ad.manager.AdsClassLoaderManagerImp;
import com.weltaria.ad.PayManagerTemplate;
import com.tallara.common.statistic.NDStatisticHelper;
import com.tallara.common.statistic.StatisticHelper;
import com.weltaria.common.anr.AnrHelper;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.sensitiveword.SensitiveWordUtil;
import com.weltaria.common.utils.ActivityLifecycleCallbackUtils;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.InstallUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.common.utils.UploadUtils;
import com.weltaria.pay.PayConfigUtil;

import java.util.concurrent.ExecutorService;

/**
 * The Application of a game app. A host app of the "SDK" type keeps its own Application and hands
 * it in through initUserApp.
 */
public class UserApp extends Application {
    private static UserApp instance;
    private boolean initSDKResult = false;

    public UserApp() {
        instance = this;
    }

    public static UserApp getInstance() {
        if (instance == null) {
            instance = new UserApp();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initUserApp(this);
    }

    public void initUserApp(Application app) {
        UserAppHelper.getInstance().init(app);
        app.registerActivityLifecycleCallbacks(ActivityLifecycleCallbackUtils.getInstance(app).getCallbacks());
        NDStatisticHelper.preInitSDK(app);
        AnrHelper.tryHookQueuedWorkFinishers();
        DBTOnlineConfigAgent.init(app).updateOnlineConfig();
        initAppRecords(app);
        // The ad mediation gets its managers and adapter classes first, then loads its config
        // and starts the ad networks.
        AdsClassLoaderManager adsClassLoader = new AdsClassLoaderManagerImp();
        DAUAdzManager.getInstance().initManagerClass(adsClassLoader.getManagerClass());
        DAUAdzManager.getInstance().initAdapterClass(adsClassLoader.getAdapterClass());
        DAUAdzManager.getInstance().initApplication(app);
    }

    public void setInitSDKResult(boolean result) {
        initSDKResult = result;
    }

    public static Application curApp() {
        return UserAppHelper.curApp();
    }

    public static void LogD(String tag, String msg) {
        UserAppHelper.LogD(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        UserAppHelper.LogE(tag, msg);
    }

    public static boolean isDebugVersion() {
        return UserAppHelper.isDebugVersion();
    }

    public static boolean isShowLog() {
        return UserAppHelper.isShowLog();
    }

    // Launch counting, the install report and the sensitive-word list (its loader needs the main thread).
    private void initAppRecords(Application app) {
        AppLuncherDayUtil.getInstance().addeUserLauncher(app);
        InstallUtils.getInstance().getInstallVersion(app);
        UploadUtils.uploadDownAndOpenInThread();
        SensitiveWordUtil.init();
    }

    /**
     * Review mode: 1 while the online parameter DesignMode is 1 (the app is under store review),
     * when the own ad network makes no requests; else 0.
     */
    public static int getDesignMode(Context ctx) {
        return TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams(ctx, "DesignMode"), 0);
    }

    public static String getAppPkgName(Context ctx) {
        return UserAppHelper.getAppPkgName(ctx);
    }

    public static String getVersionName(Context ctx) {
        return UserAppHelper.getVersionName(ctx);
    }

    public static String getAppChannelStatic() {
        return UserAppHelper.getAppChannelStatic();
    }

    public static void setAllowShowInter(boolean allow) {
        UserAppHelper.setAllowShowInter(allow);
    }

    // 初始化支付：读取 payConfig.json，把游戏的 Activity 交给支付
    public static void initPayinit(Activity act) {
        PayConfigUtil.getInstance().init(act);
        PayManagerTemplate.getInstance().setContext(act);
    }

    // What starts only once the user agreed to the privacy policy: the statistics. Runs once.
    private boolean initAfterPrivacyDone = false;

    public void initAfterPrivacy(Activity act) {
        if (initAfterPrivacyDone) {
            return;
        }
        initAfterPrivacyDone = true;
        StatisticHelper.initSDK(curApp(), UserAppHelper.getThreadPool());
    }

    // Device, app and channel info.
    public static String getDeviceId(boolean bCheckErr) {
        return UserAppHelper.getDeviceId(bCheckErr);
    }

    public static String getIMEI() {
        return UserAppHelper.getIMEI();
    }

    public static String getOsCountryCode(Context ctx) {
        return UserAppHelper.getOsCountryCode(ctx);
    }

    public static String getUmengChannel() {
        return UserAppHelper.getUmengChannel();
    }

    public static String getMode() {
        return UserAppHelper.getMode();
    }

    // The shared thread pool (Umeng's repeated events run on it).
    public static ExecutorService getThreadPool() {
        return UserAppHelper.getThreadPool();
    }

    // The "SDK" app type (VALDARIXConfigure): the host's main Activity and the stages of its pay init.
    public static Activity getTopAct() {
        return UserAppHelper.getTopAct();
    }

    // 启动 Activity 中初始化计费：读取 payConfig.json
    public static void initPayInStartAct(Context ctx) {
        PayConfigUtil.getInstance().init(ctx);
    }

    // 游戏首个场景加载完成后初始化计费：把游戏的 Activity 交给支付
    public static void initPayInGameFirstSceneLoadEnd(Activity act) {
        initPayinit(act);
    }

    // The host's main game Activity: the ad networks' Activity init.
    public static void initMainGameAct(Activity act) {
        DAUAdzManager.getInstance().initAds(act);
    }

    /** A game app: its ad config's category is "game". */
    public static boolean isGameApp() {
        return "game".equals(DAUAdzManager.getInstance().category);
    }

    // The app's preferences (the file SharedPreferencesUtil reads), as attribution keeps them.
    public static String getSharePrefParamValue(String key, String def) {
        return getSharePrefParamValue(curApp(), key, def);
    }

    public static String getSharePrefParamValue(Context ctx, String key, String def) {
        return SharedPreferencesUtil.getInstance().getString(ctx, key, def);
    }

    public static void setSharePrefParamValue(String key, String value) {
        setSharePrefParamValue(curApp(), key, value);
    }

    public static void setSharePrefParamValue(Context ctx, String key, String value) {
        SharedPreferencesUtil.getInstance().setString(ctx, key, value);
    }

    public static int getSharePrefParamIntValue(String key, int def) {
        return SharedPreferencesUtil.getInstance().getInt(curApp(), key, def);
    }

    public static void setSharePrefParamIntValue(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(curApp(), key, value);
    }

    public static boolean getSharePrefParamBooleanValue(String key, boolean def) {
        return SharedPreferencesUtil.getInstance().getBoolean(curApp(), key, def);
    }

    public static void setSharePrefParamBooleanValue(String key, boolean value) {
        SharedPreferencesUtil.getInstance().setBoolean(curApp(), key, value);
    }
}
