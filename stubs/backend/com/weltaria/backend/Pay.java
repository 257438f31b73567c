/*
 * Part of the backend stand-in (see Backend): the pay server. New order (POST
 * /PayServer/pay/v2/newOrder), order status (qryOrderStatus.do), delivery result
 * (upSendResultNew.do), pay result (upPayResultNew.do), the paid but undelivered orders of a user
 * (qryFixOrder.do) and the result of delivering one of them again (upResendResult.do). Each decodes
 * ENCODE_DATA (the "k=v&k=v" text that the native library stand-in encrypts), keeps the orders and
 * answers the AES-encrypted JSON the SDK parses. An order is paid only once a pay result with
 * status "1" is uploaded for it.
 */
package com.weltaria.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

public final class Pay {
    private static final String BASE = "/PayServer/pay/";
    private static final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private static final AtomicInteger nextOrder = new AtomicInteger(1);

    private Pay() {
    }

    /** The order kept under orderNo: the new order's fields and "paid"/"delivered"; null if unknown. */
    public static synchronized Map<String, String> order(String orderNo) {
        return orders.get(orderNo);
    }

    static void register() {
        route("v2/newOrder", (in, out) -> {
            if (in.get("prodId") == null || in.get("userId") == null) {
                return error(out, "1002", "no product or user");
            }
            String orderNo = "DBT" + System.currentTimeMillis() + nextOrder.getAndIncrement();
            Map<String, String> order = new LinkedHashMap<>(in);
            order.put("paid", "0");
            order.put("delivered", "0");
            orders.put(orderNo, order);
            out.addProperty("orderNo", orderNo);
            return out;
        });
        route("qryOrderStatus.do", (in, out) -> {
            JsonArray list = new JsonArray();
            for (String orderNo : String.valueOf(in.get("orderNos")).split(",")) {
                if (orders.containsKey(orderNo)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("orderNo", orderNo);
                    o.addProperty("payStatus", orders.get(orderNo).get("paid"));
                    list.add(o);
                }
            }
            out.add("orders", list);
            return out;
        });
        route("upPayResultNew.do", (in, out) -> mark(in, "payStatus", "paid", out));
        route("upSendResultNew.do", (in, out) -> mark(in, "status", "delivered", out));
        route("upResendResult.do", (in, out) -> mark(in, "result", "delivered", out));
        route("qryFixOrder.do", (in, out) -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Map<String, String>> e : orders.entrySet()) {
                Map<String, String> order = e.getValue();
                if (order.get("userId").equals(in.get("userId")) && "1".equals(order.get("paid"))
                        && "0".equals(order.get("delivered"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("orderNo", e.getKey());
                    o.addProperty("prodId", order.get("prodId"));
                    list.add(o);
                }
            }
            out.add("orders", list);
            return out;
        });
    }

    private interface Handler {
        JsonObject handle(Map<String, String> in, JsonObject out);
    }

    private static void route(String action, Handler handler) {
        Backend.route("POST", BASE + action, r -> {
            JsonObject out = new JsonObject();
            out.addProperty("code", "0");
            out.addProperty("msg", "ok");
            Map<String, String> in = decode(r.param("ENCODE_DATA"));
            synchronized (Pay.class) {
                out = in == null ? error(out, "1001", "bad data") : handler.handle(in, out);
            }
            return Backend.Response.text(200, "text/plain;charset=UTF-8", Codec.aes(out.toString(), "YOUR_AES_KEY_16B", Cipher.ENCRYPT_MODE));
        });
    }

    /** Sets flag ("paid" or "delivered") of the named order from the uploaded status field. */
    private static JsonObject mark(Map<String, String> in, String statusField, String flag, JsonObject out) {
        Map<String, String> order = orders.get(in.get("orderNo"));
        if (order == null) {
            return error(out, "1003", "no such order");
        }
        if ("1".equals(in.get(statusField))) {
            order.put(flag, "1");
        }
        return out;
    }

    private static JsonObject error(JsonObject out, String code, String msg) {
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        return out;
    }

    /** ENCODE_DATA as its "k=v&k=v" pairs; null if it can't be read. */
    private static Map<String, String> decode(String data) {
        try {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String pair : Codec.aes(data, "STANDIN_NATIVE16", Cipher.DECRYPT_MODE).split("&")) {
                int eq = pair.indexOf('=');
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            return fields;
        } catch (Exception e) {
            return null;
        }
    }
}
