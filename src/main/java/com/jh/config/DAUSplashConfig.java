package com.jh.config;

/**
 * @desc 开屏广告位配置
 */
public class DAUSplashConfig extends DAUAdzBaseConfig {
    public int hotsplash = 0;//0:启动开屏 1:热开屏

    public int skipBtn = 0;//是否展示跳过按钮：1展示

    public double showMaxTime = 0;//最长展示时间, 单位：秒
}
