/*
 * Checks that statistic events reach the local backend only after the user has consented and the
 * permission request has been answered. The checks read each event back from Statistics by source
 * ("nd" or "dbt") and event name. One test also stops the backend mid-run and expects the pending
 * event to be kept and delivered once it is back. The other covers the event filter: per-name
 * counting, dropped UI events and routing by target. A fresh Backend runs around each test, and
 * await polls until a named event has arrived.
 */
package com.tallara.common.statistic;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.weltaria.backend.Backend;
import com.weltaria.backend.Statistics;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.ProxyAct;
import com.weltaria.examplegame.Starts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatisticHelperTest {

    @Before
    public void start() throws Exception {
        // Each test needs a running backend, because the SDK starts sending as soon as the
        // statistics start.
        Backend.start();
    }

    @After
    public void stop() throws Exception {
        Backend.stop();
        // The SDK's send thread waits for its answer on the main looper, which the next test
        // drops: let answers still on their way (the online config's trace, a late batch) land.
        for (int i = 0; i < 30; i++) {
            // Thirty rounds of idling the main looper with a 50 ms sleep give in-flight answers
            // about 1.5 s of real time to land.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void afterConsentEventsReachTheBackendWithTheirPropertiesAndAreKeptWhileItIsDown() throws Exception {
        ProxyAct act = Starts.launch();
        // Sent before consent, so it must never reach the backend; this is checked near the end of
        // the first block.
        StatisticHelper.onNewEvent("before_consent");
        // Confirming the privacy dialog counts as consent; the permission answer that follows is
        // what starts the statistics.
        Starts.click(Starts.dialog().findViewById(com.valdarix.adjh.R.id.alert_confirm));
        // the statistics start once the permission request is answered
        Starts.grantPermissions(act);

        HashMap<String, Object> level = new HashMap<>();
        level.put("level", 3);
        // Although it is targeted at DBT, this event is read back under the "nd" source, with its
        // map as "properties".
        StatisticHelper.onNewEvent("level_start", level, new int[]{StatisticHelper.DBT});
        // The older event call with a label; it is read back under the "dbt" source with "open" in
        // its "label" field.
        StatisticHelper.onEvent(UserAppHelper.curApp(), "shop", "open");

        JsonObject event = await("nd", "level_start");
        assertEquals(3, event.getAsJsonObject("properties").get("level").getAsInt());
        JsonObject global = event.getAsJsonObject("_global");
        assertEquals(UserAppHelper.curApp().getPackageName(), global.get("_pkg").getAsString());
        assertTrue(global.has("_dev_id"));
        JsonObject old = await("dbt", "shop");
        assertEquals("open", old.get("label").getAsString());
        // Both sources carry the same device id in their "_global" block.
        assertEquals(global.get("_dev_id"), old.getAsJsonObject("_global").get("_dev_id"));
        assertTrue(Statistics.events("nd", "before_consent").isEmpty());

        // With the backend down, the next event cannot be delivered and has to be kept.
        Backend.stop();
        StatisticHelper.onNewEvent("level_finish", level, new int[]{StatisticHelper.DBT});
        // 25 s of main-looper time plus a real second lets any scheduled sends and retries run;
        // the event must still be missing.
        shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.SECONDS);
        Thread.sleep(1000);
        assertTrue(Statistics.events("nd", "level_finish").isEmpty());
        Backend.start();
        // After the restart, the kept event arrives without being sent again.
        await("nd", "level_finish");
    }

    @Test
    public void theFilterCountsAndDropsAndOnlyDbtTargetedEventsGoToTheOwnServer() throws Exception {
        // the user agreed a minute ago, at an earlier start: no permission request, the statistics start with this one
        Starts.agreedSecondsAgo(60);
        // Consent is already on record, so a plain activity setup is enough to start the
        // statistics.
        Robolectric.buildActivity(ProxyAct.class).setup();
        HashMap<String, Object> game = new HashMap<>();
        game.put("game_name", "g1");
        // Each call gets its own HashMap copy of the same properties; the two "start" events are
        // expected to carry total_count 1 and then 2.
        StatisticHelper.onNewEvent("start", new HashMap<>(game));
        StatisticHelper.onNewEvent("start", new HashMap<>(game));
        // After the two starts of game "g1", this event is expected with total_count 2 as well.
        StatisticHelper.onNewEvent("gaming", new HashMap<>(game));
        // UI events go only to the share of users that the online UIAndElementRatio names: none here
        StatisticHelper.onNewEvent("ui_open", new HashMap<String, Object>());
        // Not targeted at the own server, so it must not appear under "nd"; the same holds for the
        // next event.
        StatisticHelper.onNewEvent("to_firebase", new HashMap<String, Object>(), StatisticHelper.FIREBASE);
        StatisticHelper.onNewEvent("all_mixed_in", new HashMap<String, Object>(), StatisticHelper.APPSFLYER, StatisticHelper.ALL);
        HashMap<String, Object> attributed = new HashMap<>();
        attributed.put("att", true);
        attributed.put("ad", "video");
        // Targeted at both; under "nd" it keeps "ad" but loses "att".
        StatisticHelper.onNewEvent("attributed", attributed, StatisticHelper.FIREBASE, StatisticHelper.DBT);
        // Sent last: once it has arrived, the earlier events are expected to be in already, so the
        // checks below read them without waiting.
        StatisticHelper.onNewEvent("marker");

        await("nd", "marker");
        List<JsonObject> starts = Statistics.events("nd", "start");
        // size()-2 and size()-1 are the two most recent "start" events, in the order they were
        // sent.
        assertEquals(1, starts.get(starts.size() - 2).getAsJsonObject("properties").get("total_count").getAsInt());
        assertEquals(2, starts.get(starts.size() - 1).getAsJsonObject("properties").get("total_count").getAsInt());
        assertEquals(2, await("nd", "gaming").getAsJsonObject("properties").get("total_count").getAsInt());
        assertTrue(Statistics.events("nd", "ui_open").isEmpty());
        assertTrue(Statistics.events("nd", "to_firebase").isEmpty());
        assertTrue(Statistics.events("nd", "all_mixed_in").isEmpty());
        JsonObject properties = await("nd", "attributed").getAsJsonObject("properties");
        assertEquals("video", properties.get("ad").getAsString());
        assertFalse(properties.has("att"));
    }

    /** Lets time pass on the main thread until the backend holds the event. */
    static JsonObject await(final String source, final String name) throws Exception {
        // Polls until at least one event of this source and name is stored.
        waitFor(() -> !Statistics.events(source, name).isEmpty(), 1000);
        List<JsonObject> found = Statistics.events(source, name);
        // Returns the last match, so a repeated name yields the newest event.
        return found.get(found.size() - 1);
    }
}
