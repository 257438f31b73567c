package com.weltaria.common.statistic2;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.weltaria.common.net.UrlConstants;
import com.weltaria.common.statistic.DBTStatisticsAgent;

import java.util.concurrent.ExecutorService;

/**
 * The DBT server's order events (an event id and the step as label): queued and sent like
 * DBTStatisticsAgent's events, to the real-time event server.
 */
public class DBTStatistics2 {
    private static final DBTStatisticsAgent agent = new DBTStatisticsAgent(UrlConstants.RT_EVENT_TALLARA_URL + "/dbt/order/upload");

    public static void init(Context ctx, RequestQueue queue, ExecutorService pool) {
        agent.start(ctx, queue, pool);
    }

    public static DBTStatisticsAgent instance() {
        return agent;
    }

    public static void onEvent(String eventId, String label) {
        agent.addEvent(eventId, label, 1, 0);
    }
}
