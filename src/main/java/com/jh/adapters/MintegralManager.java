/*
 * One shared instance remembers whether MBridgeSDK has reported a successful start, and isInit()
 * gives callers that flag.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.utils.DAULogger;
import com.mbridge.msdk.MBridgeSDK;

/**
 * Mintegral 初始化：第一次请求广告时用广告配置的 appId 初始化 SDK，SDK 回复成功后回调
 * onInitSucceed 再加载广告；失败只记日志。
 */
public class MintegralManager {
    private static final String TAG = "MintegralManager ";
    private static MintegralManager instance;
    private boolean isInit = false;

    public interface onInitListener {
        void onInitSucceed();
    }

    public static MintegralManager getInstance() {
        if (instance == null) {
            synchronized (MintegralManager.class) {
                if (instance == null) {
                    instance = new MintegralManager();
                }
            }
        }
        return instance;
    }

    public boolean isInit() {
        return isInit;
    }

    public void initSDK(Context ctx, String appId, onInitListener listener) {
        DAULogger.LogDByDebug(TAG + "initSDK appId : " + appId);
        // initSDK does not itself look at isInit, so each call passes appId to MBridgeSDK.init
        // again.
        MBridgeSDK.init(ctx, appId, new MBridgeSDK.InitListener() {
            @Override
            public void onInitSuccess() {
                DAULogger.LogDByDebug(TAG + "onInitSuccess");
                isInit = true;
                if (listener != null) {
                    listener.onInitSucceed();
                }
            }

            @Override
            public void onInitFail(String error) {
                // After a failure, isInit stays false and the listener is not called.
                DAULogger.LogDByDebug(TAG + "onInitFail : " + error);
            }
        });
    }
}
