/*
 * Part of the backend stand-in (see Backend): the wire encodings its routes read and answer with.
 * The SDK's easy encoding (URL-safe Base64 over an XOR with a fixed key), the MD5 of its signs and
 * the AES of the online config and pay answers.
 */
package com.weltaria.backend;

import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Codec {
    private static final byte[] EASY_KEY = "DBT_EASY_KEY".getBytes(StandardCharsets.UTF_8);

    private Codec() {
    }

    /**
     * Undoes the SDK's easy encoding: URL-safe Base64, then XOR with the fixed key, mixed (dynamic)
     * with the 4 salt bytes sent ahead; null unless it gives a JSON object.
     */
    static String decodeEasy(String data, boolean dynamic) {
        try {
            byte[] b = Base64.getUrlDecoder().decode(data);
            int from = dynamic ? 4 : 0;
            for (int i = from; i < b.length; i++) {
                b[i] ^= EASY_KEY[(i - from) % EASY_KEY.length] ^ (dynamic ? b[(i - from) % 4] : 0);
            }
            String json = new String(b, from, b.length - from, StandardCharsets.UTF_8);
            JsonParser.parseString(json).getAsJsonObject();
            return json;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The MD5 of the text in lower-case hex. */
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** AES/CBC with the zero IV: encrypts text to Base64, or decrypts Base64 to text. */
    static String aes(String text, String key, int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
