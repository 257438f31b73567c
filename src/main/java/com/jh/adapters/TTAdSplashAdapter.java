/*
 * Loads a full-screen splash ad from the ad SDK and attaches it to rootView together with a small
 * bottom-left "广告" label. startRequestAd checks the "appid,pid" config and queues loadAd on the UI
 * thread; loadAd turns skipOutTime seconds into milliseconds and requests a splash sized to the
 * screen. The listener ignores results after a timeout or once the activity is finishing. On
 * success it reports the load, keeps the ad and maps its click, show, skip and time-over callbacks
 * to core notifications, with mIsClicked tying a click to the next show. onFinishClearCache
 * detaches the listeners on the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;

public class TTAdSplashAdapter extends DAUSplashAdapter {

	public static final int ADPLAT_ID = 635;// 广告平台id
	public static final int ADPLAT_ID2 = 668;// 广告平台id
	public static final int ADPLAT_ID3 = 669;// 广告平台id

	private static String TAG = ADPLAT_ID + "------TTAd Splash ";

	/**
	 * Last loaded splash ad, kept so cleanup can detach its listeners; null before a load and
	 * after cleanup.
	 */
	private TTSplashAd mTTSplashAd;

	/**
	 * Reset on each successful load and set by a click, so an onAdShow that follows a click is
	 * reported as a close.
	 */
	private boolean mIsClicked = false;

	public TTAdSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig,
							 DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener mSplashListener) {
		super(rootView, ctx, adzConfig, adPlatConfig, mSplashListener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");

		String[] adIdVals = adPlatConfig.adIdVals.split(",");

		if (adIdVals.length < 2) {
			return false;
		}

		String appid = adIdVals[0];
		String pid = adIdVals[1];

		log("appid : " + appid);
		log("pid : " + pid);

		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
			return false;
		}

		if(ctx == null || ((Activity)ctx).isFinishing()){
			return false;
		}

		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadAd(appid, pid);
			}
		});

		return true;
	}

	private void loadAd(String appid, String pid) {
		// 开屏广告加载超时时间，单位ms
		int splashAdTimeOut = Double.valueOf(adzConfig.skipOutTime*1000.0).intValue();

		// 创建TTAdNative对象
		TTAdNative mTtAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
		log("adNative : " + mTtAdNative);

		int downloadType = adPlatConfig.doublePop;

		int splashButton = adPlatConfig.clickAreaLegal;
		log(" 开屏：" + splashButton + " 二次弹窗： " + downloadType);

		// clickAreaLegal is shifted up by one to give the splash button type, so a config value of
		// 0 requests type 1.
		AdSlot adSlot = getAdSlot(pid, downloadType, splashButton+1);

		// 请求开屏广告
		mTtAdNative.loadSplashAd(adSlot, mSplashAdListener,splashAdTimeOut);
	}



	// 创建开屏广告请求参数AdSlot
	private AdSlot getAdSlot(String pid, int downloadType, int splashButton) {
		//获取屏幕宽高，获取不到时使用默认尺寸
		int screenWidth = 0;
		int screenHeight = 0;
		screenWidth = BaseActivityHelper.getScreenWidth(UserApp.curApp());
		screenHeight = BaseActivityHelper.getScreenHeight(UserApp.curApp());
		// Only the width is checked: a zero width replaces both sizes with 540x960, while a zero
		// height alone is kept as it is.
		if (screenWidth == 0){
			screenWidth = 540;
			screenHeight = 960;
		}
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(pid)
				.setSupportDeepLink(true)
				.setSplashButtonType(splashButton)
				.setDownloadType(downloadType)
				.setImageAcceptedSize(screenWidth, screenHeight)
				.build();
		return adSlot;
	}

	TTAdNative.SplashAdListener mSplashAdListener = new TTAdNative.SplashAdListener() {
		@Override
		public void onError(int code, String message) {
			if(isTimeOut){ // 超时返回广告，不做处理
				return;
			}
			if(ctx == null || ((Activity)ctx).isFinishing()){
				return;
			}
			String msg = "paramInt : " + code + " paramString : " + message;
			log(" 请求失败 msg : " + msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onSplashAdLoad(TTSplashAd ad) {
			if(isTimeOut){ // 超时返回广告，不做处理
				return;
			}
			if(ctx == null || ((Activity)ctx).isFinishing()){
				return;
			}
			// A null ad is reported as a failure rather than a success.
			if (ad == null) {
				log(" ad is null request failed");
				notifyRequestAdFail(" request failed");
				return;
			}
			log(" 请求成功  ad ：" + ad);
			mIsClicked = false;
			notifyRequestAdSuccess();

			mTTSplashAd = ad;

			mTTSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
				@Override
				public void onAdClicked(View view, int type) {
					log(" 点击广告");
					mIsClicked = true;
					notifyClickAd();
				}

				@Override
				public void onAdShow(View view, int type) {
					log(" 展示广告");
					if(mIsClicked){ // 点击之后展示相当于点击关闭方式
						notifyCloseAd();
					} else {
						notifyShowAd();
					}
				}

				@Override
				public void onAdSkip() {
					log(" 点击跳过");
					notifyCloseAd();
				}

				@Override
				public void onAdTimeOver() {
					log(" onAdTimeOver");
					notifyCloseAd();
				}

			});

			// With a null rootView the ad is still reported as loaded but is never attached.
			if(rootView != null) {
				//把SplashView 添加到ViewGroup中
				rootView.addView(mTTSplashAd.getSplashView());
				//将广告标识添加到底部
				getLogo(rootView);
			}
		}

		@Override
		public void onTimeout() {
			log(" onTimeout  ");
		}
	};

	/**
	 * The label uses RelativeLayout params, so its bottom-left alignment takes effect only when
	 * adLayout is a RelativeLayout.
	 */
	private void getLogo(ViewGroup adLayout) {


		if(ctx == null || ((Activity)ctx).isFinishing()){
			return;
		}
		//将广告标识添加到左下角
		TextView tv_adStr = new TextView(ctx);
		tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
		tv_adStr.setTextColor(Color.WHITE);
		tv_adStr.setTextSize(9);
		tv_adStr.setText("广告");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.setMargins(2,0,2,0);
		adLayout.addView(tv_adStr, params);
	}

	/**
	 * Cleanup runs on the UI thread, also while the activity is finishing.
	 */
	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache  ");
        if(ctx == null){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

				if (null != mSplashAdListener) {
					mSplashAdListener = null;
				}

				if(mTTSplashAd != null){
					mTTSplashAd.setSplashInteractionListener(null);
					mTTSplashAd.setDownloadListener(null);
					mTTSplashAd = null;
				}
            }
        });

	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	private void log(String msg) {
        // TAG is rebuilt from the configured platId on every call, so log lines carry that id (for
        // example 668) instead of ADPLAT_ID.
        TAG = adPlatConfig.platId + "------TTAd Splash ";
		DAULogger.LogDByDebug(TAG + msg);
	}
}
