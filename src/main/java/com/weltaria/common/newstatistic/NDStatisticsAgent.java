/*
 * Wraps one analytics engine behind a process-wide singleton that callers configure and then feed
 * events. Setup can run in two steps: preInitContext turns uploads off and builds the engine, and
 * initContextAfterPreInit turns them back on later. Calling initContext alone builds the engine
 * with whatever upload state the config already holds. The engine is built only once and fixes the
 * time zone, mode and referrer flag at that point. Its batch size and send interval are read back
 * through a callback, so setters and listeners can change them at any time. Every tracking call is
 * dropped until the engine exists.
 */
package com.weltaria.common.newstatistic;

import android.content.Context;

import com.weltaria.common.newstatistic.utils.NDLog;
import com.weltaria.common.newstatistic.utils.RemoteService;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class NDStatisticsAgent {

    private final static String TAG = "NDStatistic.NDStatisticsAgent";
    private static volatile NDStatisticsAgent instance;
    private NDAnalyticsSDK ttInstance;
    /**
     * Both hold the manual value and also cache the last value handed to the engine; null means
     * the built-in default applies.
     */
    private Integer bulkSize;
    private Integer sendInterval;
    private SendServerIntervalInterface mIntervalListener;
    private SendServerBulkSizeInterface mBulkSizeListener;
    private boolean isDisablePlayInstallReferrer = false;
    private CustomGlobalEventInterface mCustomGlobalEvent;

    public static NDStatisticsAgent getInstance() {
        if (instance == null) {
            synchronized (NDStatisticsAgent.class) {
                if (instance == null) {
                    instance = new NDStatisticsAgent();
                }
            }
        }
        return instance;
    }

    public void initContextAfterPreInit(Context ctx) {
        NDConfig mConfig = NDConfig.getInstance(ctx);
        if (mConfig != null) {
            mConfig.enableUploadData();
        }

    }

    /**
     * Uploads are disabled before building the engine, so events recorded in the meantime are not
     * uploaded until initContextAfterPreInit runs.
     */
    public void preInitContext(Context ctx, CustomGlobalEventInterface globalEvent, RemoteService service) {
        NDConfig mConfig = NDConfig.getInstance(ctx);
        if (mConfig != null) {
            mConfig.disableUploadData();
        }
        this.initContext(ctx, globalEvent, service);
    }

    public void initContext(Context ctx, CustomGlobalEventInterface globalEvent, RemoteService service) {

        // Runs on every call, so a repeated initContext still replaces the global event provider
        // even though the engine is not rebuilt.
        setCustomGlobalEvent(globalEvent);
        if (ttInstance == null) {
            NDConfig mConfig = NDConfig.getInstance(ctx);
            if (mConfig == null) {
                NDLog.e(TAG, "NDConfig initialized fail");
                return;
            }
            TimeZone china = TimeZone.getTimeZone("Asia/Shanghai");

            mConfig.setDefaultTimeZone(china);
            mConfig.setMode(NDConfig.ModeEnum.NORMAL);
            // Read only here, so setDisablePlayInstallReferrer has an effect only if it is called
            // before the first initContext.
            mConfig.setDisablePlayReferrer(isDisablePlayInstallReferrer);

            this.ttInstance = NDAnalyticsSDK.sharedInstance(mConfig, service, new NDAnalyticsSDK.ConfigurationInterface() {
                @Override
                public int getSendServerIntervalTime() {
                    // Priority is listener, then manual value, then 60000 ms; e.g. with neither
                    // set the result is 60000, which is logged once and cached.
                    int temp;
                    if (mIntervalListener == null) {
                        if (sendInterval == null) {
                            temp = 60000;
                        } else {
                            temp = sendInterval;
                        }
                    } else {
                        temp = mIntervalListener.getInterval();
                    }
                    // Logs only on change; since the listener's result is cached, clearing the
                    // listener later leaves its last value in force, not the default.
                    if (sendInterval == null || sendInterval != temp) {
                        NDLog.i(TAG, "Current Send Server Interval Time is == " + temp + "(ms)");
                        sendInterval = temp;
                    }
                    return temp;
                }

                @Override
                public int getSendServerBulkSize() {
                    // Same order as the interval: listener, then manual value, then a default of
                    // 20.
                    int temp;
                    if (mBulkSizeListener == null) {
                        if (bulkSize == null) {
                            temp = 20;
                        } else {
                            temp = bulkSize;
                        }
                    } else {
                        temp = mBulkSizeListener.getBulkSize();
                    }
                    if (bulkSize == null || bulkSize != temp) {
                        NDLog.i(TAG, "Current Send Server Bulk Size is == " + temp);
                        bulkSize = temp;
                    }
                    return temp;
                }
            });

            // Starts the new engine with no carried-over super properties.
            ttInstance.clearSuperProperties();


        } else {
            NDLog.e(TAG, "已经初始化SDK，请勿重复调用");
        }
    }

    /**
     * Unlike the overloads with properties, this one drops the event silently when the engine is
     * not yet built.
     */
    public void track(String eventName) {
        if (ttInstance != null) {
            ttInstance.track(eventName);

        }
    }

    public void track(String eventName, JSONObject properties) {
        this.track(eventName, properties, null, false);
    }

    public void track(String eventName, JSONObject properties, Long duration) {
        this.track(eventName, properties, duration, false);
    }

    public void track(String eventName, JSONObject properties, boolean isDirectSendToServer) {
        this.track(eventName, properties, null, isDirectSendToServer);
    }

    public void track(String eventName, JSONObject properties, Long duration, boolean isDirectSendToServer) {
        if (ttInstance != null) {
            // The duration is written into the caller's own JSONObject under "_duration"; with
            // null properties the duration is dropped.
            if (properties != null && duration != null) {
                try {
                    properties.put("_duration", duration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ttInstance.track(eventName, properties, isDirectSendToServer);
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }

    public void track(String eventName, JSONObject properties, Date time) {
        this.track(eventName, properties, null, time, false);
    }

    public void track(String eventName, JSONObject properties, Long duration, Date time) {
        this.track(eventName, properties, duration, time, false);
    }

    /**
     * Same as the overload above but forwards an explicit event time to the engine.
     */
    public void track(String eventName, JSONObject properties, Long duration, Date time, boolean isDirectSendToServer) {
        if (ttInstance != null) {
            if (properties != null && duration != null) {
                try {
                    properties.put("_duration", duration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ttInstance.track(eventName, properties, time, isDirectSendToServer);
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }


    public void setBulkSizeListener(SendServerBulkSizeInterface bulkSizeListener) {
        mBulkSizeListener = bulkSizeListener;
    }


    public void setIntervalListener(SendServerIntervalInterface intervalListener) {
        mIntervalListener = intervalListener;
    }


    /**
     * Passing null clears the manual value, so the default of 20 returns unless a listener is set.
     */
    public void setBulkSize(Integer bulkSize) {
        NDLog.i(TAG, "Manual set Current Send Server bulk size is == " + bulkSize);
        this.bulkSize = bulkSize;
    }

    /**
     * Passing null restores the 60000 ms default unless an interval listener is set.
     */
    public void setSendInterval(Integer interval) {
        NDLog.i(TAG, "Manual set Current Send Server interval time is == " + interval);
        this.sendInterval = interval;
    }

    /**
     * Returns this so it can be chained before initContext.
     */
    public NDStatisticsAgent setDisablePlayInstallReferrer(boolean disablePlayInstallReferrer) {
        this.isDisablePlayInstallReferrer = disablePlayInstallReferrer;
        return this;
    }

    /**
     * Returns null when no provider was registered; otherwise the provider is asked again on every
     * call.
     */
    JSONObject getCustomGlobalEvent() {
        if (mCustomGlobalEvent != null) {
            return mCustomGlobalEvent.getCustomGlobalEvent();
        } else {
            return null;
        }
    }

    void setCustomGlobalEvent(CustomGlobalEventInterface mCustomGlobalEvent) {
        this.mCustomGlobalEvent = mCustomGlobalEvent;
    }

    public void updateFireBaseMessageToken(String token) {
        if (ttInstance != null) {
            // A false return is only logged; no retry is made.
            if (ttInstance.updateFireBaseMessageToken(token)) {
                NDLog.d(TAG, "更新Firebase token 成功");
            } else {
                NDLog.d(TAG, "更新Firebase token 失败，已存在相同token");
            }
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }

    public void updateInstallReferrerString(String referrerStr) {
        if (ttInstance != null) {
            ttInstance.updateInstallReferrerString(referrerStr);
        } else {
            NDLog.e(TAG, "请勿在初始化之前调用此方法");
        }
    }
    /*
     * 开始统计事件时长
     *
     * @param eventName 事件名称
     */

    public void timeEvent(String eventName) {
        // Before the engine exists the call is ignored, so no duration is recorded for this event.
        if (ttInstance != null) {
            ttInstance.timeEvent(eventName);
        }
    }

    /**
     * Does nothing before init; afterwards it asks the engine to send what it has queued.
     */
    public void flush() {
        if (ttInstance != null) {
            this.ttInstance.flush();
        }
    }


    /**
     * Supplies properties to attach globally, pulled on demand through getCustomGlobalEvent.
     */
    public interface CustomGlobalEventInterface {
        JSONObject getCustomGlobalEvent();
    }

    public interface SendServerBulkSizeInterface {
        int getBulkSize();
    }

    public interface SendServerIntervalInterface {
        int getInterval();
    }
}
