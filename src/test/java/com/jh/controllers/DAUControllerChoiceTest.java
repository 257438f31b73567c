package com.jh.controllers;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.sdk.AdTests;
import com.valdarix.ad.listener.DbtBannerListener;
import com.valdarix.ad.listener.DbtIntersListener;
import com.weltaria.backend.Backend;
import com.weltaria.backend.MediationRoutes;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Which platform a zone asks: the waterfall (banner, splash) one at a time by priority and
 * weight, the groups (interstitial, video) a group at a time. Platform adapters are the ones the
 * program registers at start.
 */
@RunWith(RobolectricTestRunner.class)
public class DAUControllerChoiceTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() throws Exception {
        AdTests.reset();
    }

    private static Object zone(int type, String zkey, String idsInfo) {
        return DAULocalConfig.getInstance().jsonBeanToConfig("{'appId':'70001','adzs':[{'zoneType':" + type
                + ",'zkey':'" + zkey + "','adzId':'" + zkey + "','idsInfo':[" + idsInfo + "]}]}").get(zkey);
    }

    /** The platforms the zone asked for an ad, in order. */
    private static List<String> asked(String adzId) {
        List<String> platforms = new ArrayList<>();
        for (Map<String, String> r : MediationRoutes.reports()) {
            if (adzId.equals(r.get("adzId")) && "1".equals(r.get("upType"))) {
                platforms.add(r.get("platformId"));
            }
        }
        return platforms;
    }

    @Test
    public void theWaterfallSkipsAPlatformWithoutAdapterAndWeighsEqualPriorities() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // 999 has no adapter; of the next priority, 502 has no weight
        DAUBannerConfig banner = (DAUBannerConfig) zone(0, "BANNER_CHOICE", "{'platformId':999,'idVals':'1,1','priority':1,'percent':1},"
                + "{'platformId':502,'idVals':'1,1','priority':2,'percent':0},{'platformId':501,'idVals':'1,1','priority':2,'percent':1}");
        DAUBannerController controller = new DAUBannerController(banner, act, new DbtBannerListener());
        controller.show();
        waitFor(() -> !asked("BANNER_CHOICE").isEmpty());
        assertEquals("[501]", asked("BANNER_CHOICE").toString());
    }

    @Test
    public void theNextGroupIsAskedOnceTheFirstOneFailed() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // the first group's platform has no placement, so it can't ask
        DAUInterstitialConfig inters = (DAUInterstitialConfig) zone(1, "INTERSTITAL_CHOICE",
                "{'platformId':501,'idVals':'1,','priority':1,'percent':1,'groupId':1},"
                        + "{'platformId':502,'idVals':'1,1','priority':1,'percent':1,'groupId':2}");
        DAUInterstitialController controller = new DAUInterstitialController(inters, act, new DbtIntersListener());
        controller.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.isLoaded());
        assertTrue(asked("INTERSTITAL_CHOICE").isEmpty());

        // the group's time runs out (platform timeout and 2 s), then the second group asks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        waitFor(controller::isLoaded);
        assertEquals("[502]", asked("INTERSTITAL_CHOICE").toString());
    }
}
