/*
 * Part of the backend stand-in (see Backend): the online config service, new (POST
 * /DbtRemoteConfig/getParameter/obtain) and old (GET /OpsServ/query.do). Each decodes ENCODE_DATA,
 * checks sign where one is sent, looks the app's key up in data/onlineconfig.json and answers the
 * AES-encrypted JSON the SDK parses; a wrong sign, an unknown app or unreadable data gets an error
 * code and no config.
 */
package com.weltaria.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class OnlineConfig {
    private static final byte[] EASY_KEY = "DBT_EASY_KEY".getBytes(StandardCharsets.UTF_8);
    private static final String IV = "0000000000000000";

    private OnlineConfig() {
    }

    static void register() {
        Backend.route("POST", "/DbtRemoteConfig/getParameter/obtain", r -> {
            JsonObject answer = new JsonObject();
            String json = decodeEasy(r.param("ENCODE_DATA"));
            JsonObject params = json == null ? null : appConfig(json, "_dbt_id");
            if (json == null || r.param("sign") == null || !md5(json).equalsIgnoreCase(r.param("sign"))) {
                answer.addProperty("code", "1001");
                answer.addProperty("msg", "bad data or sign");
            } else if (params == null) {
                answer.addProperty("code", "1002");
                answer.addProperty("msg", "unknown app");
            } else {
                ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Asia/Shanghai"));
                answer.addProperty("code", "0000");
                answer.addProperty("unixTimeStamp", now.toInstant().toEpochMilli());
                answer.addProperty("zoneTime", now.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
                answer.add("paramValueMap", params);
            }
            return Backend.Response.text(200, "text/plain;charset=UTF-8", aes(answer.toString(), "AES_KEY_16_BYTES"));
        });
        Backend.route("GET", "/OpsServ/query.do", r -> {
            JsonObject answer = new JsonObject();
            String json = decodeEasy(r.param("ENCODE_DATA"));
            JsonObject params = json == null ? null : appConfig(json, "umengId");
            if (params == null) {
                answer.addProperty("code", "-1");
                answer.addProperty("msg", json == null ? "bad data" : "unknown app");
            } else {
                answer.addProperty("code", "0");
                answer.add("opsContents", params);
            }
            return Backend.Response.text(200, "text/plain;charset=UTF-8", aes(answer.toString(), "YOUR_AES_KEY_16B"));
        });
    }

    /** The config stored for the app that the request's appKeyName names, or null. */
    private static JsonObject appConfig(String json, String appKeyName) throws Exception {
        JsonObject request = JsonParser.parseString(json).getAsJsonObject();
        if (!request.has(appKeyName)) {
            return null;
        }
        JsonObject apps = JsonParser.parseString(Backend.readData("onlineconfig.json")).getAsJsonObject();
        String app = request.get(appKeyName).getAsString();
        return apps.has(app) ? apps.getAsJsonObject(app) : null;
    }

    /** Undoes the SDK's easy encoding: URL-safe Base64, then XOR with the fixed key; null if unreadable. */
    private static String decodeEasy(String data) {
        try {
            byte[] b = Base64.getUrlDecoder().decode(data);
            for (int i = 0; i < b.length; i++) {
                b[i] ^= EASY_KEY[i % EASY_KEY.length];
            }
            JsonParser.parseString(new String(b, StandardCharsets.UTF_8)).getAsJsonObject();
            return new String(b, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String aes(String text, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
