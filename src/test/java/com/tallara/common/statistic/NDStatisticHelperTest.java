/*
 * Checks that a user property set after launch is stored by the backend under the device id,
 * together with the ad config's app id as _ad_id.
 */
package com.tallara.common.statistic;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import com.weltaria.backend.Backend;
import com.weltaria.backend.Statistics;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.ProxyAct;
import com.weltaria.examplegame.Starts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class NDStatisticHelperTest {

    @After
    public void stop() throws Exception {
        Backend.stop();
    }

    @Test
    public void aUserPropertyReachesTheBackendsStore() throws Exception {
        Backend.start();
        // the user agreed a minute ago, at an earlier start: no permission request, the statistics start with this one
        Starts.agreedSecondsAgo(60);
        // Launching the start activity starts the statistics that the property calls below go
        // through.
        Robolectric.buildActivity(ProxyAct.class).setup();

        NDStatisticHelper.setUserProperty("vip_level", "3");
        // Flushing sends the user info now, so the backend has it within the wait below.
        NDStatisticHelper.flushCurrentUserInfo();

        final String device = UserAppHelper.getDeviceId(false);
        waitFor(() -> Statistics.userProperties(device) != null && Statistics.userProperties(device).has("vip_level"), 1000);
        assertEquals("3", Statistics.userProperties(device).get("vip_level").getAsString());
        // 70001 is the appId of the ad config the program loads.
        assertEquals("the ad config's app id", "70001", Statistics.userProperties(device).get("_ad_id").getAsString());
    }
}
