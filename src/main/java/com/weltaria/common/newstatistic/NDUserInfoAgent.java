/*
 * A process-wide singleton front end that must get a context through initContext before its other
 * calls do anything. On the first successful initContext it builds one NDUserInfoSDK with a fixed
 * send interval, a fixed retry count and the caller's upload gate and dynamic-property source,
 * then forwards property edits and flush requests to it. Most forwarding methods log an error when
 * called before that, while clearUserDefinedProperties does nothing and getUserDefineProperties
 * returns null. The custom global event provider is held here and read back by NDUserInfoSDK
 * whenever it builds a record.
 */
package com.weltaria.common.newstatistic;

import android.content.Context;

import com.weltaria.common.newstatistic.utils.NDLog;
import com.weltaria.common.newstatistic.utils.RemoteService;

import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 入口
 */
public class NDUserInfoAgent {

	private static final String TAG = "NDStatistic.NDUserInfoAgent";
	/**
	 * volatile is needed by the double-checked lock in getInstance so another thread never sees a
	 * half-built instance.
	 */
	private static volatile NDUserInfoAgent instance;
	/**
	 * Returned as the send interval, in milliseconds, as the log line in initContext shows by
	 * dividing by 1000: 60000 prints 60(s).
	 */
	private static final int REQUEST_FAIL_INTERVAL = 60000;
	private static final int REQUEST_FAIL_RETRY_COUNT = 5;
	private NDUserInfoSDK ttInstance;
	//是否自动上传，默认 不自动上传
	private boolean autoUploadEnable;
	private UserInfoCustomGlobalEventInterface mCustomGlobalEvent;

	public boolean isAutoUploadEnable() {
		return autoUploadEnable;
	}

	public void setAutoUploadEnable(boolean autoUploadEnable) {
		this.autoUploadEnable = autoUploadEnable;
	}

	//双重检查锁实现单例模式
	public static NDUserInfoAgent getInstance() {
		if (instance == null) {
			synchronized (NDUserInfoAgent.class) {
				if (instance == null) {
					instance = new NDUserInfoAgent();
				}
			}
		}

		return instance;
	}

	/**
	 * 初始化
	 * @param context
	 * @param eventInterface              自定义预置属性
	 * @param dynamicSuperPropertiesInterface   自定义属性
	 * @param canUpload                   是否可以上传
	 * @param service               网络请求代理
	 */
	public void initContext(Context context, UserInfoCustomGlobalEventInterface eventInterface, final DynamicPropertiesInterface dynamicSuperPropertiesInterface, final CustomUploadInterface canUpload, RemoteService service) {
		// Runs before the ttInstance check, so a repeated initContext still replaces the global
		// event provider even though the SDK is not rebuilt.
		setCustomGlobalEvent(eventInterface);

		if (ttInstance == null) {
			NDUserInfoConfig mConfig = NDUserInfoConfig.getInstance(context);
			// Returning here leaves ttInstance null, so later calls keep logging errors and
			// initContext can be tried again.
			if(mConfig == null){
				NDLog.e(TAG,"NDUserInfoConfig initialized fail") ;
				return;
			}
			// This zone is later used by NDUserInfoSDK to format the _user_time field of each
			// record.
			TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
			mConfig.setDefaultTimeZone(timeZone);

			/**自定义上传进程参数实例化*/
			ttInstance = NDUserInfoSDK.sharedInstance(mConfig,
					service, new NDUserInfoSDK.UserInfoConfigurationInterface() {
                /**
                 * 自定义上传间隔时间
                 * @return
                 */
				@Override
				public int getSendInterval() {
					return REQUEST_FAIL_INTERVAL;
				}

				@Override
				public int getFailRetryCount() {
					return REQUEST_FAIL_RETRY_COUNT;
				}

				@Override
				public boolean canUploadDataJudgement() {
					// With no CustomUploadInterface the gate is always false, so startAutoFlush
					// only flushes pending data.
					return canUpload != null ? canUpload.canUpload() : false;
				}

				@Override
				public void canUploadAccepted() {
					if (canUpload != null) {
						canUpload.canUploadAccepted();
					}
				}
			});

			/**设置动态属性来源*/
			ttInstance.setDynamicSuperPropertiesTracker(new NDUserInfoSDK.UserInfoDynamicSuperPropertiesTracker() {
				@Override
				public JSONObject getDynamicSuperProperties() {
					// Queried each time NDUserInfoSDK builds a record, not once here.
					return dynamicSuperPropertiesInterface.getDynamicSuperProperties();
				}
			});
			/**开启自动上传*/
			if (autoUploadEnable){
				ttInstance.startAutoFlush();
			}
			/**打印上传间隔数据: 上传间隔，上传请求失败重试次数*/
			NDLog.i(TAG, "Current send server interval is == " + REQUEST_FAIL_INTERVAL / 1000 + "(s)");
			NDLog.i(TAG, "Current send server fail retry count is == " + REQUEST_FAIL_RETRY_COUNT);
		} else {
			NDLog.e(TAG, "已经初始化SDK，请勿重复调用");
		}
	}

