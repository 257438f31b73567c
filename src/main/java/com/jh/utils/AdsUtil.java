/*
 * Decides whether each ad kind may show now: normal, home and timed interstitials, video, native,
 * splash and banner. Every check first passes canConfigLimit, which applies the config's delayTime
 * and dayDelayTime minute gates and the NumUtil request cap. Most checks then compare the seconds
 * since the last relevant close or pause with an interval. That interval comes from the ad config,
 * with online or bundled constants as fallback. Callers feed the timestamps: setIntersClose,
 * setVideoClose and setNativeClose after an ad closes, and pause when the app goes to the
 * background. All timestamps start at 0, so before any close each gap is measured from the epoch.
 */
package com.jh.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.sdk.DAUAdzManager;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.utils.TypeUtil;

import java.util.Locale;

public class AdsUtil {
	static AdsUtil instance;
	/**
	 * Wall-clock millis of the last normal or home interstitial close (setIntersClose with any tag
	 * but "time"). The hot-splash check reads it too.
	 */
	private long mInterCloseTime = 0;
	/**
	 * Millis of the last timed ("time") interstitial close; only canInterShow reads it.
	 */
	private long mTimeInterCloseTime = 0;
	/**
	 * Set by pause(). The home interstitial and hot splash measure their background quiet time
	 * from it.
	 */
	private long mHomeInterPauseTime = 0;
	private long mVideoCloseTime = 0;
	private long mNativeCloseTime = 0;
	private static final String TAG = "AdsUtil  ";
	/**
	 * Caller tags: "home" selects the home interstitial and hot splash, and "time" the timed
	 * interstitial. Any other tag means a normal interstitial.
	 */
	private static final String HomeShowIntserstitital = "home";
	private static final String TimeShowIntserstitital = "time";
	public static AdsUtil getInstance() {
		if (instance == null) {
			synchronized (AdsUtil.class) {
				if (instance == null) {
					instance = new AdsUtil();
				}
			}
		}

		return instance;
	}
	
	/**
	 * Returns the config's spaceTime, or 0.0 when no config exists. The int callers treat 0 as
	 * "not configured".
	 */
	private double getConfigSpace(int type) {
		DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfig(type);
		if(null == config) {
			return 0.0;
		}
		return config.spaceTime;
	}
	private double getInterConfigSpace(int adsType , int position) {
		DAUAdzBaseConfig config = DAUAdzManager.getInstance().getIntersConfig(adsType,position);
		if(null == config) {
			return 0.0;
		}
		return config.spaceTime;
	}
	
	private double getSplashConfigSpace(int adsType , int position) {
		DAUAdzBaseConfig config = DAUAdzManager.getInstance().getSplashConfig(adsType,position);
		if(null == config) {
			return 0.0;
		}
		return config.spaceTime;
	}

	/**
	 * True while total live play time, in seconds, is below delaytime minutes; e.g. delaytime 2
	 * blocks until 120 seconds. An unparsable value counts as 0, so any positive delay then
	 * blocks.
	 */
	private boolean isShowDelay(int delaytime) {
		int playtime = 0;
		try {
			String livetime = DBTOnlineTimeAgent.instance().getLiveTimeSp();
			playtime = Integer.parseInt(livetime);
		}catch (Exception e) {
			DAULogger.LogDByDebug(" e : "+e.getMessage());
		}
		DAULogger.LogDByDebug(" playtime : "+ playtime  + "  delaytime分钟 : "+delaytime);
		if (playtime < delaytime * 60) {
			return true;
		}
		return false;
	}

	/**
	 * Same test against NumUtil's saved play time, with dayDelaytime in minutes.
	 */
	private boolean isShowDayDelay(int dayDelaytime) {
		int playtime = NumUtil.getInstance().getSavePlayTime();
		DAULogger.LogDByDebug(" day playtime : "+playtime +"  day delaytime分钟 : "+dayDelaytime);
		if(playtime < dayDelaytime * 60)
			return true;
		return false;
	}
	
