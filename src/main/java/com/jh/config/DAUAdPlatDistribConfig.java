/*
 * Mutable holder for one ad platform's settings inside an ad slot: ids, weight, priority, timing,
 * click limits and price defaults. Adapters read the public fields directly; the video adapter
 * splits adIdVals and passes doublePop as the SDK download type. toString reports only platId,
 * adIdVals, percent and priority.
 */
package com.jh.config;

import gson.config.bean.local.VirIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @desc 广告平台配置
 */
public class DAUAdPlatDistribConfig {
    public int platId = 0;

    /**
     * Comma-separated ids; the video adapter needs at least two entries, the app id then the slot
     * id.
     */
    public String adIdVals = "";//平台广告位对应ID

    public int groupId = 1; //广告组id，默认组id为1

    public int priority = 0;//广告平台优先级

    public double percent = 0; // 流量占比

    public double reqInter = 0; //广告请求间隔

    public double banShowTime = 0;//轮询间隔请求广告平台展示时间

    public double vSplaShowTm = 0;//视频、开屏等广告请求间隔。

    public int clickAreaLegal = 0;//点击区域

    public int doublePop = 0;//是否需要弹窗：0:不需要弹窗；1：需要弹窗；

    /**
     * Four comma-separated counters, all zero by default.
     */
    public String timesLimit = "0,0,0,0";//点击跳转次数限制组

    public int clsbtnPosition = 0;//激励视频close按钮显示位置

    /**
     * Two comma-separated numbers, width then length.
     */
    public String clsbtnSize = "0,0"; //激励视频close按钮大小，width,length

    public int ensure = 0;//广告在回调丢失的情况下是否保证回调

    public double maxReqFailTimes = 0; //同一个广告的连续请求失败次数上限

    public double retryTimes = 0;

    public int rotaTimeout = 0;// 轮询时间多久，到期之后加载轮询下一个没有load的广告

    public double price = 0.006; //默认0.006美金

    public double rate = 6.4902;

    public String currency = "USD";

    /**
     * Synchronized wrapper, so single calls are thread-safe but iteration still needs external
     * locking.
     */
    public List<VirIds> admobPlatVirIds = Collections.synchronizedList(new ArrayList<VirIds>());

    public DAUAdPlatDistribConfig() {
    }

    @Override
    public String toString() {
        return String.format("platId=%s, adIdVals=%s, percent=%s, priority=%s", platId, adIdVals, percent, priority);
    }
}
