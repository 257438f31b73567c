/*
 * Base for ad adapters: it holds the zone and platform configuration, runs a one-shot load
 * timeout, and turns lifecycle callbacks into server reports and analytics events. As
 * DAUBannerAdapter.handle shows, a load starts the timer and its outcome then flows through the
 * protected report methods, which call an optional ReaAdListener and gate repeat reports with the
 * canReport flags. startTimer clears those flags; a successful request arms the show-error report,
 * and a show arms the click and video-complete reports, each of which fires at most once until it
 * is armed again. Interstitial shows and clicks, and video completions, also advance persistent
 * counters that emit level events at fixed thresholds.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.Intent;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.DAUConstant;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.tallara.common.statistic.AppsflyerHelper;
import com.tallara.common.statistic.FirebaseHelper;
import com.tallara.common.statistic.StatisticFilter;
import com.tallara.common.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 广告平台适配基类:广告、统计平台相关适配器都要继承这个基类，完成广告生命周期管理。
 */
public abstract class DAUAdsAdapter {

	public final static int ADPLAT_ID = 0;
	public final static boolean IS_DBT_API = false;

	protected Context ctx;

	protected DAUAdzBaseConfig adzConfig;
	protected DAUAdPlatDistribConfig adPlatConfig;

	/**
	 * Values for mState; getState returns it, and getStateRequest and getStateSuccess compare it
	 * against STATE_REQUEST and STATE_SUCCESS.
	 */
	public static int FIRST_START = -1; // 开始启动
	public static int STATE_START = 0; // 开始请求
	public static int STATE_SUCCESS = 1; // 请求成功
	public static int STATE_FAIL = 2; // 请求失败
	public static int STATE_REQUEST = 3; // 请求中

	/**
	 * Set by the timeout task once it fires; DAUBannerAdapter checks it to drop results that
	 * arrive after the timeout.
	 */
	protected boolean isTimeOut = false;
	/**
	 * One-shot reporting gates: startTimer clears all four. reportRequestAd arms the request-error
	 * report, reportRequestAdScucess arms the show-error report, and reportShow arms click and
	 * video-complete; each is cleared again when its report is sent.
	 */
	protected boolean canReportClick = false;
	protected boolean canReportVideoCompleted = false;
	protected boolean canReportRequestError = false;
	protected boolean canReportShowError = false;
	protected ScheduledExecutorService reqTimeListenerTimer; //广告加载超时定时器
	/**
	 * Milliseconds used by the no-argument startTimer; a negative value makes startTimer log an
	 * error and start no timer.
	 */
	protected int reqOutTime = 2000;		// 广告超时时间，默认2s
	/**
	 * When false, reporting after a successful request, show, show error, click and video
	 * completion is skipped; request and request-failure reports and the listener callbacks still
	 * run.
	 */
	protected boolean canReportData = true;	// 是有上报数据,默认true有效
	protected int mState = FIRST_START;   	// 广告状态，默认开始启动

	public int getReqOutTime() {
		return reqOutTime;
	}

	public void setReqOutTime(int reqOutTime) {
		this.reqOutTime = reqOutTime;
	}

	public abstract boolean handle(int reqCount);

	public abstract void finish();   // 回收广告

	public abstract void notifyRequestAdSuccess();

	public abstract void notifyRequestAdFail(String msg);

	public abstract void notifyShowAd();

	public abstract void notifyShowAdError(int code, String msg);

	public abstract void notifyClickAd();

	public abstract void requestTimeOut();

	public int getCostomSkipOutTime(){
		return 0;
	}

	/**
	 * Returns the larger of the subclass's custom skip timeout and the configured rotaTimeout:
	 * custom 0 with rotaTimeout 3000 gives 3000, and custom 5000 gives 5000.
	 */
	public int getRotaTimeOut() {
		int timeout = getCostomSkipOutTime();
		if(timeout > adPlatConfig.rotaTimeout){
			return timeout;
		}

		return adPlatConfig.rotaTimeout;
	}

	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Every report parameter and event built afterwards reads these two fields, so later reports
	 * go out under the new zone and platform.
	 */
	public void reSetConfig(DAUAdzBaseConfig adzConfig,
							 DAUAdPlatDistribConfig adPlatConfig) {
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
	}

	public boolean isLoaded() {
		return false;
	}

	public void startShowAd() {
	}

	/**
	 * 广告被点击之后是否缓存相应的adapter
	 *
	 * @return
	 */
	public boolean isCacheRequest() {
		return true;
	}

	/**
	 * 获取广告平台ID
	 *
	 * @return platId
	 */
	public int getAdPlatId() {
		return adPlatConfig.platId;
	}

