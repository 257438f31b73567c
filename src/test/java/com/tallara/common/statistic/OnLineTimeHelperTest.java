/*
 * Checks that the play-time milestone event goes out once: after launch the first milestone
 * arrives on both channels, then two more minutes of main-looper time pass and no second
 * app_run_level event appears.
 */
package com.tallara.common.statistic;

import static com.tallara.common.statistic.StatisticHelperTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltaria.backend.Backend;
import com.weltaria.backend.Statistics;
import com.weltaria.common.act.v2.ProxyAct;
import com.weltaria.examplegame.Starts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OnLineTimeHelperTest {

    @After
    public void stop() throws Exception {
        Backend.stop();
    }

    @Test
    public void playTimeCrossingAMilestoneSendsItsEventOnce() throws Exception {
        Backend.start();
        // the user agreed a minute ago, at an earlier start: no permission request, the statistics start with this one
        Starts.agreedSecondsAgo(60);
        Robolectric.buildActivity(ProxyAct.class).setup();

        // AppUserTimeConfig.json: one minute of play on a phone reaches level 1
        assertEquals(1, await("nd", "app_run_level").getAsJsonObject("properties").get("level").getAsInt());
        // The same milestone goes to the dbt channel as af_level_achieved, labelled with its
        // level.
        assertEquals("time_level_1", await("dbt", "af_level_achieved").get("label").getAsString());

        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.MINUTES);
        // A later event marks a point to wait for, so the count below is read only after anything
        // queued before it has had the chance to arrive.
        StatisticHelper.onNewEvent("marker_after_two_minutes");
        await("nd", "marker_after_two_minutes");
        assertEquals(1, Statistics.events("nd", "app_run_level").size());
    }
}
