/*
 * Adapts the Baidu feed SDK to the DAU native-ad contract. startRequestAd reads the app id and
 * placement id from the configuration, initialises the shared BaiduManagerHolder, then on the UI
 * thread builds a BaiduNativeManager and loads feed ads. mNativeLoadListener turns the SDK result
 * into notifyRequestAdSuccess with one DAUNativeAdsInfo per response, or into notifyRequestAdFail.
 * Each DAUNativeAdsInfo records the impression and forwards clicks when the host shows or taps its
 * view. mSuccessReported is reset on every request and stops a later video download failure from
 * being reported once success has gone out.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *百度内容广告
 */
public class BaiduNativeAdapter extends DAUNativeAdapter {
	/**
	 * Used only for the initial TAG; log rebuilds the prefix from adPlatConfig.platId on every
	 * call.
	 */
	public static final int ADPLAT_ID = 112;

	private static String TAG = ADPLAT_ID + "------Baidu Native ";
	private BaiduNativeManager mBaiduNativeManager;
	/**
	 * True once notifyRequestAdSuccess has been sent for the current request; read by
	 * onVideoDownloadFailed.
	 */
	private boolean mSuccessReported;

	public BaiduNativeAdapter(Context context, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                              DAUNativeCoreListener adapterListener) {
		super(context, adzConfig, adPlatConfig, adapterListener);

	}

