/*
 * Holds the fixed network settings: a data version string, two integer mode codes with NET_TYPE
 * pinned to one of them, and the base addresses of the remote services. Most addresses carry only
 * a scheme and host, with an explicit port on a few, and no path. The only exception is
 * ONLINE_COUNTRY_CODE, which is a complete endpoint. getUrlWithBackup is the one method and gives
 * callers a single place to swap an address for its alternative.
 */
package com.weltaria.common.net;

import com.weltaria.common.BaseActivityHelper;

public class UrlConstants {
    public static final String DATA_VER = "1";
    /**
     * Mode codes are plain ints rather than an enum, so any comparison with NET_TYPE is a numeric
     * equality check.
     */
    public static final int COMMON_TYPE = 1;// 普通模式
    public static final int VALDARIX_TYPE = 2;// 同步互动SDK
    /**
     * Fixed at compile time to VALDARIX_TYPE. COMMON_TYPE is the only other mode defined here.
     */
    public static final int NET_TYPE = VALDARIX_TYPE;

    /**
     * Each base address lacks a trailing slash, so a path appended to it must begin with "/" to
     * form a valid URL.
     */
    public static final String DBT_ADREQ_MOBSTAR_URL = "http://adreq.host-e.example";
    public static final String DBT_ADSQRY_MOBSTAR_URL = "http://adsqry.host-e.example";
    public static final String DBT_OPSQRY_MOBSTAR_URL = "http://opsqry.host-e.example";
    public static final String DBT_ADSAPI_MOBSTAR_URL = "http://adsapi.host-e.example";
    public static final String DBT_EVENTUP_MOBSTAR_URL = "http://eventup.host-e.example";
    public static final String DBT_ADSUP_MOBSTAR_URL = "http://adsup.host-e.example";
    public final static String APP_TALLARA_URL = "http://app.host-c.example";
    public final static String DADS_TALLARA_URL = "http://dads.host-c.example";
    /**
     * Same host as the entry above but over https, so a caller can choose the scheme without
     * repeating the host.
     */
    public final static String DADS_TALLARA_URL_HTTPS = "https://dads.host-c.example";
    public final static String DADS_WESHAREAPP_URL = "https://dads.host-d.example";
    public final static String DOBESTAPPOSS_GZFINGERTIP_URL = "http://apposs.host-a.example";
    public final static String ADSOSS_GZFINGERTIP_URL = "http://adsoss.host-a.example";
    /**
     * Addresses that name a port, such as 8445 here, do not use the scheme's default port and must
     * keep it when rebuilt.
     */
    public final static String OPS_TALLARA_URL2 = "https://remotecfg.host-c.example:8445";
    public final static String OPS_TALLARA_URL = "http://ops.host-c.example";
    public final static String OPS_UQUALITIES_URL_ = "https://ops.host-a.example:8443";
    public final static String PAY_TALLARA_URL = "http://pay.host-c.example";
    public final static String PAY_TALLARA_URL2 = "http://pay.host-c.example";
    public final static String ADSCFG_TOGOTHERMANY_URL = "https://adscfg.host-b.example";
    public final static String ADSUP_TOGOTHERMANY_URL = "https://adsup.host-b.example";
    public final static String ADSAPI_TOGOTHERMANY_URL = "https://adsapi.host-b.example";
    public final static String EVENT_TALLARA_URL = "https://event.host-c.example";
    public final static String EVENT_STAT_TALLARA_URL = "http://event.stat.host-c.example";
    public final static String RT_EVENT_TALLARA_URL = "http://rt.event.host-c.example";
    public final static String ADREQ_WESHARE_URL = "https://adreq.host-a.example:8459";
    public final static String FEEDBACK_TALLARA_URL = "https://feedback.host-c.example";
    public final static String USERPROP_NUMFATE_URL = "https://userprop.host-g.example:8447";
    public final static String USER_MOBSTAR_URL = "https://user.host-e.example:8443";
    public final static String RN_WEPLAYBUBBLE_URL = "http://rn.host-f.example";
    public final static String UPDATE_TALLARA_URL = "http://update.host-c.example";

    /**
     * Unlike the base addresses, this one already includes the path and a query that asks for a
     * JSON reply, so it is used as it stands.
     */
    public final static String ONLINE_COUNTRY_CODE = "https://dads.host-c.example/dbt/getMyArea.do?format=json";

    /**
     * Hands the given address to BaseActivityHelper.getBackupUrlStatic and returns that result
     * unchanged.
     */
    public static String getUrlWithBackup(String urlOld) {
        String urlWithBackup = BaseActivityHelper.getBackupUrlStatic(urlOld);
        return urlWithBackup;
    }

}
