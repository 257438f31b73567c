/*
 * Requests a native ad through the Jad SDK, downloads its first image with Volley and shows it as
 * a self-built interstitial overlay on top of the host Activity. Control runs startRequestAd, then
 * loadAd on the UI thread, then the SDK load callback, then initNative's image download; only when
 * the bitmap arrives is isLoad set and success reported. startShowAd later builds the overlay from
 * the stored bitmap, registers it with the SDK for click, close and impression callbacks, and
 * attaches it to the Activity. The fields mJadNativeAd, mImgBitmap, intersRootView and isLoad
 * carry state between these steps, and onFinishClearCache releases all of them. Callbacks check
 * isTimeOut and the Activity's state so late results are dropped silently.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jd.ad.sdk.JadAdNative;
import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.core.an.JadNativeAdInteractionListener;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class JDTFeedInterstitialAdapter extends DAUInterstitialAdapter {

	/**
	 * Ad from the last successful load; initNative and initInterView read its first material, and
	 * onFinishClearCache destroys it.
	 */
	private JadNativeAd mJadNativeAd = null;
	private static String TAG = "727------JDT Feed Interstitial ";
	public final static int ADPLAT_ID = 727;
	private RelativeLayout intersRootView;
	private ImageView picView;
	/**
	 * True only once the ad image has been decoded; cleared on any failure, on close and on
	 * cleanup. isLoaded reports this flag.
	 */
	private boolean isLoad = false;
	private Size picSize;
	/**
	 * Decoded ad image kept between load and show; recycled in onFinishClearCache.
	 */
	private Bitmap mImgBitmap;
	private VolleySingleton singleton;
	/**
	 * Held so a pending download can be cancelled during cleanup.
	 */
	private ImageRequest mImageRequest;

	public JDTFeedInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig,
      DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener dauAdListener) {
    super(ctx, adzConfig, adPlatConfig, dauAdListener);
	}

	/**
	 * Returns false synchronously on bad config or context; true only means the asynchronous load
	 * was started, and the outcome arrives through the notify callbacks. adIdVals "a,b" gives
	 * appid "a" and pid "b"; "a" alone returns false, and any fields after the second are ignored.
	 */
	@Override
	public boolean startRequestAd() {
		log(" 广告开始");
		final String appid;
		final String pid;
		String[] ids = adPlatConfig.adIdVals.split(",");
		// Reset first so isLoaded reports false while a new request is in flight.
		isLoad = false;
		if (ids.length < 2) {
			return false;
		}
		appid = ids[0];
		pid = ids[1];
		log("appid : " + appid);
		log(" pid : " + pid);
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
			return false;
		}

		// ctx is cast to Activity here and throughout, so the adapter requires an Activity
		// context.
		if (ctx == null || ((Activity)ctx).isFinishing()) {
			return false;
		}

		// The SDK is initialised with the application context on every request, before any load.
		JDTAdApp.getInstance().initSDK(UserApp.curApp(), appid);
		singleton = VolleySingleton.getInstance(UserApp.curApp());
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadAd(pid);
			}
		});
		return true;
	}

	/**
	 * The guard is repeated because this runs later on the UI thread, after which the timeout may
	 * already have fired.
	 */
	private void loadAd(String pid) {
		if (isTimeOut ||ctx == null || ((Activity)ctx).isFinishing()) {
			return;
		}

		// 请求广告（必须项）
		int screenWith = CommonUtil.getScreenWidth(UserApp.curApp());
		float expressViewWidth = CommonUtil.px2dip(UserApp.curApp(),
				screenWith - 50);
		// The requested image size keeps a 3:2 ratio, e.g. a width of 300 gives a height of 200.
		float expressViewHeight = expressViewWidth * 2 / (float) 3.0;
		final JadNativeSlot jadSlot = new JadNativeSlot.Builder().setPlacementId(pid).setImageSize(expressViewWidth, expressViewHeight).setSupportDeepLink(true).build();
		JadAdNative.getInstance().loadInterstitialAd((Activity)ctx,jadSlot,
				new JadNativeAdCallback() {
					@Override
					public void nativeAdDidLoad(final JadNativeAd nativeAd) {
						// A result arriving after timeout or after the Activity finished is
						// dropped without any notification.
						if (isTimeOut ||ctx == null || ((Activity)ctx).isFinishing()) {
							return;
						}
						// 广告加载成功
						if (nativeAd == null || nativeAd.getDataList() == null
								|| nativeAd.getDataList().isEmpty()
								|| nativeAd.getDataList().get(0) == null) {
							log("请求失败");
							notifyRequestAdFail("load fail");
							return;
						}

						((Activity) ctx).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mJadNativeAd = nativeAd;
								initNative();
							}
						});
					}

					@Override
					public void nativeAdDidFail(JadNativeAd nativeAd,
							JadError error) {
						if (isTimeOut ||ctx == null || ((Activity)ctx).isFinishing()) {
							return;
						}
						isLoad = false;
						// 广告加载失败
						String errorMsg = " code:" + error.getCode() + " msg:"
								+ error.getMessage();
						log("请求失败" + errorMsg);
						notifyRequestAdFail(errorMsg);
					}
				});
	}

	/**
	 * Only the first material is used; the loop merely logs all of them. A material without image
	 * URLs is reported as a failure.
	 */
	private void initNative() {
		for (int i = 0; i < mJadNativeAd.getDataList().size(); i++) {
			log(mJadNativeAd.getDataList().get(i).getAdTitle()
					+ mJadNativeAd.getDataList().get(i).getAdDescription()
					+ mJadNativeAd.getDataList().get(i).getAdImages());
		}

		JadMaterialData data = mJadNativeAd.getDataList().get(0);
		if (data.getAdImages() == null || data.getAdImages().isEmpty()) {
			notifyRequestAdFail("data null");
			log("return data null");
			return;
		}
		log(data.getAdImages().get(0));
		// Max width and height of 0 make Volley decode the image at full size; RGB_565 uses 2
		// bytes per pixel instead of 4.
		mImageRequest = new ImageRequest(data.getAdImages().get(0),
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						if (ctx == null || ((Activity)ctx).isFinishing()) {
							return;
						}

						if (bitmap != null) {
							log("请求成功");
							// Success is reported only after the image is decoded, so startShowAd
							// has a bitmap to build from.
							isLoad = true;
							notifyRequestAdSuccess();
							mImgBitmap = bitmap;
						} else {
							isLoad = false;
							notifyRequestAdFail("请求图片错误");
						}
					}
				}, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						isLoad = false;
						notifyRequestAdFail("请求图片失败");
					}
				});
		singleton.addToRequestQueue(mImageRequest);
	}

	/**
	 * Builds a full-screen translucent root holding a centred white card (id 10) with the image,
	 * title and description, plus a close button, SDK logo and label positioned against the card's
	 * id.
	 */
	private void initInterView(Bitmap bitmap) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager w = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		d.getMetrics(outMetrics);
		float density = outMetrics.density;
		String title = mJadNativeAd.getDataList().get(0).getAdTitle();
		log("title: " + title);
		String imageUrl = mJadNativeAd.getDataList().get(0).getAdImages()
				.get(0);
		log("imageUrl: " + imageUrl);
		String description = mJadNativeAd.getDataList().get(0)
				.getAdDescription();
		log("description: " + description);

		int id = 0;
		int titleId = 11;
		int close_clb = 2;
		RelativeLayout intersLayoutView = null;

		intersRootView = new RelativeLayout(ctx);
		// Alpha 160 of 255 gives black at roughly 63% opacity.
		intersRootView.setBackgroundColor(Color.argb(160, 0,
				0, 0)); // 160 --> 透明度; 000000 --> 黑色
		// 防被穿透
		intersRootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {

				return true;
			}
		});
		picSize = getPictureParams(ctx, bitmap, false);

		intersLayoutView = new RelativeLayout(ctx);
		intersLayoutView.setBackgroundColor(Color.WHITE);
		intersLayoutView.setId(10);

		// The card is 10dp wider than the image: at density 3, 3 * 20 / 2 + 0.5 = 30.5, truncated
		// to 30 px.
		RelativeLayout.LayoutParams LayoutViewParams = new RelativeLayout.LayoutParams(
				picSize.width + (int) (density * 20 / 2.0f + 0.5f),
				picSize.width);
		LayoutViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		if (intersRootView != null) {
			intersRootView.addView(intersLayoutView, LayoutViewParams);
		}
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
				picSize.width, picSize.height);
		imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		picView = new ImageView(ctx);
		// Ids 1, 2, 10 and 11 are kept distinct so the relative rules resolve to the intended
		// views.
		picView.setId(id + 1);
		picView.setScaleType(ImageView.ScaleType.FIT_XY);
		picView.setImageBitmap(bitmap);
		intersLayoutView.addView(picView, imageViewParams);

		TextView titleView = new TextView(ctx);

		titleView.setId(titleId);

		if (mJadNativeAd != null) {
			titleView.setText(title == null ? "" : title);
		}

		titleView.setTextSize(15);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextColor(Color.BLACK);
		titleView.getPaint().setFakeBoldText(true);

		RelativeLayout.LayoutParams titleparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		titleparams.setMargins(0, (int) (density * 40 / 2.0f + 0.5f), 0, 0);
		intersLayoutView.addView(titleView, titleparams);

		Drawable drawable1 = ctx.getResources().getDrawable(
				R.drawable.ic_ad_close);
		// Intrinsic size of the default icon is kept as the button size unless clsbtnSize
		// overrides it below.
		int width = drawable1.getIntrinsicWidth();
		int height = drawable1.getIntrinsicHeight();
		log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
		if (adPlatConfig.clsbtnPosition == 1) { // 内部右上角
			drawable1 = ctx.getResources()
					.getDrawable(R.drawable.ic_ad_close);
		} else if (adPlatConfig.clsbtnPosition == 2) { // 外部
			drawable1 = ctx.getResources().getDrawable(
					R.drawable.ic_ad_close_outview);
		}
		String clsbtnSize = adPlatConfig.clsbtnSize;
		log(" clsbtnSize : " + clsbtnSize);
		// 关闭按钮的大小 0：表示取默认大小
		if (adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null) {
			String[] ss = clsbtnSize.split(",");
			try {
				double widthsize = Double.parseDouble(ss[0]);
				log(" density : " + density);
				if (widthsize != 0) {
					width = (int) (density * widthsize + 0.5);
					height = width;
					// 外部：修改关闭按钮的高
					if (adPlatConfig.clsbtnPosition == 2) {
						height = (int) (width * 1.6);
					}
					log(" width : " + width);
					log(" height : " + height);
				}
			} catch (NumberFormatException e) {
				log(" parseDouble failed" + e);
			}
		}
		RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(
				width, height);

		// Position 2 puts the button above the card, outside it; other positions overlap the
		// card's top edge. Both align to its right edge.
		if (adPlatConfig.clsbtnPosition == 2) {
			closeBtnParams
					.addRule(RelativeLayout.ABOVE, intersLayoutView.getId());
		} else {
			closeBtnParams
					.addRule(RelativeLayout.ALIGN_TOP, intersLayoutView.getId());
		}
		closeBtnParams
				.addRule(RelativeLayout.ALIGN_RIGHT, intersLayoutView.getId());
		closeBtnParams.setMargins(0, 4, 8, 0);

		Button close = new Button(ctx);
		close.setBackgroundDrawable(drawable1);
		close.setId(close_clb);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Closing detaches the overlay and clears isLoad, so isLoaded is false afterwards.
				if (intersRootView != null) {
					ViewGroup parent = (ViewGroup) intersRootView
							.getParent();
					parent.removeView(intersRootView);
				}
				notifyCloseAd();
				isLoad = false;
			}
		});
		if (intersRootView != null) {
			intersRootView.addView(close, closeBtnParams);
		}

		// 广告Logo
		ImageView imageView = new ImageView(ctx);
		// The SDK's logo is drawn 12dp tall at the card's bottom-left, and only when one is
		// available.
		Bitmap log_bitmap = JadNativeAd.getLogo();
		if (log_bitmap != null) {
			imageView.setImageBitmap(log_bitmap);
			RelativeLayout.LayoutParams log_params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					CommonUtil.dip2px(UserApp.curApp(), 12f));
			log_params.addRule(RelativeLayout.ALIGN_BOTTOM, intersLayoutView.getId());
			log_params.addRule(RelativeLayout.ALIGN_START, intersLayoutView.getId());
			log_params.setMargins(2, 0, 0, 4);
			if (intersRootView != null) {
				intersRootView.addView(imageView, log_params);
			}
		}
		// 广告
		TextView tv_adStr = new TextView(ctx);
		// Label drawn on a dark translucent strip at the card's bottom-right.
		tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
		tv_adStr.setTextColor(Color.WHITE);
		tv_adStr.setTextSize(10);
		tv_adStr.setText("广告");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, intersLayoutView.getId());
		params.addRule(RelativeLayout.ALIGN_END, intersLayoutView.getId());
		params.setMargins(0, 0, 4, 4);
		if (intersRootView != null) {
			intersRootView.addView(tv_adStr, params);
		}

		TextView DesView = new TextView(ctx);

		if (mJadNativeAd != null) {
			DesView.setText(description == null ? "" : description);
		}

		DesView.setTextSize(12);
		DesView.setSingleLine();
		DesView.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams Desparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		Desparams.addRule(RelativeLayout.ALIGN_BOTTOM, intersLayoutView.getId());
		Desparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Keeps the description 20dp above the card's bottom edge.
		Desparams.setMargins(0, 0, 0, (int) (density * 40 / 2.0f + 0.5f));

		// The image alone goes in the first list, and the whole overlay in the second list passed
		// to registerNativeView.
		List<View> list = new ArrayList<>();
		list.add(picView);

		List<View> creativeViewList = new ArrayList<>();
		creativeViewList.add(intersRootView);
		if (intersRootView != null) {
			intersRootView.addView(DesView, Desparams);
		}

		if(mJadNativeAd != null) {
			// Impressions are reported when the SDK says the view became visible, not when it is
			// attached.
			mJadNativeAd.registerNativeView((Activity) ctx, intersRootView, list, creativeViewList, new JadNativeAdInteractionListener() {
				@Override
				public void nativeAdDidClick(JadNativeAd anNativeAd, View view) {
					log(" 点击广告 ");
					notifyClickAd();
				}

				@Override
				public void nativeAdDidClose(JadNativeAd anNativeAd, View view) {
					log(" 关闭广告");
					notifyCloseAd();
				}

				@Override
				public void nativeAdBecomeVisible(JadNativeAd anNativeAd) {
					log("展示广告");
					// 广告展示
					notifyShowAd();
				}
			});
		}

	}

	/**
	 * Pixel dimensions computed by getPictureParams.
	 */
	class Size {
		public int height;
		public int width;
	}

	// x：父容器的Activity可见宽，父容器的Activity可见高
	private Size getPictureParams(Context ctx, Bitmap bitmap, boolean isFull) {
		float fparent_width = BaseActivityHelper.getScreenWidth(ctx);
		float fparent_height = BaseActivityHelper.getScreenHeight(ctx);

		float m_image_width, m_image_height;
		m_image_width = bitmap.getWidth();
		m_image_height = bitmap.getHeight();
		log(" m_image_width : " + m_image_width);
		log(" m_image_height : " + m_image_height);

		if (isFull) {
			// 全屏展示 x, y
			m_image_width = (int) fparent_width;
			m_image_height = (int) fparent_height;
		} else {
			// 图片比例不变, 占屏幕短边的90%
			float temp = fparent_width;
			if(fparent_width > fparent_height) {
				temp = fparent_height;
			}
			temp *= 0.9f;

			float cut = 1f;
			// Choosing the smaller factor makes the longer side fit first, so neither side exceeds
			// the limit.
			if ((temp / m_image_height) > (temp / m_image_width)) {
				cut = temp / m_image_width;
			} else {
				cut = temp / m_image_height;
			}
			m_image_width *= cut;
			m_image_height *= cut;
		}
		Size size = new Size();
		size.width = (int) m_image_width;
		size.height = (int) m_image_height;
		log(" size.width : " + size.width);
		log(" size.height : " + size.height);
		return size;
	}

	@Override
	public void startShowAd() {
		initInterView(mImgBitmap);

		final Activity activity = (Activity)ctx;
		if (activity == null || activity.isFinishing()) {
			return;
		}

		if (intersRootView == null) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				log(" startShowAd isLoaded : " + isLoad);
				if (isLoaded()) {
					RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					ViewGroup group = (ViewGroup) intersRootView.getParent();
					if (intersRootView != null) {
						if (group != null) {
							group.removeView(intersRootView);
						}
						activity.addContentView(intersRootView, rootViewParams);
					}
				}
			}
		});
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	@Override
	public boolean isLoaded() {
		return isLoad;
	}

	@Override
	public void onFinishClearCache() {
		isLoad = false;
		log(" onFinishClearCache");
		if (mImageRequest != null) {
			mImageRequest.cancel();
			mImageRequest = null;
		}
		if (mImgBitmap != null) {
			mImgBitmap.recycle();
			mImgBitmap = null;
		}

		if (mJadNativeAd != null) {
			mJadNativeAd.destroy();
		}

		if (intersRootView != null) {
			intersRootView.removeAllViews();
			ViewGroup group = (ViewGroup) intersRootView.getParent();
			if (group != null) {
				group.removeView(intersRootView);
			}
			intersRootView = null;
		}
	}

	private void log(String msg) {
		// The tag is rebuilt from the configured platform id on every call.
		TAG = adPlatConfig.platId + " ------JDT Feed Interstitial ";
		DAULogger.LogDByDebug(TAG + msg);
	}

}
