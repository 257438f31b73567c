/*
 * A single shared instance that initializes the TTAdManagerHolder SDK once, and only for the
 * platform IDs listed in initAppPlatID.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;

/**
 * 
 * @详解 穿山甲 渠道
 */
public class TTAdApp extends DAUAdsApp {

	private static TTAdApp instance;
	private static String TAG = "TTAdApp";
	
	/**
	 * Lazily creates the single instance; the check is repeated inside the class lock so that
	 * racing threads create only one.
	 */
	public static TTAdApp getInstance(){
		if(instance == null){
			synchronized(TTAdApp.class){
				if(instance == null){
					instance = new TTAdApp();
				}
			}
		}
		return instance;
	}

	@Override
	public void initAppPlatID(Application application, DAUAdPlatDistribConfig adPlatConfig) {
		// Returns at once after the first successful init; unlisted platIds also fall through
		// without initializing.
		if(TTAdManagerHolder.getInstance().mIsInit){
			return;
		}
		if(adPlatConfig.platId == 635 ||
				adPlatConfig.platId == 753 ||
				adPlatConfig.platId == 650 ||
				adPlatConfig.platId == 681 ||
				adPlatConfig.platId == 649 ||
				adPlatConfig.platId == 716 ||
				adPlatConfig.platId == 752 ||
				adPlatConfig.platId == 766 ||
				adPlatConfig.platId == 767 ||
				adPlatConfig.platId == 768
		){

			String adIds = adPlatConfig.adIdVals;
			String[] ids = adIds.split(",");

			// The first comma-separated value of adIdVals is the appid passed to initSDK.
			String appid = ids[0];
			String pid = ids[1];
			DAULogger.LogDByDebug(TAG + " initApp appid : " + appid);

			TTAdManagerHolder.getInstance().initSDK(application, appid);
		}
	}
}
