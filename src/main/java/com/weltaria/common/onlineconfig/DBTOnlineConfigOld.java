/*
 * Fetches a remote key/value configuration over Volley, stores it in SharedPreferences and serves
 * it through static lookups. updateOnlineConfig reads the context and request queue that init
 * stores on the singleton, so init comes first. Each sync builds the request fields, runs a
 * SyncTask on a one-thread scheduled executor, encrypts the fields into a GET, waits up to ten
 * seconds and decrypts the reply. When the reply code is "0", it saves opsContents, rebuilds the
 * all-params map and empties the per-key cache. Failures retry every five seconds and switch base
 * URL on network exceptions, and after ten tries the next attempt waits thirty minutes, as it does
 * after a success.
 */
package com.weltaria.common.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.NamedThreadFactory;
import com.weltaria.common.utils.UnionIdUtils;
import com.tallara.common.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * OnlineConfig
 */
class DBTOnlineConfigOld {
    public static final String TAG = "DBT-OnlineParams";
    /**
     * 同步成功后每隔30分钟重新同步一次OnlineConfig，同步数据到本地
     */
    public  static final long DELAY = 30 * 60 * 1000;// 30分钟
    private static final String TASK_NAME = "updateOnlineConfig";

    /**
     * 同步失败时，5秒后再执行,最大次数为10次
     */
    public  static final long TRY_PERIOD = 5 * 1000;
    /**
     * Counted per SyncTask: the tenth failed attempt in a row ends the five-second retries and
     * reschedules the sync after DELAY.
     */
    public  static final int RETRY_NUM = 10;

    /**
     * 超时时间10秒
     */
    public  static final int TIME_OUT = 10 * 1000;

    /**
     * Appended by getFullUrl to whichever base URL is current.
     */
    public static final String actionUrl = "/OpsServ/query.do";
    private Context context;
    private RequestQueue requestQueue;
    /**
     * volatile so the double-checked locking in instance() never hands out a partly built object.
     */
    private static volatile DBTOnlineConfigOld instance;
    private SyncTask task;
    /**
     * Created once in init and touched only by clearRun; syncing itself runs on executors made in
     * startRun.
     */
    private Timer timer;

    // 当前使用的服务器地址，网络请求异常时在两个地址间切换
    private String curBaseUrl = "http://ops.example";