	/**
	 * Dispatches on the game tag; ctx is not used.
	 */
	public boolean canShowIntertitial(Context ctx,String game) {
		if(HomeShowIntserstitital.equals(game)) {
			if(canHomeInterShow()) {
				return true;
			}
		}else if(TimeShowIntserstitital.equals(game)) {
			if(canTimeInterShow()) {
				return true;
			}
		}else {
			if (canInterShow()) {
				return true;
			}
		}
		
		
		return false;
	}
	
	/**
	 * Timed interstitial (position 2). After the config limits, it needs getTimeInterOtherTime
	 * seconds since the last normal or home interstitial closed.
	 */
	private boolean canTimeInterShow() {
		DAUAdzBaseConfig config = DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS,2);
		if(!canConfigLimit(config)) {
			return false;
		}
		int interval = (int) ((System.currentTimeMillis() - mInterCloseTime) / 1000);
		int intertitial_interval = getTimeInterOtherTime();
		DAULogger.LogDByDebug(String.format(Locale.ENGLISH,"定时插屏/插屏的间隔时间：%d,服务器配置时间:%d",interval,intertitial_interval));
		if (interval < intertitial_interval) {
			return false;
		}
		return true;
	}

	
	/**
	 * Home interstitial (position 1). It needs the normal interstitial gap since mInterCloseTime,
	 * then, unless the home space time is 0, that many seconds since the last pause. E.g. space 30
	 * and a pause 20 s ago: 20 < 30, so false.
	 */
	private boolean canHomeInterShow() {
		DAUAdzBaseConfig config = DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS,1);
		if(!canConfigLimit(config)) {
			return false;
		}
		int interval = (int) ((System.currentTimeMillis() - mInterCloseTime) / 1000);
		int intertitial_interval = getInterSpaceTime();;
		DAULogger.LogDByDebug(String.format(Locale.ENGLISH,"插屏/home插屏的间隔时间：%d,服务器配置时间:%d",interval,intertitial_interval));
		if (interval < intertitial_interval) {
			return false;
		}
		int spacetime = getHomeInterSpaceTime();
		DAULogger.LogDByDebug(TAG + "canHomeInterShow spacetime : "+spacetime);
		if(spacetime == 0) {
			return true;
		}
		interval = (int) ((System.currentTimeMillis() - mHomeInterPauseTime) / 1000);
		DAULogger.LogDByDebug(String.format(Locale.ENGLISH,"home插屏的后台静默时间：%d,服务器配置时间:%d",interval,spacetime));
		return interval >= spacetime;
	}


	
	
	/**
	 * Normal interstitial (position 0). It adds two more gates: the play-time rule of
	 * canShowDelayInter, and a gap since the last timed interstitial closed, so the two kinds do
	 * not show back to back.
	 */
	private boolean canInterShow() {
		DAUAdzBaseConfig config = DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS,0);
		if(!canConfigLimit(config)) {
			return false;
		}
		
		if(!canShowDelayInter()){
			DAULogger.LogDByDebug(" 打包规则控制，延迟展示");
			return false;
		}
		
		int interval = (int) ((System.currentTimeMillis() - mInterCloseTime) / 1000);
		int intertitial_interval = getInterSpaceTime();
		DAULogger.LogDByDebug(String.format(Locale.ENGLISH,"插屏/home插屏的间隔时间：%d,服务器配置时间:%d",interval,intertitial_interval));
		if (interval < intertitial_interval) {
			return false;
		}
		
		
		interval = (int) ((System.currentTimeMillis() - mTimeInterCloseTime) / 1000);
		intertitial_interval = getTimeInterOtherTime();
		DAULogger.LogDByDebug(String.format(Locale.ENGLISH,"插屏/定时插屏的间隔时间：%d,服务器配置时间:%d",interval,intertitial_interval));
		return interval >= intertitial_interval;
	}
	
	/**
	 * The bundled InterstititalDelayTime (default 0) is compared with the saved play time as is.
	 * Play time must be strictly greater, so 0 against 0 blocks.
	 */
	private boolean canShowDelayInter(){
		int dayDelayTime = ContantReader.getAdsContantValueInt("InterstititalDelayTime", 0);;
		int playtime = NumUtil.getInstance().getSavePlayTime();
		DAULogger.LogDByDebug(" day playtime : "+playtime  +"  InterstititalDelayTime : "+dayDelayTime);
		return playtime > dayDelayTime;
	}
	
	/**
	 * Any tag other than "time", including null, records a normal close.
	 */
	public void setIntersClose(String game) {
		DAULogger.LogDByDebug("setIntersClose game: "+game);
		if(TimeShowIntserstitital.equals(game)) {
			mTimeInterCloseTime = System.currentTimeMillis();
		}else {
			mInterCloseTime = System.currentTimeMillis();
		}
	}
	/**
	 * Returns position-0 spaceTime if nonzero. Otherwise it uses the online chapin_time_v2 value,
	 * with bundled InterstititalIntervalTime (default 30) as its default.
	 */
	private int getInterSpaceTime() {
		int spacetime = (int) getInterConfigSpace(DAULocalConfig.ADS_TYPE_INTERS,0);
		if (spacetime != 0) {
			return spacetime;
		}
		return getOnlineInterTime();
	}

	private int getOnlineInterTime() {
		int default_chaping_time = ContantReader.getAdsContantValueInt("InterstititalIntervalTime", 30);
		int intertitial_interval =  TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams(UserApp.curApp(),"chapin_time_v2"), default_chaping_time);
		return intertitial_interval;
	}
	
	/**
	 * Same fallback as getInterSpaceTime, so with no home spaceTime the quiet time equals the
	 * normal interstitial interval.
	 */
	private int getHomeInterSpaceTime() {
		int spacetime = (int) getInterConfigSpace(DAULocalConfig.ADS_TYPE_INTERS,1);
		if (spacetime != 0) {
			return spacetime;
		}
		return getOnlineInterTime();
	}

	/**
	 * Hot splash (position 1) uses the same fallback to the online interstitial interval.
	 */
	private int getHotSplashSpaceTime() {
		int spacetime = (int) getSplashConfigSpace(DAULocalConfig.ADS_TYPE_SPLASH,1);
		if (spacetime != 0) {
			return spacetime;
		}
		return getOnlineInterTime();
	}
	
	/**
	 * Takes interOtherItst from the position-2 config, which is cast to DAUInterstitialConfig and
	 * so must be that class. A zero value falls back to bundled OtherShowIntersTime, default 5
	 * seconds.
	 */
	private int getTimeInterOtherTime() {
		int otherShowTime = 0;
		DAUAdzBaseConfig config = DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS,2);
		if (null != config) {
			otherShowTime = (int) ((DAUInterstitialConfig)config).interOtherItst;
			
		}
		if(otherShowTime != 0)
			return otherShowTime;
		return ContantReader.getAdsContantValueInt("OtherShowIntersTime", 5);
	}
	
	/**
	 * Interval for the timed interstitial: position-2 spaceTime, or bundled TimeShowIntersTime
	 * (default 45). ctx and game are unused.
	 */
	public int getTimeInterSpaceTime(Context ctx,String game) {
		int spacetime = (int) getInterConfigSpace(DAULocalConfig.ADS_TYPE_INTERS,2);
		if (spacetime != 0) {
			return spacetime;
		}
		return ContantReader.getAdsContantValueInt("TimeShowIntersTime", 45);
	}
	

	/**
	 * No fallback here: when spaceTime is 0, any gap since the last video close passes.
	 */
	public boolean canShowVideo(Context ctx) {
		DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfig(DAULocalConfig.ADS_TYPE_VIDEO);
		if(!canConfigLimit(config)) {
			return false;
		}
		int interval = (int) ((System.currentTimeMillis() - mVideoCloseTime) / 1000);
		int spacetime = (int) getConfigSpace(DAULocalConfig.ADS_TYPE_VIDEO);
		DAULogger.LogDByDebug(String.format(Locale.ENGLISH,"视频的间隔时间：%d,服务器配置时间:%d",interval,spacetime));
		return interval >= spacetime;
	}

	public void setVideoClose() {
		mVideoCloseTime = System.currentTimeMillis();
	}
	
	public boolean canShowNative(Context ctx) {
		DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfig(DAULocalConfig.ADS_TYPE_NATIVE);
		if(!canConfigLimit(config)) {
			return false;
		}
		int interval = (int) ((System.currentTimeMillis() - mNativeCloseTime) / 1000);
		int intertitial_interval = getNativeSpaceTime();
		DAULogger.LogDByDebug(String.format(Locale.ENGLISH,"信息流的间隔时间：%d,服务器配置时间:%d",interval,intertitial_interval));
		return interval >= intertitial_interval;
	}

	public void setNativeClose() {
		mNativeCloseTime = System.currentTimeMillis();
	}
	
	/**
	 * Native fallback: online native_time, with bundled NativeIntervalTime (default 0) as its
	 * default.
	 */
	private int getNativeSpaceTime() {
		int spacetime = (int) getConfigSpace(DAULocalConfig.ADS_TYPE_NATIVE);
		if (spacetime != 0) {
			return spacetime;
		}
		int default_native_time = ContantReader.getAdsContantValueInt("NativeIntervalTime", 0);
		int native_interval =  TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams(UserApp.curApp(),"native_time"), default_native_time);
		return native_interval;
	}

	/**
	 * Type 0, the cold start, only needs the config limits. "home" selects type 1, the hot splash,
	 * which shares the interstitial close and pause timestamps with the home interstitial.
	 */
	public boolean canShowSplash(String home) {
		int type = 0;
		if(TextUtils.equals(home,HomeShowIntserstitital)) {
			type = 1;
		}
		DAUAdzBaseConfig config = DAUAdzManager.getInstance().getSplashConfig(DAULocalConfig.ADS_TYPE_SPLASH,type);
		if(!canConfigLimit(config)) {
			return false;
		}
		
		if(type == 0) {
			return true;
		}
		int interval = (int) ((System.currentTimeMillis() - mInterCloseTime) / 1000);
		int intertitial_interval = getInterSpaceTime();
		DAULogger.LogDByDebug(String.format(Locale.ENGLISH,"热开屏的间隔时间：%d,服务器配置时间:%d",interval,intertitial_interval));
		if (interval < intertitial_interval) {
			return false;
		}
		int spacetime = getHotSplashSpaceTime();
		DAULogger.LogDByDebug(TAG + "canShowSplash spacetime : "+spacetime);
		if(spacetime == 0) {
			return true;
		}
		interval = (int) ((System.currentTimeMillis() - mHomeInterPauseTime) / 1000);
		DAULogger.LogDByDebug(TAG + "canShowSplash homeInterval : "+interval);
		return interval >= spacetime;
	}
	
	public boolean canShowBanner() {
		DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfig(DAULocalConfig.ADS_TYPE_BANNER);
		return canConfigLimit(config);
	}
	
	/**
	 * All three gates must pass. With no config both delays are 0, and the config is still handed
	 * to the NumUtil cap.
	 */
	private boolean canConfigLimit(DAUAdzBaseConfig config) {
		int delay = 0;
		int dayDelay = 0;
		if(config != null){
			delay = (int) config.delayTime;
			dayDelay = (int) config.dayDelayTime;
		}
		
		if(isShowDelay(delay)){
			return false;
		}
		
		if(isShowDayDelay(dayDelay)){
			return false;
		}
		
		if(!NumUtil.getInstance().canBaseConfigReqMaxNum(config)){
			DAULogger.LogDByDebug(TAG + config.adzCode +" 受限不展示 ");
			return false;
		}
		return true;
	}
	
	public void resume() {
		DAULogger.LogDByDebug(TAG + " resume ");
	}
	/**
	 * Records the background moment, so home interstitial and hot-splash quiet times count from
	 * the latest pause.
	 */
	public void pause() {
		DAULogger.LogDByDebug(TAG + " pause ");
		mHomeInterPauseTime = System.currentTimeMillis();
	}

}
