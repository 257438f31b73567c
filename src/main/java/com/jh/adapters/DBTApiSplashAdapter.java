/*
 * Requests a splash ad through the DBT API SDK's SplashView and attaches it either over the whole
 * Activity or inside the root container given to the constructor. startRequestAd checks the
 * "appid,pid" pair, then builds, loads and attaches the view on the UI thread. mDBTDelegate
 * forwards the results to the base-class notify methods and drops load results once the request
 * times out or the Activity finishes. onFinishClearCache destroys the view and drops the context,
 * after which the delegate checks on ctx suppress success, failure and close reports.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valdarix.api.utils.DBTDelegate;
import com.valdarix.api.view.SplashView;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;

public class DBTApiSplashAdapter extends DAUSplashAdapter {
	public static final int ADPLAT_ID = 0;
	public static final boolean IS_DBT_API = true;
	private static String TAG = "DBTApi Splash";

	private static final String KEY_FIRST_LOAD = "key_first_load";

	private SplashView mSplashView;

	public DBTApiSplashAdapter(ViewGroup rootContainer, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
			DAUSplashCoreListener coreListener) {
		super(rootContainer, ctx, adzConfig, adPlatConfig, coreListener);
	}

	@Override
	public boolean startRequestAd() {
		log(" 广告开始");
		String adIdVal = adPlatConfig.adIdVals;
		// Uses the same "appid,pid" format as the other DBT API adapters; platform 521 substitutes
		// the pair "1","1".
		String[] ids = adIdVal.split(",");
		if(521 == adPlatConfig.platId ){
			ids = new String[]{"1","1"};
		}
		
		if (ids.length < 2) {
			return false;
		}
		
		final String appid = ids[0];
		final String pid = ids[1];
		
		if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)){
			return false;
		}
		


		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		
		
		// The second element of the array selects the SDK backend and, further down, where the
		// view is attached.
		int[] apiIds = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId);
		final int apiId = apiIds[1];
		DAULogger.LogDByDebug("apiId : "+apiId);
		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Checked again on the UI thread because state can change between posting and
				// running; without rootView no view is created at all.
				if (rootView == null || ctx == null || ((Activity) ctx).isFinishing()) {
					return;
				}
				
				mSplashView = new SplashView(ctx, apiId, appid, pid, mDBTDelegate);
				if(null != mSplashView ){
					mSplashView.setRotate(false);
					// load is started before the view is attached to either parent.
					mSplashView.load();
				}
				// api 21 is shown over the whole activity instead of inside rootView
				if( apiId == 21 ){
					RelativeLayout.LayoutParams relativeLayout= new  RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					if (ctx == null || ((Activity) ctx).isFinishing()) {
						return;
					}
					((Activity)ctx).addContentView(mSplashView,relativeLayout );
				}else{
                    if(null !=rootView ){
                        rootView.addView(mSplashView);
                    }
				}
			}
		});
		
		return true;
	}

	@Override
	public void onFinishClearCache() {
		if (mSplashView != null) {
			mSplashView.onDestroy();
			mSplashView = null;
			// ctx is cleared only when a view existed; afterwards the ctx checks in the delegate
			// stop success, failure and close notifications.
			ctx = null;
		}
	}

	public void requestTimeOut() {
		log(" requestTimeOut");
		this.finish();
	}

	DBTDelegate mDBTDelegate = new DBTDelegate() {

		@Override
		public void onSpreadPrepareClosed() {
		}

		@Override
		public void onRecieveSuccess(View paramView) {
			if (isTimeOut == false && ctx != null && !((Activity) ctx).isFinishing()) {
				log(" 请求成功  ");
				notifyRequestAdSuccess();
			}
		}

		@Override
		public void onRecieveFailed(View paramView, final String error) {
			if (isTimeOut == false && ctx != null && !((Activity) ctx).isFinishing()) {
				log(" 请求失败 " + error);
				// Failure is delayed by one second on the calling thread's Looper, while success
				// is reported immediately.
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
			log(" 展示成功  ");
			notifyShowAd();
		}

		@Override
		public void onCompleted(View paramView) {
		}

		@Override
		public void onClosedAd(View paramView) {
			// Unlike the interstitial, a close is forwarded without requiring a prior successful
			// load.
			if (ctx != null && !((Activity) ctx).isFinishing()) {
				log(" 关闭  ");
				notifyCloseAd();
			}
		}

		@Override
		public void onClicked(View paramView) {
			log(" 点击  ");
			notifyClickAd();
		}
	};

	private void log(String msg) {
		DAULogger.LogDByDebug(TAG + msg);
	}
}
