/*
 * Requests a banner through a TTAdNative created from TTAdManagerHolder, wraps the returned view
 * in a centered RelativeLayout, and hands it to the base adapter with a small "广告" label.
 * startRequestAd checks the "appid,pid" config and posts loadAd to the UI thread. getAdSlot sizes
 * the request from the shorter screen side and stores adWidth, which onBannerAdLoad later uses as
 * the layout width. The listener ignores results after a timeout or when the Activity is
 * finishing, and mAdLoad lets only the first successful load be reported. onFinishClearCache
 * detaches the banner view and clears its listeners.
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
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

/**
 * @详解 横幅
 */
public class TTAdBannerAdapter extends DAUBannerAdapter {
	public final static int ADPLAT_ID = 635; // 横幅1
	public final static int ADPLAT_ID2= 668; // 横幅2
	public final static int ADPLAT_ID3= 669; // 横幅3
	/**
	 * Static, so it is shared by all instances; log() rewrites it with the current platId on every
	 * call.
	 */
	private static String TAG = ADPLAT_ID + "------TTAd Banner ";
	private RelativeLayout adRootView = null;

	/************ 广告变量声明 **********/
	private TTBannerAd mTTBannerAd;
	/**
	 * Stays -1 until getAdSlot runs, so the banner layout relies on loadAd having sized the slot
	 * first.
	 */
	private int adWidth = -1;
	private int adHeight = -1;
	// 自身管理轮播的情况ad回来未点击再次返回会重复请求
	private Boolean mAdLoad = false;

