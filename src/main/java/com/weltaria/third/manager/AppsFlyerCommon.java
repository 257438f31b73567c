/*
 * Connects the app to the AppsFlyer attribution SDK and reports attribution and usage events
 * through it. initSDK first passes the device through an IMEI check and a tablet sampling filter,
 * and only then does initAF start the SDK. When delayed reporting is on, the SDK is held back
 * until the stored play time reaches a configured number of minutes; onEventOnLineTime keeps
 * rechecking that and releases tracking. The SDK calls onConversionDataSuccess with attribution
 * data, which is URL-decoded, saved to preferences, set as Firebase user properties and uploaded.
 * The milestone, retention and revenue methods send nothing until isAFReady becomes true.
 */
package com.weltaria.third.manager;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.jh.sdk.DAUConstant;
import com.weltaria.ad.AdsContantReader;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;
import com.tallara.common.statistic.FirebaseHelper;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Passed as the listener to AppsFlyerLib.init in initAF, so the SDK delivers the attribution
 * callbacks below to the shared instance.
 */
public class AppsFlyerCommon implements AppsFlyerConversionListener {
    private static final String TAG = "DBT-AppsFlyerManager";

    /**
     * Set true only as the last step of initAF. If a filter rejects the device it stays false, so
     * a later initSDK call runs the checks again.
     */
    protected boolean isInitedAF = false;
    /**
     * These attribution fields stay null until onConversionDataSuccess fills them from the
     * matching keys and URL-decodes them.
     */
    protected String af_media_source;
    protected String af_campaign;
    protected String af_site_id;
    protected String af_is_first_launch;
    protected String af_status;
    protected String af_channel;
    protected String appsfly_id;
    /**
     * Gates the milestone, retention, revenue and timed tt_register reports. It is true at once
     * when no delay applies; otherwise onEventOnLineTime sets it when the delay ends.
     */
    private boolean isAFReady = false;
    /**
     * Set by initSDK and later used by the conversion callback and by the delayed
     * setCustomerIdAndTrack call.
     */
    private Application application;

    //默认延时最长上报时间。单位分钟
    public static final int DEFAUT_DELAY_TIME = 4;
    //是否延时上报
    private boolean delayReport = false;
    private boolean isDelayDone = false;//是否延时结束
    private static Object lock = new Object();

    /**
     * Both preference keys hold 0 when no decision has been made, 1 when the device is kept and 2
     * when it is filtered. Storing the choice keeps a device in the same group on every launch.
     */
    private static final String sp_dbt_appsflyer_error_imei_user = "dbt_appsflyer_error_imei_user";
    public static final String sp_dbt_appsflyer_pad_filtered = "dbt_appsflyer_pad_filtered";
    private static volatile AppsFlyerCommon instance;

    /**
     * AES key and IV used by getBase64Encode and getBase64Decode.
     */
    private String key = "YOUR_AES_KEY_16B";
    private String iv = "0000000000000000";

    public AppsFlyerCommon() {
        isInitedAF = false;
        isDelayDone = false;
        isAFReady = false;
        delayReport = false;
    }

    /**
     * Lazily created singleton with a second null check inside the lock. The volatile field lets
     * other threads see a fully built instance.
     */
    public static AppsFlyerCommon getInstance() {
        if (instance == null) {
            synchronized (lock.getClass()) {
                if (instance == null) {
                    instance = new AppsFlyerCommon();
                }
            }
        }

        return instance;
    }
    /**
     * checkAFIMEI runs first, and the && short-circuit means the tablet filter, with its random
     * draw, runs only for devices that pass the IMEI check.
     */
    protected void initSDK(Application application, boolean delayReport){
        if (isInitedAF) {
            log("已经初始化AF直接返回");
            return;
        }

        this.delayReport = delayReport;
        this.application = application;
        logD("AppsFlyer初始化,是否延时:" + delayReport);
        if (checkAFIMEI() && checkPadFilter()) {
            initAF(application);
        }

    }

