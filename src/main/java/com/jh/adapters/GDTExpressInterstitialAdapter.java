/*
 * Loads one express native ad through the NativeExpressAD SDK and shows it as a modal overlay on
 * the hosting Activity. startRequestAd builds the overlay views and starts a one-ad load. The
 * listener keeps the first returned view and renders it, and it sets isloaded only when rendering
 * succeeds; isLoaded reports that flag. startShowAd then attaches the overlay and reports the
 * show. The close button, the SDK's onADClosed and onFinishClearCache all tear down the same two
 * fields, nativeExpressADView and rootLayout, and each null-checks them, so any of them may run
 * after another.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.R;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GDTExpressInterstitialAdapter extends DAUInterstitialAdapter {
	/**
	 * Platform id 103 seeds the static TAG, but log() replaces that prefix with the configured
	 * platId on every call.
	 */
	public static final int ADPLAT_ID = 103;//平台id

	private NativeExpressAD nativeAD;
	private NativeExpressADView nativeExpressADView;
	private RelativeLayout container = null;
	private RelativeLayout rootLayout = null;
	/**
	 * Set true only by onRenderSuccess. It is reset by each new request, by onNoAD and
	 * onRenderFail, and by onFinishClearCache, and startShowAd does nothing while it is false.
	 */
	private boolean isloaded = false; //广告是否加载成功

	private static String TAG = ADPLAT_ID+"------GDT Inters Express ";

	public GDTExpressInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener mAdsListener) {
		super(ctx, adzConfig, adPlatConfig, mAdsListener);
	}

	@Override
	public boolean startRequestAd(){

		// 请求广告
		log("广告开始");

		if (DevicesUtils.isTabletDevice(ctx)) {
			log("屏蔽平板广告请求");
			return false;
		}

		isloaded = false;

		// ####1 获取广告id
		String appid = "";
		String pid = "";
		// adIdVals holds the app id and then the placement id, comma separated: "a,b" gives appid
		// a and pid b, and "a,b,c" ignores c. "a," splits to one part and fails here, and ",b"
		// leaves appid empty and fails the next check.
		String[] ids = adPlatConfig.adIdVals.split(",");
		if (ids.length >= 2) {
			appid = ids[0];
			pid = ids[1];
		} else {
			return false;
		}
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
			return false;
		}

		// ctx is cast to Activity here and in the load callbacks, so the adapter must be built
		// with an Activity context, and a finishing Activity gets no request.
		if (ctx == null || ((Activity)ctx).isFinishing()){
			return false;
		}

		// #### 2 初始化广告id
		GDTAdApp.getInstance().initSDK(ctx, appid);

		// ####3 启动广告
		// step 1：
		rootLayout = new RelativeLayout(ctx);
		// rootLayout becomes the full-screen dimmed layer, and container, centred and wrap-content
		// inside it, later holds the ad view and the close button.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		container = new RelativeLayout(ctx);
		rootLayout.addView(container, params);

		// step 2：
		ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
		// Full width and automatic height let the SDK size the ad to the screen width, and results
		// arrive on mNativeExpressADListener.
		nativeAD = new NativeExpressAD(ctx, adSize, pid, mNativeExpressADListener);

		// step 3.1：
		nativeAD.setBrowserType(BrowserType.Default);
		nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);

		// step 3.2：
		// 加载普通类型广告
		nativeAD.loadAD(1); //加载一条广告

		// true only means the load was started; success or failure comes later through
		// notifyRequestAdSuccess or notifyRequestAdFail.
		return true;
	}
	
	@Override
	public void startShowAd(){
		if (ctx == null) {
			return;
		}
		Activity activity = ((Activity) ctx);
		log("activity : " + activity);
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (rootLayout == null) {
			return;
		}
		if (isloaded) {
			if (rootLayout != null) {
				// The overlay is detached from any earlier parent first, because adding a view
				// that already has a parent throws.
				ViewGroup rootViewGroup = (ViewGroup) rootLayout.getParent();
				if (rootViewGroup != null) {
					rootViewGroup.removeView(rootLayout);
				}
			}
			RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			activity.addContentView(rootLayout, rootViewParams);
			// Clearing the container drops the ad view and close button from a previous show, so
			// each show holds exactly one of each.
			if (container.getChildCount() > 0) {
				container.removeAllViews();
			}

			// 设置背景，
			rootLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));

			// 拦截遮罩层的触摸事件
			rootLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			container.addView(nativeExpressADView);

			// 22 dp square close button, pinned to the container's top-right corner over the ad.
			RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 22), CommonUtil.dip2px(ctx, 22));
			relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			relParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
			Drawable drawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
			Button mButton = new Button(ctx);
			mButton.setBackgroundDrawable(drawable);
			mButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// Does the same as onADClosed: it destroys the ad view, detaches the overlay
					// and then reports the close, so the host gets the same event whichever way
					// the ad is closed.
					if (nativeExpressADView != null) {
						nativeExpressADView.removeAllViews();
						nativeExpressADView.destroy();
						nativeExpressADView = null;
					}
					if (rootLayout != null) {
						ViewGroup rootViewGroup = (ViewGroup) rootLayout.getParent();
						if (rootViewGroup != null) {
							rootViewGroup.removeView(rootLayout);
							rootLayout = null;
						}
					}
					log("自定义onADClosed");
					notifyCloseAd();
				}
			});
			container.addView(mButton,relParams);

			notifyShowAd();
		}
	}
	
	@Override
	public boolean isLoaded() {
		return isloaded;
	}
	
	@Override
	public boolean reLoadByConfigChang() {
		return true;
	}
	
	@Override
	public void onFinishClearCache(){
		log("移除布局");
		// do clear required
		isloaded=false;
		if (rootLayout != null) {
			ViewGroup rootViewGroup = (ViewGroup) rootLayout.getParent();
			if (rootViewGroup != null) {
				rootViewGroup.removeView(rootLayout);
				rootLayout= null;
			}
		}
		if (nativeExpressADView!=null){
			nativeExpressADView.removeAllViews();
			nativeExpressADView.destroy();
			nativeExpressADView = null;
		}
		if (mNativeExpressADListener != null) {
			mNativeExpressADListener = null;
		}
	}
	
	@Override
	public void requestTimeOut(){
		// 请求广告超时
		log("requestTimeOut");
		// After a timeout the load callbacks see isTimeOut and return early, so late SDK results
		// are not reported.
		finish();
	}

	// 日志
	private void log(String string) {
		// Rebuilding the prefix from platId means logs show the platform id in use rather than the
		// constant 103.
		TAG = adPlatConfig.platId + "------GDT Inters Express ";
		DAULogger.LogDByDebug(TAG + string);
	}

	private NativeExpressAD.NativeExpressADListener mNativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {
		@Override
		public void onNoAD(AdError error) {
			// Each load callback returns early after a timeout or once the Activity is finishing,
			// so no result reaches a host that has moved on.
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			String error_string = String.format("GTD Inters Express onADError, error code: %d, error msg: %s",
					error.getErrorCode(), error.getErrorMsg());
			DAULogger.LogDByDebug(error_string);
			isloaded = false;
			notifyRequestAdFail(error_string);
		}

		@Override
		public void onADLoaded(List<NativeExpressADView> adList) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log("onADLoaded: " + adList.size());
			// A view from an earlier load is destroyed before it is replaced. Only the first view
			// is used, matching loadAD(1), and an empty list would throw on get(0).
			if (nativeExpressADView != null) {
				nativeExpressADView.destroy();
			}
			nativeExpressADView = adList.get(0);
			// The render result arrives through onRenderFail or onRenderSuccess, and only the
			// latter makes the ad showable.
			nativeExpressADView.render();
		}

		@Override
		public void onRenderFail(NativeExpressADView adView) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log("onRenderFail");
			isloaded = false;
			notifyRequestAdFail("GTD Inters Express onRenderFail");
		}

		@Override
		public void onRenderSuccess(NativeExpressADView adView) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log("onRenderSuccess");
			isloaded = true;
			notifyRequestAdSuccess();
		}

		@Override
		public void onADExposure(NativeExpressADView adView) {
			// 广告曝光
			log("onADExposure");


		}

		@Override
		public void onADClicked(NativeExpressADView adView) {
			//广告点击
			log("onADClicked");
			notifyClickAd();
		}

		@Override
		public void onADClosed(NativeExpressADView adView) {
			//广告关闭
			if (nativeExpressADView!=null) {
				// Runs when the SDK closes the ad and, unlike the load callbacks, has no timeout
				// or Activity check.
				nativeExpressADView.removeAllViews();
				nativeExpressADView.destroy();
				nativeExpressADView = null;
			}
			if (rootLayout != null) {
				ViewGroup rootViewGroup = (ViewGroup) rootLayout.getParent();
				if (rootViewGroup != null) {
					rootViewGroup.removeView(rootLayout);
					rootLayout= null;
				}
			}
			log("onADClosed");
			notifyCloseAd();
		}

		@Override
		public void onADLeftApplication(NativeExpressADView adView) {
			log("onADLeftApplication");
		}

		@Override
		public void onADOpenOverlay(NativeExpressADView adView) {
		    log("onADOpenOverlay");

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView adView) {
            log("onADCloseOverlay");
        }
	};
}
