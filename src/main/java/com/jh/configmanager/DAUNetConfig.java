/*
 * Periodically fetches the ad configuration from a primary server, falls back to a backup server
 * when the request fails while the device is online, and applies what comes back. The constructor
 * builds a shared base parameter map, and ReqRotaConfig then schedules startReqCfg on a fixed
 * period. Each request copies that map, adds the appId, and getURL encrypts all the parameters
 * into one query value. onSuccessData decrypts and parses the reply. It may then store a country
 * code into the shared map, re-request under a corrected appId, or save the config and notify the
 * ConfigChangeListener. onDestroy stops both the request queue and the scheduler.
 */
package com.jh.configmanager;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.ClassUtil;
import com.jh.utils.DAULogger;
import com.jh.utils.EncodeUtil;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirePerformanceManager;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.SharedPreferencesUtil;

import gson.config.bean.local.AdzConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DAUNetConfig {

    public static final String key_pkg = "pkg";
    public static final String key_appVer = "appVer";
    public static final String key_chnl = "chnl";
    public static final String key_devType = "devType";
    public static final String key_osVer = "osVer";
    public static final String key_sdkVer = "sdkVer";
    public static final String key_deviceModel = "deviceModel";
    public static final String key_apiVer = "apiVer";
    public static final String key_constantVer = "constantVer";
    public static final String key_country = "country";
    public static final String key_adzId = "adzId";
    public static final String key_appId = "appId";
    public static final String key_cfgVer = "cfgVer";
    public static final String key_ENCODE_DATA = "ENCODE_DATA";

    /**
     * Both roots are stored Base64-encoded and decoded on every request by getRootUrl and
     * getBackupRootUrl; URL_CFG is appended to the decoded text with no separator added.
     */
    private static final String URL_ROOT = "==wLwBXYvYnclN1ZmN0ckF0LuNmL55WYtJXZoR3bn9GducmZjNHZh9yL6MHc0RHa";
    private static final String BACKUP_URL_ROOT = "=8CcwF2L2JXZTdmZDNHZB9yM0QDO602bj5ycllGdpxWY1FXducmZjNHZh9yL6MHc0RHa";
    private static final String URL_CFG = "getAdzCfg.do";

    /**
     * Initial per-attempt timeout in milliseconds for Volley's DefaultRetryPolicy; with the
     * default backoff multiplier of 1 each retry doubles it, so attempts wait 2000 ms, then 4000
     * ms, then 8000 ms, for up to 20 retries.
     */
    private static final int ReqTimeOut = 2000;
    private static final int ReqRetryMax = 20;

    private static final int ReqRetryIntercalTime = 10000;

    public static String API_VER = "3.5";

    /**
     * Config version sent as cfgVer; it stays "0" until DAUAdzManager holds a non-empty cfgVer,
     * and afterwards keeps the last non-empty value seen.
     */
    private String CFGVER = "0";

    private static final String KEY_FIRST_LOAD = "key_first_load";
    private static final String KEY_COUNTRY = "key_country";

    /**
     * Runs on the scheduler thread and only enqueues a request, so each tick returns quickly.
     */
    class ReqRotaTask implements Runnable {

        @Override
        public void run() {
            startReqCfg();
        }
    }

    private ConfigChangeListener mConfigChangeListener;

    private Context ctx;
    private RequestQueue requestQueue;

    private Gson gson = null;

    ScheduledExecutorService service = Executors.newScheduledThreadPool(1);

    /**
     * Base query parameters built once in the constructor; only the country entry is rewritten
     * later, by putCountryParam, and each request copies the map rather than adding to it.
     */
    HashMap<String, Object> mParamsHashMap = new HashMap<String, Object>();

    public DAUNetConfig(Context ctx, RequestQueue requestQueue) {
        gson = new Gson();
        this.ctx = ctx;
        this.requestQueue = requestQueue;
        getBaseParams(ctx);
    }

    /**
     * With delay 0 and period 600 seconds the first request goes out at once, then at 600 s, 1200
     * s and so on; the launcher task is registered first so the success listener's completion
     * notice has a matching entry.
     */
    public void ReqRotaConfig() {
        long delay = 0;
        long intevalPeriod = 600;// 10分钟
        ReqRotaTask task = new ReqRotaTask();
        UserAppHelper.getInstance().registerLauncherTask("DAUNetConfig", false);
        service.scheduleAtFixedRate(task, delay, intevalPeriod, TimeUnit.SECONDS);
    }

    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        if (service != null) {
            service.shutdownNow();
            service = null;
        }
        ctx = null;
    }

    public void startReqCfg() {

        // Only the primary success path stops the performance trace and reports the launcher task
        // complete; the backup path does neither.
        Response.Listener<String> ConfigCuccesslistener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //停止计时
                DBTClient.getManager(FirePerformanceManager.class).stopTrace("dbt_ad_config");
                UserAppHelper.getInstance().notifyComplateLauncherTask("DAUNetConfig", false);
                onSuccessData(response);
            }


        };

        Response.ErrorListener ConfigErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError paramVolleyError) {
                DAULogger.LogDForConfig("配置请求网络失败：" + paramVolleyError);
                // The backup server is tried only when a network is connected; an offline failure
                // simply waits for the next scheduled tick.
                if (NetUtil.isConnectingNet(ctx)) {

                    startReqBackupCfg();
                }
            }
        };

        DBTClient.getManager(FirePerformanceManager.class).startTrace("dbt_ad_config");

        // A fresh map per request, with appId added first; the base map holds no appId key, so
        // putAll leaves it in place.
        HashMap<String, Object> mapHashMap = new HashMap<String, Object>();
        mapHashMap.put(key_appId, DAUAdzManager.getInstance().appId);

        mapHashMap.putAll(mParamsHashMap);

        String rootUrl = getRootUrl();
        String url = getURL(rootUrl+URL_CFG, mapHashMap);
        DAULogger.LogDByDebug("startReqRotaConfig url : " + url);
        DAULogger.LogDByDebug("startReqRotaConfig mParamsHashMap.get(key_country) : " + mParamsHashMap.get(key_country));
        StringRequest strRequest = new StringRequest(url, ConfigCuccesslistener,
                ConfigErrorListener);
        strRequest.setRetryPolicy(new DefaultRetryPolicy(ReqTimeOut, ReqRetryMax,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strRequest);
    }

    private void onSuccessData(String response) {
        String currentNetJson = DAUConfigFileManger.getInstance().getDecryptConfig(response);
        AdzConfig jsonBean = null;
        try {
            jsonBean = gson.fromJson(currentNetJson, AdzConfig.class);
        } catch (Exception e) {
            DAULogger.LogDForConfig("Exception e : " + currentNetJson);
        }
        // The reply is ignored unless it parses and has a code, appId and cfgVer. A code ending in
        // "1" only stores the country. A code ending in "0" stores the country and may also apply
        // the config. Any other ending changes nothing.
        if (jsonBean != null && !TextUtils.isEmpty(jsonBean.getCode())
                && !TextUtils.isEmpty(jsonBean.getAppId())
                && !TextUtils.isEmpty(jsonBean.getCfgVer())) {

            // 请求成功的时候才获取国家码
            if ((jsonBean.getCode().endsWith("0") || jsonBean.getCode().endsWith("1"))
                    && !TextUtils.isEmpty(jsonBean.getCountry())) {
                DAULogger.LogDForConfig("配置请求成功 jsonBean.getCountry() : " + jsonBean.getCountry());
                SharedPreferencesUtil.getInstance().setString(UserApp.curApp(),
                        KEY_COUNTRY, jsonBean.getCountry());
                // Reloads the stored country into the shared map, so the next request sends it.
                putCountryParam();
            }

            // 请求成功的时候才更新配置
            if (jsonBean.getCode().endsWith("0")) {
                // When the server reports a different appId, the new one is adopted and a new
                // request is made; returning here keeps the config fetched under the old appId
                // from being saved.
                if (needFixAppId(jsonBean.getAppId())) {
                    return;
                }

                // The listener fires only when modifyNetConfig returns true.
                boolean isCurrentNetJsonSuc = DAUConfigFileManger.getInstance().modifyNetConfig(ctx, currentNetJson);
                if(isCurrentNetJsonSuc){
                    if(mConfigChangeListener!=null) {
                        mConfigChangeListener.onConfigChange();
                    }
                }

            }
        }
    }


    /**
     * Repeats the startReqCfg request against the backup root and hands success to the same
     * onSuccessData; a failure here is only logged, and there is no further fallback.
     */
    private void startReqBackupCfg() {
        HashMap<String, Object> mapHashMap = new HashMap<String, Object>();
        mapHashMap.put(key_appId, DAUAdzManager.getInstance().appId);
        mapHashMap.putAll(mParamsHashMap);
        String backup_rootUrl = getBackupRootUrl();
        String url = getURL(backup_rootUrl+URL_CFG, mapHashMap);
        DAULogger.LogDByDebug("startReqBackupCfg url : " + url);
        DAULogger.LogDByDebug("startReqBackupCfg mParamsHashMap.get(key_country) : " + mParamsHashMap.get(key_country));
        StringRequest strRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                onSuccessData(response);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DAULogger.LogDByDebug("startReqBackupCfg onErrorResponse volleyError : " + volleyError);
            }
        });

        strRequest.setRetryPolicy(new DefaultRetryPolicy(ReqTimeOut, ReqRetryMax,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(strRequest);
    }

    /***
     * 判断是是否要修改appId
     *
     * @param netAppId 服务端返回的appId
     * @return 需要修改并已重新请求时返回true
     */
    private boolean needFixAppId(String netAppId) {
        DAULogger.LogDForConfig("needFixAppId appId : " + DAUAdzManager.getInstance().appId);
        DAULogger.LogDForConfig("needFixAppId netAppId : " + netAppId);

        // TextUtils.equals treats two nulls as equal; the appId is overwritten before startReqCfg
        // runs, so the new request carries the server's value.
        if (!TextUtils.equals(DAUAdzManager.getInstance().appId, netAppId)) {
            DAUAdzManager.getInstance().appId = netAppId;
            startReqCfg();
            return true;
        }
        return false;
    }

    private String getBackupRootUrl() {
        String backup_rootUrl = EncodeUtil.getBase64Decode(BACKUP_URL_ROOT);
        DAULogger.LogDByDebug("getBackupRootUrl backup_rootUrl : " + backup_rootUrl);
        return backup_rootUrl;
    }

    private String getRootUrl() {
        String rootUrl = EncodeUtil.getBase64Decode(URL_ROOT);
        return rootUrl;
    }

    /**
     * Produces baseUrl?cfgVer=V&ENCODE_DATA=E, where E is the encryption of the whole
     * "key=value&key=value" string. For example, {appId:"a b", devType:1} gives the plaintext
     * "appId=a+b&devType=1" before encryption, with the pair order following HashMap iteration. A
     * null or empty map returns null.
     */
    public String getURL(String baseUrl, HashMap<String, Object> params) {
        // This updates the CFGVER field as a side effect, before any URL is built.
        if(!TextUtils.isEmpty(DAUAdzManager.getInstance().cfgVer)){
            CFGVER = DAUAdzManager.getInstance().cfgVer;
        }
        String result = null;
        StringBuilder url = new StringBuilder();
        url.append(baseUrl);
        StringBuilder paramSb = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            url.append("?");
            url.append(key_cfgVer);
            url.append("=");
            url.append(CFGVER);
            url.append("&");
            url.append(key_ENCODE_DATA);
            url.append("=");
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                // String values are URL-encoded as UTF-8. Other values use their string form, so
                // sdkVer 1.1 becomes "1.1" and devType becomes "1".
                if (entry.getValue() instanceof String) {
                    paramSb.append(entry.getKey());
                    paramSb.append('=');
                    paramSb.append(urlEncode((String) entry.getValue()));
                } else {
                    paramSb.append(entry.getKey());
                    paramSb.append('=');
                    paramSb.append(entry.getValue());
                }
                // The encrypted text is appended only after the last entry, so the full plaintext
                // is encrypted in one piece.
                if (iterator.hasNext()) {
                    paramSb.append('&');
                } else {
                    url.append(EncryptUtil.DBT_EasyEncrypt(paramSb.toString()));
                    result = url.toString();
                }
            }

        }

        return result;
    }

    /**
     * A null value becomes an empty string, so it is sent as "key=". If encoding throws, the input
     * is returned unchanged.
     */
    private String urlEncode(String param) {
        try {
            if (param != null) {
                param = URLEncoder.encode(param, "UTF-8");
            } else {
                param = "";
            }
        } catch (UnsupportedEncodingException e) {

        }
        return param;
    }

    /**
     * Numeric entries such as devType, sdkVer and constantVer are stored as numbers, so getURL
     * appends them without URL encoding.
     */
    private void getBaseParams(Context ctx) {
        mParamsHashMap.put(key_pkg, UserApp.getAppPkgName(ctx));
        mParamsHashMap.put(key_appVer, UserApp.getVersionName(ctx));
        mParamsHashMap.put(key_chnl, UserApp.getAppChannelStatic());
        mParamsHashMap.put(key_devType, 1);
        mParamsHashMap.put(key_osVer, android.os.Build.VERSION.RELEASE);
        mParamsHashMap.put(key_sdkVer, 1.1);
        mParamsHashMap.put(key_deviceModel, ClassUtil.toURLEncoded(UserApp.getMode()));
        mParamsHashMap.put(key_constantVer, 6.36);
        mParamsHashMap.put(key_apiVer, API_VER);
        // 获取国家码
        putCountryParam();
    }

    /**
     * A missing or empty stored country is sent as an empty string, so the country key is always
     * present in the query.
     */
    private void putCountryParam() {
        String countryCode = SharedPreferencesUtil.getInstance().getString(UserApp.curApp(), KEY_COUNTRY, null);
        if (TextUtils.isEmpty(countryCode)) {
            mParamsHashMap.put(key_country, "");
        } else {
            mParamsHashMap.put(key_country, countryCode);
        }
    }

    /**
     * Only one listener is held; setting a new one replaces the previous one.
     */
    public void setConfigChangeListener(DAUNetConfig.ConfigChangeListener configChangeListener) {
        mConfigChangeListener = configChangeListener;
    }

    public interface ConfigChangeListener {
        public void onConfigChange();
    }

}