	/**
	 * 根据广告优先级和平台权重计算排序值
	 *
	 * @return
	 */
	public double getAdPriorityPercent() {
		// Sort score is (priority + percent) * 100 plus platId divided by a million, which
		// separates otherwise equal scores by platform id; e.g. priority 2, percent 0.5 and platId
		// 123 give 250.000123.
		double num = adPlatConfig.priority + adPlatConfig.percent;
		return (num * 100) + ((adPlatConfig.platId * 1.0) / 1000000);
	}

	public int getAdPriority() {
		return adPlatConfig.priority;
	}

	public double getAdPercent() {
		return adPlatConfig.percent;
	}

	public int getAdGroupId() {
		return adPlatConfig.groupId;
	}

	public Double getShowNumPercent(){
		return 0.0;
	};

	/**
	 * 获取广告状态
	 */
	public int getState() {
		return this.mState;
	}

	public boolean getStateRequest() {
		return this.mState == STATE_REQUEST;
	}

	public boolean getStateSuccess() {
		return this.mState == STATE_SUCCESS;
	}

	public Double getAdPrice() {
		return adPlatConfig.price;
	};

	public void stopLoad(){};

	public void onShowDelay(){};

	/**
	 * Optional observer set with setReaAdListener; the report methods call it before any gated
	 * server reporting.
	 */
	public interface ReaAdListener {
		void ReqCallBack(Boolean isSuccess);

		void ShowCallBack();

		void ClickCallBack();
	}

	private ReaAdListener mReaAdListener;

	/**
	 * Sends the request report (upType=1) and arms the one-shot request-error report; event key 0
	 * is passed, but adsOnNewEvent emits nothing for it.
	 */
	protected void reportRequestAd() {
		this.canReportRequestError = true;
		String param = getReportParam() + "&upType=1";
		reportSever(param);
		adsOnNewEvent(0);
	}

	/**
	 * The listener hears every failure, but the requestError event (key 6) is sent only for the
	 * first failure after reportRequestAd armed it.
	 */
	protected void reportRequestAdFail(String msg) {
		if (mReaAdListener != null) {
			mReaAdListener.ReqCallBack(false);
		}

		if (!canReportRequestError) {
			return;
		}

		this.canReportRequestError = false;
		adsOnNewEventError(6, 0, msg);
	}

	/**
	 * Arms the show-error report before notifying, so a show error can be reported once per
	 * successful request.
	 */
	protected void reportRequestAdScucess() {
		this.canReportShowError = true;

		if (mReaAdListener != null) {
			mReaAdListener.ReqCallBack(true);
		}

		if (canReportData) {
			reportRequest();
		}

	}

	protected void reportShowAd() {
		if (mReaAdListener != null) {
			mReaAdListener.ShowCallBack();
		}

		if (canReportData) {
			reportShow();
		}
	}

	/**
	 * Sends at most one showError event (key 7) per successful request, and only while
	 * canReportData holds.
	 */
	protected void reportShowAdError(int code, String msg) {
		if (!canReportShowError) {
			return;
		}

		this.canReportShowError = false;

		if (canReportData) {
			adsOnNewEventError(7, code, msg);
		}
	}

	/**
	 * A click counts only after reportShow has set canReportClick; without that, neither the
	 * listener nor the server hears it. reportClick checks the flag again and clears it, so only
	 * the first click per show is counted.
	 */
	protected void reportClickAd() {
		if (!canReportClick) {
			return;
		}

		if (mReaAdListener != null) {
			mReaAdListener.ClickCallBack();
		}

		if (canReportData) {
			reportClick();
		}
	}

	/**
	 * As with clicks, a video completion counts only after a show and only once per show.
	 */
	protected void reportVideoCompletedAd() {
		if (!canReportVideoCompleted) {
			return;
		}

		if (canReportData) {
			reportVideoComplete();
		}
	}

	public void setReaAdListener(ReaAdListener event) {
		mReaAdListener = event;
	}

	public void startTimer() {
		DAULogger.LogDByDebug("DAUAdsAdapter startTimer reqOutTime : " + reqOutTime);
		startTimer(reqOutTime);
	}

	/**
	 * Arms one timeout per load: the reporting flags are cleared and any earlier executor is shut
	 * down first, so only the newest timeout can fire.
	 */
	public void startTimer(int timeOut) {
		if(timeOut < 0) {
			DAULogger.LogE("startTimer time < 0");
			return;
		}
		canReportClick = false;
		canReportVideoCompleted = false;
		canReportRequestError = false;
		canReportShowError = false;
		if (reqTimeListenerTimer != null) {
			reqTimeListenerTimer.shutdownNow();
			reqTimeListenerTimer = null;
		}
		reqTimeListenerTimer = Executors.newScheduledThreadPool(1);
		// On its own thread after timeOut ms, it reports the timeout (upType=10), fails the
		// request with "requestTimeOut", then sets isTimeOut and calls requestTimeOut. Because
		// isTimeOut is still false during notifyRequestAdFail, a subclass that ignores failures
		// after a timeout still handles this one.
		reqTimeListenerTimer.schedule(new Runnable() {
			@Override
			public void run() {
				reportTimeOutFail();

				notifyRequestAdFail("requestTimeOut");

				isTimeOut = true;
				requestTimeOut();

			}
		}, timeOut, TimeUnit.MILLISECONDS);
	}

