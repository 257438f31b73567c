package com.tallara.common.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.weltaria.backend.Backend;
import com.weltaria.common.performance.PerformanceManager;
import com.weltaria.examplegame.Starts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAnalyticsTest {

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
        Thread.sleep(30);
        PerformanceManager.stopTrace("load_level");

        JsonObject properties = StatisticHelperTest.await("nd", "dbt_performance").getAsJsonObject("properties");
        assertEquals("load_level", properties.get("name").getAsString());
        assertTrue(properties.get("_duration_ms").getAsLong() >= 30);
    }
}
