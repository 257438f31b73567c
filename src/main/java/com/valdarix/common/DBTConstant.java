/*
 * Holds build-time switches and numeric settings for the SDK as public static final fields that
 * other code reads directly. Because int, boolean and String fields declared this way are
 * compile-time constants, Java copies their values into each class that reads them, so changing
 * one needs a rebuild of those readers.
 */
package com.valdarix.common;

public class DBTConstant {
    public static final int AppLocation = 0;

    public static final int NewGameCert = 13;

    //控制隐私政策在第一次启动弹框还是启动后弹框
    public static final boolean ShowStartActPrivacyDlg = true;

    //适龄提示的年龄级别（8、12或16），在线参数underage_limit_level可改
    public static final int UnderageLimitLevel = 8;

    public static final int isAdsABTest = 0;
    public static final boolean testMode = false;
    //开始存在local和装机渠道共存场景，连接几次后，不允许同时存在时，将值设置0
    public static final int channelEndWithLocal = 0;
    public static final boolean isJJLDMode = false;

    //DBT_pay PVER
    public static final String dbt_pay_PVER = "2.0";

    public static final int UnderageTCOnlineMode = 0;

    public static final boolean NotForbidImei = true;

    /**
     * isDisplayCertificationDemo： 0：表示控制不展示，根据包体IMEI码是否创建，在线开关。 1：表示控制展示实名信息demo
     * 2：表示控制不展示，根据包体IMEI码是否创建，在线开关同时控制认证结果
     * 3：表示控制显示实防沉迷demo,需要对接dbt新防沉迷SDK
     */
    public static final int isDisplayCertificationDemo = 0;
}
