/*
 * Creates and caches one SDK instance for each context and token pair, each with its own
 * preferences file holding an enable flag and the stored super properties. Property edits read the
 * whole stored object, change it and write it back under a lock on that store. A flush builds one
 * record with the stored and dynamic properties under "properties", the predefined report_type,
 * _uuid and _user_time fields and the agent's custom global fields, then hands it to the data
 * handle with the token. Upload interval, retry count, upload gate and poster come from the
 * configuration interface given at creation. After stop writes false into the enable flag, the
 * edit and flushCurrentUserInfo methods return early.
 */
package com.weltaria.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltaria.common.newstatistic.persistence.StorageEnableFlag;
import com.weltaria.common.newstatistic.persistence.StorageSuperProperties;
import com.weltaria.common.newstatistic.utils.NDLog;
import com.weltaria.common.newstatistic.utils.NDUtils;
import com.weltaria.common.newstatistic.utils.PropertyUtils;
import com.weltaria.common.newstatistic.utils.RemoteService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK入口
 */
class NDUserInfoSDK implements NDUserInfoAPI {
    private static final String TAG = "NDStatistic.NDUserInfoSDK";
    private static final String PREFERENCE_NAME = "com.tallara.nduserinfo";
    private static Future<SharedPreferences> sStoredSharedPrefs;
    private UserInfoDynamicSuperPropertiesTracker mDynamicSuperPropertiesTracker;
	private SystemInformation mSystemInformation;
	private final StorageSuperProperties mSuperProperties;
	private final UserInfoDataHandle mMessages;
	private final StorageEnableFlag mEnableFlag;
	private NDUserInfoConfig mConfig;

	/**
	 * Keyed first by context, then by token. All access goes through synchronized (sInstanceMap)
	 * in sharedInstance.
	 */
	private static final Map<Context, Map<String, NDUserInfoSDK>> sInstanceMap = new HashMap<Context, Map<String, NDUserInfoSDK>>();
	private static final SharedPreferencesLoader sPrefsLoader = new SharedPreferencesLoader();

	public static NDUserInfoSDK sharedInstance(NDUserInfoConfig mConfig, RemoteService remoteService,final UserInfoConfigurationInterface userInfoConfigurationInterface){
		if (null == mConfig) {
			NDLog.w(TAG, "Cannot initial SDK instance with null config instance.");
			return null;
		}

		synchronized (sInstanceMap) {
			Map<String, NDUserInfoSDK> instances = sInstanceMap.get(mConfig.mContext);
			// The first instance made for a context also starts NDQuitSafelyService for that
			// context. Later tokens on the same context do not start it again.
			if (null == instances) {
				instances = new HashMap<>();
				sInstanceMap.put(mConfig.mContext, instances);
				NDQuitSafelyService.getInstance(mConfig.mContext).start();
			}

			NDUserInfoSDK instance = instances.get(mConfig.mToken);
			if (null == instance) {
				// This anonymous subclass overrides getDataHandleInstance, which the constructor
				// calls, so mMessages uses the given configuration interface and remoteService
				// instead of the shared UserInfoDataHandle.getInstance.
				instance = new NDUserInfoSDK(mConfig){
					/**
					 * 构造发送数据Handle
					 */
					@Override
					protected UserInfoDataHandle getDataHandleInstance(Context mContext) {
						return new UserInfoDataHandle(mContext){
							@Override
							protected int getFailRetryCount() {
								return userInfoConfigurationInterface.getFailRetryCount();
							}

							@Override
							protected int getSendInterval() {
								return userInfoConfigurationInterface.getSendInterval();
							}

							@Override
							protected boolean canUploadJudgement() {
								return userInfoConfigurationInterface.canUploadDataJudgement();
							}

							@Override
							protected void canUploadAccepted() {
								userInfoConfigurationInterface.canUploadAccepted();
							}

							@Override
							protected RemoteService getPoster() {
								return remoteService;
							}
						};
					}
				};
				// Later calls with the same context and token return this cached instance and
				// ignore their new interface and service arguments.
				instances.put(mConfig.mToken, instance);
			}
			return instance;
		}
	}

