package com.jh.utils;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jh.sdk.AdTests;
import com.jh.sdk.DAUAdzManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The show caps, on the example game's ad config as the program loads it at start.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsUtilTest {
    private Application app;
    private DAUAdzManager ads;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ads = DAUAdzManager.getInstance();
        // the first play-time tick runs at start: interstitials wait for some play time
        waitFor(() -> NumUtil.getInstance().getSavePlayTime() > 0);
    }

    @After
    public void tearDown() throws Exception {
        AdTests.reset();
    }

    @Test
    public void aCloseHoldsTheInterstitialsOfItsKind() {
        assertTrue(ads.canShowIntertitial(app, "game"));
        assertTrue(ads.canShowIntertitial(app, "home"));

        // a fixed-time interstitial holds the normal ones for a short while, not the home one
        ads.setIntersClose("time");
        assertFalse(ads.canShowIntertitial(app, "game"));
        assertTrue(ads.canShowIntertitial(app, "home"));

        // a normal or home close holds both for the zone's space time, and the hot splash too
        ads.setIntersClose("home");
        assertFalse(ads.canShowIntertitial(app, "home"));
        assertFalse(ads.canShowSplash("home"));
        assertTrue("the launch splash has no gap", ads.canShowSplash(""));
    }

    @Test
    public void aZonesDailyShowCapStopsIt() {
        ads.adzConfigs.get("VIDEO").timesLimit = "0,0,2,0";
        String shows = "4_" + ads.adzConfigs.get("VIDEO").adzId + "_all_2";
        NumUtil.getInstance().setNumCount(shows);
        assertTrue(ads.canShowVideo(app));
        NumUtil.getInstance().setNumCount(shows);
        assertFalse(ads.canShowVideo(app));
    }

    @Test
    public void aCapWithAnEmptyLastSlotLetsTheAdShowBelowIt() {
        ads.adzConfigs.get("VIDEO").timesLimit = "0,0,2,";
        NumUtil.getInstance().setNumCount("4_" + ads.adzConfigs.get("VIDEO").adzId + "_all_2");
        assertTrue(ads.canShowVideo(app));
    }
}
