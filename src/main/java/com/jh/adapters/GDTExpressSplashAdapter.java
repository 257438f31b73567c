/*
 * Loads one express native ad and shows it as a full-screen splash inside the rootView given to
 * the constructor. startRequestAd reads the maximum show time, builds a white root layout with a
 * centred container and starts a one-ad load. The listener renders the first view, and
 * onRenderSuccess both reports success and calls showAd, so the ad appears as soon as it renders.
 * When the config sets skipBtn to 1, showAd also adds a skip button; its countdown timer and its
 * click both end in closeAd. closeAd only reports the close, and view removal and ad-view
 * destruction happen in onFinishClearCache.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.R;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GDTExpressSplashAdapter extends DAUSplashAdapter {
	public static final int ADPLAT_ID = 103;
	private NativeExpressAD nativeAD;
	private NativeExpressADView nativeExpressADView;
	private RelativeLayout container = null;
	private RelativeLayout rootLayout = null;
	private boolean isloaded = false; //广告是否加载成功
	/**
	 * Seconds left on the countdown. It is set from showMaxTime on each request and lowered by one
	 * on each timer tick.
	 */
	private int timeNumber = 5;

	private static String TAG = ADPLAT_ID+"------GDT Splash Express ";

	public GDTExpressSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener mAdsListener) {
		super(rootView, ctx, adzConfig, adPlatConfig, mAdsListener);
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
		// intValue truncates toward zero, so showMaxTime 5.9 gives 5 and 0.5 gives 0.
		timeNumber = new Double(((DAUSplashConfig)adzConfig).showMaxTime).intValue();
		// ####1 获取广告id
		String appid = "";
		String pid = "";
		// Same "appid,pid" format as the interstitial: "a," splits to one part and fails here, and
		// ",b" leaves appid empty and fails the next check.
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

		// ctx must be an Activity, because it is cast here, in the callbacks and in the timer.
		if (ctx == null || ((Activity)ctx).isFinishing()){
			return false;
		}

		// #### 2 初始化广告id
		GDTAdApp.getInstance().initSDK(ctx, appid);

		// ####3 启动广告
		// step 1：
		rootLayout = new RelativeLayout(ctx);
		// The container spans the full width, wraps the ad height and is centred on the white
		// background.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup
				.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		container = new RelativeLayout(ctx);
		rootLayout.setBackgroundColor(Color.WHITE);
		rootLayout.addView(container, params);

		// step 2：
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
		nativeAD = new NativeExpressAD(ctx, adSize, pid, mNativeExpressADListener);

		// step 3.1：
		nativeAD.setBrowserType(BrowserType.Default);
		nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);

		// step 3.2：
		// 加载普通类型广告
		nativeAD.loadAD(1); //加载一条广告

		// Only means the load started; the outcome, and the show itself, come through the
		// listener.
		return true;
	}

	@Override
	public void onFinishClearCache(){
		log(" 移除布局");
		// do clear required
		if (rootLayout != null) {
			ViewGroup rootViewGroup = (ViewGroup) rootLayout.getParent();
			if (rootViewGroup != null) {
				rootViewGroup.removeView(rootLayout);
				rootLayout= null;
			}
		}
		// Teardown of the ad view is wrapped so that an SDK exception is logged instead of
		// escaping cleanup.
		try {
			if (nativeExpressADView != null) {
				nativeExpressADView.removeAllViews();
				nativeExpressADView.destroy();
				nativeExpressADView = null;
			}
		} catch (Exception e) {
			log(" e:" + e.getMessage());
		}
		if (mNativeExpressADListener != null) {
			mNativeExpressADListener = null;
		}
	}
	
	@Override
	public void requestTimeOut(){
		// 请求广告超时
		log(" requestTimeOut");
		// After a timeout the listener drops later results through its isTimeOut checks.
		finish();
	}
	
	/**
	 * Called from onRenderSuccess. It adds the skip button to rootLayout when skipBtn is 1, then
	 * attaches rootLayout to the host rootView and places the ad in the container.
	 */
	private void showAd(){
		if (ctx == null){
			return;
		}
		Activity activity = ((Activity) ctx);
		DAULogger.LogDByDebug("activity : " + activity);
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (rootLayout == null) {
			return;
		}
		DAULogger.LogDByDebug("isloaded : " + isloaded);
		if (isloaded) {
			if(((DAUSplashConfig)adzConfig).skipBtn == 1){
				showSkipButton();
			}

			RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// rootLayout fills the host rootView that was given at construction.
			rootView.addView(rootLayout, rootViewParams);
			if (container.getChildCount() > 0) {
				container.removeAllViews();
			}
			container.addView(nativeExpressADView);
			notifyShowAd();
		}
	}
	
	// 日志
	private void log(String string) {
		TAG = adPlatConfig.platId + "------GDT Splash Express ";
		DAULogger.LogDByDebug(TAG + string);
	}
	
	private NativeExpressAD.NativeExpressADListener mNativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {
		@Override
		public void onNoAD(AdError error) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			String error_string = String.format("GTD Splash Express onADError, error code: %d, error msg: %s",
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
			if (nativeExpressADView != null) {
				nativeExpressADView.destroy();
			}
			// Only the first view is used, matching loadAD(1).
			nativeExpressADView = adList.get(0);
			nativeExpressADView.render();
		}

		@Override
		public void onRenderFail(NativeExpressADView adView) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log("onRenderFail");
			isloaded = false;
			notifyRequestAdFail("GTD Splash Express onRenderFail");
		}

		@Override
		public void onRenderSuccess(NativeExpressADView adView) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			log("onRenderSuccess");
			// Success is reported before showAd runs, and showAd re-checks the Activity and
			// rootLayout before attaching anything.
			isloaded = true;
			notifyRequestAdSuccess();

			// 展示广告
			showAd();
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
			log("onADClosed");
			// Only reports the close; views are removed later in onFinishClearCache.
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

	private void showSkipButton(){
		final TextView tv_countDown = new TextView(ctx);
		if (-1 != R.drawable.ic_ad_skip) {
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm); //获取当前屏幕真实的设备像素的大小
			float density = dm.density;
			Drawable jumpDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_skip);
			RelativeLayout skip_layout = new RelativeLayout(ctx);
			skip_layout.setBackgroundDrawable(jumpDrawable);
			skip_layout.setPadding(0,0,0,0);
			int cw = jumpDrawable.getIntrinsicWidth();
			int ch = jumpDrawable.getIntrinsicHeight();
			// The skip image is shown at its intrinsic pixel size, centred in a larger clickable
			// parent.
			RelativeLayout.LayoutParams mButtonRelParams = new RelativeLayout.LayoutParams(cw, ch);
			mButtonRelParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			RelativeLayout parent_view = new RelativeLayout(ctx);
			parent_view.setOnClickListener(closeClick);

			// The clickable area adds 20 dp of width and 40 dp of height to the image. At density
			// 2, a 100x50 px image gives a 140x130 px touch target.
			RelativeLayout.LayoutParams parent_params = new RelativeLayout.LayoutParams(
					cw + (int) ((10*2f) * density), ch + (int) ((20*2f) * density));
			parent_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			parent_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			parent_view.addView(skip_layout, mButtonRelParams);
			// The button sits 10 dp below the top and 20 dp in from the right of rootLayout, which
			// is 20 px and 40 px at density 2.
			parent_params.setMargins(0, (int) (10 * density),
					(int) ((10*2f) * density), 0);

			if(rootLayout!=null)
				rootLayout.addView(parent_view,parent_params);

			RelativeLayout.LayoutParams params_countDown = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params_countDown.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			params_countDown.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			// The countdown sits 15% of the image width in from its left edge, and the skip label
			// sits 14% in from its right edge, so both stay inside the image.
			params_countDown.setMargins((int) (cw * 0.15f), 0, 0, 0);
			tv_countDown.setText(Integer.toString(timeNumber));
			tv_countDown.setTextSize(16f);
			tv_countDown.setTextColor(Color.WHITE);
			skip_layout.addView(tv_countDown, params_countDown);

			RelativeLayout.LayoutParams params_skip = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			params_skip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params_skip.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			params_skip.setMargins(0, 0, (int) (cw * 0.14f), 0);

			// 每秒倒计时，归零时关闭广告
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// A tick while the activity is finishing stops the timer and does not lower the
					// count.
					if (ctx == null || ((Activity) ctx).isFinishing()) {
						timer.cancel();
						return;
					}
					((Activity) ctx).runOnUiThread(new Runnable() {
						public void run() {
							timeNumber--;
							if (null != tv_countDown) {
								tv_countDown.setText(String.valueOf(timeNumber));
							}

							// Using <= lets a count that starts at 0 still close on the first
							// tick, when it drops to -1. The timer is cancelled before closeAd, so
							// no further tick closes again.
							if (timeNumber <= 0) {
								timer.cancel();
								closeAd();
							}
						}
					});
				}
			}, 1000, 1000);

			final TextView tv_skip = new TextView(ctx);
			tv_skip.getPaint().setFakeBoldText(true);
			tv_skip.setText("跳过");
			tv_skip.setTextSize(16f);
			tv_skip.setTextColor(Color.WHITE);
			skip_layout.addView(tv_skip, params_skip);
			// Both the label and the enlarged parent use closeClick, so a tap on either one skips.
			tv_skip.setOnClickListener(closeClick);

		}
	}
	private View.OnClickListener closeClick = new View.OnClickListener() {
		@Override
		public void onClick(View paramView) {
			log(" tv_skip onClick");
			closeAd();
		}
	};

	/**
	 * Ignores the close when the Activity is finishing or rootLayout has already been cleared by
	 * onFinishClearCache; otherwise it reports the close and leaves the splash views in place.
	 */
	private void closeAd() {
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		if (rootLayout == null) {
			return;
		}
		log("关闭广告");
		notifyCloseAd();
	}
}