	/**
	 * 初始化存储与数据处理对象
	 */
	NDUserInfoSDK(NDUserInfoConfig mConfig) {
		
		this.mConfig = mConfig;
		
		// Loaded only by the first instance constructed, because the field is static and shared by
		// all tokens.
		if (sStoredSharedPrefs == null) {
			sStoredSharedPrefs = sPrefsLoader.loadPreferences(mConfig.mContext, PREFERENCE_NAME);
		}

		// A preferences file per token, "com.tallara.nduserinfo_<token>", keeps the enable flag
		// and super properties apart for each token.
		Future<SharedPreferences> storedPreferences = sPrefsLoader.loadPreferences(mConfig.mContext, PREFERENCE_NAME + "_" + mConfig.mToken);

		mEnableFlag = new StorageEnableFlag(storedPreferences);
		mSuperProperties = new StorageSuperProperties(storedPreferences);
		mSystemInformation = SystemInformation.getInstance(mConfig.mContext);

		/**获取Data的存储handle，持续有序的存储与发送数据*/
		mMessages = getDataHandleInstance(mConfig.mContext);
		/**打印版本号与上传模式*/
		NDLog.i(TAG, String.format(Locale.CHINA, "NDUserInfoSDK Initialized with Version : %s, Launch Mode: %s", "2.3.8.1", mConfig.getMode().name()));
	}

	/**
	 * 判断功能是否被关闭
	 * @return
	 */
	boolean hasDisabled() {
		return !isEnabled();
	}

	public boolean isEnabled() {
		return mEnableFlag.get();
	}

	/**
	 * 设置功能禁用
	 */
	private void disableSDK() {
		mEnableFlag.put(false);
	}

	public interface UserInfoDynamicSuperPropertiesTracker {
		/**
		 * Called when the event tracker is requesting dynamic super properties from the evnetTracker.
		 *
		 * @return properties an object that represents dynamic super properties to register
		 */
		JSONObject getDynamicSuperProperties();
	}

	public interface UserInfoConfigurationInterface {
		int getSendInterval(); //上传间隔

		int getFailRetryCount();//重试次数

		boolean canUploadDataJudgement();//可上传

		void canUploadAccepted();//可上传时触发
	}

	public void setDynamicSuperPropertiesTracker(UserInfoDynamicSuperPropertiesTracker dynamicSuperPropertiesTracker) {
		// Once disabled, a new tracker is ignored and the previous one, if any, stays in place.
		if (hasDisabled()) return;
		mDynamicSuperPropertiesTracker = dynamicSuperPropertiesTracker;
	}
	
