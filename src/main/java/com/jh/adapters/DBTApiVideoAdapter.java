/*
 * Requests a rewarded video through the DBT API SDK's VideoView and relays its lifecycle to the
 * base class. startRequestAd clears mIsLoad, parses the "appid,pid" pair, and creates and loads
 * the view on the UI thread. The delegate's success callback sets mIsLoad, which isLoaded reports,
 * and startShowAd plays the video through the view. Completion reports both completed and
 * rewarded. Activity resume, pause and result events pass to the view while it exists.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.valdarix.api.utils.DBTDelegate;
import com.valdarix.api.view.VideoView;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

public class DBTApiVideoAdapter extends DAUVideoAdapter {
	public static final int ADPLAT_ID = 0;
	public static final boolean IS_DBT_API = true;
	private String TAG = "DBTApi Video";

	/**
	 * Set only by the success callback; cleared at the start of each request and on failure.
	 */
	private boolean mIsLoad;
	private VideoView mVideoView;

	public DBTApiVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener _listener) {
		super(ctx, adzConfig, adPlatConfig, _listener);
		mIsLoad = false;
	}

	@Override
	public boolean startRequestAd() {
		TAG = adPlatConfig.platId + "---DBTApi Video---";
		log("广告开始");
		String adIdVal = adPlatConfig.adIdVals;
		String[] ids = adIdVal.split(",");
		if (521 == adPlatConfig.platId) {
			ids = new String[] { "1", "1" };
		}

		// Cleared before the id checks, so a rejected request also reports not loaded.
		mIsLoad = false;
		if (ids.length < 2) {
			return false;
		}

		final String appid = ids[0];
		final String pid = ids[1];

		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
			return false;
		}

		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		int[] apiIds = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId);
		final int apiId = apiIds[1];
		log("apiId : " + apiId);
		log("appid : " + appid);
		log("pid : " + pid);

		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Runs on the UI thread, so the true returned below means only that the request
				// was dispatched.
				mVideoView = new VideoView(ctx, apiId, appid, pid, mDBTDelegate);
				mVideoView.load();
			}
		});

		return true;
	}

	private boolean checkImeiFail() {
		// Negated, so true means the IMEI check failed.
		return !CommonUtil.checkIMEI(UserApp.getIMEI());
	}

	@Override
	public void startShowAd() {
		if (mVideoView != null && ctx != null && !((Activity) ctx).isFinishing()) {

			mVideoView.show();

		}
	}

	@Override
	public boolean isLoaded() {
		// Reflects the delegate callbacks rather than asking the view.
		return mIsLoad;
	}

	@Override
	public void onResume() {
		if (mVideoView != null) {
			mVideoView.onResume();
		}

	}

	@Override
	public void onPause() {
		if (mVideoView != null) {
			mVideoView.onPause();
		}

	}

	@Override
	public void onFinishClearCache() {
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		this.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log(" onActivityResult");
		if (mVideoView != null) {
			// Results reach the view only when an Intent came back; the base class receives every
			// call.
			if (data != null) {
				mVideoView.onActivityResult(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	DBTDelegate mDBTDelegate = new DBTDelegate() {

		@Override
		public void onSpreadPrepareClosed() {
		}

		@Override
		public void onRecieveSuccess(View paramView) {
			if (isTimeOut == false && ctx != null && !((Activity) ctx).isFinishing()) {
				log(" 请求成功  ");
				mIsLoad = true;
				notifyRequestAdSuccess();
			}
		}

		@Override
		public void onRecieveFailed(View paramView, final String error) {
			// Unlike the interstitial and splash adapters, failure is reported immediately, with
			// no one-second delay.
			if (isTimeOut == false && ctx != null && !((Activity) ctx).isFinishing()) {
				log(" 请求失败 " + error);
				mIsLoad = false;
				notifyRequestAdFail(error);
			}
		}

		@Override
		public void onDisplayed(View paramView) {
			log(" 展示视频  ");
			notifyVideoStarted();
		}

		@Override
		public void onCompleted(View paramView) {
			// Every completion counts as a reward: completed is reported first, then rewarded with
			// an empty string.
			notifyVideoCompleted();
			notifyVideoRewarded("");
		}

		@Override
		public void onClosedAd(View paramView) {
			if (ctx != null && !((Activity) ctx).isFinishing()) {
				log(" 关闭视频");
				notifyCloseVideoAd();
			}
		}

		@Override
		public void onClicked(View paramView) {
			// Clicks are only logged; no click notification reaches the base class for video.
			log(" 点击  ");
		}
	};

	private void log(String msg) {
		DAULogger.LogDByDebug(TAG + msg);
	}
}
