/*
 * Loads ads for one ad type by rotating through platform adapters in numbered groups, while
 * fallback platforms load alongside, and serves shows from a priority-ordered cache of loaded
 * adapters. init must run first because it derives the timeouts and creates the Handler that every
 * delayed step posts to; load then builds the adapter maps from config and starts group 1. Each
 * group's adapters report back through onAdLoaded or onAdFailedToLoad, or through a timeout
 * runnable, into isRequestComplete, which either ends the round or moves to the next group. A
 * finished or overlong rotation queues a retry after reqInterTime. show picks from mLoadAdapters,
 * marks the chosen adapter as mShowAdapter and removes it from the cache until onAdClosed clears
 * it.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

//根据不同平台的配置信息,动态管理平台的的加载和播放
public class DAUGroupController extends DAUBaseController {

	String TAG = "DAUGroupController";

	//记录平台加载成功的广告
	TreeMap<Double, DAUAdsAdapter> mLoadAdapters = new TreeMap<Double, DAUAdsAdapter>();
	//记录活动中的广告
	HashMap<Integer, DAUAdsAdapter> mPlatIdAdapters = new HashMap<Integer, DAUAdsAdapter>();
	//记录当前请求组的广告
	HashMap<Integer, DAUAdsAdapter> mRequestGroupAdapters = new HashMap<Integer, DAUAdsAdapter>();
	//当前播放的广告
	DAUAdsAdapter mShowAdapter;
	//一组平台是否结束加载
	boolean isCompleteRequest = true;

	int SHOW_REQUEST_TIME = 3000;

	//广告请求超时时间
	int skipOutTime;
	//循环请求广告时间
	int reqInterTime;
	//记录轮询请求顺序
	int mGroupId = 1;
	/**
	 * Created in initAd, so init must run before load, show or any runnable is posted; all timers
	 * and retries below run on the looper of the thread that called init.
	 */
	public Handler mHandler;
	//轮转请求的总超时时间
	int iReqOutTime;

	int SHOW_TIME = 2000; 
	long mFirstRequestTime; //第一次请求广告的时间

	// 记录兜底平台
	HashMap<Integer, DAUAdsAdapter> mOutPlatIdAdapters = new HashMap<Integer, DAUAdsAdapter>();

	//循环请求广告线程
	public Runnable RequestAdRunnable = new Runnable() {
		// Cancels any pending delayed retry before requesting, so that retry does not start a
		// second round right after this one.
		@Override
		public void run() {
			log("3s-ReQuestAdRunnable");
			mHandler.removeCallbacks(DelayRequestAdRunnable);
			requestAdapters();
		}
	};

	/**
	 * Retry step: it does nothing while a non-fallback ad is already cached or while a group round
	 * is still in progress (isCompleteRequest false).
	 */
	public Runnable DelayRequestAdRunnable = new Runnable() {
		@Override
		public void run() {
			log("DelayRequestAdRunnable isCompleteRequest : " + isCompleteRequest);
			if (!isNoOutLoaded())
			{
				if (isCompleteRequest)
					requestAdapters(); // 开始执行请求任务
			}
		}
	};

	//本组请求超时后检查请求结果
	private Runnable TimeDownRunnable = new Runnable() {
		// Posted skipOutTime + 2000 ms after a group starts; passing true closes the group even if
		// some adapters still report requesting.
		@Override
		public void run() {
			log("TimeDownRunnable group");
			checkRequestComplete(true);
		}
	};

	/**
	 * 各自平台的广告商家继承该接口动态创建相应的广告管理类
	 * 
	 * @param adatperClass
	 *            广告类
	 * @param adPlatConfig
	 *            广告商家配置
	 */
	public DAUAdsAdapter newDAUAdsdapter(Class<?> adatperClass, DAUAdPlatDistribConfig adPlatConfig) {
		// Returning null here means addNewPlatAdapter and addOutPlatAdapter register nothing for
		// the platform.
		return null;

	}

	/**
	 * Empty hook, called by startShow when a show leaves the cache empty.
	 */
	protected void notifyReceiveAdFailed(String reason) {

	}

	@Override
	public void init(Context ctx) {
		super.init(ctx);
		initAd(ctx);
	}

	private void initAd(Context ctx) {

		// Config times are multiplied by 1000 into milliseconds.
		iReqOutTime = new Double(config.reqOutTime * 1000.0).intValue();
		skipOutTime = new Double(config.skipOutTime * 1000.0).intValue();

		// Both timeouts fall back together if either is too short: skipOutTime 20 s with
		// reqOutTime 600 s gives 60000 and 300000, so the 600 s value is discarded too.
		if (skipOutTime < 30 * 1000 || iReqOutTime < 100 * 1000) {
			skipOutTime = 60 * 1000;
			iReqOutTime = 300 * 1000;
		}

		reqInterTime = new Double(config.reqInterTime * 1000.0).intValue();

		// A configured 3 s interval becomes 3000 ms and is raised to the 5000 ms floor.
		if (reqInterTime < 5 * 1000) {
			reqInterTime = 5 * 1000;
		}
		mHandler = new Handler();
	}

	/**
	 * Rebuilds the adapter maps from the current config before requesting, so calling it after a
	 * config change stops dropped platforms and reconfigures the ones kept.
	 */
	public void load() {
		setRequestAdAdapter();
		requestAdapters();
	}
	
	/**
	 * Fallback platforms start independently of the group rotation, which always restarts at group
	 * 1 here.
	 */
	public void requestAdapters()
	{
		requestAdaptersOutPlat();

		requestAdaptersByGroup(1);
	}

	//初始化广告平台管理类---请求广告
	private void setRequestAdAdapter() {
		// Works on a copy of the config list. A null config leaves the list empty, which stops
		// every group adapter and adds none; fallback adapters are never pruned by this path.
		List<DAUAdPlatDistribConfig> adPlatDistribConfigs = new ArrayList<DAUAdPlatDistribConfig>();
		if (config != null) {
			adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<DAUAdPlatDistribConfig>(config.adPlatDistribConfigs));
		}
		stopOldPlatAdapter(adPlatDistribConfigs);
		addNewPlatAdapter(adPlatDistribConfigs);
		addOutPlatAdapter();
	}


	//停止不在拉取配置中的广告
	private void stopOldPlatAdapter(List<DAUAdPlatDistribConfig> configs) {
		DAUAdsAdapter stopAdapter;
		// Iterator removal lets entries be dropped during the walk without a
		// ConcurrentModificationException; the dropped adapter's cache entry is also removed by
		// its priority key.
		for (Iterator<Map.Entry<Integer, DAUAdsAdapter>> it = mPlatIdAdapters.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Integer, DAUAdsAdapter> entry = it.next();
			int platid = entry.getKey();

			// 检查平台是否还在当前的配置中
			boolean containAdatper = false;
			for (int i = 0; i < configs.size(); i++) {
				if (platid == configs.get(i).platId) {
					containAdatper = true;
					break;
				}
			}
			if (!containAdatper) {
				stopAdapter = entry.getValue();
				stopAdapter.stopLoad();
				it.remove();
				mLoadAdapters.remove(Double.valueOf(stopAdapter.getAdPriorityPercent()));
			}
		}
	}

	/**
	 * Platforms already present keep their adapter object, and with it any loaded or requesting
	 * state, and only receive the new config; platform ids with no adapter class are skipped.
	 */
	private void addNewPlatAdapter(List<DAUAdPlatDistribConfig> adPlatDistribConfigs) {
		//添加新出现需要拉取的广告
		for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
			DAUAdPlatDistribConfig adPlatDistribConfig = adPlatDistribConfigs.get(i);
			Class<?> adpaterClass = getClassByAdPlatId(adPlatDistribConfig.platId);
			// 获取当前平台的adposid集合
			if (adpaterClass == null) {
				log("addNewPlatAdapter 无此适配器 : " + adPlatDistribConfig.platId);
				continue;
			}
			DAUAdsAdapter adapter;
			if (mPlatIdAdapters.containsKey(adPlatDistribConfig.platId)) {
				adapter = mPlatIdAdapters.get(adPlatDistribConfig.platId);
				adapter.reSetConfig(config, adPlatDistribConfig);
				mPlatIdAdapters.put(adPlatDistribConfig.platId, adapter);
			} else {
				// new 一个新的adapter对象
				adapter = newDAUAdsdapter(adpaterClass,adPlatDistribConfig);
				if(adapter != null){
					mPlatIdAdapters.put(adPlatDistribConfig.platId, adapter);
				}
			}
		}
		log("addNewPlatAdapter mPlatIdAdapters : " + mPlatIdAdapters);
	}

	/**
	 * Same reconcile as addNewPlatAdapter, applied to the fallback list and mOutPlatIdAdapters.
	 */
	private void addOutPlatAdapter() {
		//添加新出现需要拉取的广告
		List<DAUAdPlatDistribConfig> adPlatDistribConfigs = new ArrayList<DAUAdPlatDistribConfig>();
		
		if (config != null) {
			adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<DAUAdPlatDistribConfig>(config.outAdPlatDistribConfigs));
		}

		for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
			DAUAdPlatDistribConfig adPlatDistribConfig = adPlatDistribConfigs.get(i);
			Class<?> adpaterClass = getClassByAdPlatId(adPlatDistribConfig.platId);
			// 获取当前平台的adposid集合
			if (adpaterClass == null) {
				log("addOutPlatAdapter 无此适配器 : " + adPlatDistribConfig.platId);
				continue;
			}
			DAUAdsAdapter adapter;
			if (mOutPlatIdAdapters.containsKey(adPlatDistribConfig.platId)) {
				adapter = mOutPlatIdAdapters.get(adPlatDistribConfig.platId);
				adapter.reSetConfig(config, adPlatDistribConfig);
				mOutPlatIdAdapters.put(adPlatDistribConfig.platId, adapter);
			} else {
				// new 一个新的adapter对象
				adapter = newDAUAdsdapter(adpaterClass,adPlatDistribConfig);
				if(adapter != null){
					mOutPlatIdAdapters.put(adPlatDistribConfig.platId, adapter);
				}
			}
		}
		log("addOutPlatAdapter mOutPlatIdAdapters : " + mOutPlatIdAdapters);
	}
	
	/**
	 * Fallback adapters get a fixed 90000 ms timeout and no completion timer; their results reach
	 * the cache only through onAdLoaded.
	 */
	private void requestAdaptersOutPlat() {

		if (mOutPlatIdAdapters.size() < 1) {
			return;
		}

		for (Iterator<Map.Entry<Integer, DAUAdsAdapter>> it = mOutPlatIdAdapters.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Integer, DAUAdsAdapter> entry = it.next();
			int platid = entry.getKey();
			DAUAdsAdapter adapter = entry.getValue();

			log("requestAdaptersOutPlat platid: " + platid);
			log(" requestAdaptersOutPlat getState: " + adapter.getState());

			// Skips adapters that are already requesting, already loaded or currently on screen.
			if (!adapter.getStateRequest() && !adapter.getStateSuccess() && adapter != mShowAdapter) {
				log("requestAdaptersByGroup startload platid " + platid);
				// 启动平台加载
				adapter.setReqOutTime(90000); //设置超时时间
				adapter.handle(0);
			}
		}
		log("requestAdaptersOutPlat 开始请求兜底平台 ");
	}

	//根据配置开始组轮转请求广告
	public void requestAdaptersByGroup(int groupId) {
		
		// With no group adapters the rotation never starts, and isCompleteRequest keeps its
		// current value.
		if (mPlatIdAdapters.size() < 1) {
			log("requestAdaptersByGroup 空轮转  ");
			return;
		}
		mGroupId = groupId;
		log("requestAdaptersByGroup groupId: " + groupId);
		// Group 1 starts a new rotation and stamps its start time; later groups check the elapsed
		// time against iReqOutTime. With 300000 ms, a group reached 310 s after group 1 ends the
		// rotation and queues a retry.
		if(mGroupId == 1)
		{
			mFirstRequestTime = System.currentTimeMillis(); 
			
			reportRotaRequestAd();			
		}else
		{
			long time = System.currentTimeMillis() - mFirstRequestTime;
			log("requestAdaptersByGroup time : " + time);
			log("requestAdaptersByGroup iReqOutTime : " + iReqOutTime);
			if(time > iReqOutTime)
			{
				log("requestAdaptersByGroup 总超时超时  ");

				reportReqOutAdFail();
				isCompleteRequest = true;
				DelayRequest();
				return;
			}
		}
		int maxGroup = 1;
		int groupNum = 0;
		int startLoadNum = 0;
		mRequestGroupAdapters.clear();
		// One pass records the highest group id present and collects this group's adapters,
		// starting those that are idle.
		for (Iterator<Map.Entry<Integer, DAUAdsAdapter>> it = mPlatIdAdapters.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Integer, DAUAdsAdapter> entry = it.next();
			int platid = entry.getKey();
			DAUAdsAdapter adapter = entry.getValue();

			if (adapter.getAdGroupId() > maxGroup) {
				maxGroup = adapter.getAdGroupId();
			}

			if (adapter.getAdGroupId() == groupId) {
				//记录本组平台
				groupNum++;
				mRequestGroupAdapters.put(platid, adapter);
				
				if (!adapter.getStateRequest() && !adapter.getStateSuccess() && adapter != mShowAdapter) {
					log("requestAdaptersByGroup startload platid " + platid);
					// 启动平台加载
					startLoadNum++;
					adapter.setReqOutTime(skipOutTime); //设置超时时间
					adapter.handle(0);
				}
			}
		}
		// Four outcomes. Adapters were started, so wait for callbacks or the timer. The group
		// exists but nothing needed starting. No adapter has this id but higher ids exist, so move
		// on: ids {1,3} make group 2 skip to 3. Otherwise every group is done, so report failure
		// and queue a retry.
		if (startLoadNum > 0) {
			isCompleteRequest = false;
			log("requestAdaptersByGroup 开始请求组 : " + mGroupId);
			mHandler.postDelayed(TimeDownRunnable, skipOutTime + 2000); //在平台超时之后再检查本组结果
		} else if (groupNum > 0) {
			isCompleteRequest = false;
			// A lone adapter that could not be started is treated as playing and the round ends;
			// the round also ends if the group already holds a loaded ad. Otherwise the next group
			// is tried.
			if (maxGroup == mGroupId && mPlatIdAdapters.size() == 1) {
				//仅有一个平台且正在播放
				isCompleteRequest = true;
				mRequestGroupAdapters.clear();
				log("requestAdaptersByGroup 仅有一个视频，且在播放中，不请求 ");
			} else if(groupIsLoad()){
				//组平台有存在加载成功的广告
				isCompleteRequest = true;
				mRequestGroupAdapters.clear();
				log("requestAdaptersByGroup 本组存在成功，不请求 ");
			}else
			{
				log("requestAdaptersByGroup adapter正在播放，跳过 ");
				requestAdaptersByGroup(mGroupId+1);
			}
		}else if(maxGroup > mGroupId ){
			isCompleteRequest = false;
			log("requestAdaptersByGroup adapter无此group的适配器，跳过 ");
			requestAdaptersByGroup(mGroupId+1);
		}else
		{
			// Clearing the group map first makes the following checkRequestComplete take its
			// empty-group branch.
			mRequestGroupAdapters.clear();
			isCompleteRequest = true;
			log("requestAdaptersByGroup 全部轮转完 ");
			reportRotaRequestAdFail();
			DelayRequest();
			checkRequestComplete();
		}
	}
	
	/**
	 * True when any adapter in the current group is loaded and is not the one on screen.
	 */
	private boolean groupIsLoad()
	{
		boolean isLoad = false;
		for (Iterator<Map.Entry<Integer, DAUAdsAdapter>> it = mRequestGroupAdapters.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Integer, DAUAdsAdapter> entry = it.next();
			int platid = entry.getKey();
			DAUAdsAdapter adapter = entry.getValue();
			
			log("groupIsLoad platid : " +platid);
			if(adapter.getStateSuccess() && adapter != mShowAdapter){
				isLoad = true;
			}
		}
		return isLoad;
	}
	
	/**
	 * Replaces any pending retry, so at most one is queued.
	 */
	private void DelayRequest()
	{
		log("DelayRequest reqInterTime : " + reqInterTime);
		mHandler.removeCallbacks(DelayRequestAdRunnable);
		mHandler.postDelayed(DelayRequestAdRunnable, reqInterTime);
	}
	
	/**
	 * The result of isRequestComplete is dropped; callers rely only on its effects on the round.
	 */
	public void checkRequestComplete()
	{
		checkRequestComplete(false);
	}

	private void checkRequestComplete( boolean isTimeOut)
	{
		isRequestComplete(isTimeOut);
	}

	/**
	 * Called from load callbacks and the group timer. With an empty group map no round is active:
	 * if nothing is showing and nothing is cached, a retry is queued after reqInterTime. The
	 * return value tells whether the group produced an ad that outranks the one showing.
	 */
	private boolean isRequestComplete(boolean isTimeDown) {

		log("isRequestComplete mRequestGroupAdapters : " + mRequestGroupAdapters);
		if (mRequestGroupAdapters != null && mRequestGroupAdapters.size() == 0) {
			//mRequestGroupAdapters 记录当前获取组号的平台配置
			//mPlatIdAdapters 记录当前所有的平台配置
			isCompleteRequest = true;
			log("isRequestComplete mShowAdapter : " + mShowAdapter);
			if (mShowAdapter == null) {
				
				if (!isLoaded())
				{
					if(isCompleteRequest)
					{
						mHandler.removeCallbacks(DelayRequestAdRunnable);
						mHandler.postDelayed(DelayRequestAdRunnable, reqInterTime);
					}
				}
				return true;
			} else {
				return false;
			}
		} else {
			int loadAdapter = 0;
			boolean isComplete = true;
			boolean isGroupComplete = false;

			//检查本组的请求结果
			for (Iterator<Map.Entry<Integer, DAUAdsAdapter>> it = mRequestGroupAdapters.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Integer, DAUAdsAdapter> entry = it.next();
				int platid = entry.getKey();
				DAUAdsAdapter adapter = entry.getValue();

				if (adapter.getStateSuccess())
				{
					// 判断是否小于播放的广告组
					if (mShowAdapter == null) {
						isGroupComplete = true;
					} else {
						log("isRequestComplete adapter getAdGroupId : " + adapter.getAdGroupId());
						log("isRequestComplete mShowAdapter getAdGroupId : " + mShowAdapter.getAdGroupId());
						if (adapter.getAdGroupId() < mShowAdapter.getAdGroupId()) {
							isGroupComplete = true;
						}
					}
				}
				if (adapter != mShowAdapter && adapter.getStateSuccess()) {
					log("getStateSuccess platid: " + platid);
					if (!mLoadAdapters.containsKey(Double.valueOf(adapter.getAdPriorityPercent()))) {
						log("getStateSuccess put : " + platid);
						//add到mLoadAdapters
						mLoadAdapters.put(adapter.getAdPriorityPercent(), adapter);
					}
					loadAdapter++;
				} else if (adapter != mShowAdapter && adapter.getStateRequest()) {
					log("getStateRequest platid: " + platid);
					isComplete = false;
				} else {
					log("getStateFail state: " + adapter.getState() + " platid: " + platid);
				}
			}

			// Once the group is settled the timer is cancelled. Zero loaded ads moves on to the
			// next group; otherwise the round ends.
			if (isComplete || isTimeDown) {
				mHandler.removeCallbacks(TimeDownRunnable);
				if (loadAdapter == 0) {
					//本组请求0个，请下一组
					log("本组请求0个，轮转请求下一组");
					requestAdaptersByGroup(mGroupId+1);
				} else {
					log("本组请求结束 loadAdapter : " + loadAdapter);
					mRequestGroupAdapters.clear();
					isCompleteRequest = true;
				}
			}
			log("isRequestComplete isGroupComplete : " + isGroupComplete);
			return isGroupComplete;
		}
	}


	//mLoadAdapters的数据是提前从小到大排序
	private DAUAdsAdapter selectAdapter() {
		// Keys are the adapters' priority-percent values, and the TreeMap keeps them ascending, so
		// the smallest is considered first. The hundreds give the priority and the remainder gives
		// the percent. For keys [205, 210, 301], 205 has priority 2 and percent 5, so 205 and 210
		// are compared and the one with the lower getShowNumPercent wins. A first key with percent
		// 0, such as 200, or a single key is taken directly.
		DAUAdsAdapter dauAdapter = null;
		List<Double> keys = new ArrayList<Double>(mLoadAdapters.keySet());
		//key 大小决定先后顺序
		log("select keys : " + keys);
		if (keys.size() < 1)
			return dauAdapter;

		Double keyone = keys.get(0);//advalue
		int priority = (int) (keyone.doubleValue() / 100d);
		int Percent = (int) (keyone.doubleValue() % 100d);
		if (Percent != 0 && keys.size() != 1) {
			//同一优先级的广告按展示比例选择
			List<DAUAdsAdapter> adapters = new ArrayList<DAUAdsAdapter>();
			adapters.add(mLoadAdapters.get(keyone));

			int highPriority = priority;

			for (int i = 1; i < keys.size(); i++) {
				int k = (int) (keys.get(i).doubleValue() / 100d);
				if (k == highPriority) {
					adapters.add(mLoadAdapters.get(keys.get(i)));
				} else {
					break;
				}
			}
			//compare the number 比较数量
			dauAdapter = adapters.get(0);
			log("0 showPercent : " + dauAdapter.getShowNumPercent());

			if (adapters.size() > 1) {
				for (int j = 1; j < adapters.size(); j++) {
					log(j + " showPercent : " + adapters.get(j).getShowNumPercent());
					if (adapters.get(j).getShowNumPercent() < dauAdapter.getShowNumPercent()) {
						dauAdapter = adapters.get(j);
					}
				}
			}
		} else {
			dauAdapter = mLoadAdapters.get(keyone);
		}
		return dauAdapter;
	}

	/**
	 * With an empty cache no listener callback fires; a retry is posted at once instead.
	 */
	public void show(DAUAdListener listener) {
		log("show mLoadAdapters.size() : " + mLoadAdapters.size());
		if (mLoadAdapters.size() > 0) { //mLoadAdapters存在可以播放的广告
			DAUAdsAdapter dauAdapter = selectAdapter(); //选择加载的广告
			log("show dauAdapter 111 : " + dauAdapter.getAdPlatId());
			startShow(dauAdapter, listener); //开始播放广告
		}else
		{
			mHandler.removeCallbacks(DelayRequestAdRunnable);
			mHandler.postDelayed(DelayRequestAdRunnable, 0);
		}
	}

	//start to show the choiced adapter 展示选择适配器
	private void startShow(DAUAdsAdapter dauAdapter, DAUAdListener listener) {
		// An adapter no longer in either platform map, or not actually loaded, is dropped from the
		// cache and the next candidate is tried; a not-loaded one is also asked to load again
		// through handle(0).
		if (mPlatIdAdapters.containsKey(dauAdapter.getAdPlatId())
				|| mOutPlatIdAdapters.containsKey(dauAdapter.getAdPlatId()) ) {
			if (dauAdapter.isLoaded()) {
				// mShowAdapter is left out of new requests and cache tallies until onAdClosed
				// clears it.
				mShowAdapter = dauAdapter;
				listener.onAdSuccessShow();
				dauAdapter.startShowAd(); //广告播放

				log("startShow mLoadAdapters : " + mLoadAdapters);

				if (mLoadAdapters.containsValue(dauAdapter)) {
					//从已加载列表中移除正在播放的广告
					removeLoadAdapters(dauAdapter);
				}
				log("startShow mLoadAdapters sizi : " + mLoadAdapters.size());
				// When this show empties the cache, onAdFailedToShow follows the success callback
				// and notifyReceiveAdFailed is invoked.
				if (mLoadAdapters.size() < 1)
				{
					listener.onAdFailedToShow("无缓存的广告");

					notifyReceiveAdFailed("全部播完");
				}
			} else {
				log("startShow show next ");
				dauAdapter.handle(0);
				showNext(dauAdapter, listener);
			}
		}
		else
		{
			showNext(dauAdapter, listener);
		}
	}
	
	/**
	 * Each call removes one adapter before recursing into show, so the recursion ends when the
	 * cache empties; the listener then gets onAdFailedToShow.
	 */
	private void showNext(DAUAdsAdapter dauAdapter, DAUAdListener listener) {
		if (mLoadAdapters.containsValue(dauAdapter)) {
			//从已加载列表中移除该广告
			removeLoadAdapters(dauAdapter);
		}
		log("startShow mLoadAdapters sizi : " + mLoadAdapters.size());
		if (mLoadAdapters.size() < 1)
		{
			listener.onAdFailedToShow("无缓存的广告");
		}else
		{
			show(listener);
		}
	}

	/**
	 * Compares by identity and removes every key that maps to this adapter.
	 */
	private void removeLoadAdapters(DAUAdsAdapter dauAdapter) {
		// 播放完则删除
		for (Iterator<Map.Entry<Double, DAUAdsAdapter>> it2 = mLoadAdapters.entrySet().iterator(); it2.hasNext();) {
			Map.Entry<Double, DAUAdsAdapter> entry = it2.next();
			DAUAdsAdapter removeAdapter = entry.getValue();
			if (removeAdapter == dauAdapter) {
				log("removeLoadAdapters groupId platid: " + dauAdapter.getAdPlatId());
				it2.remove();
			}
		}
	}

	/**
	 * Lifecycle events go only to the adapter on screen.
	 */
	public void resume() {
		if (mShowAdapter != null)
			mShowAdapter.onResume();
	}

	public void pause() {
		if (mShowAdapter != null)
			mShowAdapter.onPause();
	}

	public void onBackPressed() {
		if (mShowAdapter != null)
			mShowAdapter.onBackPressed();
	}

	//回调广告相应的事件
	public void onAdLoaded(DAUAdsAdapter adapter) {
		// Keys are unique, so this adapter replaces any other adapter cached under the same
		// priority-percent value.
		log(" onAdLoaded adapter " + adapter.getAdPriorityPercent());
		//add到mLoadAdapters
		mLoadAdapters.put(adapter.getAdPriorityPercent(), adapter);

		checkRequestComplete();
	}

	/**
	 * A failure only re-evaluates the current group, which may move the rotation to the next
	 * group.
	 */
	public void onAdFailedToLoad(DAUAdsAdapter adapter, String reason) {
		log("onAdFailedToLoad adapter " + adapter);
		checkRequestComplete();
	}

	public void onAdStarted(DAUAdsAdapter adapter) {
	}

	/**
	 * Clearing this lets the adapter be requested again in later rounds.
	 */
	public void onAdClosed(DAUAdsAdapter adapter) {
		mShowAdapter = null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mShowAdapter != null)
			mShowAdapter.onActivityResult(requestCode, resultCode, data);
	}

	//是否存在加载成功的广告,true存在，false不存在
	public boolean isLoaded() {
		log("isLoaded mLoadAdapters : " + mLoadAdapters);
		return mLoadAdapters != null && mLoadAdapters.size()>0;
	}

	/**
	 * True only when the cache holds at least one adapter that is not a fallback platform; cached
	 * fallback ads alone do not stop the retry runnable.
	 */
	public boolean isNoOutLoaded() {
		log("isLoaded mLoadAdapters : " + mLoadAdapters);

		if(mLoadAdapters!= null && mLoadAdapters.size()>0)
		{
			boolean isLoad = false;
			for (Iterator<Map.Entry<Double, DAUAdsAdapter>> it = mLoadAdapters.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Double, DAUAdsAdapter> entry = it.next();
				DAUAdsAdapter dauAdapter = entry.getValue();
				if(!mOutPlatIdAdapters.containsKey(dauAdapter.getAdPlatId()))
				{
					isLoad = true;
					break;
				}
			}
			if(isLoad)
			{
				return true;
			}else
			{
				return false;
			}
		}else
		{
			return false;
		}
	}

	public interface DAUAdListener {
		void onAdSuccessShow();

		void onAdFailedToShow(String errorMessage);
	}

	/**
	 * After the base report, an empty cache with no round in progress triggers an immediate retry.
	 */
	@Override
	public void reportPlatformRequest() {
		super.reportPlatformRequest();
		if (!isLoaded())
		{
			if(isCompleteRequest)
			{
				mHandler.removeCallbacks(DelayRequestAdRunnable);
				mHandler.postDelayed(DelayRequestAdRunnable, 0);
			}
		}
	}

	/**
	 * Prefixes each message with the tag and AdType.
	 */
	private void log(String msg) {
		DAULogger.LogDByDebug(TAG +"-"+AdType +"-"+ msg);
	}
}
