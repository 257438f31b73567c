/*
 * Banner adapter that creates a Baidu AdView on the UI thread, sizes it, places it in the root
 * view and turns the view's listener events into the base adapter's notify calls. startRequestAd
 * reads the app id and placement id from the config and initialises the shared Baidu manager with
 * the app id. It returns true as soon as the view creation is posted. Success is reported from
 * onAdShow rather than onAdReady, and isShowAd limits that report to once per request even while
 * the view rotates ads. onFinishClearCache tears the view down on the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

import org.json.JSONObject;

public class BaiduBannerAdapter extends DAUBannerAdapter {
	// 广告的banner
	private AdView mAdView;

	// 渠道id
	public static final int ADPLAT_ID = 112;
	private static String TAG = ADPLAT_ID + "------Baidu Banner ";
	/**
	 * True after the first onAdShow of the current request; cleared by startRequestAd, onAdFailed
	 * and onAdClose.
	 */
	private boolean isShowAd = false;

	public BaiduBannerAdapter(ViewGroup rootView, Context ctx,
							  DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
							  DAUBannerCoreListener coreListener) {
		super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		isShowAd = false;
		// Expects "appid,pid", and entries after the second are ignored; "123," splits to one
		// element, so the request is refused.
		String[] ids = adPlatConfig.adIdVals.split(",");
		log("ids : " + ids);
		if (ids.length < 2) {
			return false;
		}
		String appid = ids[0];
		String pid = ids[1];
		log("appid : " + appid);
		log("pid : " + pid);
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
			return false;
		}
		// ctx must be an Activity, because the cast throws otherwise; a finishing activity refuses
		// the request.
		if (ctx == null || ((Activity) ctx).isFinishing()){
			return false;
		}
		// 初始化接口
		BaiduManagerHolder.getInstance().init(ctx, appid);
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 初始化广告组件
				mAdView = new AdView(ctx, pid);
				// 设置监听器
				mAdView.setListener(mAdViewListener);

				// Uses the shorter screen side so the banner fits in both orientations.
				int displayWidth = BaseActivityHelper.getScreenWidth(ctx);
				int displayHeight = BaseActivityHelper.getScreenHeight(ctx);
				int realWidth = 0;
				if (displayWidth < displayHeight){
					realWidth = displayWidth;
				}else {
					realWidth = displayHeight;
				}
				// Height is 3/20 of the width: a 1080x2340 screen gives a width of 1080 and a
				// height of 1080*3/20 = 162.
				int realHeight = 3 * realWidth / 20;

				// 实例化广告条
				RelativeLayout.LayoutParams bannerViewParams = new RelativeLayout.LayoutParams(realWidth, realHeight);
				// 设置广告条的悬浮位置
				bannerViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
				if (rootView != null) {
					// Clears any previous banner or other child so only the new view sits in the
					// root.
					rootView.removeAllViews();
					rootView.addView(mAdView, bannerViewParams); // 将广告条加入到根布局中
				}
			}
		});


		return true;
	}

	@Override
	public void onFinishClearCache() {
		if (ctx == null) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					log("onFinishClearCache mAdView : " + String.valueOf(mAdView));
					if (mAdView != null) {
						mAdView.setListener(null);
						mAdView.destroy();
						mAdView.setVisibility(View.GONE);
					}
					if (mAdViewListener != null){
						mAdViewListener = null;
					}
				}catch (Exception e){
					e.printStackTrace();
					log("onFinishClearCache  e :" + e.getMessage());
				}
			}
		});
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	private void log(String msg) {
		// TAG is static, so this overwrites it with the configured platId for every instance, and
		// logs show that id instead of ADPLAT_ID.
		TAG = adPlatConfig.platId + "------Baidu Banner ";
		DAULogger.LogDByDebug(TAG + msg);
	}


	AdViewListener mAdViewListener = new AdViewListener() {
		@Override
		public void onAdFailed(final String reason) {
			// A failure is ignored after a timeout, when the activity is gone, or once success has
			// already been reported, so a failed rotation after a shown ad does not fail the
			// request.
			if (isTimeOut) {
				return;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			if (isShowAd){
				return;
			}
			final String msg =  " reason : " + reason;
			log(" 请求失败 msg : " + msg);
			((Activity) ctx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						log("onAdFailed mAdView : " + String.valueOf(mAdView));
						// The teardown is posted to the UI thread, while notifyRequestAdFail below
						// runs at once on the calling thread and may come before it.
						if (mAdView != null) {
							mAdView.setListener(null);
							mAdView.destroy();
							mAdView.setVisibility(View.GONE);
						}
						if (rootView != null){
							rootView.removeView(mAdView);
						}
					}catch (Exception e){
						log("onAdFailed  e :" + e.getMessage());
					}
				}
			});
			isShowAd = false;
			notifyRequestAdFail(msg);
		}

		@Override
		public void onAdReady(AdView adView) {
			log(" onAdReady  ");

		}

		@Override
		public void onAdClick(JSONObject json) {
			log(" 点击广告");
			notifyClickAd();
		}

		@Override
		public void onAdClose(JSONObject jsonObject) {
			log(" onAdClose");
			// Clearing the flag lets a later onAdShow report success again.
			isShowAd = false;
			notifyCloseAd();
		}

		@Override
		public void onAdShow(JSONObject arg0) {
			log(" 展示广告");
			if (isTimeOut){
				return;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			// Later shows come from the view rotating in new ads and are not reported as new
			// successes.
			if (isShowAd){
				log(" 已返回过成功，自身轮转返回不再处理  ");
				return;
			}
			isShowAd = true;
			notifyRequestAdSuccess();
			notifyShowAd();
		}

		@Override
		public void onAdSwitch() {
			log(" onAdSwitch");
		}

	};


}
