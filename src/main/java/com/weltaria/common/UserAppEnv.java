/*
 * Keeps one lazily created instance, guarded by a synchronized getter, whose jniCall passes type
 * and data to UserAppEnvNative and returns its result unchanged.
 */
package com.weltaria.common;

/**
 * 本地库的入口：jniCall 在本地库中实现（"3"：加密支付请求参数）
 */
public class UserAppEnv {
    private static UserAppEnv appEnv;

    public static synchronized UserAppEnv getAppEnv() {
        if (appEnv == null) {
            appEnv = new UserAppEnv();
        }
        return appEnv;
    }

    public Object jniCall(String type, String data) {
        return UserAppEnvNative.jniCall(type, data);
    }
}
