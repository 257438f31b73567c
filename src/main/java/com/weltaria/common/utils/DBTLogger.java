/*
 * Routes log messages to Android's Log at debug, error or info level. The LogD/LogE/LogI family
 * goes through a gate that prints only when showLog is on or the app is a debug build, while the
 * PublicLog family always prints under its own tag. init sets showLog once from the build mode, a
 * stored preference, device settings or a marker directory on external storage, and setShowLog can
 * override it later.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.weltaria.ad.AdsContantReader;
import com.weltaria.common.Constant;
import com.weltaria.common.UserAppHelper;

import java.io.File;

public class DBTLogger {
    /**
     * Gate for the developer log methods; set by init or setShowLog and read by log and isShowLog.
     */
    public static boolean showLog = false;
    private static final String TAG = "DBT-SDK_DEV";
    private static final String TAG_PUBLIC = "DBT-SDK";
    /**
     * Filled in only when getLogSwitch reaches the marker-directory check, so it stays null if an
     * earlier rule already enabled logging.
     */
    public static String logPath;
    public static void setShowLog(boolean logEnable){
        showLog = logEnable;
    }

    public static void LogD(String msg) {
        LogD(TAG, msg);
    }

    public static void LogD(String TAG,String msg) {
        log(TAG, msg, 0);
    }

    public static void LogE(String msg) {
        LogE(TAG, msg);
    }
    public static void LogE(String TAG,String msg) {
        log(TAG, msg, 1);
    }

    public static void LogI(String msg) {
        LogI(TAG, msg);
    }
    public static void LogI(String TAG,String msg) {
        log(TAG, msg, 2);
    }

    /**
     * Level codes shared with publicLog: 0 debug, 1 error, 2 info; any other level prints nothing.
     * A null tag or message is dropped silently.
     */
    private static void log(String TAG, String msg, int level) {
        if(TAG==null || msg==null) {
            return;
        }
        if( showLog
                || UserAppHelper.isDebugVersion()
                ) {
            if (level == 0) {
                Log.d(TAG, msg);
            } else if (level == 1) {
                Log.e(TAG, msg);
            }else if (level == 2) {
                Log.i(TAG, msg);
            }
        }
    }

    public static void PublicLogI(String msg){
        PublicLogI(TAG_PUBLIC, msg);
    }
    public static void PublicLogI(String TAG,String msg){
        publicLog(TAG,msg,2);
    }
    public static void PublicLogD(String msg) {
        PublicLogD(TAG_PUBLIC, msg);
    }
    public static void PublicLogD(String TAG,String msg) {
        publicLog(TAG,msg,0);
    }
    public static void PublicLogE(String msg) {
        PublicLogE(TAG_PUBLIC, msg);
    }
    public static void PublicLogE(String TAG,String msg) {
        publicLog(TAG, msg, 1);
    }
    /**
     * Same level codes as log, but without the showLog or debug-build gate.
     */
    private static void publicLog(String TAG,String msg,int level){
        if(TAG==null || msg==null) {
            return;
        }
        switch (level){
            case 0:
                Log.d(TAG, msg);
                break;
            case 2:
                Log.i(TAG, msg);
                break;
            case 1:
                Log.e(TAG, msg);
                break;
        }
    }

    public static boolean isShowLog() {
        return showLog;
    }

    public static void init(Context ctx) {
        showLog = getLogSwitch(ctx);
    }

    /**
     * Checks these in order and stops at the first one that enables logging: Constant.DEBUGMODE,
     * then the preference apptool_log equal to "true", then, on API 21 or 22 with AppLocation
     * value 1, whether ADB is enabled in secure settings.
     */
    private static boolean getLogSwitch(Context ctx) {
        if(Constant.DEBUGMODE) {
            return true;
        }
        String logEnable = SharedPreferencesUtil.getInstance().getString(ctx, "apptool_log", "");
        if ("true".equals(logEnable)) {
            return true;
        }else {
            // 如果Android 5或者android 5.1 并且是海外方案，默认状态打开开关
            if((Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22)&&
                    AdsContantReader.getAdsContantValueInt("AppLocation",0)==1){
                final boolean devEnable = Settings.Secure.getInt(ctx.getContentResolver(), Settings.Secure.ADB_ENABLED, 0)>0;
                if(devEnable){
                    return true;
                }
            }
        }
        String tag = Constant.sAppType.name;
        String appKey_read = CommonUtil.getAppKey(tag,ctx);
        // Last rule: logging is on when the directory APP_TOOLS/<app key> exists under external
        // storage, and the app key depends on Constant.sAppType.
        logPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"APP_TOOLS"+File.separator+appKey_read;
        File file = new File(logPath);
        return file.exists();
    }
}
