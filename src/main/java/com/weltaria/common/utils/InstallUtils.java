/*
 * Answers install questions about the app: first and latest install times from PackageManager,
 * whether another package is installed, which app version was installed first, and whether this is
 * the first launch. It also starts the system installer for an APK file. The install-version and
 * first-launch answers rely on SharedPreferences values written on first use, so their results
 * depend on when they were first called.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.weltaria.common.AppType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.DBTClient;

import java.io.File;
import java.util.List;

/**
 * 记录安装程序时间
 */
public class InstallUtils {
  public static final String TAG = "DBT-InstallUtils";
  private static InstallUtils instance;

  private static String Shared_Preferences_FILE = "AppLaunchPref";
  private static String FIRST_LAUNCH_KEY = "FirstLaunch";
  /**
   * Cache for isFirstLaunch; null until its first call in this process.
   */
  private static Boolean firstLaunch;

  private InstallUtils() {
  }

  public static InstallUtils getInstance() {
    if (instance == null)
      instance = new InstallUtils();
    return instance;
  }

  public long getCurrentInstallTime(Context ctx) {
    long installtime=0;
    try {
      PackageManager packageManager  = ctx.getPackageManager();
      PackageInfo packageInfo = packageManager .getPackageInfo(ctx.getPackageName(), 0);
      // lastUpdateTime is the time of the latest install or update in epoch milliseconds; 0 is
      // returned if the lookup fails.
      installtime =  packageInfo.lastUpdateTime;
    }catch (Exception e){
      e.printStackTrace();
    }
    return installtime;
  }

  public long getFirstInstallTime(Context ctx) {
    long installtime=0;
    try {
      PackageManager packageManager  = ctx.getPackageManager();
      PackageInfo packageInfo = packageManager .getPackageInfo(ctx.getPackageName(), 0);
      installtime =  packageInfo.firstInstallTime;

      //安装时间超过13位或不大于0时上报异常
      if(String.valueOf(installtime).length()>String.valueOf("1586346885710").length()||installtime<=0) {
        Throwable throwable = new Throwable("获取获取首次安装时间异常：" + installtime);
        DBTClient.getManager(BuglyManager.class).postCatchedException(throwable);
      }
    }catch (Exception e){
      e.printStackTrace();
      installtime = 0;
    }
    return installtime;
  }


  public int installApk(Context ctx, File file) {
    if (ctx != null && file.exists()) {
      UserAppHelper.LogD(TAG, "开始安装Apk:" + file.getAbsolutePath());
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // On API 24 and above the receiving installer needs read permission on the URI from
        // FilesUtil.getFileUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      }

      intent.setDataAndType(
        FilesUtil.getFileUri(ctx, file),
        "application/vnd.android.package-archive");
      List list = ctx.getPackageManager()
        .queryIntentActivities(intent, 0);
      // Returns 1 only when some activity can handle the install intent and it was started,
      // otherwise 0.
      if (list.size() > 0) {
        ctx.startActivity(intent);
        return 1;
      } else {
        return 0;
      }
    }
    UserAppHelper.LogD(TAG, "路径不存在或者ctx为空");
    return 0;
  }

  /**
   * Returns false when PackageManager has no package of that name.
   */
  public boolean checkInstallPkg(Context ctx, String pkgname) {
    PackageManager packageManager  = ctx.getPackageManager();
    try {
      packageManager .getPackageInfo(pkgname, 0);
    }catch (PackageManager.NameNotFoundException e){
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * 检测当前版本是否为首次安装的版本
   */
  public boolean isInstallVersion(Context ctx) {
    String installVersion = null, currentVersion = null;
    if (ctx != null) {
      installVersion = getInstallVersion(ctx);
      currentVersion = UserAppHelper.getVersionName(ctx);
    }
    // Also false for a null context or an empty stored version, since null or empty never matches.
    if (installVersion != null && installVersion.length() > 0 && installVersion.equals(currentVersion)) {
      return true;
    } else
      return false;
  }


  public String getInstallVersion(Context ctx) {
    if(ctx!=null ){
      String spKey = "user_installVersion";
      // Cocos games keep the value in Cocos2dxPrefsFile. While user_firstPlayTime is 0 the current
      // version is returned; otherwise the stored user_installVersion is returned, which may be
      // empty.
      if(AppType.COCOS_GAME_APP.equals(UserAppHelper.getAppType())){
        SharedPreferences sp = ctx.getSharedPreferences(
          "Cocos2dxPrefsFile",
          ctx.MODE_PRIVATE);
        int firstPlayTime = sp.getInt("user_firstPlayTime", 0);
        if(firstPlayTime==0){
          return UserAppHelper.getVersionName(ctx);
        }else{
          String installVersion = sp.getString(spKey, "");
          return installVersion;
        }
      }else{
        String version = UserAppHelper.getVersionName(ctx);
        String installVersion = UserAppHelper.getSharePrefParamValue(spKey, "");
        // The first call stores the current version, so later upgrades keep returning the version
        // seen first.
        if(TextUtils.isEmpty(installVersion)){
          UserAppHelper.setSharePrefParamValue(spKey,version);
          installVersion =version;
        }
        return installVersion;
      }
    }
    return "";
  }

  /**
   * 是否首次启动，首次调用后即记录为已启动
   */
  public boolean isFirstLaunch(Context ctx){
    if(firstLaunch==null){
      SharedPreferences sp = ctx.getSharedPreferences(Shared_Preferences_FILE, Context.MODE_PRIVATE);
      firstLaunch = sp.getBoolean(FIRST_LAUNCH_KEY,true);
      // The flag is cleared in storage on the first read, but the cached true remains. So every
      // call in that first process returns true, and later processes get false.
      if(firstLaunch){
        sp.edit().putBoolean(FIRST_LAUNCH_KEY,false).apply();
      }
    }
    return firstLaunch;
  }
}