    protected void initAF(Application application) {
        // If delayed reporting was requested but play time is already past the threshold, the
        // delay is skipped and events are allowed right away.
        isDelayDone = checkDelayDone();
        if (delayReport && !isDelayDone) {
            isAFReady = false;
            //延时上报判断
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        } else {
            isAFReady = true;
        }
        // The dev key comes from getBase64Decode, which returns an empty string if decryption
        // throws.
        String appsflyerKey = getBase64Decode("=4chI2RBczRQXrMRqkAeW92luHSKHBZOtlOnLdCXh9F5");
        AppsFlyerLib.getInstance().init(appsflyerKey, this, application);
        // The collection settings are applied here, before startTracking below.
        checkCollectIMEI();
        if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
            logD("AppsFlyer设置debug模式");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
        //profileId
        AppsFlyerLib.getInstance().setCustomerUserId(UserApp.getDeviceId(false));
        AppsFlyerLib.getInstance().startTracking(application);

        //tt_register上报
        AppsFlyerEvent.onEventTTRegisterToAFByInit(UserApp.curApp());

        // Set last, so an exception in any step above leaves the instance uninitialized.
        isInitedAF = true;
    }

    /**
     * AF归因数据获取成功，保存appsflyer各种参数
     */
    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        logD("onInstallConversionDataLoaded:  " + conversionData);
        // Only six keys are read, and all other keys are ignored. A null value skips its key, so
        // the field keeps its earlier value.
        for (String attrName : conversionData.keySet()) {
            if (conversionData.get(attrName) != null) {
                if ("media_source".equals(attrName)) {
                    af_media_source = conversionData.get(attrName).toString();
                } else if ("campaign".equals(attrName)) {
                    af_campaign = conversionData.get(attrName).toString();
                } else if ("af_siteid".equals(attrName)) {
                    af_site_id = conversionData.get(attrName).toString();
                } else if ("is_first_launch".equals(attrName)) {
                    af_is_first_launch = conversionData.get(attrName).toString();
                } else if ("af_status".equals(attrName)) {
                    af_status = conversionData.get(attrName).toString();
                } else if ("af_channel".equals(attrName)) {
                    af_channel = conversionData.get(attrName).toString();
                }
            }
        }
        // Each non-empty value is decoded as UTF-8, and the raw value is kept if decoding throws;
        // for example "my%20ad" becomes "my ad". URLDecoder also turns "+" into a space.
        if(!TextUtils.isEmpty(af_media_source)) {
            try {
                af_media_source = URLDecoder.decode(af_media_source, "utf-8");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(!TextUtils.isEmpty(af_campaign)) {
            try {
                af_campaign = URLDecoder.decode(af_campaign, "utf-8");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(!TextUtils.isEmpty(af_site_id)) {
            try {
                af_site_id = URLDecoder.decode(af_site_id, "utf-8");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(!TextUtils.isEmpty(af_is_first_launch)) {
            try {
                af_is_first_launch = URLDecoder.decode(af_is_first_launch, "utf-8");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if(!TextUtils.isEmpty(af_status)) {
            try {
                af_status = URLDecoder.decode(af_status, "utf-8");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if(!TextUtils.isEmpty(af_channel)) {
            try {
                af_channel = URLDecoder.decode(af_channel, "utf-8");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        //google_word后台上报
        onEventGoogleWords(application,af_media_source,af_channel);

        // Only source, campaign, AppsFlyer id, site id and status are stored; first-launch and
        // channel stay in memory only.
        UserApp.setSharePrefParamValue("AF_MEDIA_SOURCE", af_media_source);
        UserApp.setSharePrefParamValue("AF_CAMPAIGN", af_campaign);
        UserApp.setSharePrefParamValue("APPSFLY_ID", getAppsFlyerId());
        UserApp.setSharePrefParamValue("AF_SITE_ID", af_site_id);
        UserApp.setSharePrefParamValue("AF_STATUS", af_status);

        //设置FB用户属性
        setUserPropertyForFB(af_status, af_media_source, af_campaign, af_site_id);

        //上报加载AF的归因结果
        uploadAFInfoToWeshare();
        //注册归因参数
        DAUConstant.getInstance().setReportParams(application.getBaseContext());
    }

    @Override
    public void onConversionDataFail(String s) {
        logD("onInstallConversionFailure:  " + s);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> map) {
        logD("onAppOpenAttribution:  " + map);
    }

    @Override
    public void onAttributionFailure(String s) {
        logD("onAttributionFailure:  " + s);
    }

    /**
     * For Google Ads installs, the af_channel value itself is sent as an event name, once per
     * distinct channel. For example, channel "Search" is sent once and then flagged under the
     * preference key "Appsflyer_Google_Search", so a repeated callback sends nothing.
     */
    private  void onEventGoogleWords(Context ctx, String mediaSource, String af_channel){
        if(mediaSource == null || af_channel == null){
            return;
        }
        if(mediaSource.contains("googleadwords_int")) {
            String eventID = af_channel;
            if(eventID != null && eventID.length() > 0) {
                String eventIDSPKey = "Appsflyer_Google_" + eventID;
                boolean isReport = UserApp.getSharePrefParamBooleanValue(eventIDSPKey, false);
                if(!isReport) {
                    onEvent(ctx, eventID);
                    UserApp.setSharePrefParamBooleanValue(eventIDSPKey, true);
                }
            }
        }
    }

    /**
     * Asks the SDK for the id only while the cached value is empty, so later calls reuse the
     * cached string.
     */
    private String getAppsFlyerId() {
        if (TextUtils.isEmpty(appsfly_id)) {
            appsfly_id = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());
            log("af_id:" + appsfly_id);
        }
        return appsfly_id;
    }

    /**
     * 非GP渠道
     */
    protected void checkCollectIMEI() {
        // Applies only when the app channel is known and does not contain "google". OAID
        // collection is enabled only on API 29 and above.
        if (UserApp.getAppChannelStatic() != null && !UserApp.getAppChannelStatic().contains("google")) {
            AppsFlyerLib.getInstance().setCollectIMEI(true);
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
            if (android.os.Build.VERSION.SDK_INT > 28) {
                AppsFlyerLib.getInstance().setCollectOaid(true);
            }
        }
    }

    /**
     * @param ctx     使用Application上下文即可
     * @param eventId AF事件key
     */
    public void onEvent(Context ctx, String eventId) {
        // Every single-argument event carries the parameter up=1.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("up", 1);
        onEvent(ctx, eventId, map);

    }

    /**
     * @param ctx     使用Application上下文即可
     * @param eventId AF事件key
     */
    public void onEvent(Context ctx, String eventId, Map<String, Object> param) {
        // A null context drops the event and only logs it.
        if (ctx == null) {
            log("AF事件上报,ctx为空");
            return;
        }

        AppsFlyerLib.getInstance().trackEvent(ctx, eventId, param);
        log("AF事件上报：" + eventId + (param != null ? ",param" + param.toString() : ""));
    }

    /**
     * 上传af得初始化信息到weshare
     */
    protected void uploadAFInfoToWeshare() {
        log("开始上报AF初始化信息到Weshare");
        // liveTime is the stored play time in seconds, and it defaults to "0" before any value is
        // saved.
        String liveTimeStr = UserApp.getSharePrefParamValue("liveTime", "0");
        try {
            String appsFlyerId = getAppsFlyerId();
            HashMap<String, Object> addExInfo = new HashMap<String, Object>();
            addExInfo.put("afid", appsFlyerId);
            addExInfo.put("afsource", af_media_source);
            addExInfo.put("afcampaign", af_campaign);
            log("获取AF的参数为：" + addExInfo);
            BaseActivityHelper.uploadDownAndOpenInThreadDelay("用户在线时长为(秒)" + liveTimeStr, addExInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按在线时长 上报AF对应的标签事件
     *
     * @param liveTimS 用户在线的总时长
     */
    protected void onEventOnLineTime(Long liveTimS, int DTIME) {
        // DTIME is the number of seconds added since the previous call, so each window matches
        // only on the call that crosses its threshold. For example, with DTIME=60 and
        // liveTimS=630, 570 < 600 <= 630 fires; at 690, 630 is not < 600. If isAFReady is false on
        // that crossing, the event is not sent for that threshold.
        logD("AF获取用户时长：" + liveTimS);

        //后台tt_register 上报
        if (10 * 60 > liveTimS - DTIME && 10 * 60 <= liveTimS) {
            if(isAFReady) {
                logD("游戏时长到10分钟尝试上报tt_register事件");
                AppsFlyerEvent.onEventTTRegisterToAFByTime10(UserApp.curApp());
            }
        }

        if (40 * 60 > liveTimS - DTIME && 40 * 60 <= liveTimS) {
            if(isAFReady) {
                logD("游戏时长到40分钟尝试上报tt_register事件");
                AppsFlyerEvent.onEventTTRegisterToAFByTime40(UserApp.curApp());
            }
        }

        //延时上报 判断
        if (delayReport && !isDelayDone) {
            isDelayDone = checkDelayDone();
            if (isDelayDone) {
                logD("延时上报结束");
                isAFReady = true;
                AppsFlyerLib.getInstance().setCustomerIdAndTrack(UserApp.getDeviceId(false), application);
            }
        }
    }

    /**
     * 上报在线时长里程碑事件给AF和Firebase
     */
    protected void onEventOnLineTimeNum(int level) {
        // Sends af_level_achieved with af_level, then an event named time_level_<level> with up=1,
        // and also sends that same name to Firebase. For example, level 3 gives "time_level_3".
        if (!isAFReady) {
            log("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
            return;
        }
        Context context = UserApp.curApp();
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_level", level);
        onEvent(context, "af_level_achieved", eventValue);

        String event_id = "time_level_" + level;
        onEvent(context, event_id);
        //firebase上报逻辑保留
        DBTClient.getManager(FirebaseManager.class).onEventBundle(event_id, new Bundle());
        log("上报给AF服务器时长事件级：" + level);
    }

    /**
     * 检测是否延时结束
     */
    protected boolean checkDelayDone() {
        // The online value is in minutes and may be fractional; if it is empty or cannot be
        // parsed, the default of 4 is used. For example, "1.5" gives 90 seconds, so a stored
        // liveTime of "120" counts as done, while the default needs 240 seconds.
        String delayTimeStr = DBTOnlineConfigAgent.getConfigParams("g_startAFDelayTime");
        double delayTime = DEFAUT_DELAY_TIME;
        if (!TextUtils.isEmpty(delayTimeStr)) {
            try {
                delayTime = Double.valueOf(delayTimeStr);
                logD("获取到在线参数配置的延时时长delayTime：" + delayTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        delayTime *= 60;
        String liveTimeStr = UserApp.getSharePrefParamValue("liveTime", "0");
        // The liveTime preference must hold an integer string, because this conversion is not
        // inside the try block.
        int liveTime = Integer.valueOf(liveTimeStr);
        boolean isDelayDone = liveTime >= delayTime;
        log("延时时长（秒）：" + delayTime + ",用户游戏时长（秒）：" + liveTimeStr + "是否延时结束:" + isDelayDone);
        return isDelayDone;
    }

    /**
     * 设置FB的UserProperty
     */
    private void setUserPropertyForFB(String af_status, String af_media_source, String af_campaign, String af_site_id) {
        // Any status containing "Organic" maps to Originals, any other non-empty status to
        // Purchasers, and an empty or null status to "Unknow".
        if (!TextUtils.isEmpty(af_status)) {
            if (af_status.contains("Organic")) {
                //原量
                FirebaseHelper.setUserProperty("user", "Originals");
            } else {
                //买量
                FirebaseHelper.setUserProperty("user", "Purchasers");
            }
        } else {
            FirebaseHelper.setUserProperty("user", "Unknow");
        }

        //渠道统计
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(af_media_source)) {
            builder.append(af_media_source);
        }
        if (!TextUtils.isEmpty(af_campaign)) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("_");
            }
            builder.append(af_campaign);
        }
        if (!TextUtils.isEmpty(af_site_id)) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("_");
            }
            builder.append(af_site_id);
        }
        FirebaseHelper.setUserProperty("tuiguang", builder.toString());
    }

    /**
     * 第1-7日留存事件
     */
    protected void onEventNextDayStart(Context ctx) {
        if (!isAFReady) {
            log("AF延迟没有结束onEventNextDayStart直接return");
            return;
        }
        // Each launch day has its own preference flag, so each of days 1 to 7 is reported at most
        // once. Days outside that range never set the flag and only log.
        int startDay = BaseActivityHelper.getLauncherDays(ctx);
        String appsflyer_two_day_start_key = String.format(Locale.ENGLISH, "appsflyer_%d_day_start_key", startDay);
        // The flag is stored as the string "true" or "false" and converted back by TypeUtil.
        boolean isReport = TypeUtil.ObjectToBoolean(UserApp.getSharePrefParamValue(ctx,appsflyer_two_day_start_key,String.valueOf(false)));
        if (!isReport) {
            if(startDay >= 1 && startDay <=7){
                String event_id = String.format(Locale.ENGLISH, "day_%d_start", startDay);
                onEvent(ctx, event_id);
                //firebase上报逻辑保留
                DBTClient.getManager(FirebaseManager.class).onEventBundle(event_id, new Bundle());
                //tt_register上报
                if(startDay == 2){
                    AppsFlyerEvent.onEventTTRegisterToAFByDay2(UserApp.curApp());
                }else if(startDay == 3){
                    AppsFlyerEvent.onEventTTRegisterToAFByDay3(UserApp.curApp());
                }
                UserApp.setSharePrefParamValue(ctx,appsflyer_two_day_start_key,String.valueOf(true));
            }else{
                logD(String.format(Locale.ENGLISH, "第%d天打开，不用上报", startDay));
            }
        }else {
            logD(String.format(Locale.ENGLISH, "%d日留存已经上报", startDay));
        }
    }

    protected void onEventRevenue(Context context, Float amount, String contentType, String contentId, String currency){
        if (!isAFReady) {
            log("AF延迟没有结束onEventRevenueProtected直接return");
            return;
        }

        float revenue_proportion = -1.0f;
        // -1 is passed as the default, so it marks that the online parameter gave no value. The
        // code then falls back to the ads constant, and to 0.7 when that is absent or cannot be
        // parsed.
        revenue_proportion = TypeUtil.ObjectToFloatDef(BaseActivityHelper.getOnlineConfigParams("revenue_proportion"), revenue_proportion);
        if (revenue_proportion == -1.0f) {
            revenue_proportion = 0.7f;
            String revenue_proportion_s = AdsContantReader.getAdsContantValueString("revenue_proportion", null);
            if (revenue_proportion_s != null) {
                try {
                    revenue_proportion = Float.parseFloat(revenue_proportion_s);
                } catch (NumberFormatException e) {}
            }
        }
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The reported revenue is scaled by the proportion; for example, 10.0 at 0.7 is reported
        // as 7.0.
        eventValue.put("af_revenue", amount * revenue_proportion);
        eventValue.put("af_content_type", contentType);
        eventValue.put("af_content_id", contentId);
        eventValue.put("af_currency", currency);
        onEvent(context, "in_app_purchase", eventValue);
        logD("Appsflyer触发了收入统计contentId/amount/proportion/currency/：" + contentId + "," + amount + "," + revenue_proportion
                + "," + currency + ";");
    }

    /**
     * log and logD both write debug output under the same tag.
     */
    protected static void log(String msg) {
        logD(msg);

    }

    protected static void logD(String msg){
        Log.d(TAG, msg);
    }

    protected static void logFB(String msg) {
        Log.d("DBT-Friebase", msg);
    }

    /**
     * 检测是否平板用户是否被过滤
     * 随机过滤,过滤百分比40
     */
    protected boolean checkPadFilter() {
        // Only tablets are sampled. The first draw from 1 to 100 keeps the device when the number
        // is 60 or less (state 1) and filters it otherwise (state 2); for example, a draw of 61
        // stores 2 and blocks AF from then on. Non-tablets always pass.
        if(isTabletDevice(UserApp.curApp())) {
            int select = UserApp.getSharePrefParamIntValue(sp_dbt_appsflyer_pad_filtered, 0);
            if(select == 0) {
                int random = CommonUtil.getRandom(1, 100);
                logD("平板用户-随机过滤用户随机数:" + random);
                select = random <= 60 ? 1 : 2;
                UserApp.setSharePrefParamIntValue(sp_dbt_appsflyer_pad_filtered, select);
            }

            if(select == 2) {
                logD("平板用户-被过滤了");
                return false;
            }else {
                logD("平板用户-不被过滤");
            }
        }
        return true;
    }

    /**
     * imei是否符合AF标准
     */
    protected boolean checkAFIMEI() {
        // Overseas apps (AppLocation == 1), API 29 and above, and targetSdk 23 or higher return
        // true before the IMEI is read. If reading targetSdk throws, the code goes on to the IMEI
        // check.
        boolean isOversea = ContantReader.getAdsContantValueInt("AppLocation", 0) == 1;
        if (isOversea) {
            logD("国外App不检查imei");
            return true;
        }

        if(Build.VERSION.SDK_INT >= 29){
            logD("Andriod高于10系统，不需要过滤IMEI");
            return true;
        }

        try {
            if(UserAppHelper.curApp().getApplicationInfo().targetSdkVersion >= 23){/** android 6.0*/
                logD("TargetSDK 大于23 不需要过滤IMEI");
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        int select = UserApp.getSharePrefParamIntValue(sp_dbt_appsflyer_error_imei_user, 0);
        // A valid IMEI is stored as kept (1). An invalid one draws from 1 to 100 and is kept only
        // at 40 or below; for example, a draw of 73 stores 2, and AF is then never initialized on
        // this device.
        if (select == 0) {
            String imei = UserApp.getIMEI();
            if (!CommonUtil.checkIMEI(imei)) {
                //出错过滤
                int random = CommonUtil.getRandom(1, 100);
                select = random <= 40 ? 1 : 2;//百分之四十保留
                UserApp.setSharePrefParamIntValue(sp_dbt_appsflyer_error_imei_user, select);
                logD("imei is error:" + imei + ", random = " + random);
            } else {
                UserApp.setSharePrefParamIntValue(sp_dbt_appsflyer_error_imei_user, 1);
            }
        }

        if (select == 2) {
            logD("IMEI号校验失败,不初始化AF");
            return false;
        }
        return true;
    }

    /**
     * 判断设备是否是平板
     */
    private boolean isTabletDevice(Context context) {
        // Large and xlarge screen-size buckets both count as tablets, because the masked size is
        // compared with >=.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Encrypts with the AES key and IV, then reverses the resulting string; getBase64Decode
     * reverses first and then decrypts. Both return an empty string on any exception.
     */
    public String getBase64Encode(String string){
        try {
            String ss = CommonUtil.getReverseString(AESCrypt.encrypt(string,key,iv));
            return ss;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public String getBase64Decode(String string){
        try {
            String ss = new String(AESCrypt.decrypt(CommonUtil.getReverseString(string), key, iv));
            return ss;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}