	public void setSuperProperties(JSONObject superProperties) {
		if (hasDisabled()) return;

		try {
			// A null or rejected object is dropped and nothing is written to storage.
			if (superProperties == null || !PropertyUtils.checkProperty(superProperties)) {
				if (mConfig.shouldThrowException()) {
					throw new NDDebugException("Set super properties failed. Please refer to the SDK debug log for details.");
				}
				return;
			}
			
			// Locking the store keeps the read, merge and write together, so concurrent setters
			// cannot overwrite each other's changes. Keys missing from the input stay in the
			// stored copy.
			synchronized (mSuperProperties) {
				final JSONObject propCache = mSuperProperties.get();
				NDUtils.mergeJSONObject(superProperties, propCache);
				mSuperProperties.put(propCache);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void unsetSuperProperty(String superPropertyName) {
		if (hasDisabled()) return;

		// A null name is ignored without any log.
		if (superPropertyName == null) {
			return;
		}

		try {
			synchronized (mSuperProperties) {
				final JSONObject propCache = mSuperProperties.get();
				propCache.remove(superPropertyName);
				mSuperProperties.put(propCache);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearSuperProperties() {
		if (hasDisabled()) return;

		synchronized (mSuperProperties) {
			// Writes an empty object in place of the stored one instead of removing keys one by
			// one.
			mSuperProperties.put(new JSONObject());
		}
	}

	protected UserInfoDataHandle getDataHandleInstance(Context mContext) {
		return UserInfoDataHandle.getInstance(mContext);
	}
	
	@Override
	public void stop() {
		// Only the persisted flag changes. The data handle is not told, and flush() keeps working.
		disableSDK();
	}

	@Override
	public void flushCurrentUserInfo() {
		if (isEnabled()) {
			generateLoggingInfo(false);
		}
	}

	/**
	 * 是否可以上传，如果可以，send消息
	 */
	public void startAutoFlush() {
		// If the gate opens, a fresh record is built and saved and then the gate is told it was
		// accepted. Otherwise only data already pending for this token is flushed.
		if (mMessages.canUploadJudgement()) {
			flushCurrentUserInfo();
			NDLog.i(TAG, "Meet the conditions of 【 Auto Upload 】, Gonna upload Soon.");
			mMessages.canUploadAccepted();
		}else {
			mMessages.flush(mConfig.mToken);
		}
	}

	@Override
	public void flush() {
		// Not gated by the enable flag, unlike flushCurrentUserInfo.
		mMessages.flush(mConfig.mToken);
	}

	public void flushCurrentUserInfo(boolean refuseNoSending) {
		if (isEnabled()) {
			generateLoggingInfo(refuseNoSending);
		}
	}
	
	public JSONObject getSuperProperties() {
		synchronized (mSuperProperties) {
			return mSuperProperties.get();
		}
	}
	
	/**
	 * 上传实时用户数据
	 */
	void generateLoggingInfo(boolean refuseNoSending) {
		JSONObject finalProperties = new JSONObject();

		// Stored super properties are copied in first and dynamic properties are merged over them
		// afterwards.
		final JSONObject superProperties = getSuperProperties();
		JSONObject jo = new JSONObject();

		try {
			NDUtils.mergeJSONObject(superProperties, finalProperties);

			// The "properties" key, the predefined fields and the custom global fields are added
			// only when a dynamic tracker is set. Without one, jo is saved empty.
			if (mDynamicSuperPropertiesTracker != null) {
				final JSONObject dynamicSuperProperties = mDynamicSuperPropertiesTracker.getDynamicSuperProperties();
				if (dynamicSuperProperties != null) {
					// Dynamic properties that fail the check are skipped, but the stored ones are
					// still sent.
					if (PropertyUtils.checkProperty(dynamicSuperProperties)) {
						NDUtils.mergeJSONObject(dynamicSuperProperties, finalProperties);
					}
				}
				jo.put("properties", finalProperties);

				generatePredefineGlobalValues(jo);
				// Custom global fields merge into the top level of the record, next to
				// report_type, _uuid and _user_time, not into "properties".
				JSONObject customGlobalEvent = NDUserInfoAgent.getInstance().getCustomGlobalEvent();
				if (customGlobalEvent != null){
					//自定义预置属性合并
					NDUtils.mergeJSONObject(customGlobalEvent, jo);
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}

		//保存数据
		mMessages.saveUserData(jo, mConfig.mToken,refuseNoSending);
	}

	/**
	 *   预置字段，数据结构：
	 *  {
	 *          "report_type":1,
	 *          "_uuid": "3764e2cb-4aeb-4f0d-9ab0-d72becc6a43f",
	 *          "_user_time": "2019-07-26 18:40:59.293"
	 *  }
	 * @param dataObj
	 * @throws JSONException
	 */
	void generatePredefineGlobalValues(JSONObject dataObj) throws JSONException {
		String uuid = UUID.randomUUID().toString();
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
		// flushes can come from different threads.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
		// Agent initialization sets this to Asia/Shanghai, so _user_time does not depend on the
		// device's zone.
		TimeZone timeZone = mConfig.getDefaultTimeZone();
		sDateFormat.setTimeZone(timeZone);

		Date currentDate = new Date();
		String dateString = sDateFormat.format(currentDate);
		dataObj.put("report_type", 1);
		dataObj.put("_uuid", uuid);
		dataObj.put("_user_time", dateString);
	}

}
