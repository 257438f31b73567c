/*
 * Holds the string keys and formats shared by the statistics code: field names for install and
 * device info, event names, event fields, trigger-type codes and date-time patterns. There are two
 * families, KEY_INFO_* and plain KEY_*. Many pairs across them carry the same value, while some
 * pairs differ, so pick a constant by the exact field name it must write.
 */
package com.weltaria.common.newstatistic.utils;

public class NDConstants {
	
	/**
	 * userId标识 字段
	 */
	public static final String DATA_ID = "_uuid";
	
	//info字段的
	public static final String KEY_INFO_DBTID = "_dbt_id";
	
	/**
	 * userId标识 字段
	 */
	public static final String KEY_INFO_UUID = DATA_ID;
	
	/**
	 * Same value as KEY_INSTALL_VERSION, so either constant writes the same field.
	 */
	public static final String KEY_INFO_INST_VER = "_inst_ver";

	public static final String KEY_INFO_INST_TIME = "_inst_time";
		
	/**
	 * 数据版本
	 */
	public static final String KEY_INFO_APP_VERSION = "_app_version";
	/**
	 * 渠道ID
	 */
	public static final String KEY_INFO_CHNL = "_chnl";
	
	/** 每款游戏渠道隔离 */
	public static final String KEY_INFO_CHNL_FLAG = "_chnl_flag";
	
	/**
	 * Same value as KEY_CHNL_AB; the AZB and country keys that follow likewise equal their plain
	 * KEY_CHNL_* twins.
	 */
	public static final String KEY_INFO_CHNL_AB = "_chnl_ab";
	
	public static final String KEY_INFO_CHNL_AZB = "_chnl_azb";
	
	public static final String KEY_INFO_CHNL_COUNTRY = "_chnl_country";
	
	/**
	 * 渠道Id,应用于数据利用
	 */
	public static final String KEY_INFO_ORI_CHNL = "_ori_chnl";
	/**
	 * These three keys have no leading underscore, unlike most info keys.
	 */
	public static final String KEY_INFO_AF_ID = "afid";
	public static final String KEY_INFO_AF_CAMPAIGN = "afcampaign";
	public static final String KEY_INFO_AF_SOURCE = "afsource";
	
	/**
	 * 触发采集类型(正常、安装或更新)
	 */
	public static final String KEY_INFO_TRIGGER_TYPE = "_trigger_type";
	
	/**
	 * The codes are not consecutive: 0, 1, 3 and 5, and no constant here maps to 2 or 4, so a
	 * reader of this field must compare against these exact values.
	 */
	public static final int KEY_INFO_TRIGGER_TYPE_DEFAULT 	= 0;
	public static final int KEY_INFO_TRIGGER_TYPE_FIRST_INSTALL = 1;
	public static final int KEY_INFO_TRIGGER_TYPE_AF = 3;
	public static final int KEY_INFO_TRIGGER_TYPE_UPDATE = 5;
	/**
	 * 包名信息
	 */
	public static final String KEY_INFO_PKG = "_pkg";
	/**
	 * 设备唯一标识
	 */
	public static final String KEY_INFO_DEVICEID = "_dev_id";
	/**
	 * 设备类型
	 */
	public static final String KEY_INFO_DEV_TYPE = "_dev_type";
	/**
	 * OS类型
	 */
	public static final String KEY_INFO_OS_TYPE = "_os_type";
	
	/**
	 * This value differs from KEY_OS_VERSION ("_os_ver"), just as KEY_INFO_APP_VERSION
	 * ("_app_version") differs from KEY_APP_VERSION ("_app_ver"), so the two families write
	 * different version fields.
	 */
	public static final String KEY_INFO_OS_VERSION = "_os_version";
	
	/**
	 * 当地时间
	 */
	public static final String KEY_INFO_USERTIME = "_user_time";
	
	/**
	 * 语言
	 */
	public static final String KEY_INFO_LANG = "lang";
	
	/**
	 * This value differs from KEY_MANUFACTURER, whose value is "_mfr", so the two name separate
	 * fields.
	 */
	public static final String KEY_INFO_MANUFACTURE = "_manufacturer";
	/**
	 * 设备型号
	 */
	public static final String KEY_INFO_DEVICE_MODEL = "_dev_model";
	/**
	 * 设备品牌
	 */
	public static final String KEY_INFO_BRAND = "_brand";
	/**
	 * 大区信息
	 */
	public static final String KEY_INFO_REGION = "_region";
	
	/**
	 * Same values as KEY_IMSI, KEY_IMEI and KEY_MAC below.
	 */
	public static final String KEY_INFO_IMSI = "_imsi";
	
	public static final String KEY_INFO_IMEI = "_imei";
	
	public static final String KEY_INFO_MAC = "_mac";
	
	/**
	 * 谷歌AID  进行用户识别
	 */
	public static final String KEY_INFO_AD_ID = "_ad_id";
	
	/**
	 * "_gaid" and "_ad_id" are separate keys here, as are KEY_GAID and KEY_ADID below.
	 */
	public static final String KEY_INFO_GAID = "_gaid";
	
	/**
	 * 国内 android编号
	 */
	public static final String KEY_INFO_ADR_ID = "_andr_id";
	
	public static final String KEY_INFO_OAID = "_oaid";
	
	/**
	 * Same value as KEY_PROPERTIES.
	 */
	public static final String KEY_INFO_PROPERTY = "properties";
	
	/**
	 * 采集到的数据属于哪个type
	 */
	public static final String TYPE_TRACK = "track";
	
	
	/**
	 * key of event
	 */
	public static final String KEY_EVENT_NAME = "_event_name";
	/** 立即登记事件 */
	public static final String KEY_INSTALL_REF = "install_reference";
	
