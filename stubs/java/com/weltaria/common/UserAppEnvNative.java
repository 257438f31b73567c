/*
 * Stand-in for the native library behind UserAppEnv.jniCall (the .so can't be had here). Call "3"
 * encodes a pay request's parameters: AES/CBC with this library's own key, as Base64; the backend
 * stand-in decodes it with the same key. Other calls answer null.
 */
package com.weltaria.common;

import com.weltaria.common.utils.AESCrypt;

final class UserAppEnvNative {
    private static final String KEY = "STANDIN_NATIVE16";

    private UserAppEnvNative() {
    }

    static Object jniCall(String type, String data) {
        return "3".equals(type) ? AESCrypt.encrypt(data, KEY, "0000000000000000") : null;
    }
}
