package com.jh.config;

/**
 * @desc 原生广告位配置
 */
public class DAUNativeConfig extends DAUAdzBaseConfig {
}
