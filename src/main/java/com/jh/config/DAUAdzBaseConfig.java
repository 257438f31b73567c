/*
 * Base settings for one ad slot: identity, union type, timing values in seconds, click limits and
 * the platform configs that can serve it. The lists are synchronized wrappers, so each single call
 * is locked but iterating them is not. toString includes each platform entry through that entry's
 * own toString.
 */
package com.jh.config;

import gson.config.bean.local.VirIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**     
 * @desc 广告配置基类
 */
public class DAUAdzBaseConfig {
    public String appId = "";
    /**
     * 广告代码
     **/
    public String adzCode = "";
    /**
     * 聚合ID
     **/
    public String adzId = "";
    /**
     * 聚合类型
     **/
    public int adzType = -1;
    /**
     * 联运或则单机
     **/
    public int adzUnionType = 0;
    /**
     * 聚合ID组拼接
     **/
    public String adzUnionIdVals = "";
    /**
     * 聚合刷新版本
     **/
    public int adzRefreshVer = 0;
    /**
     * 聚合广告尺寸
     **/
    public int adSize = 0;
    /**
     * 广告后台播放的时间， 放弃或接受
     **/
    public int acceptType = 0;

    /**
     * Defaults of 2 seconds to skip or close and 8 seconds before a request times out.
     */
    public double skipOutTime = 2.0; //插屏广告的跳过，视屏广告的关闭超时时间

    public double reqOutTime = 8.0; //广告请求的超时时间

    public double spaceTime = 0.0; //广告时间间隔, 单位：秒

    public double delayTime = 0.0; //广告之间的延迟时间

    public double dayDelayTime = 0.0; //自然日单日广告之间的延迟时间

    public int priority = -1;
    
    /**
     * Defaults to 60 seconds between requests.
     */
    public double reqInterTime = 60.00;//广告间隔请求时间, 单位：秒
    
    public String timesLimit = "0,0,0,0";//点击跳转次数限制组
    
    /**
     * 该广告位下各个广告平台的基本信息
     **/
    public List<DAUAdPlatDistribConfig> adPlatDistribConfigs = Collections
            .synchronizedList(new ArrayList<DAUAdPlatDistribConfig>());

    /**
     * A second synchronized list of platform configs kept apart from adPlatDistribConfigs and left
     * out of toString.
     */
    public List<DAUAdPlatDistribConfig> outAdPlatDistribConfigs = Collections
            .synchronizedList(new ArrayList<DAUAdPlatDistribConfig>());

    public List<VirIds> admobPlatVirIds = Collections.synchronizedList(new ArrayList<VirIds>());

    public DAUAdzBaseConfig() {
    }

    @Override
    public String toString() {
        // Only the listed fields are printed, so timing values other than spaceTime do not show in
        // logs.
        return String.format("adzCode=%s, adzId=%s, adzType=%s, adzUnionType=%s,spaceTime=%s,adPlatDistribConfigs=%s",adzCode, adzId, adzType, adzUnionType, spaceTime, adPlatDistribConfigs.toString());
    }
}
