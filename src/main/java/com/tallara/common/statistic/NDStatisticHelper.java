/*
 * Reports analytics events and device and user info to remote endpoints by configuring the
 * singletons NDStatisticsAgent and NDUserInfoAgent with callbacks that supply global properties
 * and perform the network sends. initSDKPre sets up the event agent and is run either by
 * preInitSDK or by initSDK, depending on the canPreInitNDStatisticSDK flag; initSDK then computes
 * the cached globalProperties and starts the user-info agent through initUserInfoSDK. Both agents
 * send through a blocking Volley POST whose form fields carry an encrypted payload and an MD5
 * sign. Each sender maps a fixed set of response codes to the string "{code:0}" and throws
 * ServiceUnavailableException for anything else. All state is static: init flags, lazily cached
 * config flags and IDs, and the trigger_type and tempJSONProperties values that a flush call sets
 * and the next user-info property build consumes and resets.
 */
package com.tallara.common.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.valdarix.common.utils.AFInfoUtils;
import com.weltaria.ad.AdsContantReader;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.newstatistic.NDStatisticsAgent;
import com.weltaria.common.newstatistic.NDUserInfoAgent;
import com.weltaria.common.newstatistic.SystemInformation;
import com.weltaria.common.newstatistic.utils.NDLog;
import com.weltaria.common.newstatistic.utils.NDUtils;
import com.weltaria.common.newstatistic.utils.RemoteService;
import com.weltaria.common.utils.AdvertisingId;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.common.utils.UnionIdUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NDStatisticHelper {

    /**
     * Set at the end of initSDKPre, and onEvent drops events while it is false. Events are
     * therefore accepted once the pre-init step has run, even if initSDK has not yet run.
     */
    private static boolean isInitialized = false;
    /**
     * Assigned only in initSDK, from getGlobalProperties. The statistics global-event callback
     * merges it into each object it builds, so the values captured there keep their initSDK-time
     * values.
     */
    private static JSONObject globalProperties = null;
    /**
     * Sent as the apiVer form field on statistics requests. User-info requests instead carry
     * REQUEST_INFO_API_VERSION inside their global event under "apiver".
     */
    private static final String REQUEST_API_VERSION = "3.5";
    private static final String REQUEST_INFO_API_VERSION = "3.1";
    /**
     * Filled lazily by getCachedADID. It stays null, and is looked up again on the next call,
     * until the lookup returns a non-null value.
     */
    private static String cachedADID = null;
    /**
     * These appsflyer_* fields are filled by the matching getters at the end of the class, which
     * query UserAppHelper again while the cached value is null or empty.
     */
    private static String appsflyer_Id;
    private static String appsflyer_Source;
    private static String appsflyer_Compaign;
    private static String appsflyer_Site;
    /**
     * Passed as the fallback to ObjectToIntDef in the interval callback, for use when the online
     * config value "ndstatistics_send_interval" does not give a usable number.
     */
    private static final int DEFAULT_REQUEST_FREQUENCY = 20000;
    /**
     * Names the private SharedPreferences file and the key that hold the last version name
     * accepted for a user-info upload; see canAppUpload.
     */
    private static final String Request_Pref_Key = "NSStatistics_StatisticHelper";
    private static final String Request_Version_Key = "Request_Version_Key";

    private static final String TAG = "DBT-NDStatisticHelper";
    /**
     * For these Boolean wrappers, null means the config flag has not been read yet. Each flag is
     * read once from AdsContantReader and then reused for the life of the process.
     */
    private static Boolean canPreInitSDK = null;
    private static Boolean isUseRegisterEventFlag = null;

    /**
     * Decides where initSDKPre runs. When true, preInitSDK runs it early and initSDK skips it;
     * when false, preInitSDK does nothing and initSDK runs it. The flag defaults to false.
     */
    private static boolean allowPreInitSDK() {
        if (canPreInitSDK == null) {
            canPreInitSDK = AdsContantReader
                    .getAdsContantValueBool("canPreInitNDStatisticSDK", false);
        }
        return canPreInitSDK;
    }

    /**
     * When true, _app_ver, _os_ver and _carrier go into the global properties once rather than
     * into every event. Statistics responses are also parsed as JSON with "code" and "msg" fields
     * instead of being read as a bare code string.
     */
    private static boolean getIsUserRegisterEvent() {
        if(isUseRegisterEventFlag == null){
            isUseRegisterEventFlag = AdsContantReader.getAdsContantValueBool("isUserRegisterEvent", false);
        }
        return isUseRegisterEventFlag;
    }

    /**
     * globalProperties is assigned first, so global events built after this point include it.
     * initContextAfterPreInit then completes the agent that initSDKPre prepared, and the user-info
     * agent is started last.
     */
    public static void initSDK(Context ctx) {
        log("正式初始化SDK");
        globalProperties = getGlobalProperties(ctx);
        if (!allowPreInitSDK()) {
            initSDKPre(ctx);
        }
        NDStatisticsAgent.getInstance().initContextAfterPreInit(ctx);
        initUserInfoSDK(ctx);
    }

    /**
     * Does something only when the pre-init flag is on; otherwise initSDK performs the same step
     * later.
     */
    public static void preInitSDK(Context ctx) {
        if (!allowPreInitSDK()) {
            return;
        }
        log("预初始化SDK");
        initSDKPre(ctx);
    }

    /**
     * Registers three callbacks on the statistics agent: the send interval, the builder of global
     * event properties and the network sender. Only after that does it mark the helper as
     * initialized for onEvent.
     */
    public static void initSDKPre(final Context ctx) {
        NDLog.setEnableLog(UserAppHelper.isShowLog());

        NDStatisticsAgent.getInstance()
                .setIntervalListener(new NDStatisticsAgent.SendServerIntervalInterface() {
                    @Override
                    public int getInterval() {
                        // The config is read on every call, so a changed online value applies the
                        // next time the agent asks for the interval.
                        int interval = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("ndstatistics_send_interval"),DEFAULT_REQUEST_FREQUENCY);
                        return interval;
                    }
                });

        NDStatisticsAgent.getInstance().preInitContext(ctx, new NDStatisticsAgent.CustomGlobalEventInterface() {
                    @Override
                    public JSONObject getCustomGlobalEvent() {

                        // Both date strings use the fixed Asia/Shanghai zone, not the device zone.
                        // A firstInstallTime of 0 formats as "19700101 08:00:00" because that zone
                        // is UTC+8.
                        TimeZone china = TimeZone.getTimeZone("Asia/Shanghai");
                        SimpleDateFormat sDateFormat_YMD = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                        sDateFormat_YMD.setTimeZone(china);
                        String timeString = sDateFormat_YMD.format(new Date());

                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
                        long firstInstallTime = UserAppHelper.getFirstInstallTime();
                        sDateFormat.setTimeZone(china);
                        String fst_dateString = sDateFormat.format(new Date(firstInstallTime));

                        // A null oaid or gaid becomes "", so the key is still present in the JSON.
                        // The user-info callback does the opposite and turns empty values into
                        // null.
                        String oaid = BaseActivityHelper.getOAID();
                        if (oaid == null) {
                            oaid = "";
                        }

                        String gaid = AdvertisingId.getIntance().getGAID();
                        if (gaid == null) {
                            gaid = "";
                        }

                        // These come from the cached appsflyer_* fields. Once a non-empty value
                        // has been seen, it is reused on later calls.
                        String af_id = getAppsflyerId();
                        String af_source = getAppsflyerSource();
                        String af_campaign = getAppsflyerCompaign();
                        String af_siteId = getAppsflyerSite();

                        // A new object is built each time the agent asks, so _date reflects the
                        // day of that request, not the day of initialization.
                        JSONObject globalObjects = new JSONObject();
                        try {
                            NDUtils.mergeJSONObject(globalProperties, globalObjects);
                            globalObjects.put("_date", timeString);
                            globalObjects.put("_oaid", oaid);
                            globalObjects.put("_inst_ver", BaseActivityHelper.getInstallVersion(ctx));
                            globalObjects.put("_fst_time", fst_dateString);
                            globalObjects.put("_gaid", gaid);
                            globalObjects.put("afid", af_id);
                            globalObjects.put("afsource", af_source);
                            globalObjects.put("afcampaign", af_campaign);
                            globalObjects.put("afsite", af_siteId);

                        } catch (JSONException e) {
                            // On a JSONException, the partly filled object is still returned.
                            e.printStackTrace();
                        }
                        return globalObjects;
                    }
                },
                new RemoteService() {
                    @Override
                    public String performRequest(String endpointUrl, String params, boolean debug, SSLSocketFactory sslSocketFactory) throws IOException, JSONException, ServiceUnavailableException {
                        log("Current request url is ==" + endpointUrl + ",param is ==" + params);
                        Object res = sendRequestSync(ctx, endpointUrl, params);
                        if (res != null) {
                            if (res instanceof String) {
                                // Without the register-event flag, the whole response body is
                                // taken as the code.
                                String resCodeString = (String) res;

                                // With the flag, the body must be JSON: non-JSON throws
                                // ServiceUnavailableException. A missing "code" or "msg" key makes
                                // getString throw a JSONException out of performRequest. A
                                // non-empty msg is logged as an error.
                                if(getIsUserRegisterEvent()) {
                                    JSONObject resObject;
                                    try {
                                        resObject = new JSONObject((String) res);
                                    } catch (JSONException e) {
                                        logUserInfo("request successful， but response is not valid date format.");
                                        throw new ServiceUnavailableException("Service unavailable");
                                    }

                                    resCodeString = resObject.getString("code");
                                    String resErrorMsg = resObject.getString("msg");
                                    if (!TextUtils.isEmpty(resErrorMsg)) {
                                        NDLog.e(TAG, "【紧急】存在事件未注册，请联系对应添加该事件的开发。！！！，事件信息 = " + resErrorMsg);
                                    }

                                }
                                // Example: a body of "0" or "-2" gives an accepted code and
                                // returns success, while "5" falls to the default branch. The
                                // fallback 10 is not an accepted code either, so it also ends in
                                // the throw.
                                int resCode = TypeUtil.ObjectToIntDef(resCodeString,10);
                                switch (resCode) {
                                    case 0:
                                    case -1:
                                    case -2:
                                    case -3:
                                        log("Request successful res code is==" + resCode);
                                        // The agent receives the same literal for every accepted
                                        // code, so the actual server code appears only in the log.
                                        return "{code:0}";
                                    default:
                                        log("request successful， but code is not valid");
                                        throw new ServiceUnavailableException("Service unavailable");
                                }
                            } else {
                                // A non-String result and a null result both fall through to the
                                // final throw. sendRequestSync returns null when the request fails
                                // or times out.
                                log("Request successful but res fail");
                            }
                        } else {
                            log("Bad Request");
                        }
                        throw new ServiceUnavailableException("Service unavailable");
                    }
                });
        isInitialized = true;
    }

    /**
     * Gathers device, identifier and channel properties once, at initSDK. _dbt_id comes from
     * UnionIdUtils for the SDK app type and from getUmengAppKey otherwise. The isJJLDMode flag
     * chooses the _chnl source, and only the SDK app type gets "proxy":"1".
     */
    private static JSONObject getGlobalProperties(Context ctx) {
        //预先获取一些全局事件中需要更新的数据
        Map<String, Object> deviceInfo = SystemInformation.getInstance(ctx).getDeviceInfo();
        String localMacAdress = UserAppHelper.getLocalMacAddress(ctx);
        String androidID = UserAppHelper.getAndroidId();
        String imei = UserAppHelper.getIMEI();
        String imsi = UserAppHelper.getIMSI();
        String devSN = UserAppHelper.getCpuId();

        JSONObject globalProperties = new JSONObject();
        try {
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                globalProperties.put("_dbt_id", UnionIdUtils.getDbtId(UserAppHelper.curApp()));
            } else {
                globalProperties.put("_dbt_id", UserAppHelper.getUmengAppKey());
            }

            globalProperties.put("_dev_id", UserAppHelper.getDeviceId(false));
            // _user_id is always an empty string in this map.
            globalProperties.put("_user_id", "");
            globalProperties.put("_mfr", deviceInfo.get("_mfr"));
            globalProperties.put("_brand", deviceInfo.get("_brand"));
            globalProperties.put("_ori_chnl", UserAppHelper.getUmengChannel());
            if (AdsContantReader.getAdsContantValueBool("isJJLDMode", false)) {
                DBTLogger.LogD(TAG, "星河盒子模式上报");
                globalProperties.put("_chnl", AFInfoUtils.getInstance().getAfChannel());
            } else {
                globalProperties.put("_chnl", UserAppHelper.getAppChannelStatic());
            }

            globalProperties.put("_pkg", UserAppHelper.getAppPkgName(ctx));

            globalProperties.put("_mac", localMacAdress);
            globalProperties.put("_ad_id", getCachedADID());
            globalProperties.put("_imei", imei);
            globalProperties.put("_imsi", imsi);
            globalProperties.put("_devsn", devSN);
            globalProperties.put("_andr_id", androidID);
            // These keys are added here only under the register-event flag; otherwise
            // getMergedEventProperties adds them to each event. Either way they are sent in
            // exactly one of the two places.
            if(getIsUserRegisterEvent()) {
                globalProperties.put("_app_ver",UserAppHelper.getVersionName(ctx));
                globalProperties.put("_os_ver", deviceInfo.get("_os_ver"));
                globalProperties.put("_carrier", deviceInfo.get("_carrier"));
            }
            globalProperties.put("_chnl_flag",ChannelUtil.instance().getCachedCHNL_FLAG());
            globalProperties.put("_chnl_country",ChannelUtil.instance().getCachedCHNL_COUNTRY());
            globalProperties.put("_chnl_azb",ChannelUtil.instance().getCachedCHNL_AZB());
            globalProperties.put("_chnl_ab",ChannelUtil.instance().getCachedCHNL_AB());
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                globalProperties.put("proxy","1");
            }

        } catch (JSONException e) {
            // On a JSONException, whatever was put before the failure is returned.
            e.printStackTrace();
        }
        return globalProperties;
    }

    /**
     * Builds per-event properties: _day from the launcher-day count, plus version, OS, carrier and
     * network type when the register-event flag is off. The caller's origin object is merged in
     * when it is not null. The single-argument onEvent passes null.
     */
    private static JSONObject getMergedEventProperties(Context ctx, JSONObject origin) {

        int day = BaseActivityHelper.getLauncherDays(ctx);
        Map<String, Object> deviceInfo = SystemInformation.getInstance(ctx).getDeviceInfo();

        JSONObject commonProperties = new JSONObject();
        try {
            commonProperties.put("_day", day);
            if(!getIsUserRegisterEvent()) {
                commonProperties.put("_app_ver", UserAppHelper.getVersionName(ctx));
                commonProperties.put("_os_ver", deviceInfo.get("_os_ver"));
                commonProperties.put("_carrier", deviceInfo.get("_carrier"));
                commonProperties.put("_network_type", SystemInformation.getInstance(ctx).getNetworkType());
            }

            if (origin != null) {
                NDUtils.mergeJSONObject(origin,commonProperties);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commonProperties;
    }
    /**
     * 主动设置请求频率
     *
     * @param seconds 请求间隔
     */
    public static void updateRequestInterval(Integer seconds) {
        NDStatisticsAgent.getInstance().setSendInterval(seconds);
    }

    /**
     * 主动设置完成一次请求的事件数
     *
     * @param count 数量
     */
    public static void updateBulkSize(Integer count) {
        NDStatisticsAgent.getInstance().setBulkSize(count);
    }

    /**
     * Tracks the event with only the common properties; before initialization the event is logged
     * and dropped.
     */
    public static void onEvent(String event) {
        if (!isInitialized) {
            log("统计SDK未初始化，丢弃传入事件" + event);
            NDLog.d(TAG, "");
            return;
        }
        JSONObject mergedProperties = getMergedEventProperties(UserAppHelper.curApp(), null);
        NDStatisticsAgent.getInstance().track(event, mergedProperties);

    }

    /**
     * jsonProperties must parse as a JSON object; malformed input is logged and the event is not
     * tracked.
     */
    public static void onEvent(String event, String jsonProperties) {

        if (!isInitialized) {
            log("统计SDK未初始化，丢弃传入事件" + event);

            NDLog.d(TAG, "");
            return;
        }

        try {

            JSONObject properties = new JSONObject(jsonProperties);
            JSONObject mergedProperties = getMergedEventProperties(UserAppHelper.curApp(), properties);
            NDStatisticsAgent.getInstance().track(event, mergedProperties);
        } catch (JSONException e) {
            e.printStackTrace();
            log("Json Format Error!");
        }
    }

    /**
     * Blocks the calling thread on RequestFuture.get until Volley delivers a response or an error.
     * Any exception is printed and null is returned. getParams is overridden, so the form body is
     * built from getEncryptData when Volley encodes the request.
     */
    private static Object sendRequestSync(final Context ctx, String url, final String param) {
        RequestFuture future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.POST, url, future, future) {
            protected Map<String, String> getParams() throws AuthFailureError {
                return getEncryptData(param);
            }
        };
        // Both senders share this tag, so Volley's cancel-by-tag on the queue cancels statistics
        // and user-info requests together.
        request.setTag("NDStatisticsThread");
        //设置超时和重试次数
        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(ctx).addToRequestQueue(request);

        try {
            return future.get(); // this will block
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the form fields: apiVer, ENCODE_DATA holding the encrypted payload, and sign holding
     * the MD5 of the plain payload. If the MD5 step throws, sign is left out but the request is
     * still sent.
     */
    private static Map<String, String> getEncryptData(String param) {

        HashMap<String, String> map = new HashMap<>();
        getIsUserRegisterEvent();
        map.put("apiVer", REQUEST_API_VERSION);
        map.put("ENCODE_DATA", EncryptUtil.DBT_EasyEncrypt(param));
        try {
            map.put("sign", EncryptUtil.getMD5String(param));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }


    private static void log(String msg) {
        DBTLogger.LogD("DBT-NDStatisticHelper", msg);
    }

    // ************************* ND User Info 相关方法 **************************************************//

    static boolean isUserInfoSDKInitialized = false;

    /**
     * Sent as _trigger_type in the next user-info global event and reset to 0 there. It is set to
     * 1 or 5 by canAppUpload and to a caller's value by the flush overloads that take a trigger
     * type.
     */
    private static int trigger_type = 0;
    static void logUserInfo(String msg) {
        DBTLogger.LogD("DBT-NDStatisticHelper【User Info】", msg);
    }


    /**
     * Enables auto upload and gives NDUserInfoAgent four callbacks: the global event, the dynamic
     * properties, the upload gate and the sender. isUserInfoSDKInitialized is set only after
     * initContext returns, and the guarded flush overloads check it.
     */
    static void initUserInfoSDK(final Context ctx) {
        NDUserInfoAgent.getInstance().setAutoUploadEnable(true);

        NDUserInfoAgent.getInstance().initContext(ctx, new NDUserInfoAgent.UserInfoCustomGlobalEventInterface() {
                    @Override
                    public JSONObject getCustomGlobalEvent() {

                        JSONObject globalObjects = new JSONObject();
                        try {
                            globalObjects.put("_dev_id", UserAppHelper.getDeviceId(false));
                            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                                globalObjects.put("_dbt_id", UnionIdUtils.getDbtId(UserAppHelper.curApp()));
                            } else {
                                globalObjects.put("_dbt_id", UserAppHelper.getUmengAppKey());
                            }
                            globalObjects.put("apiver", REQUEST_INFO_API_VERSION);

                            globalObjects.put("_trigger_type", trigger_type);
                            // Read, then reset, so a trigger type applies to one build only. Later
                            // builds report 0 unless a caller sets it again.
                            resetTriggerType();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return globalObjects;
                    }
                },
                new NDUserInfoAgent.DynamicPropertiesInterface() {
                    @Override
                    public JSONObject getDynamicSuperProperties() {

                        // Built fresh on each call. Unlike the statistics path, the appsflyer
                        // values here are read straight from UserAppHelper rather than from the
                        // cached fields.
                        JSONObject predefinedObjects = new JSONObject();

                        // getNonEmptyString turns "" into null. Android's JSONObject.put with a
                        // null value removes the key, so empty identifiers are left out of the
                        // payload entirely.
                        String localMacAddress = getNonEmptyString(UserAppHelper.getLocalMacAddress(ctx));
                        String imei = getNonEmptyString(UserAppHelper.getIMEI());
                        String imsi = getNonEmptyString(UserAppHelper.getIMSI());

                        String af_id = getNonEmptyString(UserAppHelper.getAppsflyerId());
                        String af_source = getNonEmptyString(UserAppHelper.getAppsflyerMedia());
                        String af_campaign = getNonEmptyString(UserAppHelper.getAppsflyerCamp());
                        String af_siteId = getNonEmptyString(UserAppHelper.getAppsflyerSetid());

                        String gaid = getNonEmptyString(AdvertisingId.getIntance().getGAID());

                        String chnl_flag = getNonEmptyString(ChannelUtil.instance().getCachedCHNL_FLAG());
                        String chnl_country = getNonEmptyString(ChannelUtil.instance().getCachedCHNL_COUNTRY());
                        String chnl_azb = getNonEmptyString(ChannelUtil.instance().getCachedCHNL_AZB());
                        String chnl_ab = getNonEmptyString(ChannelUtil.instance().getCachedCHNL_AB());

                        String oaid = getNonEmptyString(BaseActivityHelper.getOAID());

                        //安装时间
                        TimeZone china = TimeZone.getTimeZone("Asia/Shanghai");
                        // This path uses "yyyy-MM-dd HH:mm:ss". An install time of 0 becomes
                        // "1970-01-01 08:00:00", unlike the statistics _fst_time format.
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        long firstInstallTime = UserAppHelper.getFirstInstallTime();
                        sDateFormat.setTimeZone(china);
                        String fst_dateString = sDateFormat.format(new Date(firstInstallTime));

                        Map<String, Object> deviceInfo = SystemInformation.getInstance(ctx).getDeviceInfo();

                        try {
                            predefinedObjects.put("_pkg", UserAppHelper.getAppPkgName(ctx));
                            predefinedObjects.put("_app_version", UserAppHelper.getVersionName(ctx));
                            if (AdsContantReader.getAdsContantValueBool("isJJLDMode", false)) {
                                DBTLogger.LogD(TAG, "星河盒子模式上报");
                                predefinedObjects.put("_chnl", AFInfoUtils.getInstance().getAfChannel());
                            } else {
                                predefinedObjects.put("_chnl", UserAppHelper.getAppChannelStatic());
                            }
                            predefinedObjects.put("_manufacturer", deviceInfo.get("_mfr"));
                            predefinedObjects.put("_brand", deviceInfo.get("_brand"));
                            predefinedObjects.put("afid", af_id);
                            predefinedObjects.put("afsource", af_source);
                            predefinedObjects.put("afcampaign", af_campaign);
                            predefinedObjects.put("afsite", af_siteId);
                            predefinedObjects.put("lang", UserAppHelper.getOsLanguage(ctx));
                            predefinedObjects.put("zone", UserAppHelper.getOsTimeZone(ctx));
                            predefinedObjects.put("_ad_id", getCachedADID());
                            predefinedObjects.put("_andr_id", UserAppHelper.getAndroidId());
                            predefinedObjects.put("_dev_model", deviceInfo.get("_dev_model"));
                            predefinedObjects.put("_imei", imei);
                            predefinedObjects.put("_imsi", imsi);
                            predefinedObjects.put("_inst_time", fst_dateString);
                            predefinedObjects.put("_inst_ver", BaseActivityHelper.getInstallVersion(ctx));
                            predefinedObjects.put("_mac", localMacAddress);
                            predefinedObjects.put("_ori_chnl", UserAppHelper.getUmengChannel());
                            predefinedObjects.put("_os_type", 1);
                            predefinedObjects.put("_dev_type", 1);
                            predefinedObjects.put("_os_version", deviceInfo.get("_os_ver"));
                            predefinedObjects.put("_region",UserAppHelper.getOsCountryCode(ctx));

                            predefinedObjects.put("_gaid",gaid);
                            predefinedObjects.put("_chnl_flag",chnl_flag);
                            predefinedObjects.put("_chnl_country",chnl_country);
                            predefinedObjects.put("_chnl_azb",chnl_azb);
                            predefinedObjects.put("_chnl_ab",chnl_ab);
                            predefinedObjects.put("_oaid",oaid);

                            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                                predefinedObjects.put("proxy","1");
                            }

                            // Properties passed to flushCurrentUserInfo(int, String) are merged
                            // into one build and then cleared to null. The null check is needed
                            // because the reset leaves null rather than an empty object.
                            if(tempJSONProperties !=null && tempJSONProperties.length()>0){
                                NDUtils.mergeJSONObject(tempJSONProperties,predefinedObjects);
                                resetTempProperty();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return predefinedObjects;
                    }
                },
                new NDUserInfoAgent.CustomUploadInterface() {
                    @Override
                    public boolean canUpload() {
                        // Upload is allowed only on first run or after a version-name change; see
                        // canAppUpload.
                        return canAppUpload(ctx);
                    }

                    @Override
                    public void canUploadAccepted() {
                        canAppUploadAccepted(ctx);
                    }
                },
                new RemoteService() {
                    @Override
                    public String performRequest(String endpointUrl, String params, boolean debug, SSLSocketFactory sslSocketFactory) throws IOException, JSONException, ServiceUnavailableException {

                        logUserInfo("Current request url is ==" + endpointUrl + ",param is ==" + params);

                        Object res = sendRequestInfoSync(ctx, endpointUrl, params);
                        if (res != null) {
                            if (res instanceof String) {

                                JSONObject object;
                                try {
                                    object = new JSONObject((String) res);

                                } catch (JSONException e) {
                                    logUserInfo("request successful， but response is not valid date format.");
                                    throw new ServiceUnavailableException("Service unavailable");
                                }

                                String resCode = object.getString("code");
                                // The comparison is on strings. For example, {"code":0} yields "0"
                                // from getString, which is not "0000", so it is rejected.
                                switch (resCode) {
                                    case "0000":
                                    case "3001":
                                    case "3009":
                                    case "9999":
                                        logUserInfo("Request successful res code is==" + resCode);
                                        return "{code:0}";

                                    default:
                                        logUserInfo("request successful， but code is not valid");
                                        throw new ServiceUnavailableException("Service unavailable");

                                }
                            } else {
                                logUserInfo("Request successful but res fail");
                            }
                        } else {
                            logUserInfo("Bad Request");
                        }
                        throw new ServiceUnavailableException("Service unavailable");

                    }
                });

        isUserInfoSDKInitialized = true;
    }

    /**
     * Maps null and "" to null and returns any other string unchanged. Callers rely on this so
     * that empty values drop their keys from the JSON.
     */
    private static String getNonEmptyString(String string) {
        if (string == null || "".equals(string)) {
            return null;
        } else {
            return string;
        }
    }

    /**
     * Opens the preferences file lazily, shared with getVersionString through the field. apply
     * writes asynchronously.
     */
    private static void updateVersionString(Context ctx, String versionName) {
        if (sharedPreferences == null) {
            sharedPreferences = ctx.getSharedPreferences(Request_Pref_Key, Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putString(Request_Version_Key, versionName).apply();
    }

    private static SharedPreferences sharedPreferences;

    private static String getVersionString(Context ctx) {
        if (sharedPreferences == null) {
            sharedPreferences = ctx.getSharedPreferences(Request_Pref_Key, Context.MODE_PRIVATE);
        }
        return sharedPreferences.getString(Request_Version_Key, null);
    }

    private static JSONObject tempJSONProperties = new JSONObject();
    /**
     * Example: no stored version returns true with trigger 1. Stored "1.2" against current "1.3"
     * returns true with trigger 5. Equal versions return false and leave trigger_type unchanged.
     */
    private static boolean canAppUpload(Context ctx) {
        String lastVersion = getVersionString(ctx);
        String currentVersion = UserAppHelper.getVersionName(ctx);

        if (lastVersion == null) {
            trigger_type = 1;
            return true;
        } else {
            if (!lastVersion.equals(currentVersion)) {
                trigger_type = 5;
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Stores the current version only when it differs. After that, canAppUpload returns false
     * until the version name changes again.
     */
    private static void canAppUploadAccepted(Context ctx) {
        String lastVersion = getVersionString(ctx);
        String currentVersion = UserAppHelper.getVersionName(ctx);
        if (lastVersion == null || !lastVersion.equals(currentVersion)) {
            updateVersionString(ctx, currentVersion);
        }
    }

    private static void resetTriggerType() {
        trigger_type = 0;
    }

    private static void resetTempProperty(){
        // Leaves null rather than an empty object; the dynamic-properties callback checks for null
        // before merging.
        tempJSONProperties = null;
    }

    /**
     * Works the same as sendRequestSync, with the same timeout, retry and blocking behaviour, but
     * the form comes from getEncryptInfoData.
     */
    private static Object sendRequestInfoSync(final Context ctx, String url, final String param) {
        RequestFuture future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.POST, url, future, future) {
            protected Map<String, String> getParams() throws AuthFailureError {
                return getEncryptInfoData(param);
            }
        };
        request.setTag("NDStatisticsThread");
        //设置超时和重试次数
        request.setRetryPolicy(new DefaultRetryPolicy(5000,
                3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(ctx).addToRequestQueue(request);

        try {
            return future.get(); // this will block
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds ENCODE_DATA and sign only. The API version travels inside the payload as "apiver"
     * instead of as a form field.
     */
    private static Map<String, String> getEncryptInfoData(String param) {

        HashMap<String, String> map = new HashMap<>();
        map.put("ENCODE_DATA", EncryptUtil.DBT_EasyEncrypt(param));
        try {
            map.put("sign", EncryptUtil.getMD5String(param));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static void setUserProperty(String key, String value) {
        NDUserInfoAgent.getInstance().setUserProperty(key, value);
    }

    /**
     * Malformed JSON is logged and nothing is passed to the agent.
     */
    public static void setUserProperties(String jsonProperties) {
        try {
            JSONObject obj = new JSONObject(jsonProperties);
            NDUserInfoAgent.getInstance().setUserProperties(obj);
        } catch (JSONException e) {
            logUserInfo("Set User Info Json Parse fail. ");
        }
    }

    public static void unsetUserProperty(String key) {
        NDUserInfoAgent.getInstance().unsetUserProperty(key);
    }

    /**
     * Same parsing rule as setUserProperties: malformed JSON is logged and no property is unset.
     */
    public static void unsetUserProperties(String jsonProperties) {
        try {
            JSONObject obj = new JSONObject(jsonProperties);
            NDUserInfoAgent.getInstance().unsetUserProperties(obj);
        } catch (JSONException e) {
            logUserInfo("UnSet User Info Json Parse fail. ");
        }
    }

    public static void clearUserDefinedProperties() {
        NDUserInfoAgent.getInstance().clearUserDefinedProperties();
    }

    public static void flushCurrentUserInfo(boolean force) {
        NDUserInfoAgent.getInstance().flushCurrentUserInfo(force);
    }

    /**
     * Before initialization it returns without setting trigger_type or flushing. Otherwise the
     * given type is consumed by the next global-event build.
     */
    public static void flushCurrentUserInfo(int triggerType) {
        if (!isUserInfoSDKInitialized) {
            logUserInfo("SDK 未初始化，请检查SDK是否已经初始化或者调用【flushCurrentUserInfo(triggerType)】过早");
            return;
        }
        trigger_type = triggerType;
        NDUserInfoAgent.getInstance().flushCurrentUserInfo();
    }

    /**
     * Unlike the int-only and String-only overloads, it does not check isUserInfoSDKInitialized.
     * If tempProperty fails to parse, trigger_type and the temporary properties are both reset and
     * no flush happens.
     */
    public static void flushCurrentUserInfo(int triggerType,String tempProperty) {

        trigger_type = triggerType;
        try {
            tempJSONProperties = new JSONObject(tempProperty);
            NDUserInfoAgent.getInstance().flushCurrentUserInfo();
        } catch (JSONException e) {
            resetTriggerType();
            resetTempProperty();
            e.printStackTrace();
        }
    }

    /**
     * After the initialization check, it flushes with trigger type 0 and the given temporary
     * properties.
     */
    public static void flushCurrentUserInfo(String tempProperty) {
        if (!isUserInfoSDKInitialized) {
            logUserInfo("SDK 未初始化，请检查SDK是否已经初始化或者调用【flushCurrentUserInfo(triggerType)】过早");
            return;
        }
        flushCurrentUserInfo(0, tempProperty);
    }


    /**
     * Has no initialization check; the first notifyIdFetchedAndUploadIfNecessary overload calls
     * it.
     */
    public static void flushCurrentUserInfo() {
        NDUserInfoAgent.getInstance().flushCurrentUserInfo();
    }

    /**
     * Flushes only when the value for this type differs from the stored one, then stores it once
     * the user-info SDK is initialized, so a repeated id does not upload again. A null value or an empty type is ignored. An empty value
     * string still counts as not yet stored, so it triggers a flush every time.
     */
    public static void notifyIdFetchedAndUploadIfNecessary(String type, String value) {
        if (value == null || TextUtils.isEmpty(type)) {
            return;
        }
        String storageKey = "ND_INFO_FETCHED_" + type;

        String upload_storage = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), storageKey, null);
        if (TextUtils.isEmpty(upload_storage) || !upload_storage.equals(value)) {
            DBTLogger.LogD("满足"+type+"上报条件，即将开始上报");
            NDStatisticHelper.flushCurrentUserInfo();
            if (isUserInfoSDKInitialized) {
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), storageKey, value);
            }
        }

    }

    /**
     * Same as the two-argument overload, but the flush goes through flushCurrentUserInfo(int),
     * which does nothing before initialization. The value is also stored only after
     * initialization, so an id seen earlier is retried on a later call. For example, type "gaid"
     * uses the key "ND_INFO_FETCHED_gaid".
     */
    public static void notifyIdFetchedAndUploadIfNecessary(String type, String value,int triggerType) {
        if (value == null || TextUtils.isEmpty(type)) {
            return;
        }
        String storageKey = "ND_INFO_FETCHED_" + type;

        String upload_storage = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(),storageKey, null);
        if (TextUtils.isEmpty(upload_storage) || !upload_storage.equals(value)) {
            DBTLogger.LogD("满足"+type+"上报条件，即将开始上报");
            NDStatisticHelper.flushCurrentUserInfo(triggerType);
            if (isUserInfoSDKInitialized) {
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), storageKey, value);
            }
        }

    }


    /**
     * Once the lookup returns a non-null value, it is reused for the rest of the process.
     */
    private static String getCachedADID() {
        if (cachedADID == null) {
            cachedADID = BaseActivityHelper.getAdzConfigAppId();
        }
        return cachedADID;
    }

    /**
     * Looks the value up again while it is empty, so an id that becomes available later is picked
     * up. After that the first non-empty value is kept.
     */
    private static String getAppsflyerId() {
        if (TextUtils.isEmpty(appsflyer_Id)) {
            appsflyer_Id = UserAppHelper.getAppsflyerId();
        }
        return appsflyer_Id;
    }

    private static String getAppsflyerCompaign() {
        if (TextUtils.isEmpty(appsflyer_Compaign)) {
            appsflyer_Compaign = UserAppHelper.getAppsflyerCamp();
        }
        return appsflyer_Compaign;
    }

    private static String getAppsflyerSite() {
        if (TextUtils.isEmpty(appsflyer_Site)) {
            appsflyer_Site = UserAppHelper.getAppsflyerSetid();
        }
        return appsflyer_Site;
    }

    private static String getAppsflyerSource() {
        if (TextUtils.isEmpty(appsflyer_Source)) {
            appsflyer_Source = UserAppHelper.getAppsflyerMedia();
        }
        return appsflyer_Source;
    }
}
