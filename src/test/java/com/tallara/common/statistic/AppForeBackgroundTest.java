package com.tallara.common.statistic;

import static com.tallara.common.statistic.StatisticHelperTest.await;
import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonObject;
import com.weltaria.backend.Backend;
import com.weltaria.backend.Statistics;
import com.weltaria.common.act.v2.ProxyAct;
import com.weltaria.common.utils.EventTimeTracker;
import com.weltaria.examplegame.Starts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppForeBackgroundTest {

    @After
    public void stop() throws Exception {
        Backend.stop();
    }

    @Test
    public void goingToTheBackgroundAndBackSendsBothEvents() throws Exception {
        Backend.start();
        // the user agreed a minute ago, at an earlier start: no permission request, the statistics start with this one
        Starts.agreedSecondsAgo(60);
        ActivityController<ProxyAct> launcher = Robolectric.buildActivity(ProxyAct.class).setup();
        // the online config's sync ends its start trace with an event of its own: let it pass first
        waitFor(() -> EventTimeTracker.getInstance().getNowTimeDiffFromEvent("dbt_online_config") == null, 1000);
        StatisticHelper.onNewEvent("level_start");

        launcher.pause().stop();
        // what is queued goes out when the app goes to the background, before the send interval
        waitFor(() -> !Statistics.events("nd", "app_background").isEmpty(), 0);
        JsonObject background = Statistics.events("nd", "app_background").get(0);
        launcher.restart().start().resume();

        assertEquals("level_start", background.getAsJsonObject("properties").get("last_event").getAsString());
        JsonObject foreground = await("nd", "app_foreground");
        assertTrue(foreground.getAsJsonObject("properties").get("background_duration").getAsLong() >= 0);
        await("dbt", "app");
        assertEquals("app_background", Statistics.events("dbt", "app").get(0).get("label").getAsString());
    }
}
