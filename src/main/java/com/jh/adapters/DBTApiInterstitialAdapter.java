/*
 * Requests an interstitial ad through the DBT API SDK's InsertView, sizes its close button from
 * config and screen density, and shows it as a full-screen content view on the host Activity.
 * startRequestAd parses the "appid,pid" pair, then builds and loads the view on the UI thread. The
 * shared mDBTDelegate later forwards success, failure, display, click and close events to the
 * base-class notify methods. The isloaded flag set on success decides whether a close is reported,
 * and onFinishClearCache destroys the view so startShowAd and isLoaded do nothing until the next
 * request.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valdarix.api.utils.DBTDelegate;
import com.valdarix.api.view.InsertView;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class DBTApiInterstitialAdapter extends DAUInterstitialAdapter {
	public static final int ADPLAT_ID = 0;
	public static final boolean IS_DBT_API = true;
	private String TAG = "DBTApi Inters ";
	private long time;
	private boolean isloaded = false;

	private InsertView instertitial;

	public DBTApiInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener _listener) {
		super(ctx, adzConfig, adPlatConfig, _listener);
	}

	@Override
	public boolean startRequestAd() {
		// TAG is rebuilt on each request so that every log line carries the platform id.
		TAG = adPlatConfig.platId + "---DBTApi Inters---";
		
		log("广告开始");
		
		// Start of this request; onRecieveSuccess logs the elapsed milliseconds from it.
		time = System.currentTimeMillis();
		// Cleared on each request so that onClosedAd reports a close only after this request's
		// success callback.
		isloaded = false;
		String adIdVal = adPlatConfig.adIdVals;
		// adIdVals is expected as "appid,pid"; for example "abc,123" gives appid "abc" and pid
		// "123", and fewer than two parts returns false below.
		String[] ids = adIdVal.split(",");
		// Platform 521 ignores the configured ids and uses the fixed pair "1","1", while platform
		// 523 returns false without requesting.
		if(521 == adPlatConfig.platId ){
			ids = new String[]{"1","1"};
		}
		if(523 == adPlatConfig.platId ){
			return false;
		}
		
		if (ids.length < 2) {
			return false;
		}

		final String appid = ids[0];
		final String pid = ids[1];

		log("appid : " + appid);
		log("pid : " + pid);

		if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)){
			return false;
		}
		

		// ctx is cast to Activity here and throughout, so the adapter needs an Activity context.
		if (ctx == null || ((Activity)ctx).isFinishing()) {
			return false;
		}
		
		
		// The second element of the array from getDbtApiIds selects the SDK backend passed to
		// InsertView.
		int[] apiIds = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId);
		final int apiId = apiIds[1];
		log("apiId : " + apiId);

		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Construction and load run on the UI thread, so the true returned below means
				// only that the request was dispatched; the outcome arrives through mDBTDelegate.
				instertitial = new InsertView(ctx, apiId, appid, pid, mDBTDelegate);
				if(null != instertitial ){
					instertitial.setRotate(false);
				}
				
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm1=(WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
				wm1.getDefaultDisplay().getMetrics(dm);
				float desity = dm.density;
				String clsbtnSize = adPlatConfig.clsbtnSize;
				log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
				// The configured button is applied only when its position is non-zero and a size
				// string exists. The first comma field is in dp, rounded to pixels: "30,30" at
				// density 2.0 gives 30*2.0+0.5 = 60.5, which becomes 60. An unparsable value
				// leaves the size at 0.
				if(0 != adPlatConfig.clsbtnPosition && null != clsbtnSize){
					String[] split = clsbtnSize.split(",");
					double parseDouble = 0;
					try {
						parseDouble = Double.parseDouble(split[0]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						log(" parseDouble failed" + e);
					}
					int width = (int) (parseDouble * desity + 0.5);
					log(" width : " + width + "  adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
					if(null != instertitial){
						instertitial.setClsBtn( adPlatConfig.clsbtnPosition, width);
					}
				}
				
				if(null != instertitial){
					// Position 1 is then set to 22 dp, truncated without rounding: density 1.5
					// gives 33 px.
					int height = (int) (22 * desity);
					instertitial.setClsBtn( 1, height);
				}
				if(null != instertitial){
					instertitial.load();
				}
			}
		});

		return true;
	}

	public void startShowAd() {
		if (instertitial !=  null && ctx != null  && !((Activity) ctx).isFinishing() ) {
			// A view that already has a parent is on screen, so a repeated show call returns
			// instead of adding it twice.
			ViewGroup parent = (ViewGroup) instertitial.getParent();
			if(parent != null){
				return;
			}
			((Activity) ctx).addContentView(instertitial, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
			));
			instertitial.show();
		}
	}

	/**
	 * Readiness is read from the SDK view, not from isloaded.
	 */
	public boolean isLoaded() {
		if(null != instertitial){
			return instertitial.isLoadAds();
		}
		return false;
	}

	public void onFinishClearCache() {
		isloaded = false;
		if (instertitial !=  null) {
			// After the view is destroyed and nulled, startShowAd and isLoaded do nothing until
			// startRequestAd creates a new one.
			instertitial.onDestroy();
			instertitial = null;
		}
	}

	public void requestTimeOut() {
		log("requestTimeOut");
		this.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log(" onActivityResult");
		if (null != instertitial){
			// Results reach the view only when an Intent came back; the base class receives every
			// call.
			if(data != null){
				instertitial.onActivityResult(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	DBTDelegate mDBTDelegate = new DBTDelegate() {

		@Override
		public void onSpreadPrepareClosed() {
			log("SpreadPrepareClosed");
		}

		@Override
		public void onRecieveSuccess(View paramView) {
			// Callbacks that arrive after the base-class timeout flag is set, or after the
			// Activity starts finishing, are dropped, so a late ad reports nothing.
			if (isTimeOut == false && ctx != null && !((Activity) ctx).isFinishing()) {
				log("请求成功  " + (System.currentTimeMillis() - time));
				isloaded = true;
				notifyRequestAdSuccess();
			}
		}

		@Override
		public void onRecieveFailed(View paramView, final String error) {
			if (isTimeOut == false && ctx != null && !((Activity) ctx).isFinishing()) {
				log("请求失败 " + error);
				// Failure is reported one second later through a Handler on the calling thread's
				// Looper, while success is reported at once.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						notifyRequestAdFail(error);
					}
				}, 1000);
			}
		}

		@Override
		public void onDisplayed(View paramView) {
			log("展示成功  ");
			notifyShowAd();
		}

		@Override
		public void onCompleted(View paramView) {
		}

		@Override
		public void onClosedAd(View paramView) {
			log("onClosedAd isloaded : " + isloaded);
			if (ctx != null && !((Activity) ctx).isFinishing()) {
				// A close is forwarded only if this request's load succeeded.
				if (isloaded) {
					log("关闭  ");
					notifyCloseAd();
				}
			}
		}

		@Override
		public void onClicked(View paramView) {
			log("点击  ");
			notifyClickAd();
		}
	};
	

	private void log(String msg) {
		DAULogger.LogDByDebug(TAG + msg);
	}
}
