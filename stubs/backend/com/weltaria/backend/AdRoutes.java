/*
 * Part of the backend stand-in (see Backend): the SDK's own ad server. It answers the ad request
 * of com.valdarix.api.utils.RequestUtil with the ads of the asked position type that it keeps in
 * data/ads/ads.json, serves their images, pages and video from data/ads, and takes the track hits
 * (the SDK's own and the ads' tracking URLs), which Backend.requests() reads back.
 */
package com.weltaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;

final class AdRoutes {

    private static final String DIR = "ads";

    private AdRoutes() {
    }

    static void register() {
        Backend.route("GET", "/api/getAds.do", AdRoutes::ads);
        Backend.route("GET", "/api/track.do", r -> Backend.Response.text(200, "text/plain", "ok"));
        Backend.route("GET", "/track/hit", r -> Backend.Response.text(200, "text/plain", "ok"));
        File[] files = new File(Backend.dataDir(), DIR).listFiles();
        for (File f : files == null ? new File[0] : files) {
            Backend.route("GET", "/adres/" + f.getName(), r -> resource(f));
        }
    }

    /** Every ad of the asked position type, stored under the asked api id and type. */
    private static Backend.Response ads(Backend.Request r) throws Exception {
        String posType = r.param("posType");
        JsonObject all = JsonParser.parseString(Backend.readData(DIR + "/ads.json")).getAsJsonObject();
        JsonArray ads = new JsonArray();
        if (posType != null && all.has(posType)) {
            for (JsonElement e : all.getAsJsonArray(posType)) {
                JsonObject ad = e.getAsJsonObject().deepCopy();
                if (ad.has("h5file")) {
                    ad.addProperty("h5data", Backend.readData(DIR + "/" + ad.remove("h5file").getAsString()));
                }
                ads.add(ad);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("msg", "");
        answer.addProperty("count", ads.size());
        answer.addProperty("type", posType);
        answer.addProperty("adid", Integer.parseInt(r.param("apiId")));
        answer.add("adsinfo", ads);
        boolean plain = r.port == 80;
        String base = (plain ? "http://" : "https://") + r.host + (plain || r.port == 443 ? "" : ":" + r.port);
        return Backend.Response.json(answer.toString().replace("{res}", base + "/adres").replace("{track}", base + "/track/hit"));
    }

    private static Backend.Response resource(File f) throws Exception {
        String name = f.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream";
        return new Backend.Response(200, type, Files.readAllBytes(f.toPath()));
    }
}
