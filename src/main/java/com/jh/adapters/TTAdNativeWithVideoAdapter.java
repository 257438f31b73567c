/*
 * Requests native feed ads, video ones included, from the ad SDK and wraps each returned ad as a
 * DAUNativeAdsInfo for the shared native ad layer. startRequestAd checks the "appid,pid" config,
 * then moves to the UI thread, where loadAd builds an AdSlot sized by the ad zone code and passes
 * it with mFeedAdListener to the SDK. That listener drops any result that arrives once isTimeOut
 * is set; otherwise it reports a failure or converts the ads through addAdInfo. When a wrapped ad
 * is shown, TTAdEvents registers the shown view's children for interaction and forwards SDK clicks
 * to notifyClickAd.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TTAdNativeWithVideoAdapter extends DAUNativeAdapter {
    public static final int ADPLAT_ID = 682;// 广告平台id
	private static String TAG = ADPLAT_ID + "------TTAd Native With Video";

	public TTAdNativeWithVideoAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
			DAUNativeCoreListener mNativeListener) {
		super(ctx, adzConfig, adPlatConfig, mNativeListener);
	}

	@Override
	public boolean startRequestAd(int requestAdNum) {
		log("广告开始");

		String[] adIdVals = adPlatConfig.adIdVals.split(",");
		if (adIdVals.length < 2) {
			return false;
		}

		String appid = adIdVals[0];
		String pid = adIdVals[1];

		log("appid : " + appid);
		log("pid : " + pid);

		// A value such as ",456" splits into an empty appid and is rejected here.
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
			return false;
		}

        // ctx is cast to Activity here and for runOnUiThread, so the adapter must be built with an
        // Activity context.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadAd(appid, pid, requestAdNum);
			}
		});

		return true;
	}

	/**
	 * Runs on the UI thread and creates a new native ad client for each request from the shared
	 * holder; doublePop is passed through as the SDK download type.
	 */
	private void loadAd(String appid, String pid, int requestAdNum) {

		// 创建TTAdNative对象
		TTAdNative mTTAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
		log("adNative : " + mTTAdNative);

		int downloadType = adPlatConfig.doublePop;
		log(" 二次弹窗：" + downloadType);

		// 创建feed广告请求参数AdSlot
		AdSlot adSlot = getAdSlot(pid, requestAdNum, downloadType);
		// 请求feed广告
		mTTAdNative.loadFeedAd(adSlot, mFeedAdListener);

	}
	/**
	 * Shared by every request from this adapter; after isTimeOut is set, late callbacks report
	 * neither success nor failure.
	 */
	TTAdNative.FeedAdListener mFeedAdListener = new TTAdNative.FeedAdListener() {

		@Override
		public void onError(int paramInt, String paramString) {

			if(isTimeOut){ // 超时返回广告，不做处理
				return;
			}
			String msg = "paramInt : " + paramInt + " paramString : " + paramString;
			log(" 请求失败 msg : " + msg);
			notifyRequestAdFail(msg);
		}

		@Override
		public void onFeedAdLoad(List<TTFeedAd> ads) {
			if(isTimeOut){ // 超时返回广告，不做处理
				return;
			}
			// A null or empty list is treated as a failed request, not as success with zero ads.
			if (ads == null || ads.size() == 0) {
				log(" ad is null request failed");
				notifyRequestAdFail(" request failed");
				return;
			}
			log(" 请求成功  refs.size() : " + ads.size());

			List<DAUNativeAdsInfo> list = addAdInfo(ads);
			notifyRequestAdSuccess(list);

		}
	};

	/**
	 * Builds one DAUNativeAdsInfo per feed ad, in the SDK's order. Each wraps the SDK's own ad
	 * view in a new RelativeLayout, sent as "parent_view" with type DATA_VIEW. Clicks are not
	 * reported from onClickNativeAd; they come from the interaction listener registered in
	 * TTAdEvents.
	 */
	private List<DAUNativeAdsInfo> addAdInfo(List<TTFeedAd> ads) {


		List<DAUNativeAdsInfo> mAdList = new ArrayList<DAUNativeAdsInfo>();

		for (final TTFeedAd ref : ads) {

			DAUNativeAdsInfo mDAUNativeAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
				@Override
				public void onShowNativeAd(View view) {
					log("DAUNativeAdsInfoListener onShowNativeAd : ");
					notifyShowAd();
					// Registration for clicks and video events happens only when the ad is
					// actually shown, using the view the host displayed.
					TTAdEvents(ref,view);
				}

				@Override
				public void onClickNativeAd(View view) {
					log("DAUNativeAdsInfoListener onClickNativeAd : ");
				}

				@Override
				public void onRemoveNativeAd(View view) {

				}
			});

			RelativeLayout viewParent = new RelativeLayout(ctx);

			View adView = ref.getAdView();
			viewParent.addView(adView);

			HashMap<String, Object> map = new HashMap<String, Object>();
			// Falls back to an empty string when the ad has no icon.
			String pic = "";
			if (ref.getIcon() != null) {
				pic = ref.getIcon().getImageUrl();
			}
			map.put("ration_name", "今日头条");
			map.put("parent_view", viewParent);
			map.put("title", ref.getTitle());
			map.put("sub_title", ref.getDescription());
			map.put("icon_url", pic);
			map.put("click_url", "");
			map.put("click_type", "10");
			map.put("rating", "");
			map.put("model_type", ref.getInteractionType());
			map.put("company", "TTAd");
			map.put("type", FeedAdsType.DATA_VIEW);


			mDAUNativeAdsInfo.setContent(map);

			mAdList.add(mDAUNativeAdsInfo);
		}

		return mAdList;
	}


	/**
	 * The shown view must be a ViewGroup, since it is cast directly. Every direct child of it is
	 * registered as clickable, and both creative clicks and plain clicks call notifyClickAd.
	 */
	private void TTAdEvents(final TTFeedAd ref,  final View view) {

		if(ctx == null || ((Activity)ctx).isFinishing()){
			return;
		}

		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				ViewGroup viewGroup = (ViewGroup)view;

				log(" viewGroup getChildCount ： " + viewGroup.getChildCount());
				log(" viewGroup image ： " + (ref.getImageList() != null && !ref.getImageList().isEmpty() ? ref.getImageList().get(0).getImageUrl() : null));
				log(" viewGroup icon ： " + (ref.getIcon() != null ? ref.getIcon().getImageUrl() : null));
				log(" getImageMode ： " + ref.getImageMode());

				View adView = ref.getAdView();
				log(" adview : " + adView);

				List<View> listPicture = new ArrayList<>();

				// 广告容器的所有子view都可点击
				int count = viewGroup.getChildCount();
				// Only direct children are collected; nested views count through their parent.
				for (int i = 0; i < count; i++) {
					View view= viewGroup.getChildAt(i);
					listPicture.add(view);
				}

				ref.registerViewForInteraction(viewGroup, listPicture, null,
						new TTNativeAd.AdInteractionListener() {
							@Override
							public void onAdShow(TTNativeAd arg0) {
								log(" onAdShow arg0 ： " + arg0);
							}

							@Override
							public void onAdCreativeClick(View arg0, TTNativeAd arg1) {
								log(" onAdCreativeClick arg0 ： " + arg0);
								notifyClickAd();
							}

							@Override
							public void onAdClicked(View arg0, TTNativeAd arg1) {
								log(" onAdClicked arg0 ： " + arg0);
								notifyClickAd();
							}
						});

				// The video callbacks only log; video progress and errors do not affect the ad's
				// reported state.
				ref.setVideoAdListener(new TTFeedAd.VideoAdListener() {
					@Override
					public void onVideoLoad(TTFeedAd ad) {
						log( "onVideoLoad");
					}

					@Override
					public void onVideoError(int errorCode, int extraCode) {
						log( "onVideoError");

					}

					@Override
					public void onVideoAdStartPlay(TTFeedAd ad) {
						log( "onVideoAdStartPlay");

					}

					@Override
					public void onVideoAdPaused(TTFeedAd ad) {
						log( "onVideoAdPaused");

					}

					@Override
					public void onVideoAdContinuePlay(TTFeedAd ad) {
						log( "onVideoAdContinuePlay");

					}

					@Override
					public void onProgressUpdate(long current, long duration) {

					}

					@Override
					public void onVideoAdComplete(TTFeedAd ad) {
						log( "onVideoAdComplete");

					}
				});
			}
		});



	}

	/**
	 * The requested image size depends only on adzCode: "NATIVE_BIG" asks for 690x388 and any
	 * other code for 228x150. requestAdNum becomes the ad count.
	 */
	private AdSlot getAdSlot(String pid,int requestAdNum, int downloadType) {
		int width = 228;
		int height = 150;
		log(" adzConfig.adzCode ： " + adzConfig.adzCode);
		if(adzConfig.adzCode.equals("NATIVE_BIG")){
			width = 690;
			height = 388;
		}
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(pid) 				// 广告位id
				.setSupportDeepLink(true)
				.setImageAcceptedSize(width, height)   // 图片宽高
				.setDownloadType(downloadType)
				.setAdCount(requestAdNum)
				.build();

		return adSlot;
	}

	@Override
	public void onFinishClearCache() {
		if (null != mFeedAdListener) {
			mFeedAdListener = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	private void log(String msg) {
		DAULogger.LogDByDebug(TAG + msg);
	}
}
