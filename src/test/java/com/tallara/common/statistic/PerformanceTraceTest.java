/*
 * Checks that a performance trace started and stopped around a 30 ms pause reaches the backend as
 * a dbt_performance event whose duration is at least 30 ms.
 */
package com.tallara.common.statistic;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.weltaria.backend.Backend;
import com.weltaria.backend.Statistics;
import com.weltaria.common.performance.PerformanceManager;
import com.weltaria.examplegame.Starts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PerformanceTraceTest {

    @Before
    public void start() throws Exception {
        Backend.start();
    }

    @After
    public void stop() throws Exception {
        Backend.stop();
        Starts.newProcess();
    }

    @Test
    public void aPerformanceTraceReportsItsDuration() throws Exception {
        Starts.agreedSecondsAgo(60);
        Starts.launch();
        PerformanceManager.startTrace("load_level");
        // The sleep is the lower bound the final assertion checks.
        Thread.sleep(30);
        PerformanceManager.stopTrace("load_level");

        // A one-slot array lets the polling lambda hand the found event out, since a captured
        // local must be effectively final.
        final JsonObject[] trace = new JsonObject[1];
        waitFor(() -> {
            // Every poll rescans all events and keeps the last one named load_level.
            for (JsonObject event : Statistics.events("nd", "dbt_performance")) {
                if ("load_level".equals(event.getAsJsonObject("properties").get("name").getAsString())) {
                    trace[0] = event;
                }
            }
            return trace[0] != null;
        }, 1000);
        assertTrue(trace[0].getAsJsonObject("properties").get("_duration_ms").getAsLong() >= 30);
    }
}
