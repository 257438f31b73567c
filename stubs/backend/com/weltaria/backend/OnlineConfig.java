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

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import javax.crypto.Cipher;

final class OnlineConfig {
    private OnlineConfig() {
    }

    static void register() {
        Backend.route("POST", "/DbtRemoteConfig/getParameter/obtain", r -> {
            JsonObject answer = new JsonObject();
            String json = Codec.decodeEasy(r.param("ENCODE_DATA"), false);
            JsonObject params = json == null ? null : appConfig(json, "_dbt_id");
            if (json == null || r.param("sign") == null || !Codec.md5(json).equalsIgnoreCase(r.param("sign"))) {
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
            return Backend.Response.text(200, "text/plain;charset=UTF-8", Codec.aes(answer.toString(), "AES_KEY_16_BYTES", Cipher.ENCRYPT_MODE));
        });
        Backend.route("GET", "/OpsServ/query.do", r -> {
            JsonObject answer = new JsonObject();
            String json = Codec.decodeEasy(r.param("ENCODE_DATA"), false);
            JsonObject params = json == null ? null : appConfig(json, "umengId");
            if (params == null) {
                answer.addProperty("code", "-1");
                answer.addProperty("msg", json == null ? "bad data" : "unknown app");
            } else {
                answer.addProperty("code", "0");
                answer.add("opsContents", params);
            }
            return Backend.Response.text(200, "text/plain;charset=UTF-8", Codec.aes(answer.toString(), "YOUR_AES_KEY_16B", Cipher.ENCRYPT_MODE));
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
}
