package com.jh.adapters;

import android.content.Context;

import com.jh.utils.DAULogger;

/**
 * Mintegral 初始化：第一次请求广告时初始化一次，完成后回调 onInitSucceed 再加载广告。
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
        isInit = true;
        if (listener != null) {
            listener.onInitSucceed();
        }
    }
}
