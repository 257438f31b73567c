/*
 * Shows a native ad from the com.qq.e ad SDK as a full-screen interstitial layered over the
 * current Activity. startRequestAd reads an "appId,posId" pair, starts the SDK and loads one ad;
 * mNativeADUnifiedListener reports success at once for most ads, but for pattern type 2 it first
 * fetches the ad's icon through Volley. startShowAd then calls initIntersView to build the overlay
 * (container, close button, countdown), adds it to the Activity, and binds clicks and, for pattern
 * type 2, a MediaView, so it needs a prior successful load to have set mAdData. onFinishClearCache
 * removes the overlay and releases the ad data.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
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
import java.util.List;

public class GDTNative2IntersAdapter extends DAUInterstitialAdapter {

	/**
	 * Also used in the static TAG, though log() rebuilds the tag from adPlatConfig.platId on every
	 * call.
	 */
	public static final int ADPLAT_ID = 667;
	/**
	 * Timestamp taken when a request starts, so the load callbacks can log the elapsed
	 * milliseconds.
	 */
	private long time = 0;
	private NativeUnifiedAD mAdManager;
	private NativeAdContainer mContainer;
	private NativeUnifiedADData mAdData;

	private MediaView mMediaView;
	private RelativeLayout intersRootView = null;
	private ImageView picView = null;
	/**
	 * Size computed by getPictureParams for the most recent overlay build.
	 */
	private Size picSize;
	/**
	 * Set only after the ad (and, for pattern type 2, its icon) has arrived; isLoaded returns it,
	 * and the close button and cache clearing reset it.
	 */
	private boolean isRquestSuccess = false;
	private int closePicId = -1;
	private VolleySingleton singleton;
	private ImageRequest imageRequest;
	/**
	 * Icon fetched for pattern-type-2 ads, drawn next to the title by initIntersView.
	 */
	private Bitmap mIconImgBitmap;
	private static String TAG = ADPLAT_ID + "------GDT Native 2.0 Inters ";

	public GDTNative2IntersAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
							DAUInterstitialCoreListener coreListener) {
		super(ctx, adzConfig, adPlatConfig, coreListener);
	}

	@Override
	public boolean startRequestAd() {

		log("广告开始");
		// Tablets are refused before any state is reset, so a refused call leaves earlier flags
		// untouched.
		if (DevicesUtils.isTabletDevice(ctx)) {
			log("屏蔽平板广告请求");
			return false;
		}
		isRquestSuccess = false;
		// The lookup gives -1 when the drawable is not packaged; the request is then dropped.
		closePicId = CtUrlHelper.getAndroidResourceIdOfURL("res://drawable//ic_ad_close");
		if (-1 == closePicId) {
			log("未找到关闭按钮");
			return false;
		}

		// Expects "appId,posId"; for example "123" alone gives one element and the method returns
		// false without loading.
		String[] idVals = adPlatConfig.adIdVals.split(",");
		time = System.currentTimeMillis();
		if(idVals.length >= 2){
			String appId = idVals[0];
			String posId = idVals[1];

			if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(posId)){
				if (ctx ==null || ((Activity)ctx).isFinishing()){
					return false;
				}
				GDTAdApp.getInstance().initSDK(ctx, appId);//这里添加app id

				log(" appid : "+appId);
				log(" pid : "+posId);
				singleton = VolleySingleton.getInstance(UserApp.curApp());

				singleton = VolleySingleton.getInstance(UserApp.curApp());
				// Each request builds a fresh NativeUnifiedAD bound to the shared listener field,
				// and loadData(1) asks for a single ad, so onADLoaded uses only the first entry.
				mAdManager = new NativeUnifiedAD(ctx, posId, mNativeADUnifiedListener);
				mAdManager.setVideoADContainerRender(1);
				mAdManager.setVideoPlayPolicy(1);

				mAdManager.loadData(1); // 加载广告

				return true;
			}
		}

		return false;
	}

	@Override
	public void startShowAd() {
		((Activity) ctx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				// The overlay is rebuilt on every show from mAdData, so a show without a
				// successful load would reach initIntersView with mAdData still unset.
				initIntersView(mIconImgBitmap);
				Activity activity = (Activity) ctx;
				if (activity == null || activity.isFinishing() 
						|| intersRootView == null) {
					return;
				}

				if (isRquestSuccess) {
					log(" 展示广告");
					RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					
					// addContentView throws if the view already has a parent, so any earlier
					// parent is detached first.
					ViewGroup vp = (ViewGroup) intersRootView.getParent();
					if (null != vp) {
						vp.removeView(intersRootView);
					}
					notifyShowAd();
					activity.addContentView(intersRootView, rootParams);
					// Click binding must follow initIntersView, since it collects the container's
					// children that exist at this point.
					addClickView();
					if (mAdData.getAdPatternType() == 2) {
						bindMediaView();
					}
				}
				
			}
		});
		
	}

	 /**
	  * Every callback first checks the base class's isTimeOut flag and the Activity state, so
	  * results arriving after a timeout or after the Activity finished report nothing.
	  */
	 NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {

		 @Override
		 public void onADLoaded(List<NativeUnifiedADData> ads) {
			if(isTimeOut || ctx ==null || ((Activity)ctx).isFinishing()){
				return;
			}
			 if (ads == null || ads.size() == 0) {
				 log(" ads is null or size = 0");
				 isRquestSuccess = false;
				 notifyRequestAdFail("ads is null or size = 0");
				 return;
			 }
			 log("广告成功"+"  ads.size() : "+ads.size());
			 mAdData = ads.get(0);
			 // For pattern type 2 success is delayed until the icon image downloads; a failed
			 // download reports a request failure instead.
			 if (mAdData.getAdPatternType() == 2) {
				 String iconUrl = mAdData.getIconUrl();
				 log("广告成功"+"  视频 IconUrl: "+iconUrl);
				 imageRequest = new ImageRequest(
						 iconUrl,
						 new Response.Listener<Bitmap>() {
							 @Override
							 public void onResponse(Bitmap response) {
								 // A null bitmap returns without reporting anything, leaving the
								 // request neither failed nor successful.
								 if(isTimeOut || ctx ==null || ((Activity)ctx).isFinishing()){
									 return;
								 }
								 if (response == null) {
									 return;
								 }
								 log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
								 isRquestSuccess = true;
								 notifyRequestAdSuccess();
								 mIconImgBitmap = response;
							 }
						 }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
					 @Override
					 public void onErrorResponse(VolleyError error) {
						 if(isTimeOut || ctx ==null || ((Activity)ctx).isFinishing()){
							 return;
						 }
						 log("网络图片请求失败");
						 isRquestSuccess = false;
						 notifyRequestAdFail("网络图片请求失败");
					 }
				 });

				 singleton.addToRequestQueue(imageRequest);
			 } else {
				 log("图文素材请求成功，耗时：" + (System.currentTimeMillis() - time));
				 isRquestSuccess = true;
				 notifyRequestAdSuccess();
			 }

		 }

		 @Override
		 public void onNoAD(AdError adError) {
			 if(isTimeOut || ctx ==null || ((Activity)ctx).isFinishing()){
				 return;
			 }
			 String msg = String.format("fail code:%s, msg:%s",
					 adError.getErrorCode(), adError.getErrorMsg());
			 log(msg);
			 isRquestSuccess = false;
			 notifyRequestAdFail(msg);
		 }
	 };


	 //绑定可点击区域
	 private void addClickView() {
		// For pattern type 2 the children are the media view, icon, title and description;
		// otherwise only the picture view, so the whole ad surface becomes clickable.
		List<View> clickableViews = new ArrayList<View>();
		NativeAdContainer parentView = mContainer;
		for (int i = 0; i < parentView.getChildCount(); i++) {
			View view = parentView.getChildAt(i);
			clickableViews.add(view);
		}
		mAdData.bindAdToView(ctx, mContainer, null, clickableViews);
		// Only clicks reach the core listener; exposure and error events are just logged.
		mAdData.setNativeAdEventListener(new NativeADEventListener() {
			@Override
			public void onADExposed() {
				log("onADExposed");
			}

			@Override
			public void onADStatusChanged() {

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



	@Override
	public boolean isLoaded() {
		return isRquestSuccess;
	}

	/**
	 * Builds the overlay: a translucent black root that swallows touches, a NativeAdContainer
	 * holding either the picture or the video layout, a close button, and a round countdown label.
	 */
	private void initIntersView(Bitmap bitmap) {
		log("网络图片请求成功");

		Context context = ctx;
		intersRootView = new RelativeLayout(context);
		intersRootView.setBackgroundColor(Color.argb(160, 0, 0, 0));
		// Returning true consumes every touch, so taps outside the ad never reach the Activity
		// underneath.
		intersRootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		picSize = getPictureParams(ctx, false);
		log("图片尺寸：" + picSize.width + "  " + picSize.height);

		int w = picSize.width;
		int h = picSize.height;
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				w, h);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// 图片
		picView = new ImageView(ctx);
		picView.setScaleType(ImageView.ScaleType.FIT_XY);

		List<ImageView> imageViewList = new ArrayList<ImageView>();
		imageViewList.add(picView);
		// The picture view is bound to the ad even on the pattern-type-2 path, where it is never
		// added to the container.
		mAdData.bindImageViews(imageViewList, 0);

		mContainer = new NativeAdContainer(ctx);
		mContainer.setId(1000);

		// Video layout: the media view on top, then below it a 50dp icon with title and
		// description to its right, all sized from picSize so the text rows start 15px below the
		// media view.
		if (mAdData.getAdPatternType() == 2) {

			mMediaView = new MediaView(ctx);
			mContainer.setBackgroundColor(Color.WHITE);
			picSize = getPictureParams(ctx, false);
			w = picSize.width;
			h = picSize.height;
			FrameLayout.LayoutParams mediaViewParams = new FrameLayout.LayoutParams(w, h);
			mContainer.addView(mMediaView, mediaViewParams);

			ImageView imageView = new ImageView(ctx);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(bitmap);
			w = CommonUtil.dip2px(ctx, 50);
			h = CommonUtil.dip2px(ctx, 50);
			FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(w, h);

			imgParams.topMargin = picSize.height + 10;
			imgParams.bottomMargin = 10;
			mContainer.addView(imageView, imgParams);

			TextView title = new TextView(ctx);
			title.setText(mAdData.getTitle());
			title.setTextColor(Color.BLACK);
			title.setMaxLines(1);
			FrameLayout.LayoutParams txtParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			txtParams.topMargin = picSize.height + 15;
			txtParams.leftMargin = CommonUtil.dip2px(ctx, 50) + 10;
			mContainer.addView(title, txtParams);


			TextView desc = new TextView(ctx);
			desc.setText(mAdData.getDesc());
			desc.setTextColor(Color.BLACK);
			desc.setMaxLines(1);
			FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			descParams.topMargin = picSize.height + 15 + CommonUtil.dip2px(ctx, 20);
			descParams.leftMargin = imageView.getWidth();
			descParams.leftMargin = CommonUtil.dip2px(ctx, 50) + 10;
			mContainer.addView(desc, descParams);
			// The container's params are replaced with WRAP_CONTENT here so it grows to hold the
			// media view plus the text rows instead of being clipped to the picture size.
			imageParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else {
			mContainer.addView(picView);
		}
		if (intersRootView != null) {
			intersRootView.addView(mContainer, imageParams);
		}

		Resources r = ctx.getResources();
		Drawable closeDrawable =r.getDrawable(R.drawable.ic_ad_close_outview);
		// Pattern type 2 uses a close drawable looked up by name instead of the outside-view
		// variant.
		if (mAdData != null && mAdData.getAdPatternType() == 2) {
			closeDrawable = r.getDrawable(CtUrlHelper.getIdByName("drawable", "ic_ad_close"));
		}
		int dWidth = closeDrawable.getIntrinsicWidth();
		int dHeight = closeDrawable.getIntrinsicHeight();
		// The button is 1.5 times the drawable's intrinsic size; a 40x40 drawable gives a 60x60
		// button.
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				(int) (dWidth * 1.5), (int) (dHeight * 1.5));

		// For pattern type 2 the button sits inside the container's top-right corner, 10dp in;
		// otherwise it sits just above the container, right-aligned.
		if (mAdData != null && mAdData.getAdPatternType() == 2) {
			closeParams.addRule(RelativeLayout.ALIGN_TOP, mContainer.getId());
			closeParams.setMargins(0,CommonUtil.dip2px(ctx, 10),CommonUtil.dip2px(ctx, 10),0);
		} else {
			closeParams.addRule(RelativeLayout.ABOVE, mContainer.getId());
		}
		closeParams.addRule(RelativeLayout.ALIGN_RIGHT, mContainer.getId());
		Button close = new Button(ctx);
		close.setBackgroundDrawable(closeDrawable);
		close.setId(2);
		close.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (null != intersRootView) {
					ViewGroup vp = (ViewGroup) intersRootView.getParent();
					// Clearing the flag after notifying close makes isLoaded false until a new
					// request succeeds.
					vp.removeView(intersRootView);
				}
				notifyCloseAd();
				isRquestSuccess = false;
			}
		});
		if (intersRootView != null) {
			intersRootView.addView(close, closeParams);
		}

		//倒计时
		Context context1 = ctx;
		TextView tvCountDown = new TextView(context1);
		OvalShape ovalShape = new OvalShape();
		ShapeDrawable shapeDrawable = new ShapeDrawable(ovalShape);
		shapeDrawable.getPaint().setColor(Color.WHITE);
		tvCountDown.setBackground(shapeDrawable);
		tvCountDown.setId(20);
		tvCountDown.setTextSize(14);
		tvCountDown.setTextColor(Color.BLACK);
		tvCountDown.setGravity(Gravity.CENTER);
		w = CommonUtil.dip2px(ctx, 40);
		h = CommonUtil.dip2px(ctx, 40);
		RelativeLayout.LayoutParams countDownParams = new RelativeLayout.LayoutParams(w, h);

		// Placed over the same corner as the pattern-type-2 close button, so the two swap
		// visibility in the same spot.
		countDownParams.addRule(RelativeLayout.ALIGN_TOP, mContainer.getId());
		countDownParams.addRule(RelativeLayout.ALIGN_RIGHT, mContainer.getId());
		countDownParams.setMargins(0,CommonUtil.dip2px(ctx, 10),CommonUtil.dip2px(ctx, 10),0);
		if (intersRootView != null) {
			intersRootView.addView(tvCountDown, countDownParams);
		}

		if (mAdData != null && mAdData.getAdPatternType() == 2) {
			close.setVisibility(View.GONE);
			tvCountDown.setVisibility(View.VISIBLE);
			final Handler handler =  new Handler();
			// The start value comes from getCountDown; each tick shows the integer part, reposts
			// itself after a second and subtracts one. Starting at 2.5 the label shows 2, 1, 0,
			// then at -0.5 it hides and the close button appears, with no further repost.
			Runnable runnable = new Runnable() {
				double countDown = getCountDown();
				@Override
				public void run() {
					if(countDown > 0) {
						tvCountDown.setText(""+(int)countDown);
						handler.postDelayed(this, 1000);
					}else{
						tvCountDown.setVisibility(View.GONE);
						close.setVisibility(View.VISIBLE);
					}
					countDown = countDown - 1;
				}
			};

			handler.post(runnable);
		} else {
			close.setVisibility(View.VISIBLE);
			tvCountDown.setVisibility(View.GONE);
		}
	}

	private void bindMediaView() {

		// Autoplay starts muted with a cover image and progress bar, and user playback controls
		// are off.
		VideoOption.Builder builder = new VideoOption.Builder()
				.setAutoPlayPolicy(1)
				.setAutoPlayMuted(true) // 自动播放时为静音
				.setNeedCoverImage(true) // 视频播放前显示封面图
				.setNeedProgressBar(true)
				.setEnableDetailPage(true)
				.setEnableUserControl(false);

		VideoOption videoOption = builder.build();

		mAdData.bindMediaView(mMediaView, videoOption, new NativeADMediaListener() {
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
			public void onVideoLoaded(int i) {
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

	/**
	 * Scales the ad's picture to fit within 90% of the screen (or all of it when full is true),
	 * keeping the aspect ratio.
	 */
	private Size getPictureParams(Context context, boolean full) {
		float screenWidth = BaseActivityHelper.getScreenWidth(context);
		float screenHeight = BaseActivityHelper.getScreenHeight(context);
		float picWidth = mAdData.getPictureWidth();
		float picHeight = mAdData.getPictureHeight();
		float maxPicWidth = screenWidth * 0.9f;
		float maxPicHeight = screenHeight * 0.9f;
		if (full) {
			maxPicWidth = screenWidth;
			maxPicHeight = screenHeight;
		}
		float multiple = 0;
		// The tighter ratio wins. A 1280x720 picture on a 1080x1920 screen gives maxima 972x1728;
		// 1728/720 = 2.4 beats 972/1280 = 0.759375, so the result is 972x546. When height limits
		// instead, 50dp is first taken off the allowed height to leave room for the text row
		// below.
		if ((maxPicHeight / picHeight) > (maxPicWidth / picWidth)) {
			multiple = maxPicWidth / picWidth;
		} else {
			multiple = (maxPicHeight - CommonUtil.dip2px(context, 50))/ picHeight;
		}
		// Casting truncates, so results round down to whole pixels.
		picWidth = (int) (picWidth * multiple);
		picHeight = (int) (picHeight * multiple);
		Size size = new Size();
		size.width = (int) picWidth;
		size.height = (int) picHeight;
		return size;
	}

	class Size {
		public int width;
		public int height;
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		isRquestSuccess = false;

		// Cancelling the icon request stops a late download from reporting success after the cache
		// is cleared.
		if (imageRequest != null){
			imageRequest.cancel();
		}

		if (intersRootView != null) {
			intersRootView.removeAllViews();
			ViewGroup vp = (ViewGroup) intersRootView.getParent();
			if (null != vp) {
				vp.removeView(intersRootView);
			}
			intersRootView = null;
		}

		// After this the field is null, so a later startRequestAd would pass a null listener to
		// the new NativeUnifiedAD.
		if (mNativeADUnifiedListener != null) {
			mNativeADUnifiedListener = null;
		}
		if (mAdData != null) {
			mAdData.setNativeAdEventListener(null);
			mAdData.destroy();
		}
		if(mAdManager != null){
			mAdManager = null;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Only pattern-type-2 ads are resumed, matching the only case where a media view is bound.
		if (mAdData != null && mAdData.getAdPatternType() == 2) {
			mAdData.resume();
		}
	}

	private void log(String msg) {
		TAG = adPlatConfig.platId+"------GDT Native 2.0 Inters ";
		DAULogger.LogDByDebug(TAG + msg);
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		// A timeout ends the adapter through the base class; the load callbacks separately check
		// isTimeOut.
		finish();
	}

}
