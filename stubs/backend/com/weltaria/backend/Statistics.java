/*
 * Part of the backend stand-in (see Backend): the statistics servers. The event upload of the ND
 * analytics (POST /nd/event/upload), the user-property upload (POST /nd/userinfo/upload) and the
 * DBT server's event and order-event uploads (POST /dbt/event/upload, /dbt/order/upload). Each
 * decodes ENCODE_DATA, checks sign, stores what it received and answers the code the SDK accepts;
 * a wrong sign or unreadable data is not accepted, so the SDK keeps the data and sends it again.
 */
package com.weltaria.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Statistics {
    private static final List<JsonObject> events = new CopyOnWriteArrayList<>();
    private static final Map<String, JsonObject> userProperties = new LinkedHashMap<>();

    private Statistics() {
    }

    /**
     * The events of one source named name (ND "_event_name", DBT "id"), oldest first: each as sent,
     * with "_source" (nd, dbt or order) and the batch's own fields under "_global".
     */
    public static List<JsonObject> events(String source, String name) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : events) {
            JsonElement n = e.get("nd".equals(source) ? "_event_name" : "id");
            if (source.equals(e.get("_source").getAsString()) && n != null && name.equals(n.getAsString())) {
                found.add(e);
            }
        }
        return found;
    }

    /** The user properties stored for a device id (all uploads merged), or null. */
    public static synchronized JsonObject userProperties(String deviceId) {
        return userProperties.get(deviceId);
    }

    static void register() {
        Backend.route("POST", "/nd/event/upload", r -> {
            JsonObject batch = read(r);
            if (batch == null) {
                return Backend.Response.text(200, "text/plain", "1");
            }
            store("nd", batch, "data");
            return Backend.Response.text(200, "text/plain", "0");
        });
        Backend.route("POST", "/nd/userinfo/upload", r -> {
            JsonObject info = read(r);
            if (info == null || !info.has("properties")) {
                return Backend.Response.json("{\"code\":\"1001\",\"msg\":\"bad data or sign\"}");
            }
            String device = info.has("_dev_id") ? info.get("_dev_id").getAsString() : "";
            synchronized (Statistics.class) {
                JsonObject stored = userProperties.get(device);
                if (stored == null) {
                    stored = new JsonObject();
                    userProperties.put(device, stored);
                }
                for (Map.Entry<String, JsonElement> p : info.getAsJsonObject("properties").entrySet()) {
                    stored.add(p.getKey(), p.getValue());
                }
            }
            return Backend.Response.json("{\"code\":\"0000\",\"msg\":\"\"}");
        });
        for (final String kind : new String[]{"event", "order"}) {
            Backend.route("POST", "/dbt/" + kind + "/upload", r -> {
                JsonObject batch = read(r);
                if (batch == null) {
                    return Backend.Response.json("{\"code\":1}");
                }
                store("event".equals(kind) ? "dbt" : "order", batch, "events");
                return Backend.Response.json("{\"code\":0}");
            });
        }
    }

    private static void store(String source, JsonObject batch, String listName) {
        JsonObject global = batch.deepCopy();
        global.remove(listName);
        if (batch.has(listName)) {
            for (JsonElement e : batch.getAsJsonArray(listName)) {
                JsonObject event = e.getAsJsonObject().deepCopy();
                event.addProperty("_source", source);
                event.add("_global", global);
                events.add(event);
            }
        }
    }

    /** The request's data when its sign is right, else null. */
    private static JsonObject read(Backend.Request r) {
        try {
            String json = Codec.decodeEasy(r.param("ENCODE_DATA"), false);
            if (json == null || !Codec.md5(json).equalsIgnoreCase(r.param("sign"))) {
                return null;
            }
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }
}
