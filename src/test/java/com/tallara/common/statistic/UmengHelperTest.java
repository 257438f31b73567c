package com.tallara.common.statistic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.weltaria.common.act.v2.ProxyAct;
import com.weltaria.examplegame.Starts;
import com.weltaria.examplegame.WithBackend;

import org.junit.Test;

/** Umeng keeps its start in static state: its own class, so its own process. */
public class UmengHelperTest extends WithBackend {

    @Test
    public void umengStartsOnlyOnceTheUserAgreed() throws Exception {
        ProxyAct act = Starts.launch();
        StatisticHelper.onLevelStart("level-1");
        assertFalse(UMConfigure.getInitStatus());

        Starts.click(Starts.dialog().findViewById(com.valdarix.adjh.R.id.alert_confirm));
        // the statistics start once the permission request is answered
        Starts.grantPermissions(act);
        assertTrue(UMConfigure.getInitStatus());
        StatisticHelper.onLevelStart("level-2");
        assertTrue(UMGameAgent.getEvents().contains("startLevel level-2"));
        assertFalse(UMGameAgent.getEvents().contains("startLevel level-1"));
    }
}
