/*
 * Requests native feed ads from the bytedance openadsdk SDK and turns each returned ad into a
 * DAUNativeAdsInfo content map for the base adapter. startRequestAd reads "appId,posId" from
 * adPlatConfig.adIdVals and posts loadAd to the UI thread; loadAd builds an AdSlot and hands the
 * results to mFeedAdListener. That listener drops results once isTimeOut is set, and otherwise
 * reports either a failure or the converted list. When a converted ad is shown, TTAdEvents
 * registers the shown view's children with the SDK so that SDK clicks reach notifyClickAd. ctx is
 * cast to Activity throughout, so it must be an Activity.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTAdNativeAdapter extends DAUNativeAdapter {
	public static final int ADPLAT_ID = 635;
	public static final int ADPLAT_ID2 = 668;
	public static final int ADPLAT_ID3 = 669;
	/**
	 * TAG is static and log() overwrites it with the configured platId on every call, so this
	 * initial value is only a starting prefix.
	 */
	private static String TAG = ADPLAT_ID + "------TTAd Native ";
	
	public TTAdNativeAdapter(Context context, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener coreListener) {
		super(context, adzConfig, adPlatConfig, coreListener);
	}

	@Override
	public boolean startRequestAd(final int reqCount) {
		log("广告开始");
		// adIdVals must hold at least two comma-separated values; for example "5001,9002" gives
		// appId "5001" and posId "9002", extra entries are ignored, and a single value returns
		// false without requesting.
		String[] ids = adPlatConfig.adIdVals.split(",");
		if (ids.length < 2) {
			return false;
		}
		String appId = ids[0];
		String posId = ids[1];
		
		log("appid : " + appId);
		log("pid : " + posId);
		
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
			return false;
		}
		// Returning true below only means the load was posted to the UI thread; the outcome
		// arrives later through mFeedAdListener.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		
		// Final copies let the anonymous Runnable capture the ids.
		final String appid = appId;
		final String pid = posId;
		
		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loadAd(appid, pid, reqCount);
			}
		});
		
		return true;
	}
	
	private void loadAd(String appId, String posId, int reqCount) {
		TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appId);
		log("adNative : " + adNative);
		// doublePop is passed on to setDownloadType in getAdSlot.
		int dauMode = adPlatConfig.doublePop;
		log(" 二次弹窗：" + dauMode);
		AdSlot adSlot = getAdSlot(posId, reqCount, dauMode);
		adNative.loadFeedAd(adSlot, mFeedAdListener);
		
	}
	
	TTAdNative.FeedAdListener mFeedAdListener = new TTAdNative.FeedAdListener() {
		@Override
		public void onError(int paramInt, String paramString) {
			// 请求失败过后判断是否超时
			if (isTimeOut) {
				return;
			}
			// When the request has already timed out, the early return above keeps a late SDK
			// error from being reported as a second outcome.
			String errorInfo = "paramInt : " + paramInt + " paramString : " + paramString;
			log(" 请求失败 msg : " + errorInfo);
			notifyRequestAdFail(errorInfo);
		}

		@Override
		public void onFeedAdLoad(List<TTFeedAd> refs) {
			
			// 请求成功过后 判断是否超时
			if (isTimeOut) {
				return;
			}
			// A success callback with a null or empty list is reported as a failure, the same as
			// onError.
			if (refs == null || refs.size() == 0) {
				log(" ad is null request failed");
				// 请求成功但是广告为空
				notifyRequestAdFail(" request failed");
				return;
			}
			log(" 请求成功  refs.size() : " + refs.size());
			List<DAUNativeAdsInfo> list = addAdInfo(refs);
			notifyRequestAdSuccess(list);
		}

		
	};
	
	/**
	 * 广告信息
	 * @param refs
	 */
	private List<DAUNativeAdsInfo> addAdInfo(List<TTFeedAd> refs) {
		// One DAUNativeAdsInfo is built per feed ad, in the order the SDK returned them.
		List<DAUNativeAdsInfo> list = new ArrayList<DAUNativeAdsInfo>();

		for (TTFeedAd ref : refs) {

			// The show callback captures this ref, so each info registers interaction for its own
			// feed ad; clicks are reported from the SDK listener in TTAdEvents, not from
			// onClickNativeAd.
			DAUNativeAdsInfo dauNativeAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {

				@Override
				public void onRemoveNativeAd(View view) {
				}

				@Override
				public void onShowNativeAd(View view) {
					log("DAUNativeAdsInfoListener onShowNativeAd : ");
					
					notifyShowAd();
					TTAdEvents(ref, view);
					
				}

				@Override
				public void onClickNativeAd(View view) {
					log("DAUNativeAdsInfoListener onClickNativeAd : ");

				}
			});

			// A missing icon or image leaves an empty string rather than null in the map, and only
			// the first image of the list is used.
			String iconUrl = "";
			if (ref.getIcon() != null) {
				iconUrl = ref.getIcon().getImageUrl();
			}

			String image = "";
			if (ref.getImageList() != null && ref.getImageList().size() > 0) {
				if (ref.getImageList().get(0) != null) {
					image = ref.getImageList().get(0).getImageUrl();
				}
			}

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ration_name", "今日头条");
			map.put("title", ref.getTitle());
			map.put("sub_title", ref.getDescription());
			map.put("click_url", "");
			map.put("click_type", "10");
			map.put("rating", "");//星级
			map.put("img_url", image);//图片
			map.put("icon_url", iconUrl);//icon
			// model_type carries the SDK interaction type as returned, while click_type is always
			// the fixed "10".
			map.put("model_type", ref.getInteractionType());
			
			map.put("company", "TTAd");
			
			// The cast holds because map was created as a HashMap above.
			dauNativeAdsInfo.setContent((HashMap<String, Object>) map);
			list.add(dauNativeAdsInfo);
		}
		return list;

	}
	/**
	 * 事件回调
	 * @param ref
	 * @param view
	 */
	private void TTAdEvents(TTFeedAd ref, View view) {

		// Without a live Activity the view is never registered, so clicks on that ad are not
		// reported.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The shown view must be a ViewGroup, or this cast throws.
				ViewGroup viewGroup =  (ViewGroup) view;
				
				log(" viewGroup getChildCount ： " + viewGroup.getChildCount());
				if (ref.getImageList() != null && ref.getImageList().size() > 0 && ref.getImageList().get(0) != null) {
					log(" viewGroup image ： " + ref.getImageList().get(0).getImageUrl());
				}
				if (ref.getIcon() != null) {
					log(" viewGroup icon ： " + ref.getIcon().getImageUrl());
				}
				
				// Only direct children, not deeper descendants, go in the clickable list; a view
				// with no children gives an empty list.
				List<View> listPicture = new ArrayList<View>();
				
				int count = viewGroup.getChildCount();
				
				for (int i = 0; i < count; i++) {
					View child = viewGroup.getChildAt(i);
					listPicture.add(child);
					
				}
				
				ref.registerViewForInteraction(viewGroup, listPicture, null, new TTNativeAd.AdInteractionListener() {
					@Override
					public void onAdShow(TTNativeAd arg0) {
						log(" onAdShow arg0 ： " + arg0);
					}

					@Override
					public void onAdCreativeClick(View arg0, TTNativeAd arg1) {
						log(" onAdCreativeClick arg0 ： " + arg0);
						// Both creative clicks and normal clicks call notifyClickAd, so each kind
						// counts as a click.
						notifyClickAd();
					}

					@Override
					public void onAdClicked(View arg0, TTNativeAd arg1) {
						log(" onAdClicked arg0 ： " + arg0);
						notifyClickAd();
						// 点击事件
					}
				});
				
		
			}
		});
		
	}
	/**
	 * 配置AdSlot
	 * @param posId
	 * @param reqCount
	 * @param dauMode
	 * @return
	 */
	private AdSlot getAdSlot(String posId, int reqCount, int dauMode) {
		// The default accepted image size is 228x150; NATIVE_BIG switches it to 690x388.
		int imageHight = 150;
		int imageWindth = 228;
		log(" adzConfig.adzCode ： " + adzConfig.adzCode);
		if (adzConfig.adzCode.equals("NATIVE_BIG")) {
			imageHight = 388;
			imageWindth = 690;
		}

		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(posId) //广告位id
				.setSupportDeepLink(true)
	            .setDownloadType(dauMode)
				.setImageAcceptedSize(imageWindth, imageHight) //广告图片大小
				.setAdCount(reqCount)
				.build();
		return adSlot;
	}
	
	@Override
	public void onFinishClearCache() {
		if (mFeedAdListener != null) {
			mFeedAdListener = null;
		}
	}
	
	@Override
	public void requestTimeOut() {
		// Late SDK callbacks are filtered by the isTimeOut checks in mFeedAdListener.
		log(" requestTimeOut");
		finish();
	}
	
	private void log(String message) {
		// Rebuilding TAG here makes every log line show the platform id this adapter was
		// configured with, not the constant used at class load.
		TAG = adPlatConfig.platId + "------TTAd Native ";
		DAULogger.LogDByDebug(TAG + message);
	}

}
