/*
 * Base for banner adapters: it builds on DAUAdsAdapter's timer and reporting, places a loaded
 * banner view in the BannerCantiner container, and forwards results to a DAUBannerCoreListener.
 * handle starts the timeout, asks the subclass to startRequestAd, and reports the request;
 * success, failure, show and view callbacks are dropped once the timeout has fired. Refresh,
 * failure-retry and close times come from the banner config in seconds and are returned in
 * milliseconds.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.jh.view.BannerCantiner;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Banner广告适配器基类：各家广告样式相关适配器需要继承这个基类并完成具体广告过程
 * **/
public abstract  class DAUBannerAdapter extends DAUAdsAdapter{

	public boolean showCloseBtn = true;
	protected BannerCantiner rootView;	//banner布局
	protected DAUBannerCoreListener coreListener;

	public DAUBannerAdapter(ViewGroup adViewManager, Context contex,
							  DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {

		this.ctx = contex;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		// The container must be a BannerCantiner; any other ViewGroup throws ClassCastException
		// here.
		this.rootView = (BannerCantiner) adViewManager;
		this.coreListener = coreListener;

	}

	//隐藏广告右上角关闭按钮
	public void hideCloseBtn(){
		showCloseBtn = false;
	}

	//是否是高占用内存banner，默认false
	public boolean isHighMemoryBanner(){
		return false;
	}

	//广告轮播时间
	public int getBannerRefreshTime(){
		// Converts the zone refresh time from seconds to ms, overridden by the platform's
		// banShowTime when positive; e.g. banRefreshTime 30 gives 30000 and banShowTime 15 gives
		// 15000. The int cast applies before the multiply, so fractional banShowTime seconds are
		// dropped.
		int refreshTime = new Double(((DAUBannerConfig) adzConfig).banRefreshTime * 1000.0).intValue();// 秒->毫秒
		DAUAdPlatDistribConfig ad = adPlatConfig;
		if(ad.banShowTime>0){
			refreshTime = (int) ad.banShowTime *1000;
		}
		return refreshTime;
	}

	//请求失败后的刷新时间
	public int getBannerFailTime(){
		// Uses only the zone refresh interval, without the platform override.
		int refreshTime = new Double(((DAUBannerConfig) adzConfig).banRefreshTime * 1000.0).intValue();// 秒->毫秒
		return refreshTime;
	}

	public int getBannerCloseTime(){
		int clsTime  = new Double(((DAUBannerConfig) adzConfig).banCloseTime * 1000.0).intValue();// 秒->毫秒
		DAULogger.LogDByDebug("getBannerCloseTime clsTime : " + clsTime);
		return clsTime;
	}

	public void addAdView(View adView) {

		// A view that arrives after the timeout is discarded and not shown.
		if(isTimeOut){
			DAULogger.LogDByDebug("请求超时 舍弃 不加载");
			return;
		}

		if(adView  == null){
			DAULogger.LogDByDebug(getClass().getSimpleName() + "addAdView adView is null");
			return;
		}

		if(rootView == null){
			DAULogger.LogDByDebug(getClass().getSimpleName() + "addAdView rootView is null");
			return;
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);

		// Removes the previous banner so the container holds just one, centred by the rule above,
		// before reporting the show.
		rootView.removeAllViews();

		rootView.addView(adView, params);

		notifyShowAd();
	}

	@Override
	public boolean handle(int time) {

		// The timer starts first so the timeout covers the whole request; when startRequestAd
		// returns false, the timer is stopped and no request is reported.
		startTimer();

		if(startRequestAd()){
			reportRequestAd();
			return true;
		}else{
			stopTimer();
			return false;
		}
	}

	@Override
	public void finish() {
		// Clearing coreListener afterwards stops later callbacks from reaching the core, since
		// each notify method checks it for null.
		onFinishClearCache();

		coreListener = null;
	}

	@Override
	public abstract void onPause();

	@Override
	public abstract void onResume();

	public abstract boolean startRequestAd();

	public abstract void onFinishClearCache();

	@Override
	public void notifyRequestAdFail(String error) {

		// Results after a timeout are dropped, but the timeout's own failure still passes because
		// isTimeOut is set after it. Stopping the timer keeps a later timeout from reporting a
		// second failure.
		if(isTimeOut){
			return;
		}

		DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + error);
		stopTimer();
		reportRequestAdFail(error);

		if(this.coreListener != null){
			this.coreListener.onReceiveAdFailed(this,error);
		}

	}

	@Override
	public void notifyRequestAdSuccess() {

		if(isTimeOut){
			return;
		}

		DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
		// Stopping the timer means the timeout cannot fail a request that has already succeeded.
		stopTimer();
		reportRequestAdScucess();

		if(this.coreListener != null){
			this.coreListener.onReceiveAdSuccess(this);
		}
	}

	@Override
	public void notifyShowAd() {

		if(isTimeOut){
			return;
		}

		DAULogger.LogD(getClass().getSimpleName() + " notifyShowAd");
		reportShowAd();

		if(this.coreListener != null){
			this.coreListener.onShowAd(this);
		}
	}

	@Override
	public void notifyShowAdError(int code, String msg) {
		// Not gated by isTimeOut; reportShowAdError limits this to one report per successful
		// request.
		reportShowAdError(code, msg);
	}

	/**
	 * 广告点击
	 */
	@Override
	public void notifyClickAd() {
		DAULogger.LogD(getClass().getSimpleName() + " notifyClickAd");
		// The core hears every click, while reportClickAd reports only the first one after a show.
		reportClickAd();
		if(this.coreListener != null){
			this.coreListener.onClickAd(this);
		}
	}

	public void notifyCloseAd() {
		DAULogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
		if(this.coreListener != null){
			this.coreListener.onCloseAd(this);
		}
	}

	@Override
	public String getBannerClickPos(){

		int width = rootView.getWidth();
		int height = rootView.getHeight();
		float scale =ctx.getResources().getDisplayMetrics().density;

		DAULogger.LogD("getBannerClickPos width : " + width);
		DAULogger.LogD("getBannerClickPos height : " + height);
		DAULogger.LogD("getBannerClickPos scale : " + scale);
		// Gives the tap position as fractions of the container size, formatted with three decimals
		// and a '.' separator whatever the device locale, and joined by a comma, e.g. 0.250,0.500.
		float width_x = rootView.getBanner_X() / rootView.getWidth();
		float height_y = rootView.getBanner_Y() / rootView.getHeight();
		DAULogger.LogD("getBannerClickPos width_x : " + width_x);
		DAULogger.LogD("getBannerClickPos height_y : " + height_y);
		DecimalFormat format = new DecimalFormat("0.000");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		format.setDecimalFormatSymbols(symbols);
		String p = format.format(width_x) + "," + format.format(height_y);

		return p;
	}
}
