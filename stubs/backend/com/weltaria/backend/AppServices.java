/*
 * Part of the backend stand-in (see Backend): the app services the SDK's utilities call. The app
 * server takes install reports (POST /AppServ/uploadInstall.do: ENCODE_DATA with its sign); the
 * country service answers the caller's region (GET /dbt/getMyArea.do, from data/area.json); the
 * ops server shows an app's licence page (GET /OpsServ/getBanhao.do, from data/banhao.json); the
 * feedback server shows its form and answers a submission, keeping nothing (/feedback/index.do,
 * /feedback/submit.do);
 * the sensitive-word lists are files (GET /sensitive/<version>.txt, from data/sensitive); the
 * update server offers an app's newest version when it is newer than the asking one
 * (GET /update/check.do, from data/update.json).
 */
package com.weltaria.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;

final class AppServices {
    private AppServices() {
    }

    static void register() {
        Backend.route("POST", "/AppServ/uploadInstall.do", r -> {
            String json = Codec.decodeEasy(r.param("ENCODE_DATA"), false);
            boolean ok = json != null && r.param("sign") != null && Codec.md5(json).equalsIgnoreCase(r.param("sign"))
                    && JsonParser.parseString(json).getAsJsonObject().has("type");
            return Backend.Response.json(ok ? "{\"code\":\"0\"}" : "{\"code\":\"1001\",\"msg\":\"bad data or sign\"}");
        });
        Backend.route("GET", "/dbt/getMyArea.do", r -> Backend.Response.json(Backend.readData("area.json")));
        Backend.route("GET", "/OpsServ/getBanhao.do", r -> {
            JsonObject app = app(r);
            JsonObject all = JsonParser.parseString(Backend.readData("banhao.json")).getAsJsonObject();
            if (app == null || !all.has(app.get("pkg").getAsString())) {
                return page(404, "版号信息", "<p>没有这个应用的版号信息</p>");
            }
            StringBuilder body = new StringBuilder();
            for (JsonElement line : all.getAsJsonArray(app.get("pkg").getAsString())) {
                body.append("<p>").append(line.getAsString()).append("</p>");
            }
            return page(200, "版号信息", body.toString());
        });
        Backend.route("GET", "/feedback/index.do", r -> {
            JsonObject app = app(r);
            if (app == null) {
                return page(400, "用户反馈", "<p>参数错误</p>");
            }
            return page(200, "用户反馈", "<form method=\"post\" action=\"/feedback/submit.do\">"
                    + "<input type=\"hidden\" name=\"umengId\" value=\"" + app.get("umengId").getAsString() + "\">"
                    + "<textarea name=\"content\"></textarea><button type=\"submit\">提交</button></form>");
        });
        Backend.route("POST", "/feedback/submit.do", r -> r.param("content") == null || r.param("content").trim().isEmpty()
                ? page(400, "用户反馈", "<p>请填写反馈内容</p>")
                : page(200, "用户反馈", "<p>已收到您的反馈，谢谢！</p>"));
        Backend.route("GET", "/update/check.do", r -> {
            JsonObject all = JsonParser.parseString(Backend.readData("update.json")).getAsJsonObject();
            JsonObject latest = r.param("pkg") == null ? null : all.getAsJsonObject(r.param("pkg"));
            boolean newer = latest != null && latest.get("verCode").getAsInt() > Integer.parseInt(r.param("verCode"));
            return Backend.Response.json(newer ? latest.toString() : "{\"code\":\"0\"}");
        });
        File[] lists = new File(Backend.dataDir(), "sensitive").listFiles();
        for (File list : lists == null ? new File[0] : lists) {
            Backend.route("GET", "/sensitive/" + list.getName(), r -> new Backend.Response(200, "text/plain;charset=UTF-8",
                    Files.readAllBytes(list.toPath())));
        }
    }

    /** The app a page request names in its dynamically encoded ENCODE_DATA, or null. */
    private static JsonObject app(Backend.Request r) {
        String json = Codec.decodeEasy(r.param("ENCODE_DATA"), true);
        try {
            JsonObject app = json == null ? null : JsonParser.parseString(json).getAsJsonObject();
            return app != null && app.has("pkg") && app.has("umengId") ? app : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Backend.Response page(int status, String title, String body) {
        return Backend.Response.text(status, "text/html;charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }
}