	/**
	 * shutdownNow cancels a pending timeout, so once a result has arrived the timeout task cannot
	 * report a failure afterwards.
	 */
	public void stopTimer() {
		if (reqTimeListenerTimer != null) {
			reqTimeListenerTimer.shutdownNow();
			reqTimeListenerTimer = null;
		}
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = (DAUAdsAdapter) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return o;
	}

	// 请求上报
	private void reportSever(String param) {
		DAUConstant.getInstance().reportSever(param);
	}

	/**
	 * Base query string built from zone type, platform id and zone id; each report method appends
	 * upType and any other fields to it.
	 */
	private String getReportParam() {
		return DAUConstant.getInstance().getParam(adzConfig.adzType, adPlatConfig.platId, adzConfig.adzId);
	}

	protected void reportRequest() {
		String param = getReportParam() + "&upType=2";
		reportSever(param);
		adsOnNewEvent(1);
	}

	/**
	 * Arms the click and video-complete reports, sends upType=3 with game parameters, advances the
	 * interstitial show counter, and sends the show event (key 2), which for banners goes out only
	 * when AdReportFilter allows it.
	 */
	protected void reportShow() {
		this.canReportClick = true;// 显示了，才可允许点击
		this.canReportVideoCompleted = true;

		String param = getReportParam() + DAUConstant.getInstance().getGameParam()
				+ "&upType=3";
		reportSever(param);


        if (adzConfig.adzType == DAULocalConfig.ADS_TYPE_INTERS){
            String REPORT_HANDLE_INTERS_SHOW_LEVEL = "inters_show_level";
            handleAdsLevel(UserApp.curApp(), REPORT_HANDLE_INTERS_SHOW_LEVEL);
        }

		if (adzConfig.adzType == DAULocalConfig.ADS_TYPE_BANNER) {
			if (!StatisticFilter.getInstance().AdReportFilter()) {
				return;
			}
		}

		adsOnNewEvent(2);
	}

	public String getBannerClickPos() {
		return "";
	}

	protected void reportClick() {
		if (!canReportClick) {
			return;
		}

		this.canReportClick = false;
		String clickPos = "";
		// Banner clicks append the relative tap position from getBannerClickPos.
		if (adzConfig.adzType == DAULocalConfig.ADS_TYPE_BANNER) {
			clickPos = "&pos=" + getBannerClickPos();
		}

		DAULogger.LogD("reportClickAd clickPos : " + clickPos);
		String param = getReportParam() + DAUConstant.getInstance().getGameParam() + "&upType=4" + clickPos;
		DAULogger.LogD("reportClickAd param : " + param);
		reportSever(param);

		adsOnNewEvent(3);

        if (adzConfig.adzType == DAULocalConfig.ADS_TYPE_INTERS){
            String REPORT_HANDLE_INTERS_CLICK_LEVEL = "inters_click_level";
            handleAdsLevel(UserApp.curApp(), REPORT_HANDLE_INTERS_CLICK_LEVEL);
        }

	}

	protected void reportVideoComplete() {
		if (!canReportVideoCompleted) {
			return;
		}

		this.canReportVideoCompleted = false;
		// upType=16 marks video completion; for video zones the completion also advances the
		// video_click_level counter.
		String param = getReportParam() + DAUConstant.getInstance().getGameParam() + "&upType=16";
		DAULogger.LogD("reportVideoComplete CompleteType : " + "&upType=16");
		reportSever(param);

		adsOnNewEvent(5);

        if (adzConfig.adzType == DAULocalConfig.ADS_TYPE_VIDEO) {
            String REPORT_HANDLE_VIDEO_CLICK_LEVEL = "video_click_level";
            handleAdsLevel(UserApp.curApp(), REPORT_HANDLE_VIDEO_CLICK_LEVEL);
        }

	}

	public void reportTimeOutFail() {
		String param = getReportParam() + "&upType=10";
		reportSever(param);
	}

	/**
	 * Reports an interstitial close (upType=13) with the given time as itstCloseTime.
	 */
	protected void reportIntersClose(int showTime) {
		String param = getReportParam() + "&upType=13" + "&itstCloseTime=" + showTime;
		reportSever(param);

	}

	public abstract void onResume();

