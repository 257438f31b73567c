/*
 * Decides whether analytics events are sent and adds data to them before they go out. UI and
 * element events pass only when a stored per-user random value falls within an online ratio. Game,
 * mode and level events get a "total_count" property, read from the "GAME_PARAM" shared
 * preferences and incremented there on start events. The singleton also tracks the current game,
 * mode and level from those events so getGameProperties can attach them elsewhere. It remembers
 * the last event id outside filterList for the app_background report; its fields have no locking
 * beyond singleton creation.
 */
package com.tallara.common.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class StatisticFilter {
	/**
	 * volatile lets the double-checked locking in getInstance hand other threads a fully
	 * constructed instance.
	 */
	private static volatile StatisticFilter instance;
	private static Object lock = new Object();
	private static final String TAG = "DBT-StatisticFilter";

	private String mGameName;
	private String mModeName;
	private int mModeLevel;

	/**
	 * Id of the latest event passed to onNewEventFilter that is not in filterList; stays null
	 * until such an event arrives.
	 */
	private String lastEventId;
	
	public static StatisticFilter getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new StatisticFilter();
				}
			}
		}
		return instance;
	}
	
	// 这些事件不记录为最近事件
	private List<String> filterList = Arrays.asList(new String[]{"gaming", "mode_gaming", "level_gaming", "app_run",
			"ui_open", "ui_close", "element_use", "game_background"});
	/**
	 * 0 means not loaded yet; getUserRatio replaces it with the user's stored or newly drawn
	 * value.
	 */
	private int mRatio=0;
	
	/**
	 * Frequent events listed in filterList are skipped so the stored id reflects the last
	 * meaningful step before the app went to the background.
	 */
	private void filterAndStoreLatestEvent(String eventId, HashMap<String, Object> mapProperties){
		if(!filterList.contains(eventId)){
			lastEventId = eventId;
		}
	}
	
	public String getLatestEvent(){
		return lastEventId;
	}
	
	/**
	 * 统计SDK新埋点，过滤器
	 * @param eventId
	 * @param mapProperties
	 * @param platforms
	 * @return true:提交事件,false:当前事件被过滤，不提交
	 */
	public boolean onNewEventFilter(String eventId, HashMap<String, Object> mapProperties, int... platforms) {
		//过滤UI打开，UI关闭，元素使用
		if(eventId.equals("ui_open") || eventId.equals("ui_close") || eventId.equals("element_use")) {
			// UI and element events return here, so they skip all counting and are never stored as
			// the latest event; this is the only branch that can return false.
			return UIAndElementFilter();
		}

		if(eventId.equals("start") || eventId.equals("gaming")){
			// A missing game_name becomes the string "null" through String.valueOf and is counted
			// under that key.
			String gameName = String.valueOf(mapProperties.get("game_name"));
			boolean addCount = eventId.equals("start");
			mapProperties.put("total_count", getGameCount(gameName,addCount));
			// On "start" with a game different from the remembered one, the old mode and level are
			// cleared so they are not reported with the new game.
			if(addCount&&mGameName!=null&&gameName!=null) {
				if(!mGameName.equals(gameName)){
					mModeName = "";
					mModeLevel = 0;
				}
			}
			if(addCount){
				mGameName = gameName;
			}
		}

		if(eventId.equals("mode_start")||eventId.equals("mode_gaming")){
			String gameName = String.valueOf(mapProperties.get("game_name"));
			String modeName = String.valueOf(mapProperties.get("mode_name"));
			// Example: game "g1" and mode "easy" give key "g1_easy"; an empty game name puts every
			// mode count under the empty key.
			String mode_count_key = TextUtils.isEmpty(gameName)?"":(gameName+"_"+modeName);
			boolean addCount = eventId.equals("mode_start");
			mapProperties.put("total_count", getGameCount(mode_count_key,addCount));
			if(addCount) {
				// mode_start into a different mode resets the level to 0; mode_gaming only reads
				// the counter and changes no state.
				if(mModeName!=null&&modeName!=null&&!mModeName.equals(modeName)){
					mModeLevel = 0;
				}
				mGameName = gameName;
				mModeName = modeName;
			}
		}

		if(eventId.equals("game_start")||eventId.equals("level_gaming")||eventId.equals("game_continue")){
			String gameName = String.valueOf(mapProperties.get("game_name"));
			String modeName = String.valueOf(mapProperties.get("mode_name"));
			int modeLevel = TypeUtil.ObjectToIntDef(mapProperties.get("mode_level"), 0);
			// Example: game "g1", mode "easy", level 3 give "g1_easy_3"; empty game and mode give
			// just "3". A missing or unparsable mode_level counts as 0.
			String mode_count_key = (TextUtils.isEmpty(gameName)?"":(gameName+"_"))
					+ (TextUtils.isEmpty(modeName)?"":(modeName+"_"))
					+ modeLevel;
			boolean addCount = eventId.equals("game_start");
			mapProperties.put("total_count", getGameCount(mode_count_key,addCount));
			// game_continue updates the current game, mode and level like game_start but does not
			// increment the counter.
			if(eventId.equals("game_start") || eventId.equals("game_continue")) {
				mGameName = gameName;
				mModeName = modeName;
				mModeLevel = modeLevel;
			}
		}

		// Reached by every event except the UI and element ones returned above.
		filterAndStoreLatestEvent(eventId, mapProperties);

		return true;	//默认数据都提交，不过滤
	}

	/**
	 * 用户埋点随机，用于按比例提交数据
	 * @return
	 */
	public int getUserRatio(){
		// The value is loaded lazily and a stored 0 means none yet; a new value from
		// CommonUtil.getRandom(1,100) is persisted so the user stays in the same bucket across
		// launches.
		if(mRatio==0){
			mRatio = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "app_user_ratio", 0);
			if(mRatio == 0){
				mRatio = CommonUtil.getRandom(1,100);
				SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "app_user_ratio", mRatio);
			}
		}
		return mRatio;
	}

	/**
	 * AdReportRatio, 广告数据上报用户比例
	 * @return true:用户按比例通过，可以上报广告数据
	 */
	public boolean AdReportFilter() {
		int mRatio = getUserRatio();
		int dataRatio = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("AdReportRatio"), 0);
		log("AdReportRatio,mRatio:"+mRatio+",AdReportRatio:"+dataRatio);

		// A missing or zero AdReportRatio blocks ad reporting for all users.
		if (dataRatio == 0){
			return false;
		}
		// Example: user ratio 42 passes with AdReportRatio 50 and fails with 40.
		return mRatio<=dataRatio;
	}

	/**
	 * UIAndElementRatio, UI点击，Element元素点击 用户比例
	 * @return true:用户按比例通过，提交事件，false：用户被过滤
	 */
	public boolean UIAndElementFilter() {
		int mRatio = getUserRatio();
		int dataRatio = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("UIAndElementRatio"), 0);
		log("UIAndElementFilter,mRatio:"+mRatio+",UIAndElementRatio:"+dataRatio);

		// Example: UIAndElementRatio 20 lets users with ratio 1 to 20 submit UI and element
		// events.
		if (dataRatio == 0){
			//未配置比例, 不提交事件
			return false;
		}
		return mRatio<=dataRatio;
	}

	/**
	 * Reads the count stored under gameInfo, defaulting to 0, and increments it when addCount is
	 * set. apply() writes to disk asynchronously while later reads already see the new value.
	 * Example: the first start of game "g1" returns 1, and a following gaming event also returns
	 * 1.
	 */
	private int getGameCount(String gameInfo, boolean addCount){
		SharedPreferences app_params = UserAppHelper.curApp().getSharedPreferences("GAME_PARAM", Context.MODE_PRIVATE);
		int count = app_params.getInt(gameInfo, 0);
		if(addCount){
			count++;
			app_params.edit().putInt(gameInfo, count).apply();
		}
		log(""+gameInfo+" count:"+count);
		return count;
	}

	/**
	 * 设置当前game_name
	 * @param mGameName
	 */
	public void setGameName(String mGameName) {
		this.mGameName = mGameName;
	}

	public String getGameName() {
		return mGameName;
	}

	/**
	 * 设置当前mode_name
	 * @param mModeName
	 */
	public void setModeName(String mModeName) {
		this.mModeName = mModeName;
	}

	public String getModeName() {
		return mModeName;
	}

	/**
	 * 设置当前mode_level
	 * @param modeLevel
	 */
	public void setModeLevel(int modeLevel) {
		this.mModeLevel = modeLevel;
	}

	public int getModeLevel() {
		return mModeLevel;
	}

	private void log(String msg) {
		DBTLogger.LogD(TAG, msg);
	}

	/**
	 * An empty or null game or mode name is reported as "undefine"; the level is sent as is, 0
	 * when never set.
	 */
	public HashMap<String, Object> getGameProperties() {
		HashMap<String, Object> properties = new HashMap<>();
		if (!TextUtils.isEmpty(mGameName)) {
			properties.put("game_name",mGameName);
		}else{
			properties.put("game_name","undefine");
		}
		if (!TextUtils.isEmpty(mModeName)) {
			properties.put("mode_name",mModeName);
		}else {
			properties.put("mode_name","undefine");
		}
		properties.put("mode_level",mModeLevel);
		return properties;
	}
}
