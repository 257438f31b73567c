/*
 * Forwards analytics calls to the Umeng SDK (MobclickAgent and UMGameAgent) behind the
 * UmengAnalyticManager interface. One of the two initSDK overloads must run first: each sets the
 * static isInitialized flag, and every reporting method returns silently until that flag is set.
 * initSDKInGameAct, called afterwards, switches activity resume and pause tracking to UMGameAgent
 * through the static USE_GAME_STATIC flag. Event calls with a repeat count loop on UserApp's
 * thread pool, while all other calls reach the SDK on the caller's thread.
 */
package com.weltaria.third.manager;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.GDPRManager;
import com.weltaria.common.managers.UmengAnalyticManager;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.UnionIdUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

@Keep
public class UmengAnalyticManagerImp implements UmengAnalyticManager {
    /**
     * Static, so once any instance has run initSDKInGameAct, onResume and onPause on every
     * instance use UMGameAgent. Nothing in this class sets it back to false.
     */
    public static boolean USE_GAME_STATIC = false;

    /**
     * Returns true, meaning do not initialize, when the GDPR manager reports an EEA or unknown
     * location, or when consent does not allow collecting user info. Only the overload that takes
     * an ExecutorService consults it.
     */
    public boolean limitUmengSDKInit() {
        // 用户在EEA地区（或地区未知），或者隐私协议不同意，不初始化友盟
        boolean isEEA = DBTClient.getManager(GDPRManager.class).locationInEeaOrUnknown();
        boolean disagreePrivacy = !PrivacyHelper.isAllowCollectUserInfoNorLogError();
        if(isEEA || disagreePrivacy){
            return true;
        }
        return false;
    }

    private static void logD(String msg) {
        DBTLogger.LogD("DBT-UmengAnalyticManager", msg);
    }

    /**
     * Static and shared by all instances. It is set only after UMConfigure.init has been called
     * and is never cleared, so a later early return from initSDK does not undo an earlier init.
     */
    private static boolean isInitialized = false;

    private boolean checkInitialized(){
        return isInitialized;
    }

    @Override
    public void initSDK(Context ctx, String umengId, String channel) {
        if(TextUtils.isEmpty(umengId) || TextUtils.isEmpty(channel) ) {
            UserApp.LogD("DBT-UmengAnalyticManager", "初始化Umeng,umengId/channel：无效没有成功初始化");
            return;
        }

        UMUtils.setChannel(ctx.getApplicationContext(), channel);
        UMConfigure.setLogEnabled(false);
        UMConfigure.setEncryptEnabled(true);
        UMConfigure.init(ctx.getApplicationContext(), umengId, channel, 1, null);
        UserApp.LogD("DBT-UmengAnalyticManager", "初始化Umeng,umengId:" + umengId + ", channel:" + channel);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        isInitialized = true;
    }

