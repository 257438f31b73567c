package com.weltaria.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * The request encodings the SDK's servers read. DBT_EasyEncrypt XORs the UTF-8 bytes with a fixed
 * key; DBT_DynamicEncrypt first mixes a fresh 4-byte salt into the key and sends the salt ahead.
 * Both give URL-safe Base64 without padding, so the text can stand in a URL as it is. getMD5String
 * is the signature: the upper-case hex MD5 of the UTF-8 bytes.
 */
public class EncryptUtil {
    private static final byte[] KEY = "DBT_EASY_KEY".getBytes(StandardCharsets.UTF_8);
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private static final SecureRandom random = new SecureRandom();

    public static String DBT_EasyEncrypt(String data) {
        return Base64.encodeToString(xor(data.getBytes(StandardCharsets.UTF_8), new byte[4], 0), FLAGS);
    }

    public static String DBT_DynamicEncrypt(String data) {
        byte[] plain = data.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[plain.length + 4];
        random.nextBytes(out);
        System.arraycopy(plain, 0, out, 4, plain.length);
        return Base64.encodeToString(xor(out, out, 4), FLAGS);
    }

    // XORs bytes from 'from' on with KEY mixed with the 4 salt bytes.
    private static byte[] xor(byte[] data, byte[] salt, int from) {
        for (int i = from; i < data.length; i++) {
            data[i] ^= KEY[(i - from) % KEY.length] ^ salt[(i - from) % 4];
        }
        return data;
    }

    public static String getMD5String(String data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
