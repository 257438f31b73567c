/*
 * Banner adapter that requests a Baidu feed ad and renders the first returned item as a
 * FeedNativeView banner along the bottom of the root view. startRequestAd checks the "appid,pid"
 * config and the activity, initialises the Baidu manager, and then, on the UI thread, builds a
 * BaiduNativeManager for the placement id and issues one feed request with mNativeLoadListener.
 * onNativeLoad hands the first response to initBannerView, which attaches the view, reports
 * success and show, records the impression and wires clicks. The load and download failure
 * callbacks report a failed request unless the request has timed out or the activity is gone.
 * mSuccessReported stops a late video download failure from turning a shown banner into a failure.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobad.feeds.XAdNativeResponse;
import com.baidu.mobads.component.FeedNativeView;
import com.baidu.mobads.component.StyleParams;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;

public class BaiduExpressBannerAdapter extends DAUBannerAdapter{

	// 渠道id
	public static final int ADPLAT_ID = 1347;
	private static String TAG = ADPLAT_ID + "------Baidu Express Banner ";
	private BaiduNativeManager mBaiduNativeManager;
	/**
	 * Set once initBannerView attaches the banner and reports success; cleared at the start of
	 * each request and read only by onVideoDownloadFailed.
	 */
	private boolean mSuccessReported;

	public BaiduExpressBannerAdapter(ViewGroup rootView, Context ctx,
			DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
			DAUBannerCoreListener coreListener) {
		super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		mSuccessReported = false;
		// The first entry is the app id and the second the placement id, so "123,456" gives appid
		// 123 and pid 456; fewer than two entries refuses the request.
		String[] ids = adPlatConfig.adIdVals.split(",");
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
		// ctx must be an Activity, because the cast throws otherwise; the false return tells the
		// caller no request was made.
		if (ctx == null || ((Activity) ctx).isFinishing()){
			return false;
		}
		// 初始化接口
		BaiduManagerHolder.getInstance().init(ctx, appid);
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new manager is built for every request, and loadAd dereferences it, so the two
				// calls must stay in this order.
				mBaiduNativeManager = new BaiduNativeManager(ctx, pid);
				loadAd();
			}
		});
		return true;
	}

	@Override
	public void onFinishClearCache() {
		if (mNativeLoadListener != null) {
			mNativeLoadListener = null;
		}
		if (mBaiduNativeManager != null) {
			mBaiduNativeManager = null;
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
		TAG = adPlatConfig.platId + "------Baidu Express Banner ";
		DAULogger.LogDByDebug(TAG + msg);
	}

	/**
	 * 请求信息流广告
	 */
	private void loadAd() {
		// A request with default parameters and no custom settings.
		RequestParameters requestParameters = new RequestParameters.Builder().build();
		mBaiduNativeManager.loadFeedAd(requestParameters, mNativeLoadListener);
	}


	private void initBannerView(final NativeResponse adRes) {
		// The banner spans the full screen width taken from the application context, not from ctx.
		int width = CommonUtil.getScreenWidth(UserApp.curApp());

		FeedNativeView newAdView = new FeedNativeView(ctx);

		if (newAdView.getParent() != null) {
			((ViewGroup) newAdView.getParent()).removeView(newAdView);
		}
		newAdView.setAdData((XAdNativeResponse) adRes);

		StyleParams params = new StyleParams.Builder().build();
		newAdView.changeViewLayoutParams(params);


		// Success and show are reported only when there is a root view to attach to; recording the
		// impression and wiring the clicks below happen either way.
		if (rootView != null){
			// 广告高度 50dp，转换为 px
			int dp = CommonUtil.dip2px(UserApp.curApp(), 50.0F);
			RelativeLayout.LayoutParams bannerViewParams = new RelativeLayout.LayoutParams(width, dp);
			// 设置广告条的悬浮位置
			bannerViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
			newAdView.setBackgroundColor(Color.WHITE);
			rootView.addView(newAdView, bannerViewParams); // 将广告条加入到根布局中
			// Set before the notifications so that a video download failure arriving afterwards is
			// ignored.
			mSuccessReported = true;
			notifyRequestAdSuccess();
			notifyShowAd();
		}

		// 记录广告展现
		adRes.recordImpression(newAdView);


		// Taps are passed to handleClick, while the base adapter learns of clicks from the
		// interaction listener below, where onAdClick and onAdUnionClick both call notifyClickAd.
		newAdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adRes.handleClick(v);
			}
		});

		/**
		 * 注册广告展现和广告点击监听器
		 */
		adRes.registerViewForInteraction(newAdView, new NativeResponse.AdInteractionListener() {
			@Override
			public void onAdClick() {
				log(" onAdClick");
				notifyClickAd();
			}

			@Override
			public void onADExposed() {
				log(" onADExposed");
			}

			@Override
			public void onADExposureFailed(int reason) {
				log(" onADExposureFailed");
			}

			@Override
			public void onADStatusChanged() {
				log(" ==onADStatusChanged==");
			}

			@Override
			public void onAdUnionClick() {
				log(" onAdClick");
				notifyClickAd();
			}
		});
	}

	/**
	 * 百度联盟Native广告加载监听器
	 */
	BaiduNativeManager.NativeLoadListener mNativeLoadListener = new BaiduNativeManager.NativeLoadListener(){
		@Override
		public void onLoadFail(String s, String s1) {
			if (isTimeOut) {
				return;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			// s and s1 are the two error strings from the SDK and are passed on unchanged in the
			// failure message.
			final String msg = "err s1" + s +"  s2" + s1;
			log(msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onNativeLoad(List<NativeResponse> adList) {
			if (isTimeOut) {
				return;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			// A null or empty list and a null first item both end as the same "广告数据为空" failure.
			if (adList == null || adList.isEmpty()) {
				String msg = "广告数据为空";
				log(msg);
				notifyRequestAdFail(msg);
				return;
			}
			// Only the first response is rendered; any others in the list are ignored.
			NativeResponse adRes = adList.get(0);
			if (adRes != null) {
				log("onNativeAdLoaded");
				initBannerView(adRes);
			} else {
				String msg = "广告数据为空";
				log(msg);
				notifyRequestAdFail(msg);
			}
		}

		@Override
		public void onNativeFail(NativeErrorCode nativeErrorCode) {
			if (isTimeOut) {
				return;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			final String msg = "nativeErrorCode:  " + nativeErrorCode;
			log(msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onVideoDownloadSuccess() {
			log("==onVideoDownloadSuccess==");
		}

		// A failed video download is reported as a failed request unless success was already reported.
		@Override
		public void onVideoDownloadFailed() {
			if (isTimeOut || mSuccessReported) {
				return;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			final String msg = "onVideoDownloadFailed:  ";
			log(msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onLpClosed() {
			// Closing the landing page is reported to the base adapter as an ad close.
			log(" onAdClose");
			notifyCloseAd();
		}
	};
}
