/*
 * Routes app lifecycle callbacks and analytics events to several statistics SDK helpers. initSDK
 * sets them up at application start; onResume and onPause forward activity lifecycle. The
 * background hook flushes pending DBT statistics tasks and emits app_background, storing its time
 * in EventTimeTracker so the foreground event can carry the gap. The onNewEvent overloads all
 * reach the four-argument form, which runs StatisticFilter, which may reject an event or add
 * properties. It then dispatches by platform constants: Appsflyer and Firebase get attribution
 * events, NDStatisticHelper gets DBT ones. The older onEvent overloads go to DBTStatisticsAgent or
 * NDStatisticHelper.
 */
package com.tallara.common.statistic;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleySingleton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.statistic.DBTStatisticsAgent;
import com.weltaria.common.statistic2.DBTStatistics2;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.EventTimeTracker;
import com.weltaria.common.utils.TypeUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class StatisticHelper {
	private static final String TAG = "DBT-StatisticHelper";
	/**
	 * Platform ids passed as varargs to onNewEvent and tested by containsPlatform; ALL or no value
	 * selects every platform.
	 */
	public static final int ALL = 0;
	public static final int DBT = 1;
	public static final int UMENG = 2;
	public static final int APPSFLYER = 3;
	public static final int FIREBASE = 4;
	public static final int TOUTIAO = 5;
	public static final int HUAWEI = 6;

	public static void initSDK(Context ctx, ExecutorService cachedThreadPool){
		logD("统计SDK初始化(Application)");
		// Both DBT statistics agents share one Volley request queue and the caller's executor.
		DBTStatisticsAgent.init(ctx, VolleySingleton.getInstance(ctx).getRequestQueue(), cachedThreadPool);
		DBTStatistics2.init(ctx, VolleySingleton.getInstance(ctx).getRequestQueue(), cachedThreadPool);
		UmengHelper.initSDK(ctx, cachedThreadPool);
		if (UserAppHelper.isShowLog()) {
			HWAnalyticHelper.showLog();
		}
		HWAnalyticHelper.initSDK();
		DBTClient.getManager(FirebaseManager.class).init(ctx);

		// The delayReportStatistic config is read once and passed to both Appsflyer and Toutiao
		// initialization.
		boolean delayStatisticReport = ContantReader.getAdsContantValueBool("delayReportStatistic", false);
		AppsflyerHelper.initSDK(UserAppHelper.curApp(), delayStatisticReport);
		ToutiaoAnalyticsHelper.initSDK(UserAppHelper.curApp(), delayStatisticReport);

		NDStatisticHelper.initSDK(UserAppHelper.curApp());

		WifiAnalyticsHelper.init(UserAppHelper.curApp());

		//在线时长统计
		OnLineTimeHelper lineTimeStatisticUtils = new OnLineTimeHelper();
		// The helper registers its callback with ctx and is not kept in a field here.
		lineTimeStatisticUtils.registOnlineTimeCallback(ctx);
	}

	public static void initSDKInGameAct(Activity act){
		logD("统计SDK初始化(GameAct)");
		UmengHelper.initSDKInGameAct(act);
	}

	public static void setDebugMode(boolean isDebug){
		logD("设置Debug模式:"+isDebug);
		UmengHelper.setDebugMode(isDebug);
	}
	
	public static void onResume(Activity act) {
		logD("统计SDK-onResume");
		UmengHelper.onResume(act);
		ToutiaoAnalyticsHelper.onResume(act);

		WifiAnalyticsHelper.onResume(act);
	}

	public static void onPause(Activity act) {
		logD("统计SDK-onPause");
		UmengHelper.onPause(act);
		ToutiaoAnalyticsHelper.onPause(act);

		WifiAnalyticsHelper.onPause(act);
	}

	public static void onAppEnterBackground(Context ctx){
		logD("统计SDK进入后台");
		// Pending DBT tasks are flushed as the app goes to the background, before the
		// app_background events below are queued.
		DBTStatisticsAgent.instance().exeTaskNow();
		DBTStatistics2.instance().exeTaskNow();
		UmengHelper.onAppEnterBackground(ctx);
		//埋点 app_background
		HashMap<String, Object> properties = new HashMap<>();
		// last_event is added only when some event outside StatisticFilter's exclusion list has
		// passed through the filter.
		String lastEvent = StatisticFilter.getInstance().getLatestEvent();
		if(lastEvent != null){
			properties.put("last_event",lastEvent);
		}
		// app_background is sent both as a new-style event to all platforms and as a legacy "app"
		// event with that label.
		onNewEvent("app_background",properties, ALL);
		onEvent(ctx, "app", "app_background");
		//埋点 app_background 时间戳缓存
		EventTimeTracker.getInstance().setTrackTime("app_background", System.currentTimeMillis());
	}

	public static void onAppEnterForeground(Context ctx){
		logD("统计SDK进入前台");
		//按配置在进入前台时上报留存
		boolean onAppEnterForegroundReportDayStart = ContantReader.getAdsContantValueBool("onAppEnterForegroundReportDayStart", false);
		// The day-start retention report is sent on foreground only when the
		// onAppEnterForegroundReportDayStart config is true.
		if(onAppEnterForegroundReportDayStart) {
			StatisticHelper.onEventNextDayStart(UserAppHelper.curApp());
		}

		UmengHelper.onAppEnterForeground(ctx);
		//埋点 app_foreground
		Long diff = EventTimeTracker.getInstance().getNowTimeDiffFromEvent("app_background");
		HashMap<String, Object> properties = new HashMap<>();
		// When no gap since app_background is available, app_foreground is sent without
		// background_duration.
		if(diff != null){
			properties.put("background_duration",diff);//埋点 app_background 与 app_foreground 的差值
			onNewEvent("app_foreground",properties, ALL);
		}else{
			onNewEvent("app_foreground", ALL);
		}
		onEvent(ctx, "app", "app_foreground");
	}

    public static void onEvent(Context context, String event_id) {
		logD("统计SDK-事件统计："+event_id);
        DBTStatisticsAgent.onEvent(event_id);
   } 

    public static void onEvent(Context context, String event_id,String label) {
		logD("统计SDK-事件统计："+event_id + ",label:" + label);
		DBTStatisticsAgent.onEvent(event_id, label);
   }
    
    public static void onEvent(Context context, String event_id,HashMap<String, Object> param) {
		logD("统计SDK-事件统计："+event_id + ",param:" + param);
		Gson gson = new Gson();

		// A null param only logs; nothing is sent.
		if(param!=null) {
			String jsonProperties = gson.toJson(param);
			NDStatisticHelper.onEvent(event_id, jsonProperties);
		}
   }

	/**
	 * 统计SDK新埋点，将统计事件发往各个平台
	 * @param eventId		事件id
	 * @param platforms		发往哪个平台的统计SDK中，0-默认，表示全部统计SDK，具体可见此类的常量
	 */
	public static void onNewEvent(String eventId, int... platforms) {
		HashMap<String, Object> mapProperties = new HashMap<String, Object>();
		onNewEvent(eventId, mapProperties, platforms);
	}

	/**
	 * 统计SDK新埋点，将统计事件发往各个平台
	 * @param eventId
	 * @param jsonProperties
	 * @param platforms
	 */
	public static void onNewEvent(String eventId, String jsonProperties, int... platforms) {
		try {
			Gson gson = new Gson();

			HashMap<String,Object> mapProperties = new HashMap<String,Object>();
			// Only top-level keys are copied, so nested values stay JSONObject or JSONArray
			// instances. Any parse failure is printed and the event is dropped.
			JSONObject jsonObject = new JSONObject(jsonProperties);
			Iterator<String> iter = jsonObject.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				mapProperties.put(key, jsonObject.get(key));
			}
			onNewEvent(eventId, mapProperties, platforms);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 统计SDK新埋点，将统计事件发往各个平台
	 * @param eventId		事件id
	 * @param mapProperties	携带的属性
	 * @param platforms		发往哪个平台的统计SDK中，0-默认，表示全部统计SDK，具体可见此类的常量
	 */
	public static void onNewEvent(String eventId, HashMap<String, Object> mapProperties, int... platforms) {
		boolean att= false;
		// The "att" flag is removed from the caller's map so it is not sent as a property; a
		// missing or unreadable value means false.
		if(mapProperties != null && mapProperties.containsKey("att")){
			att = TypeUtil.ObjectToBooleanDef(mapProperties.get("att"),false);
			mapProperties.remove("att");
		}
		onNewEvent(eventId, mapProperties, att, platforms);
	}

	public static void onNewEvent(String eventId, HashMap<String, Object> mapProperties, boolean isAttribute, int... platforms) {
		// A null map re-enters through the overload that builds an empty map, so the filter always
		// gets a non-null map.
		if(mapProperties == null){
			logD("统计SDK-新统计参数为空，执行onNewEvent(eventId, platforms)函数");
			onNewEvent(eventId, platforms);
			return;
		}

		// The filter may add total_count to mapProperties, so every platform below sees the
		// augmented map.
		if(!StatisticFilter.getInstance().onNewEventFilter(eventId, mapProperties, platforms)){
			logD("统计SDK-新统计："+eventId + " [SET FILTER]" + ", properties:" + mapProperties.toString());
			return;
		}

		logD("统计SDK-新统计："+eventId + ", properties:" + mapProperties.toString() + ". isAttribute:" + isAttribute);
		// Appsflyer and Firebase receive only attribution events; onEventOnLineTimeNum, for
		// example, sends app_run_level with true and DBT, FIREBASE, so Firebase gets it but
		// Appsflyer does not.
		if(isAttribute){
			//针对广告进行归因的事件，Appsflyer单独提交
			if(containsPlatform(APPSFLYER, platforms)){
				AppsflyerHelper.onEvent(eventId, mapProperties);
			}
			//Firebase事件补充参数，用于归因
			if(containsPlatform(FIREBASE, platforms)) {
				FirebaseHelper.onEventMap(eventId, mapProperties);
			}

		}

		// DBT receives every event that passes the filter when DBT or all platforms are selected,
		// serialized with Gson.
		if(containsPlatform(DBT, platforms)){
			Gson gson = new Gson();
			String jsonProperties = gson.toJson(mapProperties);
			NDStatisticHelper.onEvent(eventId, jsonProperties);
		}
	}

	public static boolean containsPlatform(int cPlatform, int... platforms) {
		// Example: platforms {DBT, FIREBASE} match FIREBASE but not APPSFLYER. {ALL, DBT} has
		// length 2, so ALL is not special there and only DBT matches.
		if(platforms==null||platforms.length == 0||(platforms.length==1 && platforms[0] == ALL)){
			//默认向全部统计SDK提交
			return true;
		}else{
			for (int platform : platforms) {
				if(cPlatform == platform){
					return true;
				}
			}
			return false;
		}
	}

    public static void onEvent(Context context, String event_id,int n) {
		logD("统计SDK-事件统计："+event_id + ",n:" + n);
		DBTStatisticsAgent.onEvent(event_id,n);
   }

    public static void onEvent(Context context, String event_id,String label,int n) {
		logD("统计SDK-事件统计："+event_id + ",label:" + label + ",n:" + n);
		DBTStatisticsAgent.onEvent(event_id,label,n);
   }
    
    public static void onEventDuration(Context context, String event_id,int ms) {
		logD("统计SDK-时长统计："+event_id + ",ms:" + ms);
		DBTStatisticsAgent.onEventDuration(event_id,ms);
   }
    
    public static void onEventDuration(Context context, String event_id,String label, int times, int ms) {
		logD("统计SDK-时长统计："+event_id + ",label:" + label + ",ms:" + ms);
		DBTStatisticsAgent.onEventDuration(event_id,label,times,ms);
   }
    
    public static void onEventValue(Context context, String event_id, HashMap<String, String> pamas, int ms){
		// Only logs; pamas must be non-null because toString is called on it.
		logD("统计SDK-计算型数值统计："+event_id + ",pamas:" + pamas.toString() + ",ms:" + ms);
    }

	/**
	 * 顺序事件统计
	 * @param event_id
	 * @param label
	 */
	public static void onEventOrder(String event_id,String label){
		logD("统计SDK-顺序事件："+event_id + ",label:" + label);
		// Ordered events go only to the DBTStatistics2 pipeline.
		DBTStatistics2.onEvent(event_id, label);
	}

	public static void onEventRevenue(Float amount, String contentType, String contentId, String currency) {
		logD("统计SDK-上报购买信息："+amount + ",contentType:" + contentType + ",contentId:" + contentId +",currency:" + currency);
		// Toutiao receives the amount rounded to an integer by ToutiaoAnalyticsHelper.
		AppsflyerHelper.onEventRevenue(amount,contentType,contentId,currency);
		ToutiaoAnalyticsHelper.onEventRevenue(amount,contentType,contentId,currency);
	}

	public static void onEventNextDayStart(Context ctx) {
		logD("统计SDK-上报留存");
		DBTStatisticHelper.onEventNextDayStart(ctx);
		AppsflyerHelper.onEventNextDayStart(ctx);
	}

    
    //页面统计
    public static void onPageStart(String page_id) {
    	logD("统计SDK-页面开始");
        UmengHelper.onPageStart(page_id);
   } 
   
   public static void onPageEnd(String page_id) {
	   logD("统计SDK-页面结束");
       UmengHelper.onPageEnd(page_id);
   }
   
	//关卡统计
   public static void onLevelStart(String level_id) {
	   logD("统计SDK-游戏等级开始");
       UmengHelper.onLevelStart(level_id);
   }
   
   public static void onLevelFail(String level_id) {
	   logD("统计SDK-游戏等级失败");
       UmengHelper.onLevelFail(level_id);
   }
   
   public static void onLevelFinish(String level_id) {
	   logD("统计SDK-游戏等级完成");
       UmengHelper.onLevelFinish(level_id);
   }
   
   public static void onBuyItem(String item_id, int number,double price) {
	   logD("统计SDK-购买道具:"+item_id + ", number:" + number + ", price"+price);
       UmengHelper.onBuyItem(item_id, number,price);
   }

	/**
	 * Online time goes only to Appsflyer and Toutiao; DTIME is passed through unchanged.
	 */
	public static void onEventOnLineTime(Long liveTimS, int DTIME) {
		logD("统计SDK-获取App使用时长："+liveTimS);
		AppsflyerHelper.onEventOnLineTime(liveTimS,DTIME);
		ToutiaoAnalyticsHelper.onEventOnLineTime(liveTimS,DTIME);
	}

	public static void onEventOnLineTimeNum(int level) {
		logD("统计SDK-App使用时长等级:"+level);
		DBTStatisticHelper.onEventOnLineTimeNum(level);
		AppsflyerHelper.onEventOnLineTimeNum(level);
		HashMap<String, Object> properties = new HashMap<>();
		properties.put("level", level);
		// Appsflyer already got this level through its own helper above, so the new event targets
		// only DBT and Firebase.
		StatisticHelper.onNewEvent("app_run_level", properties, true, DBT, FIREBASE);
	}

    public static HashMap<String, Object> jsonStringToMap(String strJson){
 		// The custom deserializer keeps each value as a Gson JsonElement instead of converting it
 		// to a Java type. A top-level JSON value that is not an object makes getAsJsonObject
 		// throw.
 		Gson gson = new GsonBuilder().registerTypeAdapter(
 				new TypeToken<HashMap<String, Object>>() {}.getType(),
 				new JsonDeserializer<HashMap<String, Object>>(){
 			@Override
 			public HashMap<String, Object> deserialize(JsonElement json,
 					Type typeOfT, JsonDeserializationContext context)
 					throws JsonParseException {
 				HashMap<String, Object> hashMap = new HashMap<String, Object>();
 				JsonObject jsonObject = json.getAsJsonObject();
 		        Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
 		        for (Map.Entry<String, JsonElement> entry : entrySet){
 		        	hashMap.put(entry.getKey(), entry.getValue());
 		        }
 				return hashMap;
 			}
 		}).create();
 		HashMap<String, Object> map = gson.fromJson(strJson, new TypeToken<HashMap<String, Object>>() {}.getType());
 		return map;
 	}
 	
 	
 	protected static void logD(String msg){
 		DBTLogger.LogD(TAG, msg);
 	}
}
