/*
 * Loads and shows an SDK unified interstitial ad, set up for muted auto-play video, as one ad
 * platform of the DAU interstitial framework. startRequestAd reads "appid,pid" from the platform
 * config, initializes the SDK, builds the ad object if there is none and starts a load. The
 * listener reports the load result through notifyRequestAdSuccess or notifyRequestAdFail, and
 * open, click and close events through the matching notify calls. isLoaded requires both the
 * isloaded flag set by onADReceive and the SDK's own validity check. onFinishClearCache destroys
 * the ad so the next request builds a fresh one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GDTInters2VideoAdapter extends DAUVideoIntersAdapter {
	private UnifiedInterstitialAD iad;
	public final static int ADPLAT_ID = 699;
	private static String TAG = ADPLAT_ID+"------GDT Inters2 Video";
	private long time;
	private boolean isloaded = false;
	public GDTInters2VideoAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
			DAUInterstitialCoreListener coreListener) {
		super(ctx, adzConfig, adPlatConfig, coreListener);
	}
	
	@Override
	public boolean startRequestAd() {
		log("广告开始");
		if (DevicesUtils.isTabletDevice(ctx)){
			log("屏蔽平板广告请求");
			return false;
		}
		// Cleared first so isLoaded stays false until this load's onADReceive fires.
		isloaded = false;
		String adid = adPlatConfig.adIdVals;
		// Expects "appid,pid": for example "111,222" gives appid "111" and pid "222", extra fields
		// are ignored, and fewer than two fields fail the request.
		String[] adidList = adid.split(",");
		// Start time for the elapsed-milliseconds logs in onNoAD and onADReceive.
		time = System.currentTimeMillis();
		if (adidList.length >= 2) {
			String appid = adidList[0];
			String pid = adidList[1];

			if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
				return false;
			}
			// ctx is cast to Activity here and when the ad is built, so it must be an Activity.
			if (ctx == null || ((Activity) ctx).isFinishing()){
				return  false;
			}

			GDTAdApp.getInstance().initSDK(ctx, appid);
			// The ad object is reused across requests until onFinishClearCache destroys and nulls
			// it.
			if (iad == null){
				iad = new UnifiedInterstitialAD((Activity)ctx, pid, mUnifiedInterstitialADListener);
				setVideoOption();
			}
			iad.loadAD();
			return true;
		} else {
			return false;
		}
	}

	private void setVideoOption(){
		final VideoOption.Builder builder = new VideoOption.Builder();
		builder.build();
		VideoOption videoOption = builder.setAutoPlayMuted(true).setAutoPlayPolicy(1).build();
		// Applied once, when the ad object is first created, before any load.
		iad.setVideoOption(videoOption);
		iad.setVideoPlayPolicy(1);
	}

	@Override
	public void startShowAd() {
		// show() is posted to the UI thread, and nothing is posted once the Activity is finishing.
		if (ctx == null || ((Activity)ctx).isFinishing()){
			return ;
		}
		((Activity)ctx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (iad!=null){
					iad.show();
				}
			}

		});
		
	}

	@Override
	public void onShowDelay() {
		log(" onShowDelay");
		if (iad!=null){
			iad.close();
		}
		super.onShowDelay();
	}
	
	@Override
	public boolean isLoaded(){
		log(" isValid: "+ iad.isValid());
		// Both the flag and the SDK's check must hold, so a received ad that the SDK no longer
		// reports valid is not offered.
		return isloaded && iad.isValid();
	}

	@Override
	public void onFinishClearCache() {
		isloaded = false;
		try {
			if (iad != null) {
				iad.destroy();
				// Nulling it makes the next startRequestAd build and configure a new ad object.
				iad = null;
			}
		} catch (Exception e) {
			log(" e : "+ e.getMessage());
		}
	}

	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		finish();
	}

	UnifiedInterstitialADListener mUnifiedInterstitialADListener = new  UnifiedInterstitialADListener() {

		@Override
		public void onVideoCached() {
			log(" onVideoCached");
		}

		@Override
		public void onNoAD(AdError error) {
			// Callbacks after a timeout or once the Activity is finishing are dropped, so no
			// result is reported after the framework has given up.
			if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
				return;
			}
			String content = "code: " + error.getErrorCode() + "  msg: " + error.getErrorMsg();
			DAULogger.LogDByDebug(content);
			log(" 请求失败 耗时 "+ (System.currentTimeMillis() - time));
			notifyRequestAdFail(content);
		}

		@Override
		public void onADReceive() {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
				return;
			}
			log(" 请求成功 耗时 "+ (System.currentTimeMillis() - time));
			notifyRequestAdSuccess();
			// Set after the success notification, so isLoaded returns false until the notify call
			// has returned.
			isloaded = true;
		}

		@Override
		public void onADOpened() {
			log(" onADOpened");
			notifyShowAd();
		}

		@Override
		public void onADLeftApplication() {
			log(" onADLeftApplication");
		}

		@Override
		public void onADExposure() {
			log(" display");
		}

		@Override
		public void onADClosed() {
			log( " onADClosed");
			notifyCloseAd();
		}

		@Override
		public void onADClicked() {
			log(" onADClicked");
			notifyClickAd();
		}
	};
	private void log(String content){
		// Rebuilt from the config's platId on each call, so log lines show the configured platform
		// id and not ADPLAT_ID.
		TAG = adPlatConfig.platId+"------GDT Inters2 Video";
		DAULogger.LogDByDebug(TAG + content);
	}

}
