/*
 * Runs an ad waterfall for one ad slot. Each pass takes a working copy of
 * config.adPlatDistribConfigs and picks the lowest priority number, breaking ties by a weighted
 * random draw on percent. It builds that platform's adapter through the subclass and asks it to
 * load. A single-thread scheduled executor (reqTimer) runs a ReqAdTask. When a request fails, the
 * adapter's ReqCallBack re-executes the same task for the next candidate. For banners, the
 * callback schedules a refresh round after a success or after the list runs out. Each picked entry
 * is removed from the working list so it is not picked again that round, and setDefault refills
 * the list before each scheduled refresh. Per-platform request times live in mReqTime, and
 * request, success, show and click counts go through NumUtil.
 */
package com.jh.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class DAUWaterFallController extends DAUBaseController {
    /**
     * Single-thread executor for the current task. It is replaced on every startRequestAd, and
     * callbacks check isShutdown so work tied to a discarded executor stops.
     */
    ScheduledExecutorService reqTimer;
    /**
     * The task for the current round. Listeners compare against this reference, so those from an
     * older task stop rescheduling once startRequestAd has replaced it.
     */
    ReqAdTask task;
    private int nativeReqCount;
    /**
     * Last request time in milliseconds per platId, read and updated by canReqInter.
     */
    private HashMap<Integer, Long> mReqTime = new HashMap<Integer, Long>();
    /**
     * When true, banner adapters that report isHighMemoryBanner are skipped in the rotation.
     */
    private boolean isHighMemorySDK = false;

    @Override
    public void init(Context context) {
        super.init(context);
    }

    public void setHighMemorySDK(boolean isHighMemorySDK) {
        this.isHighMemorySDK = isHighMemorySDK;
    }

    /**
     * Picks the next config and resolves its adapter class. Together with getPlatAdapterConfig it
     * recurses until a class resolves or the list is empty, removing each tried entry from the
     * passed list.
     */
    private DAUAdPlatAdpaterConfig getAdpaterRotate(
            List<DAUAdPlatDistribConfig> adPlatDistribConfigs) {
        DAULogger.LogDByDebug("getAdpaterRotate adPlatDistribConfigs.size() : " + adPlatDistribConfigs.size());
        DAUAdPlatDistribConfig adPlatDistribConfig = getRotaPlatConfig(adPlatDistribConfigs);
        DAUAdPlatAdpaterConfig adPlatAdpaterConfig = getPlatAdapterConfig(adPlatDistribConfigs, adPlatDistribConfig);
        return adPlatAdpaterConfig;
    }

    private DAUAdPlatAdpaterConfig getPlatAdapterConfig(List<DAUAdPlatDistribConfig> adPlatDistribConfigs, DAUAdPlatDistribConfig adPlatDistribConfig) {
        DAUAdPlatAdpaterConfig adPlatAdpaterConfig = null;
        if (null != adPlatDistribConfig) {
            Class<?> adpaterClass = getClassByAdPlatId(adPlatDistribConfig.platId);
            DAULogger.LogDByDebug("getPlatAdapterConfig adPlatDistribConfig.platId : " + adPlatDistribConfig.platId);
            if (adpaterClass != null) {
                adPlatAdpaterConfig = new DAUAdPlatAdpaterConfig(adpaterClass, adPlatDistribConfig);
                // Removing the chosen entry from the shared working list is what advances the
                // waterfall; the next run() picks from what remains.
                adPlatDistribConfigs.remove(adPlatDistribConfig);
            } else {
                //创建不出来直接轮转到次优先级
                adPlatDistribConfigs.remove(adPlatDistribConfig);
                if (adPlatDistribConfigs.size() > 0) {
                    DAULogger.LogDByDebug("getPlatAdapterConfig 高优先级适配器无法创建, 循环到次优先级");
                    // Recurses into selection on the shortened list, so a platform without an
                    // adapter class costs no request.
                    adPlatAdpaterConfig = getAdpaterRotate(adPlatDistribConfigs);
                } else {
                    adPlatAdpaterConfig = null;
                }
            }
        }
        return adPlatAdpaterConfig;
    }

    /**
     * Returns null for a null or empty list and the only entry for a one-element list. Otherwise
     * it finds the smallest priority value and chooses among the entries sharing it, weighted by
     * percent times 100, truncated to int.
     */
    private DAUAdPlatDistribConfig getRotaPlatConfig(
            List<DAUAdPlatDistribConfig> adPlatDistribConfigs) {
        // get 数据 优先级相同
        //判断列表有没有
        DAUAdPlatDistribConfig adPlatDistribConfig = null;
        if (null == adPlatDistribConfigs || adPlatDistribConfigs.size() == 0) {
            return adPlatDistribConfig;
        }
        if (adPlatDistribConfigs.size() == 1) {
            adPlatDistribConfig = adPlatDistribConfigs.get(0);
            return adPlatDistribConfig;
        }
        if (adPlatDistribConfigs.size() > 1) {
            int priority = adPlatDistribConfigs.get(0).priority;
            List<DAUAdPlatDistribConfig> temList = new ArrayList<DAUAdPlatDistribConfig>();
            temList.add(adPlatDistribConfigs.get(0));

            Double dsum = adPlatDistribConfigs.get(0).percent * 100;
            int random_sum = dsum.intValue();
            for (int i = 1; i < adPlatDistribConfigs.size(); i++) {
                int priority_temp = adPlatDistribConfigs.get(i).priority;
                // A smaller priority number wins and resets the candidates; equal priorities
                // accumulate into temList and random_sum.
                if (priority_temp < priority) {
                    temList.clear();
                    temList.add(adPlatDistribConfigs.get(i));
                    Double dsum_ = adPlatDistribConfigs.get(i).percent * 100;
                    random_sum = dsum_.intValue();
                    priority = priority_temp;
                } else if (priority_temp == priority) {
                    temList.add(adPlatDistribConfigs.get(i));
                    Double dsum_adPlat = adPlatDistribConfigs.get(i).percent * 100;
                    random_sum += dsum_adPlat.intValue();
                }
            }
            if (temList.size() == 1) {
                adPlatDistribConfig = temList.get(0);
            } else if (temList.size() > 1) {
                Random random = new Random();
                // Example: tied entries with percent 0.3 and 0.7 give random_sum 100; d from 0 to
                // 29 picks the first, 30 to 99 the second.
                int d = random.nextInt(random_sum);
                int getArea = 0;
                for (int j = 0; j < temList.size(); j++) {
                    adPlatDistribConfig = temList.get(j);
                    Double dsum_end = adPlatDistribConfig.percent * 100;
                    int sun_end = dsum_end.intValue();
                    getArea += sun_end;
                    // Returns the first entry whose running weight exceeds d; if the loop never
                    // breaks, the last entry stays selected.
                    if (d < getArea) {
                        break;
                    }
                }
            }
            temList.clear();
        }
        return adPlatDistribConfig;
    }

    /**
     * 开始请求广告 轮转就一次
     */
    public void startRequestAd(int reqCount) {
        // Stored and also passed to the new task, which hands it to each adapter's handle call.
        nativeReqCount = reqCount;
        // With no adapters the failure is reported at once, while a null config returns without
        // notifying anyone.
        if (adapters == null || adapters.size() == 0) {
            DAULogger.LogDByDebug("无适配器");
            notifyReceiveAdFailed("无适配器");
            return;
        }

        if (config == null) {
            return;
        }

        if (reqTimer != null) {
            // Shutting down the old executor drops its pending refresh schedules, and the fresh
            // task object makes older listeners fail their task == ReqAdTask.this checks.
            reqTimer.shutdownNow();
            reqTimer = null;
        }

        reqTimer = Executors.newScheduledThreadPool(1);
        if (task != null) {
            task = null;
        }
        task = new ReqAdTask();
        task.setReqCount(reqCount);
        // The first pass runs right away on the executor thread, not on the caller's thread.
        reqTimer.execute(task);
    }


    private boolean isHighMemory(DAUAdsAdapter adAdapter) {
        // Applies only after setHighMemorySDK(true) and only to banner adapters.
        if (isHighMemorySDK && adAdapter != null && adAdapter instanceof DAUBannerAdapter) {
            return ((DAUBannerAdapter) adAdapter).isHighMemoryBanner();
        }
        return false;
    }

    /**
     * reqInter is the minimum gap in seconds between requests to one platId. Below 1 the request
     * is always allowed and the time recorded; a platId's first request is also allowed. Example:
     * reqInter 30 with the last request 20000 ms ago gives 20000 > 30000, which is false, so the
     * platform is skipped and its old timestamp kept.
     */
    public boolean canReqInter(DAUAdPlatDistribConfig adPlatDistribConfig) {
        boolean isReq = false;
        int platId = adPlatDistribConfig.platId;
        double reqIn = adPlatDistribConfig.reqInter;
        if (reqIn < 1) {
            mReqTime.put(platId, System.currentTimeMillis());
            isReq = true;
            return isReq;
        }
        if (mReqTime.containsKey(platId)) {
            long oldTime = mReqTime.get(platId);
            long newTime = System.currentTimeMillis();
            DAULogger.LogDByDebug("canReqInter reqInter : " + reqIn);
            if ((newTime - oldTime) > reqIn * 1000) {
                mReqTime.put(platId, newTime);
                isReq = true;
            }
        } else {
            mReqTime.put(platId, System.currentTimeMillis());
            isReq = true;
        }
        return isReq;
    }

    /**
     * Last failure wait in ms reported by a banner adapter; setRequestFailAd uses it when it is
     * longer than the config refresh time.
     */
    private int bannerFailRefreshTime;//刷新接口返回后刷新频次相关


    private void setRequestRefreshAd(DAUAdsAdapter adAdapter) {
        if (adAdapter != null && adAdapter instanceof DAUBannerAdapter) {
            int refreshtime = getRefreshTime(adAdapter);
            DAULogger.LogDByDebug("setRequestRefreshAd refreshtime ： " + refreshtime);

            // A refresh time of 600000 ms or more schedules nothing, so the banner stops
            // auto-refreshing after this success.
            if (refreshtime < 600 * 1000) {//小于10分钟
                requestRefreshAd(refreshtime);
            }
        }
    }

    /**
     * Refills the task's candidate list with setDefault and reschedules the same task object after
     * refreshtime ms. It does nothing once the executor is shut down.
     */
    private void requestRefreshAd(int refreshtime) {
        if (reqTimer != null && !reqTimer.isShutdown()) {
            if (task != null) {
                task.setDefault();
                reqTimer.schedule(task, refreshtime, TimeUnit.MILLISECONDS);
            }
        }
    }

    private int getRefreshTime(DAUAdsAdapter adAdapter) {
        return ((DAUBannerAdapter) adAdapter).getBannerRefreshTime();
    }

    private void setRequestFailAdTime(DAUAdsAdapter adAdapter) {
        if (adAdapter != null && adAdapter instanceof DAUBannerAdapter) {
            bannerFailRefreshTime = ((DAUBannerAdapter) adAdapter).getBannerFailTime();
            DAULogger.LogDByDebug("setRequestFailAdTime bannerFailRefreshTime ： " + bannerFailRefreshTime);
        }
    }

    /**
     * Waits the larger of the config refresh time and the last adapter failure time. Example:
     * refreshTime 30000 and bannerFailRefreshTime 60000 wait 60000 ms.
     */
    private void setRequestFailAd(int refreshTime) {
        int waitTime = refreshTime;
        if (bannerFailRefreshTime > refreshTime) {
            waitTime = bannerFailRefreshTime;
        }
        requestRefreshAd(waitTime);
    }

    /**
     * Subclasses build the concrete adapter for a resolved class and its platform config.
     */
    abstract protected DAUAdsAdapter newDAUAdsdapter(Class<?> adpaterClass, DAUAdPlatDistribConfig adPlatConfig);

    /**
     * Subclasses report a failed round; it is called from the executor thread or from adapter
     * callbacks.
     */
    abstract protected void notifyReceiveAdFailed(String msg);

    /**
     * One round of the waterfall. Each run() tries one candidate, and the same instance is
     * re-executed for the next candidate or rescheduled for a refresh.
     */
    class ReqAdTask implements Runnable {
        List<DAUAdPlatDistribConfig> adPlatDistribConfigs;
        /**
         * Number of adapters created this round; zero marks the round's first run, which starts
         * the timeout clock.
         */
        int reqTime = 0; //ADN遍历次数
        int iReqOutTime;
        int skipOutTime;
        private int reqCount;
        long timeStart = -1;//开始轮转开始计时

        public ReqAdTask() {
            setDefault();
        }

        private void setDefault() {
            // Copies the config list so removals during rotation leave config itself untouched.
            // The list is wrapped as synchronized because adapter callbacks read it as well as
            // run().
            adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<>(config.adPlatDistribConfigs));// 待请求的移除
            // Config times are in seconds and are converted to ms. iReqOutTime caps the whole
            // round; skipOutTime is the minimum per-adapter timeout.
            iReqOutTime = new Double(config.reqOutTime * 1000).intValue();
            skipOutTime = new Double(config.skipOutTime * 1000).intValue();
            // A per-adapter floor longer than the whole-round cap is treated as a bad config and
            // replaced with 9000 and 3000 ms.
            if (skipOutTime > iReqOutTime) {
                DAULogger.LogDByDebug("服务器配置异常");
                iReqOutTime = 9 * 1000;
                skipOutTime = 3 * 1000;
            }
            reqTime = 0;
        }

        public void setReqCount(int reqCount) {
            this.reqCount = reqCount;
        }

        @Override
        public void run() {

            /* 从adPlatDistribConfigs里面取，取到之后就移除，直到为0退出loop */
            if (reqTime == 0) {
                // Only the round's first run sets timeStart; later runs measure against it.
                timeStart = System.currentTimeMillis();
            }
            DAUAdPlatAdpaterConfig adPlatAdpaterConfig = getAdpaterRotate(adPlatDistribConfigs);
            // The timeout is checked after selection, so the picked entry is already removed even
            // when it is then dropped. Example: reqOutTime 9 gives 9000 ms, so a run 9500 ms after
            // timeStart ends the round.
            boolean isTimeOut = (System.currentTimeMillis() - timeStart) > iReqOutTime;
            if (isTimeOut) {
                reportReqOutAdFail();
                adPlatAdpaterConfig = null;
            }


            // 平台适配器为空,跳出循环
            if (null == adPlatAdpaterConfig) {
                DAULogger.LogDByDebug("无适配器, 跳出循环");
                // Slots other than interstitials report both the rotation request and its failure.
                if (config.adzType != DAULocalConfig.ADS_TYPE_INTERS) {//banner轮询上报
                    reportRotaRequestAd();
                    reportRotaRequestAdFail();
                }
                notifyReceiveAdFailed("No Ad Loaded 请求超时");

                DAULogger.LogDByDebug("无适配器, 跳出循环 config.adzType : " + config.adzType);

                if (config.adzType == DAULocalConfig.ADS_TYPE_BANNER) {
                    // The banner refresh time is in seconds; it is converted to ms and compared
                    // with the adapter failure time to schedule the next round.
                    int refreshTime = new Double(((DAUBannerConfig) config).banRefreshTime * 1000).intValue();
                    DAULogger.LogDByDebug("run refreshTime : " + refreshTime);
                    setRequestFailAd(refreshTime);

                }

                return;
            }

            // A skipped platform is already removed from the list, so the recursive run() moves to
            // the next candidate on the same thread.
            if (!canReqInter(adPlatAdpaterConfig.adPlatConfig)) {
                DAULogger.LogDByDebug("请求间隔不足，轮转到次优先级广告");
                run();
                return;
            }

            if (!NumUtil.getInstance().canReqMaxNum(adPlatAdpaterConfig.adPlatConfig, config.adzType)) {
                DAULogger.LogDByDebug("请求or返回or展示or点击，超过上线，轮转到次优先级广告");
                run();
                return;
            }

            final DAUAdsAdapter adapter = newDAUAdsdapter(adPlatAdpaterConfig.adpaterClass, adPlatAdpaterConfig.adPlatConfig);
            int rotaTimeout = adapter.getRotaTimeOut();
            // Raises the adapter's own timeout to at least skipOutTime.
            if (rotaTimeout <= skipOutTime) {
                rotaTimeout = skipOutTime;
            }
            adapter.setReqOutTime(rotaTimeout);
            reqTime++;
            DAULogger.LogDByDebug(String.format("开始查询第%s次", reqTime));
            // 判断是否该适配器请求占用cpu高
            if (isHighMemory(adapter)) {
                // By this point the adapter is already created and counted in reqTime.
                DAULogger.LogDByDebug("该平台请求消耗cpu导致游戏卡顿，跳过此平台，轮转到次优先级广告");
                run();
                return;
            }

            // The listener is attached before handle, so a callback fired during the request finds
            // it in place.
            setReqListener(adPlatAdpaterConfig, adapter);
            // True means the request started and its result comes through ReqCallBack; false moves
            // to the next candidate at once.
            boolean isReq = adapter.handle(reqCount);
            if (isReq) {
                // Counters are written only when a limit string other than "0,0,0,0" is set. The
                // key is adzType_platId_suffix for the platform and adzType_adzId_all_suffix for
                // the slot, with suffix 0 on request.
                if (adPlatAdpaterConfig.adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit, "0,0,0,0")) {
                    NumUtil.getInstance().setNumCount(config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_0");
                }

                if (config.timesLimit != null && !TextUtils.equals(config.timesLimit, "0,0,0,0")) {
                    NumUtil.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_0");
                }

            } else {
                DAULogger.LogDByDebug("高优先级启动失败，轮转到次优先级广告");
                run();
            }
        }

        /*申请回调 */
        private void setReqListener(final DAUAdPlatAdpaterConfig adPlatAdpaterConfig, final DAUAdsAdapter adapter) {
            adapter.setReaAdListener(new DAUAdsAdapter.ReaAdListener() {

                @Override
                public void ReqCallBack(Boolean isReqSuccess) {
                    // A success bumps the same counters with suffix 1; ShowCallBack uses suffix 2
                    // and ClickCallBack suffix 3.
                    if (isReqSuccess) {
                        if (config.adzType != DAULocalConfig.ADS_TYPE_INTERS) {//banner轮询上报
                            reportRotaRequestAd();
                        }
                        if (adPlatAdpaterConfig.adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit, "0,0,0,0")) {
                            NumUtil.getInstance().setNumCount(config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_1");
                        }

                        if (config.timesLimit != null && !TextUtils.equals(config.timesLimit, "0,0,0,0")) {
                            NumUtil.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_1");
                        }

                        // Only the current task schedules a refresh, so a success from a replaced
                        // round does not start a second refresh chain.
                        if (task == ReqAdTask.this) {
                            setRequestRefreshAd(adapter);
                        }
                    } else {
                        /*失败 */
                        setRequestFailAdTime(adapter);
                        // An empty list means every candidate was tried and the round fails;
                        // otherwise the task is re-executed to try the next one.
                        if (adPlatDistribConfigs.size() == 0) {
                            /* 轮转完成 */
                            if (adPlatDistribConfigs.size() == 0) {
                                DAULogger.LogDByDebug("适配器全部轮转完，退出轮转");
                            } else {
                                DAULogger.LogDByDebug("总时长超时，退出轮转");
                            }

                            if (config.adzType != DAULocalConfig.ADS_TYPE_INTERS) {//banner轮询上报
                                reportRotaRequestAd();
                                reportRotaRequestAdFail();
                            }
                            notifyReceiveAdFailed("No Ad Loaded 请求超时");
                            // A refresh after failure is scheduled only for banners and only by
                            // the current task.
                            if (config.adzType == DAULocalConfig.ADS_TYPE_BANNER && task == ReqAdTask.this) {
                                int refreshTime = new Double(((DAUBannerConfig) config).banRefreshTime * 1000).intValue();
                                DAULogger.LogDByDebug("else refreshTime : " + refreshTime);
                                setRequestFailAd(refreshTime);
                            }
                        } else {
                            /* 轮转中 */
                            DAULogger.LogDByDebug("高优先级请求失败或者超时，轮转到次优先级广告");
                            // A replaced task or a shut-down executor stops here, so a late
                            // failure from an old round cannot keep rotating.
                            if (reqTimer == null || reqTimer.isShutdown() || task != ReqAdTask.this) {
                                return;
                            }
                            if (task != null) {
                                reqTimer.execute(task);
                            }
                        }
                    }
                }

                @Override
                public void ShowCallBack() {
                    if (adPlatAdpaterConfig.adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit, "0,0,0,0")) {
                        NumUtil.getInstance().setNumCount(config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_2");
                    }

                    if (config.timesLimit != null && !TextUtils.equals(config.timesLimit, "0,0,0,0")) {
                        NumUtil.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_2");
                    }
                }

                @Override
                public void ClickCallBack() {
                    if (adPlatAdpaterConfig.adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit, "0,0,0,0")) {
                        NumUtil.getInstance().setNumCount(config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_3");
                    }

                    if (config.timesLimit != null && !TextUtils.equals(config.timesLimit, "0,0,0,0")) {
                        NumUtil.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_3");
                    }
                }
            });

        }
    }

    /**
     * Pairs a resolved adapter class with the platform config it came from; getPlatAdapterConfig
     * creates it and run() consumes it.
     */
    class DAUAdPlatAdpaterConfig {
        Class<?> adpaterClass;
        DAUAdPlatDistribConfig adPlatConfig;

        public Class<?> getAdpaterClass() {
            return adpaterClass;
        }

        public void setAdpaterClass(Class<?> adpater_class) {
            this.adpaterClass = adpater_class;
        }

        public DAUAdPlatDistribConfig getAdPlatConfig() {
            return adPlatConfig;
        }

        public void setAdPlatConfig(DAUAdPlatDistribConfig adPlatDistribConfig) {
            this.adPlatConfig = adPlatDistribConfig;
        }

        public DAUAdPlatAdpaterConfig(Class<?> adpaterClass, DAUAdPlatDistribConfig adPlatConfig) {
            super();
            this.adpaterClass = adpaterClass;
            this.adPlatConfig = adPlatConfig;
        }
    }
}