	/**
	 * 上传数据
	 */
	public void flushCurrentUserInfo() {
		if (ttInstance != null) {
			ttInstance.flushCurrentUserInfo();
		} else {
			NDLog.e(TAG,"请勿在初始化之前调用此方法");
		}
	}

	/**
	 * 设置属性
	 * @param key
	 * @param value
	 */
	public void setUserProperty(String key, String value) {
		if(ttInstance != null) {
			JSONObject json = new JSONObject();
			try {
				// Android's JSONObject.put removes the key when value is null, so a null value
				// sends an empty object on rather than removing the stored property.
				json.put(key, value);
				ttInstance.setSuperProperties(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			NDLog.e(TAG, "请勿在初始化之前调用此方法");
		}
	}

	/**
	 * 设置属性
	 * @param properties
	 */
	public void setUserProperties(JSONObject properties) {
		if (ttInstance != null) {
			ttInstance.setSuperProperties(properties);
		} else {
			NDLog.e(TAG, "请勿在初始化之前调用此方法");
		}
	}

	/**
	 * 删除
	 * @param key
	 */
	public void unsetUserProperty(String key) {
		if (ttInstance != null) {
			ttInstance.unsetSuperProperty(key);
		} else {
			NDLog.e(TAG, "请勿在初始化之前调用此方法");
		}
	}

	/**
	 * 删除
	 * @param properties
	 */
	public void unsetUserProperties(JSONObject properties) {
		if (ttInstance != null) {
			if (properties != null && properties.length() > 0) {
				// Only the keys are used and their values are ignored. Each key is removed and
				// written back to storage one at a time.
				Iterator<String> keys = properties.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					ttInstance.unsetSuperProperty(key);
				}
			}
		} else {
			NDLog.e(TAG, "请勿在初始化之前调用此方法");
		}
	}

	/**清除属性集合**/
	public void clearUserDefinedProperties() {
		// Unlike the other forwarders, a call made before initialization is silently ignored.
		if (ttInstance != null) {
			ttInstance.clearSuperProperties();
		}
	}

	/**
	 * 获取属性集合
	 * @return
	 */
	public JSONObject getUserDefineProperties() {
		if (ttInstance != null) {
			return ttInstance.getSuperProperties();
		}
		return null;
	}

	/**
	 *  上传数据
	 * @param refuseNoSending
	 */
	public void flushCurrentUserInfo(boolean refuseNoSending) {
		if (ttInstance != null){
			ttInstance.flushCurrentUserInfo(refuseNoSending);
		} else{
			NDLog.e(TAG, "请勿在初始化之前调用此方法");
		}
	}

	public interface UserInfoCustomGlobalEventInterface {
		JSONObject getCustomGlobalEvent();
	}

	public interface DynamicPropertiesInterface {
		/**
		 * 获取属性集合
		 * @return 属性集合
		 */
		JSONObject getDynamicSuperProperties();
	}

	public interface CustomUploadInterface {
		/**
		 * 是否可以上传
		 * @return true：可以，false：不可以
		 */
		boolean canUpload();

		/**
		 * 认为可以上传的触发
		 */
		void canUploadAccepted();
	}

	/**
	 * Package-private and called from NDUserInfoSDK.generateLoggingInfo through getInstance, so
	 * the provider applies to every record.
	 */
	JSONObject getCustomGlobalEvent(){
		if (mCustomGlobalEvent != null) {
			return mCustomGlobalEvent.getCustomGlobalEvent();
		}
		return null;
	}

	public void setCustomGlobalEvent(UserInfoCustomGlobalEventInterface userInfoCustomGlobalEventInterface) {
		this.mCustomGlobalEvent = userInfoCustomGlobalEventInterface;
	}
}