	@Override
	public boolean startRequestAd(int requestNum ) {
		log("广告开始");
		mSuccessReported = false;
		// adIdVals is "appid,pid": "a,p" gives both ids, while "a" or "a," gives one element and
		// the request is refused; ",p" passes this check but fails the empty test below.
		String [] adIdlist = adPlatConfig.adIdVals.split(",");
		if (adIdlist.length < 2) {
			return false;
		}
		String baiduAppid = adIdlist[0];
		final String baiduPid = adIdlist[1];
		log("appid : " + baiduAppid);
		log("pid : " + baiduPid);
		if (TextUtils.isEmpty(baiduAppid) || TextUtils.isEmpty(baiduPid)) {
			return false;
		}

		// The SDK is initialised with the app id before any BaiduNativeManager is created on the
		// UI thread.
		BaiduManagerHolder instance = BaiduManagerHolder.getInstance();
		instance.init(ctx,baiduAppid);
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBaiduNativeManager = new BaiduNativeManager(ctx, baiduPid);
				loadAd();
			}
		});

		return true;
	}

	private void loadAd() {
		RequestParameters requestParameters = new RequestParameters.Builder().build();
		mBaiduNativeManager.loadFeedAd(requestParameters, mNativeLoadListener);
	}

	BaiduNativeManager.NativeLoadListener mNativeLoadListener = new BaiduNativeManager.NativeLoadListener() {
		@Override
		public void onNativeLoad(List<NativeResponse> refs) {

			// Results that arrive after isTimeOut is set are dropped without any notification.
			if (isTimeOut) {
				return;
			}
			// An empty or null list counts as a failed request, not as a success with zero ads.
			if (refs == null || refs.size() == 0) {
				log(" ad is null request failed");
				notifyRequestAdFail(" request failed");
				return;
			}
			
			log(" 请求成功  refs.size() : " + refs.size());
			// 广告数据拉去成功，返回广告实体
			List<DAUNativeAdsInfo> nativeResponses = addAdInfo(refs);
			// Set before notifying, so a video download failure that follows is ignored.
			mSuccessReported = true;
			notifyRequestAdSuccess(nativeResponses);

		}

		@Override
		public void onNativeFail(NativeErrorCode errorCode) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			String errorInfo = "nativeErrorCode:  "+errorCode;
			log(errorInfo);
			notifyRequestAdFail(errorInfo);
		}

		@Override
		public void onLoadFail(String s1, String s2) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			String errorInfo = "err s1" + s1 + "  s2" + s2;
			log(errorInfo);
			notifyRequestAdFail(errorInfo);
		}

		@Override
		public void onLpClosed() {
			log(" onAdClose");
		}

		@Override
		public void onVideoDownloadSuccess() {
			log("==onVideoDownloadSuccess==");
		}

		@Override
		public void onVideoDownloadFailed() {
			// A failed video download is reported as a failed request unless success was already reported.
			if (isTimeOut || mSuccessReported || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			String errorInfo = "onVideoDownloadFailed:  ";
			log(errorInfo);
			notifyRequestAdFail(errorInfo);
		}
	};

	/**
	 * Wraps each NativeResponse in order; the host drives the impression and click calls through
	 * the returned listeners.
	 */
	private List<DAUNativeAdsInfo> addAdInfo(List<NativeResponse> refs) {
		List<DAUNativeAdsInfo> nativeAds = new ArrayList<>();
		for (final NativeResponse ref : refs) {
			log(" 请求成功  ref.getTitle() : " + ref.getTitle());
			log(" 请求成功  ref.getDesc() : " + ref.getDesc());
			log(" 请求成功  ref.getImageUrl() : " + ref.getImageUrl());

			log(" 请求成功  ref.getIconUrl() : " + ref.getIconUrl());
			log(" 请求成功  ref.getBrandName() : " + ref.getBrandName());
			log(" 请求成功  ref.getAdLogoUrl() : " + ref.getAdLogoUrl());
			log(" 请求成功  ref.getBaiduLogoUrl() : " + ref.getBaiduLogoUrl());
			log(" 请求成功  ref.isDownloadApp() : " + ref.isDownloadApp());
			DAUNativeAdsInfo adInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {

				@Override
				public void onShowNativeAd(View nativeAdView) {
					log("DAUNativeAdsInfoListener onShowNativeAd : ");
					if (ref == null){
						return;
					}
					// The impression is recorded first, then the view is registered so the SDK can
					// report exposure and clicks.
					ref.recordImpression(nativeAdView);
					ref.registerViewForInteraction(nativeAdView,new NativeResponse.AdInteractionListener(){
						@Override
						public void onADExposed() {
							log(" onADExposed");
							// The show is reported only when the SDK confirms exposure, not when
							// the host calls onShowNativeAd.
							notifyShowAd();
						}

						@Override
						public void onADExposureFailed(int i) {
							log(" onADExposureFailed");
						}

						@Override
						public void onAdUnionClick() {
							log(" onAdUnionClick");
							notifyClickAd();
						}

						@Override
						public void onAdClick() {
							log(" onAdClick");
							notifyClickAd();
						}

						@Override
						public void onADStatusChanged() {
							log(" ==onADStatusChanged==");
						}
					});
				}

				@Override
				public void onRemoveNativeAd(View nativeAdView) {

				}

				@Override
				public void onClickNativeAd(View nativeAdView) {
					log("DAUNativeAdsInfoListener onClickNativeAd : ");
					// The click is counted before the view is handed to the SDK.
					notifyClickAd();
					if (ref == null){
						return;
					}
					ref.handleClick(nativeAdView);
					
				}
			});

			// Fixed keys the host reads to render the ad; title, description, image and icon come
			// straight from the response.
			HashMap<String, Object> content = new HashMap<String, Object>();
			content.put("ration_name", "百度");
			content.put("title", ref.getTitle());
			content.put("sub_title", ref.getDesc());
			content.put("img_url", ref.getImageUrl());

			content.put("icon_url",ref.getIconUrl());
			content.put("company", "Baidu");

			adInfo.setContent(content);
			nativeAds.add(adInfo);

		}
		return nativeAds;
	}

	/**
	 * 释放资源
	 */
	@Override
	public void onFinishClearCache() {
		// Only drops references; after this, startRequestAd would hand a null listener to
		// loadFeedAd.
		if (mNativeLoadListener != null) {
			mNativeLoadListener = null;
		}
		if (mBaiduNativeManager != null) {
			mBaiduNativeManager = null;
		}
	}

	/**
	 * 请求超时
	 */
	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	/**
	 * 打log、告诉运营哪里出错
	 */
	private void log(String msg) {
		// TAG is static, so every call overwrites the shared prefix with this instance's platId.
		TAG = adPlatConfig.platId + "------Baidu Native ";
		DAULogger.LogDByDebug(TAG + msg);
	}

}