    private DBTOnlineConfigOld() {
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the singleton exists,
     * and the second check stops two threads that both saw null from each creating one.
     */
    public static DBTOnlineConfigOld instance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DBTOnlineConfigOld();
                }
            }
        }
        return instance;
    }

    /**
     * Static and final, so it is set when the class loads, before instance() can lock on it.
     */
    private static final Object lock = new Object();

    /**
     * Builds a fresh Volley queue on each call.
     */
    public static DBTOnlineConfigOld init(Context ctx) {
        RequestQueue requestQueue = Volley.newRequestQueue(ctx);
        return init(ctx, requestQueue);
    }

    /**
     * Reuses the existing singleton. A repeated init keeps the Timer but replaces the queue and
     * context, and a new empty cache drops every value getConfigParams had cached.
     */
    public static DBTOnlineConfigOld init(Context ctx, RequestQueue requestQueue) {
        instance = instance();
        if (instance.timer == null) {
            instance.timer = new Timer("onlineSycTimer");
        }
        instance.requestQueue = requestQueue;
        instance.context = ctx;
        instance.cashMap = new ConcurrentHashMap<>();
        return instance;
    }

    /**
     * 调用此方法，进行同步，同步包含定时器的启动
     */
    public DBTOnlineConfigOld updateOnlineConfig() {
        // The launcher task is registered only when online; SyncTask reports it complete after a
        // successful sync.
        if(NetUtil.isConnect(context)){
            UserAppHelper.getInstance().registerLauncherTask(TASK_NAME, false);
        }
        PerformanceManager.startTrace("dbt_online_config");
        // Empty strings make createRequstBean fall back to its defaults for id, channel and
        // version.
        return updateOnlineConfig("", "", "");
    }

    /**
     * Each call starts its own executor through startRun, so two calls run two independent sync
     * loops.
     */
    public DBTOnlineConfigOld updateOnlineConfig(String umeng, String channel, String app_version) {
        Map<String, String> requstBean = createRequstBean(context, umeng, channel, app_version);
        startRun(context, requestQueue, requstBean, 0, TRY_PERIOD);
        return instance();
    }

    /**
     * Sends the caller's fields exactly as given, skipping createRequstBean.
     */
    public DBTOnlineConfigOld updateOnlineConfig(Context ctx, RequestQueue requestQueue, Map<String, String> requstBean){
        startRun(ctx, requestQueue, requstBean, 0, TRY_PERIOD);
        return instance();
    }

    // 写入cash
    private ConcurrentHashMap<String, String> cashMap;

    /**
     * Looks up a key first in the in-memory cache, then in the JSON saved by the last successful
     * sync. Missing keys, an empty store and parse errors all yield "", and that "" is cached
     * until a successful sync clears the cache.
     */
    public static String getConfigParams(String key) {
        String value = "";
        try {
            if (instance().cashMap == null) {
                instance().cashMap = new ConcurrentHashMap<String, String>();
            }
            if (instance().cashMap.containsKey(key)) {
                return instance().cashMap.get(key);
            }
            // Reads the app context from UserAppHelper.curApp(), so this lookup does not depend on
            // init having stored a context.
            String json = getSharedPreferences(UserAppHelper.curApp()).getString(ONLINE_SP_KEY_JSON, "");
            if (!TextUtils.isEmpty(json) && !"{}".equals(json)) {
                JsonParser parser = new JsonParser();
                JsonObject root = (JsonObject) parser.parse(json);
                JsonElement jsonElement = root.get(key);
                if(jsonElement != null && jsonElement.isJsonPrimitive()){
                    // For stored JSON {"a":"x","b":{"c":1}}, key "a" gives x without quotes, while
                    // "b" falls to the next branch and gives the JSON text {"c":1}.
                    value = jsonElement.getAsString();//避免字符串带双引号
                }else if(jsonElement != null){
                    value = jsonElement.toString();
                }
            }
        } catch (Exception e) {
        }

        // ConcurrentHashMap rejects null keys and values, so a null key skips caching instead of
        // throwing.
        if (value != null && key != null){
            instance().cashMap.put(key, value);
        }
        return value;
    }

    private ConcurrentHashMap<String, String> allParamsMap;
    /**
     * Fills the map from stored JSON on first use, then returns a copy, so callers cannot change
     * the shared map.
     */
    HashMap<String, String> getAllOnlineConfigParams() {
        if (instance().allParamsMap == null) {
            SharedPreferences sp = getSharedPreferences(UserAppHelper.curApp());
            String json = sp.getString(ONLINE_SP_KEY_JSON, "");
            saveAllOnlineConfigParams(json);
        }
        HashMap<String,String> map = new HashMap<>(instance.allParamsMap);
        return map;
    }

    public static String ONLINE_SP_KEY_NAME = "onlineSp";
    public static String ONLINE_SP_KEY_JSON = "onlineJson";

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    private void saveJsonToSP(Context ctx, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     *
     * 创建请求参数
     *
     * @param context 当前应用的上下文
     *
     * @param umengid 友盟ID,为空时使用默认的key
     *
     * @param channel 安装渠道,为空时使用默认渠道
     *
     * @param appVersion 当前App的版本号,为空时读取app安装版本号
     *
     * @return 请求参数
     */
    private Map<String, String> createRequstBean(Context context, String umengid, String channel, String appVersion){
        Map<String, String> requstBean = null;
        try {
            Context ctx = context;
            String unique_id = UserAppHelper.getUmengAppKey();
            String app_version = UserAppHelper.getVersionName(context);
            String app_chl = UserAppHelper.getAppChannelStatic();
            if (!TextUtils.isEmpty(umengid)) {
                unique_id = umengid;
            }
            if (!TextUtils.isEmpty(channel)) {
                app_chl = channel;
            }
            if (!TextUtils.isEmpty(appVersion)) {
                app_version = appVersion;
            }
            // For SDK apps this id replaces the default and any umengid the caller passed.
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                unique_id =  UnionIdUtils.getDbtId(UserAppHelper.curApp());
            }

            int debug = BaseActivityHelper.getAppDebugStatic();
            requstBean = new HashMap<String, String>();
            requstBean.put("umengId", unique_id);
            requstBean.put("installVer", BaseActivityHelper.getInstallVersion(context)); //安装日期
            requstBean.put("debug", debug + "");
            requstBean.put("pkg", ctx.getPackageName());
            requstBean.put("chnl", app_chl);
            requstBean.put("appVer", app_version);
            requstBean.put("devType", "" + "1"); //os 1 android 2 ios
            requstBean.put("osVer", String.valueOf(Build.VERSION.SDK_INT));

            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                requstBean.put("proxy", 1 + "");
            }
        } catch (Exception e) {
            // Any failure while gathering the fields surfaces as this RuntimeException, and the
            // original exception is not attached.
            throw new RuntimeException("没有UMENG_APPKEY");
        }
        return requstBean;
    }

    /**
     *
     * @param delay 开始启动时间(单位毫秒)
     * @param period 每次同步周期(单位毫秒)
     */
    private void startRun(Context context, RequestQueue requestQueue, Map<String, String> requstBean, long delay, long period) {
        // Each start gets a new single-thread executor; restartRun shuts down the old one, so one
        // loop has only one live executor.
        ScheduledExecutorService timer = Executors.newScheduledThreadPool(1, new NamedThreadFactory("OnlineConfigThreadPool"));
        SyncTask task = new SyncTask(timer, context, requestQueue, requstBean);
        // With fixed delay, the next run starts period ms after the previous run ends. A failing
        // run that stays below RETRY_NUM therefore just falls through, and the schedule retries
        // five seconds later.
        timer.scheduleWithFixedDelay(task, delay, period, TimeUnit.MILLISECONDS);
    }

    /**
     * 重新设定定时器
     *
     * @param delay
     * @param period
     */
    private void restartRun(ScheduledExecutorService timer, Context context, RequestQueue requestQueue, Map<String, String> requstBean, long delay, long period) {
        // Runs from inside the task. shutdown stops later periodic runs but lets the current one
        // finish, and the new executor takes over with the given initial delay.
        stopRun(timer);
        startRun(context, requestQueue, requstBean, delay, period);
    }

    /**
     * 任务停止
     */
    private void stopRun(ScheduledExecutorService timer) {
        timer.shutdown();
    }
    /**
     * 任务结束，清除
     */
    private void clearRun() {
        // Null checks let this run before any task or Timer exists; purge drops cancelled tasks
        // from the Timer's queue.
        if(task != null){
            task.cancel();
        }
        if(timer != null){
            timer.purge();
        }
    }

    private static SharedPreferences getSharedPreferences(Context ctx) {
        // Mode 0 is Context.MODE_PRIVATE.
        return ctx.getSharedPreferences(ONLINE_SP_KEY_NAME, 0);
    }

    /**
     * 定时执行任务
     */
    class SyncTask extends TimerTask {

        private Context ctx;
        private Map<String, String> requstBean;
        private RequestQueue queue;
        private ScheduledExecutorService timer;
        /**
         * Failed attempts since this task's last reset; it starts at 0 for every new task.
         */
        private int retryCount;

        public SyncTask(ScheduledExecutorService timer, Context ctx, RequestQueue queue, Map<String, String>requstBean) {
            this.ctx = ctx;
            this.timer = timer;
            this.queue = queue;
            this.requstBean = requstBean;
        }

        @Override
        public void run() {
            try {
                // Reports the start once per round of attempts, not on every retry.
                if(retryCount == 0){
                    reportStart();
                }
                String jsonData = syncGetOnlineData(ctx, queue, requstBean);// 同步返回的是参数，也可能是错误
                String code = parseResultData(ctx, jsonData);
                // 0 表示成功 其他情况均为失败，需要走重试机制
                if ("0".equals(code)) {
                    reportSuccess(retryCount);
                    PerformanceManager.stopTrace("dbt_online_config");
                    // 30 * 60 * 1000 / 60000 = 30, the minute count printed in the log.
                    int delayMiu = (int) (DELAY / (1000 * 60));
                    UserAppHelper.LogD(TAG, "同步成功," + delayMiu + "分钟后再次同步,数据=" + jsonData);
                    retryCount = 0;
                    UserAppHelper.getInstance().notifyComplateLauncherTask(TASK_NAME, false);
                    // The next sync runs after DELAY on a fresh task whose retryCount is again 0.
                    restartRun(timer, ctx, queue, requstBean, DELAY, TRY_PERIOD);
                } else {
                    // Only a reply without code "0" ends up here, and the base URL is not
                    // switched.
                    restartByNetErrResult();
                }
            } catch (InterruptedException e) {
                UserAppHelper.LogD(TAG, "网络请求异常 1，err:" + e);
                restartByException(e);
            } catch (ExecutionException e) {
                UserAppHelper.LogD(TAG, "网络请求异常 2，err:" + e);
                restartByException(e);
            } catch (TimeoutException e) {
                UserAppHelper.LogD(TAG, "网络请求异常 3，err:" + e);
                restartByException(e);
            } catch (Exception e) {
                UserAppHelper.LogD(TAG, "同步程序异常，err:" + e);
                // Shuts the executor down without starting a new one, so syncing stops until
                // updateOnlineConfig is called again.
                stopRun(timer);
            }
        }

        private void restartByException(Exception e) {
            if (e != null) {
                UserAppHelper.LogD(TAG, "同步失败，err:" + e.getMessage());
            }
            // Network exceptions toggle between the two base URLs, so the next attempt goes to the
            // other server.
            if("http://ops.example".equals(curBaseUrl)){
                curBaseUrl = "https://ops-backup.example:8443";
            }else{
                curBaseUrl = "http://ops.example";
            }
            restart();
        }

        private void restartByNetErrResult() {
            UserAppHelper.LogD(TAG, "json解析数据为空，准备重试");
            restart();
        }

        private void restart() {
            retryCount++;
            UserAppHelper.LogD(TAG, "同步失败，重试runCount:" + retryCount + "--当前时间:" + System.currentTimeMillis());
            // Below RETRY_NUM nothing is rescheduled here; the fixed-delay schedule retries after
            // TRY_PERIOD. On the tenth failure the round ends: a failure is reported and the next
            // try waits DELAY.
            if (retryCount >= RETRY_NUM) {
                UserAppHelper.LogD(TAG, "同步失败，重复" + retryCount + "次，然后间隔" + DELAY + "毫秒在开始同步");
                reportFailed();
                retryCount = 0;
                restartRun(timer, ctx, queue, requstBean, DELAY, TRY_PERIOD);
            }
        }
    }

    /**
     *
     * 描述：解析服务器返回的json数据，成功时保存在线参数
     *
     * @param jsonData
     * 			获取的json数据
     * @return 保存成功:"0" 其他情况:"-1"
     */
    private String parseResultData(Context ctx, String jsonData) {
        // Stays "-1" unless every step below succeeds.
        String ret = "-1";
        try{
            JsonParser parser = new JsonParser();
            JsonElement root = parser.parse(jsonData);
            JsonObject jsonObject = root.getAsJsonObject();
            JsonElement code = jsonObject.get("code");

            // A reply with no "code" makes code null; the resulting NullPointerException is caught
            // below and the result stays "-1".
            if (code.isJsonPrimitive()) {
                JsonPrimitive jsonPrimitive = code.getAsJsonPrimitive();
                String codeStr = jsonPrimitive.getAsString();
                if ("0".equals(codeStr)) {
                    // A missing opsContents also throws before anything is saved, so the stored
                    // JSON stays untouched.
                    JsonObject opsContents = (JsonObject) jsonObject.get("opsContents");
                    String contentStr = opsContents.toString();
                    saveJsonToSP(ctx, ONLINE_SP_KEY_JSON, contentStr);
                    saveAllOnlineConfigParams(contentStr);

                    // Clearing the cache makes getConfigParams read the freshly saved JSON on its
                    // next lookup.
                    if(instance().cashMap != null){
                        instance().cashMap.clear();
                    }
                    ret = "0";
                }
            }
        }catch(Exception e){
            UserAppHelper.LogD(TAG, "同步程序异常，返回数据解析异常:" + e);
        }
        return ret;
    }

    private void saveAllOnlineConfigParams(String contentStr) {
        // Creates the map even when the content is empty, so getAllOnlineConfigParams can always
        // copy it.
        if(instance.allParamsMap == null){
            instance.allParamsMap = new ConcurrentHashMap<>();
        }
        // Empty or "{}" content leaves the previous map as it is.
        if (!TextUtils.isEmpty(contentStr) && !"{}".equals(contentStr)) {
            try{
                JsonParser parser = new JsonParser();
                JsonObject root = (JsonObject) parser.parse(contentStr);
                // Cleared before refilling, so keys absent from the new content do not linger.
                instance().allParamsMap.clear();
                for (Iterator iter = root.keySet().iterator(); iter.hasNext();) {
                    String key = String.valueOf(iter.next());
                    String value = "";
                    JsonElement jsonElement = root.get(key);
                    if(jsonElement != null && jsonElement.isJsonPrimitive()){
                        value = jsonElement.getAsString();//避免字符串带双引号
                    }else if(jsonElement != null){
                        value = jsonElement.toString();
                    }
                    if (value != null && key != null){
                        instance().allParamsMap.put(key, value);
                    }
                }
            }catch (Exception e){
                // On a parse failure the map ends up empty, not half-filled.
                instance().allParamsMap.clear();
            }
        }
    }


    /**
     *
     * 描述：同步获取DBTOnlineConfig参数
     *
     * @param ctx
     * @throws ExecutionException
     * @throws InterruptedException
     * @throws TimeoutException
     */
    private String syncGetOnlineData(Context ctx, RequestQueue queue, Map<String, String> requstBean) throws InterruptedException, ExecutionException, TimeoutException {
        // The future serves as both success and error listener, so a Volley error surfaces from
        // get() as an ExecutionException.
        RequestFuture<String> future = RequestFuture.newFuture();
        UserAppHelper.LogD(TAG, "bean的内容：" + requstBean.toString());

        // 加密上传数据
        String jsonData = new Gson().toJson(requstBean);
        // The fields are serialized to JSON with Gson and encrypted into a single ENCODE_DATA
        // query value.
        final String ENCODE_DATA = EncryptUtil.DBT_EasyEncrypt(jsonData);

        StringRequest req = new StringRequest(Request.Method.GET, getFullUrl()+ "?scVer=5&ENCODE_DATA=" + ENCODE_DATA, future, future);
        queue.add(req);
        req.setTag("OnlineConfigThread");
        // Blocks the sync thread for up to TIME_OUT (10 s); past that, get() throws
        // TimeoutException, which run() handles by switching base URL.
        String resultString = future.get(TIME_OUT, TimeUnit.MILLISECONDS);
        // The reply body is decrypted with AESCrypt, and the resulting text is what
        // parseResultData parses.
        String getResult = AESCrypt.decrypt(resultString,"YOUR_AES_KEY_16B","0000000000000000");
        UserAppHelper.LogD(TAG, "json解密成功：" + getResult);
        return getResult;
    }

    private String getFullUrl(){
        // An empty base URL falls back to the primary address before the action path is appended.
        if (TextUtils.isEmpty(curBaseUrl)) {
            curBaseUrl = "http://ops.example";
        }
        UserAppHelper.LogD(TAG, "getFullUrl  curBaseUrl:" + curBaseUrl);
        return curBaseUrl + actionUrl;
    }

    /**
     *
     * 描述：生成带加密数据的请求参数键值对
     *
     * @param context
     * @param requstBean
     * @return
     */
    private HashMap<String, String> getParamsMapSimple(Context context,
                                                             Map<String, String> requstBean) {

        JsonParser jsonParser = new JsonParser();
        String strJsonParam = jsonParser.toString();

        // Gives a map of the form {"scVer":"3","ENCODE_DATA":<encrypted text>}.
        HashMap<String, String> map = getHttpHeardToJson(context, strJsonParam, "3", "scVer");
        return map;
    }

    /**
     *
     * 描述：加密接口最终返回值
     *
     * @param context
     * @param encryptResult
     * @return
     */
    private HashMap<String, String> getHttpHeardToJson(Context context,
                                                          String encryptResult, String codeStr, String inHttpCode) {
        // Builds two entries: the caller-named key mapped to codeStr, and ENCODE_DATA holding the
        // dynamically encrypted text.
        HashMap<String, String> headParams = new HashMap<String, String>();
        headParams.put(inHttpCode, codeStr);
        headParams.put("ENCODE_DATA", EncryptUtil.DBT_DynamicEncrypt(encryptResult));
        return headParams;
    }

    /**
     * 带自定义参数的请求request
     */
    class HeaderRequest extends StringRequest {

        private HashMap<String, String> paramsMap; // 请求的参数

        public HeaderRequest(int method, String url, HashMap<String, String> paramsMap,
                                   Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.paramsMap = paramsMap;
        }

        /**
         * Volley uses getParams to form the body of POST and PUT requests; with no map given, the
         * default StringRequest behaviour applies.
         */
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            if (paramsMap != null) {
                return paramsMap;
            }
            return super.getParams();
        }
    }

    public boolean isReport(){
        // Reporting is off unless the "isReportDBTOnlineConfigSyncResult" constant reads true, and
        // every report method returns early otherwise.
        boolean result = ContantReader.getAdsContantValueBool("isReportDBTOnlineConfigSyncResult", false);
        return result;
    }


    private void reportStart(){
        if(!isReport()){
            return;
        }

        // 构建新的参数类型
        HashMap<String, Object> mapPropertie = new HashMap<String, Object>();
        mapPropertie.put("name", "start");

        // Each report sends two events: a shared "DBTOnlineConfig" event carrying properties, and
        // a per-outcome event.
        StatisticHelper.onNewEvent("DBTOnlineConfig", mapPropertie, new int[]{1});
        StatisticHelper.onNewEvent("DBTOnlineConfigStart", new int[]{4});
    }

    private void reportSuccess(int reCount){
        if(!isReport()){
            return;
        }

        // 构建新的参数类型
        HashMap<String, Object> mapPropertie = new HashMap<String, Object>();
        mapPropertie.put("result", "success");
        // count is the number of failed attempts in this round before the success, so 0 means the
        // first try worked.
        mapPropertie.put("count", reCount);

        StatisticHelper.onNewEvent("DBTOnlineConfig", mapPropertie, new int[]{1});
        StatisticHelper.onNewEvent("DBTOnlineConfigSuccess", new int[]{4});
    }

    private void reportFailed(){
        if(!isReport()){
            return;
        }

        // 构建新的参数类型
        HashMap<String, Object> mapPropertie = new HashMap<String, Object>();
        mapPropertie.put("result", "failed");

        // Sent only when a round of attempts reaches RETRY_NUM, not on each single failure.
        StatisticHelper.onNewEvent("DBTOnlineConfig", mapPropertie, new int[]{1});
        StatisticHelper.onNewEvent("DBTOnlineConfigFailed", new int[]{4});
    }
}
