/*
 * Fetches remote configuration parameters from a config server and serves them to callers from
 * memory or SharedPreferences. After init supplies a Context and a Volley queue,
 * updateOnlineConfig builds a request map of device, channel and app fields. A single-thread
 * scheduled executor then runs SyncTask, which posts the encrypted map, blocks for the reply,
 * decrypts it and parses it. A 0000 reply stores the parameter JSON in preferences, rebuilds the
 * all-parameters map, clears the per-key cache and reschedules the next sync thirty minutes later.
 * Failures retry every five seconds, up to ten times, before the same long wait; replies also
 * carry a server timestamp and zone string that are persisted for the server-time getters.
 */
package com.weltaria.common.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.performance.PerformanceManager;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.NamedThreadFactory;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.UnionIdUtils;
import com.tallara.common.statistic.StatisticHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 远程参数服务
 */
class DBTOnlineConfigNew {
    public static final String TAG = "DBT-NewOnlineParams";

    /************启动时重试时的一些常量配置相关start********************/
    public static final long TRY_PERIOD = 5000; //尝试获取远程参数的间隔
    /**
     * Also used as the initial delay of the new schedule, both after a success and after RETRY_NUM
     * consecutive failures.
     */
    public static final long DELAY = 1800000; //成功下一次的间隔 30分钟
    /**
     * SyncTask.retryCount is compared against this; reaching it sends the failure report and
     * starts the long wait, so a cycle has at most ten consecutive attempts.
     */
    public static final int RETRY_NUM = 10; //最大尝试次数
    /**
     * Milliseconds that syncGetOnlineData waits on the request future; when it expires, a
     * TimeoutException is raised, and SyncTask treats that as a retryable failure.
     */
    public static final int TIME_OUT = 10000; //超时时间

    /**
     * Volatile so that the double-checked locking in instance() never hands out a partly
     * constructed object.
     */
    private static volatile DBTOnlineConfigNew instance;
    private Context context;
    private RequestQueue requestQueue;
    private static final String firstReportKey = "DBTOnlineConfigNew_FirstReport";
    private Boolean first_report_flag;
    private Timer timer;
    private SyncTask task;

    private static final String TASK_NAME = "updateOnlineConfig2";
    public static String ONLINE_SP_KEY_NAME = "onlineSp2";
    public static String ONLINE_SP_KEY_JSON = "onlineJson2";
    public static final String actionUrl = "/DbtRemoteConfig/getParameter/obtain";
    private String curBaseUrl = "https://config.vendor.example:8445";

    /**
     * Per-key memo for getConfigParams that also holds empty results for missing keys; init
     * replaces it, and each successful sync clears it so lookups reread the new JSON.
     */
    private ConcurrentHashMap<String,String> cashMap;//仅仅缓存下来，提高性能
    /**
     * Flat key-to-string copy of the last parameter object, created lazily by
     * saveAllOnlineConfigParams.
     */
    private ConcurrentHashMap<String,String> allParamsMap;
    // 服务器时区时间字符串
    private String serverTimeZoneS;
    // 服务器时间
    private Long serverTime;
    // 记录服务器时间时的系统已走时间
    public Long lastLocalElapseTime;


    // 双重锁定单例模式
    private static final Object lock = new Object();
    private DBTOnlineConfigNew() {
    }
    public static DBTOnlineConfigNew instance() {
        if (instance == null) {
            synchronized(lock){
                if (instance == null) instance = new DBTOnlineConfigNew();
            }
        }
        return instance;
    }

