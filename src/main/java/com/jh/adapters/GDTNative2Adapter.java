/*
 * Requests one native unified ad from the SDK and turns it into a DAUNativeAdsInfo for the DAU
 * native framework. startRequestAd reads "appid,pid", initializes the SDK and calls loadData(1).
 * onADLoaded takes the first ad and branches on its pattern type: type 2 builds a video layout
 * around a MediaView and binds it at once, while other types build an image layout whose SDK
 * binding waits until the framework calls onShowNativeAd. Each path puts its views in a content
 * map and reports success with a one-item list. The fields mContainer, mAdData and mMediaView
 * carry these objects between steps. mFinish and isTimeOut stop late work after clear-down or
 * timeout, and onResume and onPause pass through to the ad's video.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GDTNative2Adapter extends DAUNativeAdapter{

	private NativeAdContainer mContainer;
	private NativeUnifiedAD mAdManager;
	private VolleySingleton singleton;
    private NativeUnifiedADData mAdData;
    private boolean mFinish = false;
    public final static int ADPLAT_ID = 667;
    private static String TAG = ADPLAT_ID+"------GDT Native 2.0 ";
    private ImageRequest imageRequest;
    private MediaView mMediaView;

	public GDTNative2Adapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
			DAUNativeCoreListener coreListener) {
		super(ctx, adzConfig, adPlatConfig, coreListener);
	}

	@Override
	public boolean startRequestAd(int requestAdNum) {
		log("广告开始");
		if (DevicesUtils.isTabletDevice(ctx)){
			log("屏蔽平板广告请求");
			return false;
		}
		// Reset so that bindMediaView for this request is not skipped by an earlier clear-down.
		mFinish = false;
		String adid = adPlatConfig.adIdVals;
		// Same "appid,pid" format as the other adapters: "111,222" gives appid "111" and pid
		// "222", and fewer than two fields fail the request.
		String[] adidList = adid.split(",");
		if (adidList.length >= 2) {
			String appid = adidList[0];
			String pid = adidList[1];

			if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
				return false;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()){
				return  false;
			}

			GDTAdApp.getInstance().initSDK(ctx, appid);

			log(" appid : "+ appid);
			log(" pid : "+ pid);
			log(" reqCount : "+ requestAdNum);

			singleton = VolleySingleton.getInstance(UserApp.curApp());
			// A new manager is built on each request with the listener field, so callbacks arrive
			// on mNativeADUnifiedListener.
			mAdManager = new NativeUnifiedAD(ctx, pid, mNativeADUnifiedListener);
			mAdManager.setVideoADContainerRender(1);
			mAdManager.setVideoPlayPolicy(1);
			// Asks for a single ad; onADLoaded uses only the first item of the list anyway.
			mAdManager.loadData(1);

			return true;
		} else {
			return false;
		}

	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		// Cancels any pending image request and empties the container so the built views are
		// detached.
		if (imageRequest!=null) {
			imageRequest.cancel();
		}
		if (mContainer != null) {
			mContainer.removeAllViews();
		}
		if(mNativeADUnifiedListener != null) {
			mNativeADUnifiedListener = null;
		}
		// Setting mFinish makes a later bindMediaView return before binding video to a cleared
		// adapter.
		mFinish = true;
		if (mAdManager != null) {
			mAdManager = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// mAdData is null until the first ad loads, so resume and pause do nothing before then.
		if(mAdData != null) {
			mAdData.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mAdData != null) {
			mAdData.pauseVideo();
		}
	}

	NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {

		@Override
		public void onADLoaded(List<NativeUnifiedADData> ads) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
				return;
			}

			if(ads != null && ads.size() != 0) {
				log("广告成功  ads.size() : "+ ads.size());
				mAdData = ads.get(0);
				// Value 2 takes the video path; any other value takes the image path.
				if (mAdData.getAdPatternType() == 2) {// 广点通数据中获取类型
					log("广告成功  视频 : ");
					initVideoView();
				} else {
					initView();
				}
			} else {
				// A null or empty list counts as a failed request.
				log(" ads is null or size = 0");
				notifyRequestAdFail("ads is null or size = 0");
			}
		}

		@Override
		public void onNoAD(AdError error) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
				return;
			}

			// The message starts with the current TAG, e.g. code 5004 and msg "x" give "<TAG>fail
			// code:5004, msg:x", and the same text goes to notifyRequestAdFail.
			String content = String.format(TAG + "fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
			log(content);
			notifyRequestAdFail(content);
		}
	};

	/**
	 * Builds the video layout, binds the ad to it and reports success right away, unlike initView,
	 * which waits for the show callback.
	 */
	private void initVideoView() {
		if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
			return;
		}

		mMediaView = new MediaView(ctx);
		mContainer = new NativeAdContainer(ctx);
		mContainer.addView(mMediaView);

		Button actionView = new Button(ctx);
		// An empty CTA text falls back to the default label; click_button_txt below follows the
		// same rule.
		if(TextUtils.isEmpty(mAdData.getCTAText())) {
			actionView.setText("查看详情");
		} else {
			actionView.setText(mAdData.getCTAText());
		}
		// The button itself takes no clicks; clicks reach the ad because the button is in
		// clickableViews bound below.
		actionView.setClickable(false);
		mContainer.addView(actionView);

		TextView title = new TextView(ctx);
		title.setText(mAdData.getTitle());
		mContainer.addView(title);

		TextView desc = new TextView(ctx);
		desc.setText(mAdData.getDesc());
		mContainer.addView(desc);

		log(" mAdData.getCTAText() : "+ mAdData.getCTAText());

		// Unlike initView, this map passes the separate views and the button text, and it uses a
		// different FeedAdsType.
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("ration_name", "admob");
		map.put("company", "admob");
		map.put("parent_view", mContainer);
		map.put("active_view", actionView);
		map.put("media_view", mMediaView);
		map.put("title_view", title );
		map.put("subtitle_view", desc);
		if(TextUtils.isEmpty(mAdData.getCTAText())) {
			map.put("click_button_txt", "查看详情");
		} else {
			map.put("click_button_txt", mAdData.getCTAText());
		}
		map.put("type", FeedAdsType.DATA_VIEW_ADMOB);

		List<DAUNativeAdsInfo> infos = new ArrayList<DAUNativeAdsInfo>();
		// These callbacks only log, because binding and the show and click notifications happen
		// through the SDK listener set below.
		DAUNativeAdsInfo dauAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {

			@Override
			public void onShowNativeAd(View adView) {
				log(" onShowNativeAd");
			}

			@Override
			public void onClickNativeAd(View adView) {
				log(" onClickNativeAd");
			}

			@Override
			public void onRemoveNativeAd(View adView) {
				log(" onRemoveNativeAd");
			}

		});


		List<View> clickableViews = new ArrayList<View>();
		clickableViews.add(actionView);
		clickableViews.add(mMediaView);
		clickableViews.add(title);
		clickableViews.add(desc);

		// Checked again just before binding, so nothing is bound once a timeout has been flagged
		// or the Activity is finishing.
		if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
			return;
		}

		mAdData.bindAdToView(ctx, mContainer, null, clickableViews);

		mAdData.setNativeAdEventListener(new NativeADEventListener() {

			@Override
			public void onADStatusChanged() {
			}

			@Override
			public void onADExposed() {
				// Show and click reach the framework from the SDK's exposure and click events, not
				// from the DAUNativeAdsInfo listener.
				notifyShowAd();
				log("onADExposed");
			}

			@Override
			public void onADError(AdError error) {
				log("onADError");
			}

			@Override
			public void onADClicked() {
				notifyClickAd();
				log("onADClicked");
			}
		});

		// Video is bound before success is reported, so the MediaView is already attached when the
		// framework gets the views.
		bindMediaView();
		dauAdsInfo.setContent(map);
		infos.add(dauAdsInfo);
		log("request success");
		notifyRequestAdSuccess(infos);
	}

	private void bindMediaView(){
		if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
			return;
		}

		VideoOption.Builder builder = new VideoOption.Builder();
		builder.setAutoPlayPolicy(1);
		builder.setAutoPlayMuted(true);
		builder.setNeedCoverImage(true);
		builder.setNeedProgressBar(true);
		builder.setEnableDetailPage(true);
		builder.setEnableUserControl(false);
		VideoOption t = builder.build();
		// Checked after the options are built: stops if cleared down, timed out, the Activity is
		// finishing, or the ad or media view is missing.
		if(mFinish) return;
		if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) return;
		if(mAdData == null) return;
		if(mMediaView == null) return;

		// Options used: muted auto-play, a cover image, a progress bar, the detail page enabled
		// and user control disabled.
		mAdData.bindMediaView(mMediaView, t, new NativeADMediaListener() {

			@Override
			public void onVideoInit() {
				log(" onVideoInit");
			}

			@Override
			public void onVideoLoading() {
				log(" onVideoLoading");
			}

			@Override
			public void onVideoReady() {
				log(" onVideoReady");
			}

			@Override
			public void onVideoLoaded(int videoDuration) {
				log(" onVideoLoaded");
			}

			@Override
			public void onVideoStart() {
				log(" onVideoStart");
			}

			@Override
			public void onVideoPause() {
				log(" onVideoPause");
			}

			@Override
			public void onVideoResume() {
				log(" onVideoResume");
			}

			@Override
			public void onVideoCompleted() {
				log(" onVideoCompleted");
			}

			@Override
			public void onVideoError(AdError adError) {
				log(" onVideoError");
			}

			@Override
			public void onVideoStop() {
				log(" onVideoStop");
			}

			@Override
			public void onVideoClicked() {
				log(" onVideoClicked");
			}

		});
	}

	private void initView(){
		if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
			return;
		}

		// View ids start at 1001 because of the pre-increment.
		int i = 1000;
		RelativeLayout biglayout = new RelativeLayout(ctx);

		ImageView imgView = new ImageView(ctx);
		imgView.setId(++i);
		List<ImageView> imgs = new ArrayList<ImageView>();
		imgs.add(imgView);
		// Hands the image view to the SDK, which fills it with the ad's image.
		mAdData.bindImageViews(imgs, 0);

		if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
			return;
		}

		// The image fills the layout, and the small label is placed over it in the top-right
		// corner.
		biglayout.addView(imgView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		TextView tv_adStr = new TextView(ctx);
		tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
		tv_adStr.setTextColor(Color.WHITE);
		// The label uses text size 4 unless the zone code is NATIVE_BIG, which uses 9.
		if (!adzConfig.adzCode.equals("NATIVE_BIG")) {
			tv_adStr.setTextSize(4);
		} else {
			tv_adStr.setTextSize(9);
		}
		tv_adStr.setText("广告");
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		adParams.setMargins(0, 4, 4, 0);
		biglayout.addView(tv_adStr, adParams);

		// The container's only child is biglayout, and NativeAdEvents depends on that when it
		// reads child 0.
		mContainer = new NativeAdContainer(ctx);

		mContainer.addView(biglayout);

		HashMap<String, Object> map = new HashMap<String, Object>();
		//广告商名称，例如：广点通   GDT
		map.put("ration_name", "广点通");
		map.put("company",  "GDT");
		//大图容纳view，用于添加曝光事件，必须包含图片
		map.put("parent_view", mContainer);
		map.put("type",  FeedAdsType.DATA_VIEW);

		List<DAUNativeAdsInfo> infos = new ArrayList<DAUNativeAdsInfo>();
		DAUNativeAdsInfo dauAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {

			@Override
			public void onShowNativeAd(View adView) {
				log(" onShowNativeAd");

				// The SDK binding for image ads waits until the framework reports that the view is
				// shown.
				NativeAdEvents(mAdData, adView);
			}

			@Override
			public void onClickNativeAd(View adView) {
				log(" onClickNativeAd");
			}

			@Override
			public void onRemoveNativeAd(View adView) {
				log(" onRemoveNativeAd");
			}

		});
		dauAdsInfo.setContent(map);
		infos.add(dauAdsInfo);
		log("request success");
		notifyRequestAdSuccess(infos);
	}

	/**
	 * Runs on the UI thread, makes every direct child of the image layout clickable, binds the ad
	 * to the container and sets the listener that reports exposure and clicks.
	 */
	private void NativeAdEvents(NativeUnifiedADData ad, View v) {
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<View> clickableViews = new ArrayList<View>();
				// Child 0 is the RelativeLayout that initView added, so the cast holds, and its
				// image and label become the clickable views.
				ViewGroup pv = (ViewGroup) mContainer.getChildAt(0);
				for(int i = 0; i < pv.getChildCount(); i++) {
					clickableViews.add(pv.getChildAt(i));
				}
				ad.bindAdToView(ctx, mContainer, null, clickableViews);

				ad.setNativeAdEventListener(new NativeADEventListener() {

					@Override
					public void onADStatusChanged() {
					}

					@Override
					public void onADExposed() {
						notifyShowAd();
						log("onADExposed");
					}

					@Override
					public void onADError(AdError error) {
						log("onADError");
					}

					@Override
					public void onADClicked() {
						notifyClickAd();
						log("onADClicked");
					}
				});
			}
		});
	}

	private void log(String content){
		// Rebuilt from the config's platId on each call, like the interstitial adapter's log
		// method.
		TAG = adPlatConfig.platId+"------GDT Native 2.0 ";
		DAULogger.LogDByDebug(TAG + content);
	}

}
