/*
 * Keeps launch counters and the launch-day number in shared preferences. addeUserLauncher
 * increments a per-version launch count and, through addUserLauncherEveryDay, a per-day count
 * keyed by the launch-day number; it also raises a flag when that day's stored count was 0. The
 * getters return those cached fields, which reflect the constructor's read or the last add on this
 * instance. getLauncherDays, getPlayTimes and getFirstPlayTime read the Cocos2dxPrefsFile
 * preferences when the app type is COCOS_GAME_APP, and UserAppHelper's preferences otherwise. Only
 * the latter path writes back a missing value.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;

import java.util.Locale;
import java.util.TimeZone;

public class AppLuncherDayUtil {
	private static final String TAG = "DBT-AppLuncherDay";
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile AppLuncherDayUtil instance = null;
	private static Object lock = new Object();
	private int userLauncherCount = 0;

	private int userLauncherCountEveryDay = 0;

	/**
	 * Set to true when a day's first launch is counted and never set back to false on this
	 * instance.
	 */
	private boolean firstCountEveryDay = false;

	public AppLuncherDayUtil() {
		String currentVer = UserAppHelper.getVersionName(UserAppHelper.curApp());
		String luncherKey = "DBT-UpdateUserLauncherCount_" + currentVer;
		// Loads the stored count for the running version, so getUserLauncherCount has a value
		// before any add.
		userLauncherCount = UserAppHelper.getSharePrefParamIntValue(luncherKey,0);
	}

	/**
	 * 单例
	 */
	public static AppLuncherDayUtil getInstance() {
		if(instance == null) {
			synchronized(lock) {
				if(instance == null) {
					instance = new AppLuncherDayUtil();
				}
			}
		}
		return instance;
	}


	/**
	 * 获取启动天数
	 */
	public int getLauncherDays(Context ctx)
	{
		// A null context falls back to the current app; if that is null too, the day count is 0.
		if(ctx == null)
		{
			ctx =  UserAppHelper.curApp();
		}

		if(ctx == null){
			return 0;
		}

		//cocos2dx-lua逻辑
		//firstPlayTime是秒,java层逻辑是毫秒
		long fristStartTime = 0;
		String user_fristPlayTime_key = "user_firstPlayTime";
		if (AppType.COCOS_GAME_APP.equals(UserAppHelper.getAppType())) {
			SharedPreferences game_params = ctx.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
			if (game_params != null) {
				int game_firstPlayTime = game_params.getInt(user_fristPlayTime_key, 0);
				// The game stores seconds. Multiplying by the long 1000l keeps the product in long
				// arithmetic; 2,000,000 seconds times 1000 would already overflow an int.
				fristStartTime = game_firstPlayTime * 1000l;
			}
		}else {
			// On this path a missing first-play time is seeded with the current time in seconds,
			// which fits an int, and is then scaled to milliseconds.
			fristStartTime = UserAppHelper.getSharePrefParamIntValue(user_fristPlayTime_key, 0);
			if(fristStartTime == 0)
			{
				fristStartTime = System.currentTimeMillis() / 1000l;
				UserAppHelper.setSharePrefParamIntValue(user_fristPlayTime_key,(int)fristStartTime);
			}
			fristStartTime = fristStartTime * 1000l;

		}

		long currentTime = System.currentTimeMillis();

		TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
		// Reached on the game path when no first-play time is stored. Nothing is saved, so every
		// call returns day 1 until the game writes a value.
		if(fristStartTime == 0)
		{
			fristStartTime = currentTime;
			String fristStartTimeStr = CommonUtil.date2TimeStamp(fristStartTime, "yyyy-MM-dd HH:mm:ss", timeZone);
			UserAppHelper.LogD(TAG, String.format(Locale.ENGLISH,"首次运行，记录时间:%s", fristStartTimeStr));
			return 1;
		}
		else if(fristStartTime > 0)
		{
			// Day numbers start at 1: an interval of 0 days gives day 1, and an interval of 3 days
			// gives day 4.
			int launcherDay = CommonUtil.getIntervalDay(fristStartTime,currentTime) + 1;
			String fristStartTimeStr = CommonUtil.date2TimeStamp(fristStartTime, "yyyy-MM-dd HH:mm:ss", timeZone);
			String currentStartTimeStr = CommonUtil.date2TimeStamp(currentTime, "yyyy-MM-dd HH:mm:ss", timeZone);
			UserAppHelper.LogD(TAG, String.format(Locale.ENGLISH,"获取启动日期，首次运行时间:%s, 当前时间:%s", fristStartTimeStr,currentStartTimeStr));
			return launcherDay;
		}else
		{
			// A negative stored time yields 0.
			return 0;
		}
	}
	/**
	 * 添加启动次数
	 */
	public void addeUserLauncher(Context ctx)
	{
		String currentVer = UserAppHelper.getVersionName(ctx);
		String luncherKey = "DBT-UpdateUserLauncherCount_" + currentVer;
		// Re-reads the stored count instead of trusting the field, then saves it plus one: a
		// stored 4 becomes 5.
		userLauncherCount = UserAppHelper.getSharePrefParamIntValue(luncherKey,0);
		userLauncherCount = userLauncherCount + 1;

		UserAppHelper.setSharePrefParamIntValue(luncherKey, userLauncherCount);

		addUserLauncherEveryDay(ctx);
		UserAppHelper.LogD(TAG, currentVer + "版本启动" + userLauncherCount + "次, 当前启动" + userLauncherCountEveryDay + "次");
	}
	/**
	 * 当天启动次数
	 */
	private void addUserLauncherEveryDay(Context ctx) {

		int day = BaseActivityHelper.getLauncherDays(ctx);
		// Shares its prefix with the per-version key; launch day 3 uses the key suffix 3.
		String dayLuncherKey = "DBT-UpdateUserLauncherCount_" + day;
		userLauncherCountEveryDay = UserAppHelper.getSharePrefParamIntValue(dayLuncherKey, 0);
		// A stored 0 means no launch was counted yet on this launch day, so this is the day's
		// first launch.
		if (userLauncherCountEveryDay == 0) {
			firstCountEveryDay = true;
		}
		userLauncherCountEveryDay = userLauncherCountEveryDay + 1;

		UserAppHelper.setSharePrefParamIntValue(dayLuncherKey, userLauncherCountEveryDay);
	}

	public boolean isFirstLuncherEveryDay(){
		return firstCountEveryDay;
	}

	public int getUserLauncherCount() {
		return userLauncherCount;
	}

	/**
	 * 获取升级用户的启动次数，新装用户该值为0；
	 */
	public int getUpdateUserLauncherCount() {
		//区分安装用户和升级用户；
		boolean isInstallVersion = BaseActivityHelper.isInstallVersion(UserAppHelper.curApp());
		// Upgraded users get the per-version count, and fresh installs get 0.
		if(!isInstallVersion){
			return userLauncherCount;
		}else{
			return 0;
		}

	}


	public boolean isFirstLuncherInLife(){
		boolean isNew = InstallUtils.getInstance().isInstallVersion(UserAppHelper.curApp());
		boolean isFirstLaunch = InstallUtils.getInstance().isFirstLaunch(UserAppHelper.curApp());
		// True only when InstallUtils reports both a fresh install and the first launch.
		return isNew && isFirstLaunch;
	}



	//cocos2dx-lua逻辑
	    public static int getPlayTimes(Context ctx) {
        int playTimes = 0;
        if(ctx == null) {
            return  playTimes;
        }
        String spKey = "user_playTimes";
        if (AppType.COCOS_GAME_APP.equals(UserAppHelper.getAppType())) {
            SharedPreferences sp = ctx.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            playTimes = sp.getInt(spKey, 0);
            // The game path reports 1 for a missing count without saving it, while the other path
            // also writes 1 back.
            if(playTimes == 0){
                playTimes = 1;
            }
        }else {
	        playTimes = UserAppHelper.getSharePrefParamIntValue(spKey, 0);
	        if(playTimes == 0){
		        playTimes = 1;
		        UserAppHelper.setSharePrefParamIntValue(spKey, 1);
	        }
        }
        return playTimes;
    }
    //cocos2dx-lua逻辑
	public static int getFirstPlayTime(Context ctx){
		int fstPlayTime = 0;
		if(ctx == null){
			return fstPlayTime;
		}
		String spKey = "user_firstPlayTime";
		if (AppType.COCOS_GAME_APP.equals(UserAppHelper.getAppType())) {
			SharedPreferences sp = ctx.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
			fstPlayTime = sp.getInt(spKey, 0);
			if (fstPlayTime == 0) {
				// The game path returns the current time without saving it, so the value can
				// change between calls until the game stores one.
				fstPlayTime = (int)(System.currentTimeMillis() / 1000l);
			}
		}else {
			long time = UserAppHelper.getSharePrefParamIntValue(spKey, 0);
			if(time == 0)
			{
				time = System.currentTimeMillis() / 1000l;
				UserAppHelper.setSharePrefParamIntValue(spKey,(int)time);
			}
			fstPlayTime = (int)time;
		}
		return fstPlayTime;
	}
}