    public static DBTOnlineConfigNew init(Context context) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        return init(context, requestQueue);
    }

    /**
     * Must run before any updateOnlineConfig call, because that call uses the context and
     * requestQueue stored here; calling it again replaces both and discards the per-key cache.
     */
    public static DBTOnlineConfigNew init(Context context, RequestQueue requestQueue) {
        instance = instance();
        if (instance.timer == null) {
            instance.timer = new Timer("onlineSycTimer2");
        }
        instance.requestQueue = requestQueue;
        instance.context = context;
        instance.cashMap=new ConcurrentHashMap<>();
        return instance;
    }

    //默认从全局APPKey 获取一组定时更新配置信息请求
    public  DBTOnlineConfigNew updateOnlineConfig() {
        // The launcher task is only registered when the network is reachable; SyncTask marks it
        // complete after a successful sync.
        if(NetUtil.isConnect(context)){
            //初始化前置任务加载计数
            UserAppHelper.getInstance().registerLauncherTask(TASK_NAME, false);
        }
        // SyncTask stops this trace only when a sync succeeds.
        PerformanceManager.startTrace("dbt_online_config");
        // Empty strings make createRequstBean keep the app's own key, channel and version.
        return updateOnlineConfig("", "", "");
    }

    //选定一组UMengKey获取配置信息
    public DBTOnlineConfigNew updateOnlineConfig(String umkey, String chl, String version) {
        // If any field lookup fails, createRequstBean throws a RuntimeException and nothing is
        // scheduled; otherwise each call starts its own executor loop with zero initial delay.
        Map<String, Object> requstBean = createRequstBean(context, umkey, chl, version);
        startRun(context, requestQueue, requstBean, 0, TRY_PERIOD);
        return instance();
    }

    //选定一组Requstbean获取配置信息
    public DBTOnlineConfigNew updateOnlineConfig(Context context, RequestQueue queue, Map<String, Object> requstBean) {
        // The supplied map is sent as is; is_new is refreshed after a success only if the map
        // already contains that key.
        startRun(context, queue, requstBean, 0, TRY_PERIOD);
        return instance();
    }


    /**
     * Returns one parameter as a string, or empty when the key is absent, the stored JSON is empty
     * or {}, or parsing fails.
     */
    public static String getConfigParams(String param) {
        String info = "";
        try {
            if (instance().cashMap == null) instance().cashMap=new ConcurrentHashMap<>();
            // A hit returns without touching preferences, so an empty result cached for a missing
            // key stays until the next successful sync clears the map.
            if (instance().cashMap.containsKey(param)) {
                return instance().cashMap.get(param);
            }

            //优先从运行时内存取（如果没有则确实第一次，需要从本地加载一次）
            SharedPreferences sp = getSharedPreferences(UserAppHelper.curApp());
            String onlineJson = sp.getString(ONLINE_SP_KEY_JSON, "");
            if (TextUtils.isEmpty(onlineJson) || "{}".equals(onlineJson)) {

            } else {
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject jsonObject = (JsonObject) parser.parse(onlineJson);  //转成json
                JsonElement jv = jsonObject.get(param);
                String paramsValue = "";
                // Primitives come back unquoted and other values as JSON text: for
                // {"a":"x","b":[1,2]}, param a gives x and b gives [1,2].
                if (jv != null) {
                    if (jv.isJsonPrimitive()) {
                        paramsValue = jv.getAsString();
                    } else {
                        paramsValue = jv.toString();
                    }
                    info = paramsValue;
                }
            }


        } catch (Exception e) {

        }


        // Because info starts out empty, failed and missing lookups are cached as well.
        if (info != null && param != null) {
            instance().cashMap.put(param, info);
        }
        return info;
    }

    /**
     * Reads preferences only while the map is still null; after that, only a sync refreshes it.
     * The result is a copy, so changes by callers don't reach the shared map.
     */
    HashMap<String, String> getAllOnlineConfigParams() {
        if (instance().allParamsMap == null) {

            SharedPreferences sp = getSharedPreferences(UserAppHelper.curApp());
            String onlineJson = sp.getString(ONLINE_SP_KEY_JSON, "");
            saveAllOnlineConfigParams(onlineJson);
        }
        return new HashMap<String, String>(instance.allParamsMap);
    }

    /**
     * apply() writes to disk asynchronously; the in-memory preferences show the new value
     * immediately.
     */
    private void saveJsonToSP(Context ctx, String key, String obj) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(key, obj);
        editor.apply();
    }

    //创建bean请求实体
    private Map<String, Object> createRequstBean(Context ctx, String umkey, String chlOrigin, String verCode){

        // Non-empty arguments override the app's defaults for key, channel and version. For the
        // SDK app type the key is always replaced by the UnionIdUtils id, even when umkey is
        // given.
        try {

            String gamePkgName = UserAppHelper.getAppPkgName(ctx);
            String gameUmengKey = UserAppHelper.getUmengAppKey();
            String gameVersionName = UserAppHelper.getVersionName(ctx);
            String gameChannel = UserAppHelper.getAppChannelStatic();
            if (!TextUtils.isEmpty(umkey)) {
                gameUmengKey = umkey;
            }

            if (!TextUtils.isEmpty(chlOrigin)) {
                gameChannel = chlOrigin;
            }
            if (!TextUtils.isEmpty(verCode)) {
                gameVersionName = verCode;
            }
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                gameUmengKey = UnionIdUtils.getDbtId(UserAppHelper.curApp());
            }

            Map<String, Object> requstBean = new HashMap<>();
            requstBean.put("_pkg", gamePkgName);
            // Build fields can be null on some devices, so UNKNOWN is sent instead.
            String manufacturer = (Build.MANUFACTURER == null) ? "UNKNOWN" : Build.MANUFACTURER;
            requstBean.put("_manufacturer", manufacturer);
            String brand = (Build.BRAND == null) ? "UNKNOWN" : Build.BRAND;
            requstBean.put("_brand", brand);
            requstBean.put("afsource", UserAppHelper.getAppsflyerMedia());
            requstBean.put("afcampaign", UserAppHelper.getAppsflyerCamp());
            requstBean.put("zone", UserAppHelper.getOsTimeZone(ctx));


            requstBean.put("_ad_id", BaseActivityHelper.getAdzConfigAppId());

            String dev_model = (Build.MODEL == null) ? "UNKNOWN" : Build.MODEL;
            requstBean.put("_dev_model", dev_model);


            TimeZone china_timeZone = TimeZone.getTimeZone("Asia/Shanghai");
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

            // The first-install time is formatted in the Asia/Shanghai zone whatever the device
            // zone; for example, an instant of 0 ms gives 1970-01-01 08:00:00.
            long fst_insttime = UserAppHelper.getFirstInstallTime();
            sDateFormat.setTimeZone(china_timeZone);
            String fst_dateString = sDateFormat.format(new Date(fst_insttime));


            requstBean.put("_inst_time", fst_dateString);
            requstBean.put("_inst_ver", BaseActivityHelper.getInstallVersion(ctx));
            requstBean.put("_ori_chnl", UserAppHelper.getUmengChannel());
            requstBean.put("_os_version", Build.VERSION.SDK_INT);
            String chnl_flag = ChannelUtil.instance().getCachedCHNL_FLAG();
            requstBean.put("_chnl_flag", chnl_flag);
            String _chnl_country = ChannelUtil.instance().getCachedCHNL_COUNTRY();
            requstBean.put("_chnl_country", _chnl_country);
            String _chnl_azb = ChannelUtil.instance().getCachedCHNL_AZB();
            requstBean.put("_chnl_azb", _chnl_azb);
            String _ab = ChannelUtil.instance().getCachedCHNL_AB();
            requstBean.put("_chnl_ab", _ab);

            requstBean.put("_dbt_id", gameUmengKey);

            //根据隐私协议判断是否可以收集设备id
            String deviceId = PrivacyHelper.allowCollectUserInfo() ? UserAppHelper.getDeviceId(false) : "";
            requstBean.put("_dev_id", deviceId);
            requstBean.put("_chnl", gameChannel);
            requstBean.put("lang", UserAppHelper.getOsLanguage(ctx));
            requstBean.put("_app_version", gameVersionName);

            // True until the first successful sync persists false.
            requstBean.put("is_new", getIsFirstReport());

            // 区分是否是调试包
            if (BaseActivityHelper.getAppDebugStatic() != 0) {
                requstBean.put("is_test", true);
            }
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                requstBean.put("proxy", "1");
            }

            return requstBean;
        } catch (Exception e) {
            throw new RuntimeException("没有UMENG_APPKEY");
        }
    }

    /**
     * Loaded from preferences on first use, defaulting to true when no value has been stored.
     */
    public boolean getIsFirstReport(){
        if(first_report_flag == null){
            first_report_flag = SharedPreferencesUtil.getInstance().getBoolean(UserAppHelper.curApp(),firstReportKey, true);
        }
        return first_report_flag;
    }

    /**
     * Writes false to preferences only once; after that, calls just read the cached flag.
     */
    public void disableFirstReport(){
        if(getIsFirstReport()){
            first_report_flag = false;
            SharedPreferencesUtil.getInstance().setBoolean(UserAppHelper.curApp(),firstReportKey, false);
        }
    }

    /**
     * Creates a fresh single-thread executor for each run. scheduleWithFixedDelay measures the
     * period from the end of each run, so a 10 s timeout plus the 5 s period puts attempts at most
     * about 15 s apart.
     */
    private void startRun(Context ctx, RequestQueue queue, Map<String, Object> requstBean, long delay, long period) {
        ScheduledExecutorService timer =
                Executors.newScheduledThreadPool(1, new NamedThreadFactory("OnlineConfigNewThreadPool"));
        SyncTask task = new SyncTask(timer, ctx, queue, requstBean);
        timer.scheduleWithFixedDelay(task, delay, period, TimeUnit.MILLISECONDS);
    }

    /**
     * Shuts down the executor the task runs on, which lets the current run finish but cancels its
     * further repetitions. It then schedules a new task whose retry count starts at zero.
     */
    private void restartRun(ScheduledExecutorService timer, Context ctx, RequestQueue queue, Map<String, Object> requstBean, long delay, long period) {
        stopRun(timer);
        startRun(ctx, queue, requstBean, delay, period);
    }

    private void stopRun(ScheduledExecutorService timer) {
        timer.shutdown();
    }

    private void clearRun(){

        if (task != null) task.cancel();
        if (timer != null) this.timer.purge();// 所有任务中取消的任务将被移除
    }

    /**
     * Each run is one attempt on the executor thread. retryCount carries over between the periodic
     * runs of the same instance.
     */
    class SyncTask extends TimerTask {
        private Context ctx;
        private RequestQueue queue;
        private Map<String, Object> requstBean;
        private ScheduledExecutorService timer;
        private int retryCount; //当前尝试次数

        public SyncTask(ScheduledExecutorService timer, Context ctx, RequestQueue queue, Map<String, Object> requstBean){
            this.ctx = ctx;
            this.timer = timer;
            this.queue = queue;
            this.requstBean = requstBean;
        }

        @Override
        public void run() {
            try {
                // Start is reported only on the first attempt of a cycle, meaning after
                // construction or after a reset.
                if(retryCount == 0){
                    reportStart();
                }
               String jsonData=syncGetOnlineData(ctx, queue, requstBean);
                // parseResultData catches its own errors and returns -1, so malformed or non-0000
                // replies land in the retry branch.
                String code = parseResultData(ctx, jsonData);// 解析结果
                if ("0000".equals(code)) {
                    reportSuccess(retryCount);
                    PerformanceManager.stopTrace("dbt_online_config");
                    // 同步成功后，持续间隔30分钟操作
                    int delayMiu = (int)(DELAY / 60 / 1000);
                    UserAppHelper.LogD(TAG, "同步成功," + delayMiu + "分钟后再次同步,数据=" + jsonData);
                    retryCount = 0;
                    UserAppHelper.getInstance().notifyComplateLauncherTask(TASK_NAME, false);
                    // Replaces this executor: the next run comes DELAY later and then repeats
                    // every TRY_PERIOD until another outcome reschedules it.
                    restartRun(timer, ctx, queue, requstBean, DELAY, TRY_PERIOD);
                    // The new task shares this requstBean map, so updating is_new here makes its
                    // next request send false.
                    disableFirstReport();
                    if (requstBean.containsKey("is_new")) requstBean.put("is_new", getIsFirstReport());
                } else {
                    //仅针对网络连接错误
                    restartByNetErrResult();
                }
            } catch (InterruptedException ex) {
                // A timeout, an interruption or a failed Volley request (ExecutionException)
                // resets the base URL and counts as a retry.
                restartByException(ex);
            } catch (ExecutionException ex) {
                restartByException(ex);
            } catch (TimeoutException ex) {
                 restartByException(ex);
            } catch (Exception err) {
                // Any other exception ends this loop: the executor is shut down and nothing
                // reschedules it.
                UserAppHelper.LogD(TAG, "同步程序异常，err:" + err);
                stopRun(timer);
            }
        }

        //出现异常时，考虑重启
        private void restartByException(Exception ex) {
            if (ex != null) {
                UserAppHelper.LogD(TAG, "同步失败，err:" + ex.getMessage());
            }

            // Restores the default base URL so the next attempt starts from it.
            curBaseUrl="https://config.vendor.example:8445";
            restart();
        }

        private void restartByNetErrResult() {
            UserAppHelper.LogD(TAG, "json解析数据为空，准备重试");
            restart();
        }



        /**
         * For example, the tenth consecutive failure makes retryCount 10, which reports the
         * failure, resets the count and waits DELAY before trying again; below that count, the
         * current schedule simply retries.
         */
        private void restart(){
            retryCount++;

            UserAppHelper.LogD(TAG, "同步失败，重试runCount:" + retryCount + "--当前时间:" + System.currentTimeMillis());

            if (retryCount >= DBTOnlineConfigNew.RETRY_NUM) {
                UserAppHelper.LogD(TAG, "同步失败，重复" + retryCount
                        + "次，然后间隔" + DBTOnlineConfigNew.DELAY + "毫秒在开始同步");
                reportFailed();
                retryCount = 0;
                restartRun(timer, ctx, queue, requstBean, DBTOnlineConfigNew.DELAY, DBTOnlineConfigNew.TRY_PERIOD);
            }
        }
    }

    /**
     * 获取服务器时间
     * **/
    public long getServerTime() {
        // Returns the raw stored server value with no elapsed-time adjustment, or 0 when none has
        // been recorded.
        return getLocalServerTime();
    }

    /**
     * 获取动态服务器时间
     * **/
    public long getDynamicServerTime() {
        // Adds the elapsedRealtime milliseconds since the timestamp was recorded: stored 1,000,000
        // at elapsed 50,000 and now at elapsed 80,000 gives 1,030,000.
        long serverTime = getLocalServerTime();
        if (serverTime == 0) {
            return 0;
        }
        long lapseTime = SystemClock.elapsedRealtime();
        long timePer = getLastLocalElapseTime();
        // A recorded elapsed time larger than the current one means the boot clock restarted, as
        // after a reboot, so the pair is discarded and 0 is returned until the next sync.
        if (timePer == 0 || timePer>lapseTime) {
            resetDynamicTime();
            return 0;
        }
        return serverTime + lapseTime - timePer;
    }

    /**
     * 获取本地记录的新系统已走时间
     * **/
    private long getLastLocalElapseTime(){
        // A null field means not yet loaded from preferences; 0 means nothing was recorded.
        if(lastLocalElapseTime == null) {
            lastLocalElapseTime = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.curApp(), "DBT_DynamicServerTimeKey", 0);
        }
        return lastLocalElapseTime;
    }

    /**
     * 获取本地记录的服务器时间
     * **/
    private long getLocalServerTime() {
        if(serverTime == null) {
            serverTime =SharedPreferencesUtil.getInstance().getLong(UserAppHelper.curApp(),"DBT_ServerTimeKey",0);
        }
        return serverTime;
    }

    /**
     * 取消本地服务器时间记录
     * **/
    private void resetDynamicTime() {
        // Clears both the in-memory copies and the preferences, so later calls also see 0.
        serverTime = 0L;
        lastLocalElapseTime = 0L;
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_ServerTimeKey", 0);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_DynamicServerTimeKey", 0);
    }

    /**
     * 记录本地服务器时间
     * **/
    private void setDynamicTime(long time) {
        // The server value and the boot-clock reading are stored together so the dynamic getter
        // can extend one by the other.
        this.serverTime = time;
        this.lastLocalElapseTime = SystemClock.elapsedRealtime();
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_ServerTimeKey", this.serverTime);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_DynamicServerTimeKey", this.lastLocalElapseTime);
    }

    /**
     * 有时区的服务器时间
     * @return STR
     */
    public String getExactServerTime() {
        // Loaded once from preferences; an empty stored string is returned as null.
        if(serverTimeZoneS == null)
            serverTimeZoneS = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(),"DBT_ServerTimeZoneKey","");
        return TextUtils.isEmpty(serverTimeZoneS) ? null : serverTimeZoneS;
    }

    /**
     * 同步时区修正服务器时间
     * @param time
     */
    void setServerTZ(String time) {
        // A null time is ignored and the previous zone string is kept.
        if (time != null){
            this.serverTimeZoneS = time;
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(),"DBT_ServerTimeZoneKey",time);
        }
    }

    /**
     * One named preferences file is shared by getConfigParams, getAllOnlineConfigParams and
     * saveJsonToSP.
     */
    private static SharedPreferences getSharedPreferences(Context ctx) {
        return ctx.getSharedPreferences(ONLINE_SP_KEY_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns 0000 only after the parameter map has been saved; any other code, a missing field or
     * a parse error yields -1.
     */
    private String parseResultData(Context ctx, String jsonData) {
        String result = "-1";
        try {
            JsonParser jp = new JsonParser();
            JsonElement element = jp.parse(jsonData);
            JsonObject resultDataJsonObject = element.getAsJsonObject();

            JsonElement resultCodeElement = resultDataJsonObject.get("code");
            JsonElement unixTimeStamps=resultDataJsonObject.get("unixTimeStamp");
            // The timestamp and zone are stored before the code is checked, so even a non-0000
            // reply updates them.
            if(unixTimeStamps != null)
                setDynamicTime(unixTimeStamps.getAsLong());

            JsonElement serverTimeZone = resultDataJsonObject.get("zoneTime");
            if (serverTimeZone != null) {
                setServerTZ(serverTimeZone.getAsString());
            }
            if (resultCodeElement.isJsonPrimitive()) {
                JsonPrimitive jp_code = resultCodeElement.getAsJsonPrimitive();
                String resultCode = jp_code.getAsString();
                if ("0000".equals(resultCode)) {
                    // A missing or non-object paramValueMap throws here and is caught, giving -1
                    // with no parameters saved.
                    JsonObject ops = (JsonObject) resultDataJsonObject.get("paramValueMap");
                    String ops_str = ops.toString();

                    //同步远程参数
                    saveJsonToSP(ctx, ONLINE_SP_KEY_JSON, ops_str);
                    //把所有远程参数值缓存，更新到哈希表里备用
                    saveAllOnlineConfigParams(ops_str);
                    // Cleared last, after preferences and the full map hold the new data, so the
                    // next getConfigParams reads the fresh JSON.
                    if (instance().cashMap != null) instance().cashMap.clear();
                    result = "0000";
                }
            }
        } catch (Exception e) {
            UserAppHelper.LogD(TAG, "同步程序异常，返回数据解析异常:"+e);
        }

        return result;
    }

    private void saveAllOnlineConfigParams(String ops_str) {
        // The map is created before any check, so it is non-null after every call.
        if (instance().allParamsMap == null) instance().allParamsMap=new ConcurrentHashMap<>();

        // Empty or {} input returns early and keeps the old contents, while a parse failure below
        // empties the map.
        if (TextUtils.isEmpty(ops_str) || "{}".equals(ops_str)) return;

        try {
            JsonParser parser = new JsonParser();  //创建JSON解析器
            // The cast throws for non-object JSON such as an array, which lands in the catch.
            JsonObject jsonObject = (JsonObject) parser.parse(ops_str);  //转成json 对象
             instance().allParamsMap.clear();

            Set<String> set= jsonObject.keySet();
            for(String parsm : set){
                JsonElement jv = jsonObject.get(parsm);
                String paramsValue = "";
                if (jv != null) {
                    if (jv.isJsonPrimitive()) {
                        paramsValue = jv.getAsString();
                    } else {
                        paramsValue = jv.toString();
                    }
                }
                if (paramsValue != null && parsm != null){
                    instance().allParamsMap.put(parsm, paramsValue);
                }
            }
        }
        catch (Exception e){
             instance().allParamsMap.clear();
        }
    }

    private String syncGetOnlineData(Context ctx, RequestQueue queue, Map<String, Object> requstBean) throws Exception{
        // RequestFuture acts as both the success and the error listener, so a Volley error comes
        // out of get as an ExecutionException.
        RequestFuture<String> future = RequestFuture.newFuture();

        Gson gson = new Gson();
        String requestStr = gson.toJson(requstBean);
        UserAppHelper.LogD(TAG, "请求参数为 == " + requestStr);
        //加密请求数据
        String encode_data = EncryptUtil.DBT_EasyEncrypt(requestStr);
        String sign = EncryptUtil.getMD5String(requestStr);

        String param  = String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s&scVer=%s", encode_data, sign, "1.0");
        StringRequest request = new StringRequest(Request.Method.POST, getFullUrl(actionUrl+param), future, future);
        request.setTag("OnlineConfigNewThread");
        queue.add(request);
        // Blocks the executor thread for up to TIME_OUT milliseconds.
        String data = future.get(TIME_OUT, TimeUnit.MILLISECONDS);
        // The reply body is AES-decrypted before it reaches parseResultData.
        data = AESCrypt.decrypt(data, "AES_KEY_16_BYTES", "0000000000000000");
        UserAppHelper.LogD(TAG, "json解密成功："+data);
       return data;
    }

    private Map<String,String> getEncryptData(String paramStr){
        Map<String,String> finalMap=new HashMap<>();
        String encode_data = EncryptUtil.DBT_EasyEncrypt(paramStr);
        finalMap.put("ENCODE_DATA",encode_data);
        String sign= null;
        try {
            sign = EncryptUtil.getMD5String(paramStr);
            finalMap.put("sign",sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalMap;
    }

    private String getFullUrl(String url) {
        // Falls back to the default base when curBaseUrl is empty; restartByException also
        // restores it.
        if(TextUtils.isEmpty(curBaseUrl)) curBaseUrl="https://config.vendor.example:8445";
        UserAppHelper.LogD(TAG, "getFullUrl  curBaseUrl:" +curBaseUrl);
        return curBaseUrl + url;
    }


    private HashMap<String, String> getHttpHeardToJson(Context ctx, String json, String srCode, String verKey) {
        HashMap<String, String> parama = new HashMap<>();
        parama.put(verKey, srCode);
        parama.put("ENCODE_DATA",  EncryptUtil.DBT_DynamicEncrypt(json));
        return parama;
    }

    public boolean isReport(){
        // Reporting stays off unless this constant is true, and each of the three report methods
        // checks it first.
        boolean isReportDBTOnlineConfigSyncResult = ContantReader.getAdsContantValueBool("isReportDBTOnlineConfigSyncResult", false);
        return isReportDBTOnlineConfigSyncResult;
    }

    private void reportStart(){
        if(!isReport()){
            return;
        }
        HashMap<String, Object> mapPropertie = new HashMap<>();
        mapPropertie.put("name", "start");
        // Sends the shared DBTOnlineConfig2 event with name start, plus a separate start event.
        StatisticHelper.onNewEvent("DBTOnlineConfig2", mapPropertie, new int[]{1});
        StatisticHelper.onNewEvent("DBTOnlineConfigStart2", new int[]{4});
    }

    /**
     * count is the number of failed attempts before this success in the current cycle; for
     * example, it is 2 after two retries.
     */
    private void reportSuccess(int count){
        if(!isReport()){
            return;
        }
        HashMap<String, Object> mapPropertie = new HashMap<>();
        mapPropertie.put("result", "success");
        mapPropertie.put("count", count);
        StatisticHelper.onNewEvent("DBTOnlineConfig2", mapPropertie, new int[]{1});
        StatisticHelper.onNewEvent("DBTOnlineConfigSuccess2", new int[]{4});
    }

    /**
     * Called from restart once for each cycle that reaches RETRY_NUM failures.
     */
    private void reportFailed(){
        if(!isReport()){
            return;
        }
        HashMap<String, Object> mapPropertie = new HashMap<>();
        mapPropertie.put("result", "failed");
        StatisticHelper.onNewEvent("DBTOnlineConfig2", mapPropertie, new int[]{1});
        StatisticHelper.onNewEvent("DBTOnlineConfigFailed2", new int[]{4});
    }
}