	public TTAdBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig,
			DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener adapterListener) {
		super(rootView, ctx, adzConfig, adPlatConfig, adapterListener);

	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		String adIds = adPlatConfig.adIdVals;
		final String[] ids = adIds.split(",");

		log("ids : " + ids);
		// A config without a comma fails here, before any SDK call.
		if(ids.length < 2){
			return false;
		}
		final String appid = ids[0];
		final String pid = ids[1];

		log("appid : " + appid);
		log("pid : " + pid);
		//检测参数是否为空
		if (TextUtils.isEmpty(appid)
				|| TextUtils.isEmpty(pid)) {
			return false;
		}
		//请求广告需要在主线程中
		if(ctx == null || ((Activity)ctx).isFinishing()){
			return false;
		}
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both values are captured as finals so the posted Runnable can use them on the UI
				// thread.
				loadAd(appid, pid);
			}
		});

		return true;
	}
	private void loadAd(String appid, String pid){
		// A fresh native loader is made for every request, bound to the current ctx and appid.
		TTAdNative mTTAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
		log("adNative : " + mTTAdNative);
		// 二次弹窗
		int doublePop = adPlatConfig.doublePop;
		log(" 二次弹窗：" + doublePop);
		// doublePop from the config is passed to the slot as its download type.
		AdSlot adSlot = getAdSlot(pid, doublePop);
		mTTAdNative.loadBannerAd(adSlot, mBannerAdListener);
	}

	TTAdNative.BannerAdListener mBannerAdListener = new TTAdNative.BannerAdListener() {
		@Override
		public void onError(int paramInt, String paramString) {
			// isTimeOut comes from the base adapter; once the request has timed out, late failures
			// and successes are ignored.
			if(isTimeOut){
				return;
			}
			if(ctx == null || ((Activity)ctx).isFinishing()){
				return;
			}
			String msg = "" + "paramInt : " + paramInt + " paramString : " + paramString;
			log(" 请求失败 msg : " + msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onBannerAdLoad(TTBannerAd ad) {
			if(isTimeOut){
				return;
			}
			if(ctx == null || ((Activity)ctx).isFinishing()){
				return;
			}
			log(" 请求成功  ");

			// Once set, any later onBannerAdLoad for this adapter returns here without notifying
			// or adding views.
			if(mAdLoad){
				log(" 已返回过成功，自身轮转返回不再处理  ");
				return;
			}
			mTTBannerAd = ad;
			// Success is reported only when both the ad and its view exist; otherwise the load
			// counts as a failure.
			if (mTTBannerAd != null && mTTBannerAd.getBannerView() != null) {
				mAdLoad = true;
				notifyRequestAdSuccess();
				mTTBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
					@Override
					public void onAdClicked(View view, int type) {
						log(" 点击广告");
						notifyClickAd();
					}
					@Override
					public void onAdShow(View view, int type) {
						log(" 展示广告");
					}
				});
				adRootView = new RelativeLayout(ctx);

				// Width is adWidth from getAdSlot and height is changeDensity(ctx, 100); at
				// density 3 that is 150 px.
				RelativeLayout.LayoutParams bannerViewParams = new RelativeLayout.LayoutParams(
						adWidth,
						changeDensity(ctx, 100));
				bannerViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				adRootView.addView(mTTBannerAd.getBannerView(), bannerViewParams);

				addAdView(adRootView);

				// 标签
				getLogo();
			} else {
				log(" ad or bannerview is null request failed");
				notifyRequestAdFail(" request failed");
			}
		}
	};
	private void getLogo(){
		int width = BaseActivityHelper.getScreenWidth(ctx);
		int height = BaseActivityHelper.getScreenHeight(ctx);
		int adShowWith = width<height?width:height;
		TextView tv_adStr = new TextView(ctx);
		tv_adStr.setBackgroundColor(Color.argb(180 ,30,30,30));
		tv_adStr.setTextColor(Color.WHITE);
		tv_adStr.setTextSize(9);
		tv_adStr.setText("广告");
		RelativeLayout.LayoutParams adTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The top margin is changeDensity(ctx, 70), for example 70 px at density 2; the label goes
		// on rootView, not adRootView, so it sits over the host container.
		adTextParams.setMargins(2, changeDensity(ctx, 70), 2, 0);
		if(rootView != null){
			rootView.addView(tv_adStr, adTextParams);
		}
	}

	/**
	 * 创建一个AdSlot对象, 用于加载广告.
	 */
	private AdSlot getAdSlot(String reward_appid, int doublePop){
		int width = BaseActivityHelper.getScreenWidth(ctx);
		int height = BaseActivityHelper.getScreenHeight(ctx);

		// The shorter screen side is used, so the banner fits either orientation.
		adWidth = width<height?width:height;
		// Integer 5:32 ratio; a width of 1080 gives 1080*5/32 = 337.
		adHeight =adWidth*5/32;
		log("getAdSlot adWidth ： " + adWidth);
		log("getAdSlot adHeight ： " + adHeight);
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(reward_appid)
				.setSupportDeepLink(true)
				.setDownloadType(doublePop)
				.setImageAcceptedSize(adWidth,adHeight)
				.build();

		return adSlot;
	}
	public int changeDensity(Context context, int paramInt) {
		float f = context.getResources().getDisplayMetrics().density;
		// Half the density-scaled value, rounded: density 3 and 100 give 150.5, which becomes 150.
		return (int)(f * paramInt / 2.0F + 0.5F);
	}

	@Override
	public void onFinishClearCache() {
		if(mTTBannerAd != null){
			View bannerView = mTTBannerAd.getBannerView();
			// Detaching from the parent lets the same view be re-added later without an
			// already-has-parent error; a missing view or parent is skipped.
			ViewGroup parent = bannerView != null ? (ViewGroup) bannerView.getParent() : null;
			if (parent != null) {
				parent.removeView(bannerView);
			}
			if (mTTBannerAd != null) {
				mTTBannerAd.setBannerInteractionListener(null);
			}
			if (mTTBannerAd != null) {
				// 清除下载监听
				mTTBannerAd.setDownloadListener(null);
			}
		}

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
		// Refreshed on every call, so logs carry the configured platId rather than the constant.
		TAG = adPlatConfig.platId + "------TTAd Banner ";
		DAULogger.LogDByDebug(TAG + msg);
	}
}