	public abstract void onPause();

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Event names indexed by the key passed to adsOnNewEvent and adsOnNewEventError, so the order
	 * must match those keys: 2 show, 3 click, 5 video complete, 6 request error, 7 show error.
	 */
	private String[] dbt_ad_event = {
			"dbt_ad_request",
			"dbt_ad_success",
			"dbt_ad_show",
			"dbt_ad_click",
			"dbt_ad_showTimeOut",
			"dbt_ad_videoComplete",
			"dbt_ad_requestError",
			"dbt_ad_showError"
	};

	/**
	 * Indexed by adzConfig.adzUnionType, which must therefore be 0 or 1.
	 */
	private String[] jhsdk_key = {"dbt", "admob"};

	public void adsOnNewEvent(int key) {

		// Only keys 2 to 5 (show, click, show timeout, video complete) produce an event; keys 0
		// and 1 (request, success) are ignored here.
		if (key == 2 || key == 3 || key == 4 || key == 5) {

			HashMap<String, Object> map = new HashMap<>();
			map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
			map.put("appId", DAUAdzManager.getInstance().appId);
			map.put("adzId", adzConfig.adzId);
			map.put("platId", adPlatConfig.platId);
			map.put("adzCode", adzConfig.adzCode);
			// Game properties are merged last, so any key they share with the fields above
			// overrides it.
			HashMap<String, Object> gprops = StatisticFilter.getInstance().getGameProperties();
			map.putAll(gprops);
			BaseActivityHelper.onNewEvent(dbt_ad_event[key], map, new int[]{1, 4});
		}
	}

	public void adsOnNewEventError(int key, int errorCode, String errorMsg) {

		// Request errors pass the same filter as banner shows, while show errors (key 7) are
		// always sent.
		if (key == 6) {
			if (!StatisticFilter.getInstance().AdReportFilter()) {
				return;
			}
		}

		HashMap<String, Object> map = new HashMap<>();
		map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
		map.put("appId", DAUAdzManager.getInstance().appId);
		map.put("adzId", adzConfig.adzId);
		map.put("platId", adPlatConfig.platId);
		map.put("adzCode", adzConfig.adzCode);
		map.put("adzErrorCode", errorCode);
		map.put("adzErrorMsg", errorMsg);
		HashMap<String, Object> gprops = StatisticFilter.getInstance().getGameProperties();
		map.putAll(gprops);
		BaseActivityHelper.onNewEvent(dbt_ad_event[key], map, new int[]{1, 4});

	}

    /**
     * Thresholds, and the level reported when a counter reaches each one; the two arrays are read
     * in parallel by index.
     */
    private static final int[] ads_clcik_nums = new int[]{1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    private static final int[] ads_clcik_levels = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    // 累计次数达到指定档位时上报对应等级事件
    private void handleAdsLevel(Context context, String reportId) {
        // Increments a counter stored under reportId and emits a level event only when the new
        // count equals a threshold; e.g. the 5th interstitial show matches index 2 and reports
        // level 3, while counts past 1000 emit nothing.
        int count = SharedPreferencesUtil.getInstance().getInt(UserApp.curApp(), reportId, 0);
        SharedPreferencesUtil.getInstance().setInt(UserApp.curApp(), reportId, ++count);
        int index = 0;
        for (; index < ads_clcik_nums.length; index++) {
            if (count == ads_clcik_nums[index]) {
                break;
            }
        }
        if (index >= ads_clcik_nums.length) {
            return;
        }
        onEventByAdsClickNum(context, reportId, ads_clcik_levels[index]);
    }

    /**
     * Sends eventId with a level property through StatisticHelper, and eventId_level (e.g.
     * inters_show_level_3) through the two other statistics helpers.
     */
    private static void onEventByAdsClickNum(Context context, String eventId, int level) {
        DAULogger.LogD("onEventByAdsClickNum统计SDK-"
                + "触发广告行为累计，事件名：" + eventId + "，等级：" + level);
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("level", level);

        StatisticHelper.onNewEvent(eventId, properties, new int[]{1});
        String adEventId = eventId + "_" + level;
        AppsflyerHelper.onEvent(adEventId);// appsflyer
        FirebaseHelper.onEvent(adEventId); // firebase
    }

	//上报视频广告请求
	public void reportVSplashRequest() {
		// The vertical-splash variants reuse upType 2, 3 and 4 with isVSplash=1 and send no
		// analytics event.
		String param = getReportParam() + "&upType=2" + "&isVSplash=1";
		DAULogger.LogD("reportVSplashRequest param : " + param);
		reportSever(param);
	}

	//上报视频广告展示
	public void reportVSplashShow() {
		String param = getReportParam() + "&upType=3" + "&isVSplash=1";
		DAULogger.LogD("reportVSplashShow param : " + param);
		reportSever(param);
	}

	//上报视频广告点击
	public void reportVSplashClick() {
		String param = getReportParam() + "&upType=4" + "&isVSplash=1";
		DAULogger.LogD("reportVSplashClick param : " + param);
		reportSever(param);
	}

}