	/** App卸载事件 */
	public static final String KEY_UNINSTALL = "uninstall";
	
	/** 启动事件 */
	public static final String KEY_APP_START = "app_open";
	
	/** 心跳事件 */
	public static final String KEY_APP_RUN = "app_run";
	/** 退出事件 */
	public static final String KEY_APP_END = "app_close";
	
	/** event触发的时间，value 为时间 */
	public static final String KEY_TIME = "_event_time";

	/** event触发的时间，value 为时间 */
	public static final String KEY_DATE = "_date";
	
	/**
	 * An event name without an underscore prefix, like the other event names above and unlike the
	 * field keys around it.
	 */
	public static final String KEY_APP_ENTER_HOME = "app_home";
	
	public static final String KEY_DURATION = "_duration";
	
	public static final String KEY_FIRST_TIME = "_fst_time";
	
	public static final String KEY_DAY = "_day";
	
	public static final String KEY_PROPERTIES = "properties";//所有扩展字段
	
	/**
	 * Same value as DATA_ID and KEY_INFO_UUID, so all three name one field.
	 */
	public static final String KEY_UUID = "_uuid";
	
	/** 设备信息:device_model */
	public static final String KEY_DEVICE_MODEL = "_dev_model";
	/** 设备信息:device_mac */
	public static final String KEY_MAC = "_mac";
	/** 设备信息:device_brand */
	public static final String KEY_BRAND = "_brand";
	/** 制造商:manufacturer */
	public static final String KEY_MANUFACTURER = "_mfr";
	/** 设备信息:系统类型 */
	public static final String KEY_OS_TYPE = "_os_type";
	/** 设备信息:android_id */
	public static final String KEY_ANDROID_ID = "_andr_id";
	/** 设备序列号 */
	public static final String KEY_DEVSN = "_devsn";
	/**
	 * Unlike KEY_DEVSN, this key has no underscore prefix.
	 */
	public static final String KEY_SERIAL = "serial";
	public static final String KEY_IDFA = "_idfa";
	public static final String KEY_OAID = "_oaid";
	public static final String KEY_IDFV = "_idfv";
	public static final String KEY_GAID = "_gaid";
	public static final String KEY_ADID = "_ad_id";
	public static final String KEY_PKG = "_pkg";
	/** App版本 */
	public static final String KEY_APP_VERSION = "_app_ver";
	/** 操作系统版本 */
	public static final String KEY_OS_VERSION = "_os_ver";
	/** SDK安装的版本号 */
	public static final String KEY_INSTALL_VERSION = "_inst_ver";
	/** 渠道 */
	public static final String KEY_CHNL = "_chnl";
	/** 原始渠道号 */
	public static final String KEY_ORI_CHNL = "_ori_chnl";
	/** 屏幕高度 */
	public static final String KEY_SCREEN_HEIGHT = "_scr_height";
	/** 屏幕宽度 */
    public static final String KEY_SCREEN_WIDTH = "_scr_width";
    /** 时区差 */
    public static final String KEY_ZONE_OFFSET = "_zone_offset";
    /** 网络类型 */
    public static final String KEY_NETWORK_TYPE = "_network_type";
    /**运营商*/
    public static final String KEY_CARRIER = "_carrier";
    public static final String KEY_IMEI = "_imei";
    public static final String KEY_IMSI = "_imsi";

    /** chnl,从渠道常量表里 */
    public static final String KEY_CHNL_AB = "_chnl_ab";
	
	public static final String KEY_CHNL_AZB = "_chnl_azb";
	
	public static final String KEY_CHNL_COUNTRY = "_chnl_country";
	
	/** 渠道标识符 */
	public static final String KEY_CHNL_FLAG = "_chnl_flag";

	/**
	 * KEY_DEV_TYPE equals KEY_INFO_DEV_TYPE; below, KEY_DBT_DEV_ID equals KEY_INFO_DEVICEID and
	 * KEY_DBT_ID equals KEY_INFO_DBTID.
	 */
	public static final String KEY_DEV_TYPE = "_dev_type";
	public static final String KEY_DBT_USER_ID = "_user_id";
	public static final String KEY_DBT_DEV_ID = "_dev_id";
	public static final String KEY_DBT_ID = "_dbt_id";

	/* 以下参数用于上传静态站点 */
	public static final String KEY_INFO_REPORT_TYPE = "report_type";
	public static final String KEY_INFO_API_VERSION = "apiver";
	public static final String KEY_INFO_ZONE = "zone";

	/**
	 * 时间info参数的时间格式
	 */
	public static final String TIME_INFO_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Adds a dot and three millisecond digits to TIME_INFO_PATTERN; in Java date pattern letters,
	 * HH is the 24-hour clock.
	 */
	public static final String TIME_INFO_PATTERN_MM = "yyyy-MM-dd HH:mm:ss.SSS";
	/**
	 * 上传日志时间格式
	 */
	public static final String TIME_PATTERN = "yyyyMMdd HH:mm:ss";

	/**
	 * Same value as KEY_DATE, so both constants name one field.
	 */
	public static final String KEY_UPLOAD_DATE = "_date";
	/**
	 * The compact form of TIME_INFO_PATTERN_MM: it has no dashes, one space splits date from time,
	 * and milliseconds follow a dot.
	 */
	public static final String TIME_PATTERN_MM = "yyyyMMdd HH:mm:ss.SSS";

	/**
	 * 上传日志时间格式,只到天
	 */
	public static final String TIME_PATTERN_YMD = "yyyyMMdd";
}
