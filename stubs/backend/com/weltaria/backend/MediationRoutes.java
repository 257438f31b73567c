/*
 * Part of the backend stand-in (see Backend): the ad mediation's servers. The ad-config sync
 * (GET .../getAdzCfg.do) answers the config kept in data/AdzConfig.json; the mediation report
 * server takes signed report lines on its raw socket (port 7001) and keeps those whose sign checks.
 */
package com.weltaria.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MediationRoutes {

    private static final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    private MediationRoutes() {
    }

    /** The reports received with a valid sign, oldest first, as parameter maps. */
    public static List<Map<String, String>> reports() {
        return Collections.unmodifiableList(new ArrayList<>(reports));
    }

    static void register() {
        // The config root is hidden in the client; the route answers under whatever folder it names.
        Backend.route("GET", "/getAdzCfg.do", request -> {
            JsonObject config = JsonParser.parseString(Backend.readData("AdzConfig.json")).getAsJsonObject();
            // A client already on this cfgVer gets code 1 (nothing to apply), else 0 with the config.
            boolean same = config.get("cfgVer").getAsString().equals(request.param("cfgVer"));
            config.addProperty("code", same ? "1" : "0");
            return Backend.Response.json(config.toString());
        });
        Backend.raw(7001, (host, in, out) -> {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                int sign = line.lastIndexOf("&sign=");
                if (sign > 0 && Codec.md5(line.substring(0, sign)).equals(line.substring(sign + 6))) {
                    reports.add(Http.params(line));
                }
            }
        });
    }
}