    @Override
    public void initSDK(Context ctx, ExecutorService cachedThreadPool) {
        if(limitUmengSDKInit()) {
            logD("欧盟地区，用户拒接GDPR协议，或者隐私不同意收集，不初始化友盟");
            return;
        }
        String channel = UMUtils.getChannel(ctx.getApplicationContext());
        if (TextUtils.isEmpty(channel)) {
            channel=ChannelUtil.instance().getUmengChannel();
        }
        UMConfigure.setLogEnabled(DBTLogger.isShowLog());
        UMUtils.setChannel(ctx.getApplicationContext(), channel);
        UMConfigure.setEncryptEnabled(!DBTLogger.isShowLog());
        UMConfigure.init(ctx.getApplicationContext(), null, channel , 1, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        logD("初始化友盟,Appid："+ UnionIdUtils.getDBTUmengKey(ctx)+",channel:"+channel);
        isInitialized = true;
    }

    @Override
    public void initSDKInGameAct(Activity act) {
        // Without a prior initSDK this returns before UMGameAgent.init, so USE_GAME_STATIC stays
        // false and resume and pause go through MobclickAgent.
        if(!checkInitialized()){
            return;
        }
        UMGameAgent.init(act);
        USE_GAME_STATIC = true;
    }


    @Override
    public void setSessionContinueMillis(long time) {
        if(!checkInitialized()){
            return;
        }
        MobclickAgent.setSessionContinueMillis(time);
    }

    @Override
    public void setDebugMode(boolean isDebug) {
    }

    @Override
    public void onResume(Activity act) {
        if(!checkInitialized()){
            return;
        }
        if(USE_GAME_STATIC) {
            UMGameAgent.onResume(act);
        } else {
            MobclickAgent.onResume(act);
        }
        // act may be null here; the name feeds only the log line, and the activity is still passed
        // to the SDK unchanged.
        String name = "";
        if(act != null) {
            name = act.getClass().getSimpleName();
        }
        logD(name + " onResume");
    }

    @Override
    public void onPause(Activity act) {
        if(!checkInitialized()){
            return;
        }
        if(USE_GAME_STATIC) {
            UMGameAgent.onPause(act);
        } else {
            MobclickAgent.onPause(act);
        }
        String name = "";
        if(act != null) {
            name = act.getClass().getSimpleName();
        }
        logD(name + " onPause");
    }

    @Override
    public void onPageStart(String page_id) {
        if(!checkInitialized()){
            return;
        }
        MobclickAgent.onPageStart(page_id);
    }

    @Override
    public void onPageEnd(String page_id) {
        if(!checkInitialized()){
            return;
        }
        MobclickAgent.onPageEnd(page_id);
    }

    /**
     * Level and purchase methods always go to UMGameAgent, even when initSDKInGameAct has not run.
     */
    @Override
    public void onLevelStart(String level_id) {
        if(!checkInitialized()){
            return;
        }
        UMGameAgent.startLevel(level_id);
    }

    @Override
    public void onLevelFail(String level_id) {
        if(!checkInitialized()){
            return;
        }
        UMGameAgent.failLevel(level_id);
    }

    @Override
    public void onLevelFinish(String level_id) {
        if(!checkInitialized()){
            return;
        }
        UMGameAgent.finishLevel(level_id);
    }

    @Override
    public void onBuyItem(String item_id, int number, double price) {
        if(!checkInitialized()){
            return;
        }
        UMGameAgent.buy(item_id, number,price);
    }


    @Override
    public void onAppEnterBackground(Context ctx) {
    }

    @Override
    public void onAppEnterForeground(Context ctx) {
    }

    @Override
    public void onEvent(Context context, String event_id) {
        if(!checkInitialized()){
            return;
        }
        logD("onEvent=" + event_id);
    	MobclickAgent.onEvent(context, event_id);
    }


    @Override
    public void onEvent(Context context, String event_id, String label) {
        if(!checkInitialized()){
            return;
        }
        logD("onEvent=" + event_id + "," + label);
        MobclickAgent.onEvent(context, event_id, label);
    }

    @Override
    public void onEvent(Context context, String event_id, HashMap<String, Object> param) {
        if(!checkInitialized()){
            return;
        }
        // Boolean values are turned into strings before onEventObject. The caller's map is changed
        // in place, and a null map is passed through as null.
        param = checkAndFilterBoolValue(param);
        MobclickAgent.onEventObject(context, event_id, param);
        logD("onEvent=" + event_id + (param != null ? ",param" + param.toString() : ""));
    }

    /**
     * 将类型为boolean的值转换为字符串
     * */
    @Override
    public HashMap<String, Object> checkAndFilterBoolValue(HashMap<String, Object> param) {
        if(param == null) {
            return param;
        }
        for(String key : param.keySet()) {
            Object value = param.get(key);
            if(value instanceof Boolean) {
                Boolean temp = (Boolean) value;
                String newValue = "";
                if(temp) {
                    newValue = "true";
                } else {
                    newValue = "false";
                }
                param.put(key, newValue);
            }
        }
        return param;
    }

    @Override
    public void onEvent(final Context context, final String event_id, final int n) {
        if(!checkInitialized()){
            return;
        }
        // The repeated sends run on the pool, so the log line below can appear before they finish.
        // A count of zero or less sends nothing.
        UserApp.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {

                for( int i=0;i<n;i++){
                    MobclickAgent.onEvent(context, event_id);
                }
                
            }
        });
        logD("onEventDuration=" + event_id + ", count:" + n);
    }

    @Override
    public void onEvent(final Context context, final String event_id, final String label, final int n) {
        if(!checkInitialized()){
            return;
        }
        // Same as the count-only overload, with the label added to each of the n sends.
        UserApp.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
        		
                for( int i=0;i<n;i++){
                    MobclickAgent.onEvent(context, event_id, label);
                }
                
            }
        });
        logD("onEventDuration=" + event_id + "," + label + ", count:" + n);
    }

    @Override
    public void onEventDuration(Context context, String event_id, int ms) {
        if(!checkInitialized()){
            return;
        }
        // The duration is sent as the event's numeric value, with a map holding only "event_id".
        // For example, onEventDuration(ctx, "play", 5000) sends {"event_id": "play"} with value
        // 5000.
        Map<String,String> map_value= new HashMap<String, String>();
        map_value.put("event_id", event_id);
        MobclickAgent.onEventValue(context, event_id, map_value, ms);
        logD("onEventDuration=" + event_id + ", time:" + ms);
    }


    @Override
    public void onEventDuration(Context context, String event_id, String label, int ms) {
        if(!checkInitialized()){
            return;
        }
        // Adds "label" to the same map, so the SDK receives both keys, with the duration as the
        // value.
        Map<String,String> map_value= new HashMap<String, String>();
        map_value.put("event_id", event_id);
        map_value.put("label", label);
        MobclickAgent.onEventValue(context, event_id, map_value, ms);
        logD("onEventDuration=" + event_id +"," + label + ", time:" + ms);
    }


    @Override
    public void onEventValue(Context context, String event_id, HashMap<String, String> pamas, int ms) {
        if(!checkInitialized()){
            return;
        }
    	MobclickAgent.onEventValue(context, event_id, pamas, ms);
    }


    @Override
    public void reportError(Context ctx, String error) {
        if(!checkInitialized()){
            return;
        }
        MobclickAgent.reportError(ctx, error);
    }


    @Override
    public void onKillProcess(Context ctx) {
        if(!checkInitialized()){
            return;
        }
        MobclickAgent.onKillProcess(ctx);
    }
}
