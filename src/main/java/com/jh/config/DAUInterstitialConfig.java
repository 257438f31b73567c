package com.jh.config;

/**
 * @desc 插屏广告位配置
 */
public class DAUInterstitialConfig extends DAUAdzBaseConfig {
    public int homeinters = 0;//0:普通插屏 1:home插屏 2:定时插屏

    public double countDown = 0;//关闭按钮倒计时, 单位：秒

    public double interOtherItst = 0;//定时插屏与其他插屏的间隔, 单位：秒
}
