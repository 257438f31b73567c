/*
 * Queues events in memory under the instance's lock and sends them in batches from the pool.
 * addEvent appends an event and arms one delayed send on the main thread. exeTaskNow copies the
 * queue into a batch for the pool, where send builds the body and adds a Volley POST. The response
 * or error comes back to sent, which removes the batch from the front of the queue only when it
 * was accepted, and arms the timer again while events remain. Only one batch is in flight at a
 * time, and sending guards this.
 */
package com.weltaria.common.statistic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.UrlConstants;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.EncryptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The DBT server's own statistics: counted and timed events with an optional label. Events wait in
 * a queue and go to the server SEND_DELAY after the first of them, or at once with exeTaskNow (the
 * app going to the background). The batch is the app's data with the events under "events", posted
 * as ENCODE_DATA and sign; one the server did not accept ({"code":0}) stays queued for the next
 * send. Events before init are dropped.
 */
public class DBTStatisticsAgent {
    private static final String TAG = "DBT-DBTStatisticsAgent";
    private static final long SEND_DELAY = 30000;
    /**
     * The single instance exists from class load with the fixed upload URL; init only supplies the
     * context, queue and pool.
     */
    private static final DBTStatisticsAgent instance = new DBTStatisticsAgent(UrlConstants.EVENT_STAT_TALLARA_URL + "/dbt/event/upload");

    private final String url;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds events in arrival order. addEvent and sent change it from different threads under this
     * object's lock, and only sent removes entries, always from the front.
     */
    private final List<JSONObject> events = new ArrayList<>();
    private Context ctx;
    private RequestQueue queue;
    private ExecutorService pool;
    /**
     * True while sendTask is posted, so further events do not post it a second time.
     */
    private boolean scheduled;
    /**
     * True from handing a batch to the pool until sent runs; meanwhile exeTaskNow returns at once,
     * and new events wait for a later send.
     */
    private boolean sending;

    private final Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            exeTaskNow();
        }
    };

    public DBTStatisticsAgent(String url) {
        this.url = url;
    }

    public static void init(Context ctx, RequestQueue queue, ExecutorService pool) {
        instance.start(ctx, queue, pool);
    }

    public static DBTStatisticsAgent instance() {
        return instance;
    }

    public synchronized void start(Context ctx, RequestQueue queue, ExecutorService pool) {
        this.ctx = ctx.getApplicationContext();
        this.queue = queue;
        this.pool = pool;
    }

    public static void onEvent(String eventId) {
        instance.addEvent(eventId, null, 1, 0);
    }

    public static void onEvent(String eventId, String label) {
        instance.addEvent(eventId, label, 1, 0);
    }

    public static void onEvent(String eventId, int num) {
        instance.addEvent(eventId, null, num, 0);
    }

    public static void onEvent(String eventId, String label, int num) {
        instance.addEvent(eventId, label, num, 0);
    }

    public static void onEventDuration(String eventId, int ms) {
        instance.addEvent(eventId, null, 1, ms);
    }

    public static void onEventDuration(String eventId, String label, int num, int ms) {
        instance.addEvent(eventId, label, num, ms);
    }

    public synchronized void addEvent(String eventId, String label, int num, int ms) {
        if (ctx == null) {
            DBTLogger.LogD(TAG, "not initialised, event dropped: " + eventId);
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("id", eventId);
            // A null label makes put remove the key, so such an event has no "label" field.
            event.put("label", label);
            event.put("num", num);
            event.put("duration", ms);
            // Wall-clock time of the call, not of the send.
            event.put("time", System.currentTimeMillis());
            events.add(event);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The delay counts from the first event since the last send; for example, events at 0 s
        // and 20 s both go at 30 s.
        if (!scheduled) {
            scheduled = true;
            handler.postDelayed(sendTask, SEND_DELAY);
        }
    }

    /**
     * Sends the queued events now.
     */
    public synchronized void exeTaskNow() {
        // Cancelling the pending timer first keeps a manual send and the timed one from both
        // firing.
        handler.removeCallbacks(sendTask);
        scheduled = false;
        if (ctx == null || sending || events.isEmpty()) {
            return;
        }
        sending = true;
        // The batch is a copy, so events added while it is out are not part of it. sent can then
        // clear exactly the first batch.size() entries, because nothing else removes from the
        // queue meanwhile.
        final List<JSONObject> batch = new ArrayList<>(events);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                send(batch);
            }
        });
    }

    private void send(final List<JSONObject> batch) {
        final String data;
        try {
            JSONObject json = new JSONObject();
            // Runs on the pool thread, so these app fields are read at send time, not when the
            // events were added.
            json.put("_dbt_id", CommonUtil.getAppKey(UserAppHelper.getAppType().name, ctx));
            json.put("_dev_id", UserAppHelper.getDeviceId(false));
            json.put("_pkg", ctx.getPackageName());
            json.put("_app_ver", UserAppHelper.getVersionName(ctx));
            json.put("events", new JSONArray(batch));
            data = json.toString();
        } catch (JSONException e) {
            // A body that cannot be built releases sending and leaves the events queued.
            sent(batch, false);
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only a JSON answer with code 0 counts as accepted; a missing code reads as
                    // -1, and any other code or a non-JSON answer keeps the events.
                    sent(batch, new JSONObject(response).optInt("code", -1) == 0);
                } catch (JSONException e) {
                    sent(batch, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sent(batch, false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Both fields come from the same plain string: ENCODE_DATA is its encrypted form
                // and sign is its MD5; if signing throws, the request goes without sign.
                Map<String, String> params = new HashMap<>();
                params.put("ENCODE_DATA", EncryptUtil.DBT_EasyEncrypt(data));
                try {
                    params.put("sign", EncryptUtil.getMD5String(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        queue.add(request);
    }

    private synchronized void sent(List<JSONObject> batch, boolean accepted) {
        sending = false;
        if (accepted) {
            // For example, with a batch of 5 out and 2 events added meanwhile, the queue holds 7,
            // and clearing the first 5 leaves the 2 newer ones.
            events.subList(0, batch.size()).clear();
            DBTLogger.LogD(TAG, batch.size() + " events sent");
        } else {
            DBTLogger.LogD(TAG, batch.size() + " events not accepted, they stay queued");
        }
        // A rejected batch stays at the front and is tried again SEND_DELAY later, together with
        // anything added since.
        if (!events.isEmpty() && !scheduled) {
            scheduled = true;
            handler.postDelayed(sendTask, SEND_DELAY);
        }
    }
}
