/*
 * Banner adapter that reads an app ID and a placement ID from adIdVals, looks up its platform's
 * API ID in DBTApiAdapterConfig, and builds and loads a BannerView on the UI thread. The view
 * reports through mDBTDelegate, which passes success, failure, click and close to the base notify
 * methods. Load results and display events are ignored once isTimeOut is set. A timeout calls
 * finish, and onFinishClearCache destroys the banner.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valdarix.api.utils.DBTDelegate;
import com.valdarix.api.view.BannerView;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;

/**
 * DBT ApiSDK Banner
 *
 */
public class DBTApiBannerAdapter extends DAUBannerAdapter {
	// 是否为DBT API平台
	public static final boolean IS_DBT_API = true;

	public static final int ADPLAT_ID = 0;
	private BannerView banner;

	public DBTApiBannerAdapter(ViewGroup rootView, Context ctx,
							   DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
							   DAUBannerCoreListener coreListener) {
		super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
	}

	@Override
	public boolean startRequestAd() {
		DAULogger.LogDByDebug("------DBTApi Banner\u5e7f\u544a\u5f00\u59cb");
		String adIdValues = adPlatConfig.adIdVals;
		// Example: "abc,123" gives app ID "abc" and placement "123". A single value "abc" leaves
		// the placement empty, so the method returns false.
		String[] adIdVals = adIdValues.split(",");
		// 521平台使用固定ID
		if(adPlatConfig.platId == 521){
			// Platform 521 always uses these two IDs and ignores the configured values.
			adIdVals = new String[] { "1", "1" };
		}
		if (adIdVals.length >= 1) {
			String mAppId = adIdVals[0];
			String mPid = "";
			if (adIdVals.length >= 2) {
				mPid = adIdVals[1];
			}
			String pId = mPid;
			String appid = mAppId;
			if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPid)) {
				return false;
			}
			if (ctx == null || ((Activity) ctx).isFinishing())
				return false;
			// The platform ID must appear in DBT_API_IDS; element 1 is the API ID.
			int[] apiIds = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId);
			final int apiId = apiIds[1];
			DAULogger.LogDByDebug("apiId : " + apiId);

			if (ctx == null || ((Activity) ctx).isFinishing())
				return false;
			((Activity) ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					banner = new BannerView(ctx, apiId, appid, pId, mDBTDelegate);
					if (banner != null) {
						// 设置当前Banner是否支持轮播(可选)
						banner.setRotate(false);
						// 设置当前Banner是否展示Close按钮(可选)
						banner.showClose(false);
						// 请求广告数据
						banner.load();
					}
				}
			});
			return true;
		} else {
			return false;
		}
	}

	DBTDelegate mDBTDelegate = new DBTDelegate() {

		@Override
		public void onRecieveFailed(View paramView, final String paramString) {
			// The base adapter sets isTimeOut, and late load results are ignored once it is set.
			if (isTimeOut)
				return;
			if (ctx == null || ((Activity) ctx).isFinishing())
				return;
			DAULogger.LogDByDebug("DBTAPI Banner \u8bf7\u6c42\u5931\u8d25 " + paramString);
			// The failure is passed on after 1 s through a Handler bound to the callback thread's
			// Looper.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					notifyRequestAdFail(paramString);
				}
			}, 1000);
		}

		@Override
		public void onRecieveSuccess(final View paramView) {

			if (isTimeOut)
				return;
			if (ctx == null || ((Activity) ctx).isFinishing())
				return;
			DAULogger.LogDByDebug("DBTAPI Banner \u8bf7\u6c42\u6210\u529f  paramView : " + paramView);
			// Success is reported before the view is attached.
			notifyRequestAdSuccess();
			addAdView(paramView);
		}

		@Override
		public void onDisplayed(View paramView) {
			if (isTimeOut)
				return;
			if (ctx == null || ((Activity) ctx).isFinishing())
				return;

		}

		@Override
		public void onClicked(View paramView) {
			DAULogger.LogDByDebug("DBTAPI Banner \u70b9\u51fb  ");
			// Clicks are passed on even after a timeout or when the activity is finishing.
			notifyClickAd();
		}

		@Override
		public void onClosedAd(View paramView) {
			if (ctx == null || ((Activity) ctx).isFinishing())
				return;
			DAULogger.LogDByDebug("DBTAPI Banner \u5173\u95ed  ");
			notifyCloseAd();
		}

		@Override
		public void onCompleted(View paramView) {

		}

		@Override
		public void onSpreadPrepareClosed() {
			DAULogger.LogDByDebug("DBTAPI Banner SpreadPrepareClosed");
		}
	};

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onFinishClearCache() {
		DAULogger.LogDByDebug("DBT API Banner onFinishClearCache banner \uff1a " + banner);
		if (null != banner) {
			// The reference is set to null after onDestroy, so repeated clears do nothing.
			banner.onDestroy();
			banner = null;
		}
	}

	/**
	 * 请求超时，销毁广告
	 */
    @Override
    public void requestTimeOut() {
	    DAULogger.LogDByDebug("DBT API Banner requestTimeOut");
        // A timeout ends the whole adapter, not just the pending request.
        finish();
    }
}
