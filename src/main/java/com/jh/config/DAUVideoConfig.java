package com.jh.config;

/**
 * @desc 视频广告位配置
 */
public class DAUVideoConfig extends DAUAdzBaseConfig {
    public int closeBtn = 0;//是否展示关闭按钮：1展示
}
