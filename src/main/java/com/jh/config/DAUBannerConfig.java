package com.jh.config;

/**
 * @desc Banner广告位配置
 */
public class DAUBannerConfig extends DAUAdzBaseConfig {
    public int closeBtn = 0;//是否展示关闭按钮：1展示

    public double banRefreshTime = 0;//banner轮播刷新时间, 单位：秒

    public double banCloseTime = 0;//点击关闭后隐藏的时间, 单位：秒
}
