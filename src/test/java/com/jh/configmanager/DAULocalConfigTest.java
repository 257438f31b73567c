/*
 * Feeds DAULocalConfig.jsonBeanToConfig small configs and checks the zone map it builds. It checks
 * the slot values chosen by zone key, how platforms split by priority and ensure into the main and
 * fallback lists, and which A/B variant of a zone survives. setAbGroup rewrites the package's
 * meta-data in Robolectric's package manager and drops ChannelUtil's cached instance, so the next
 * parse sees the new group. tearDown clears the group, so a test that sets it does not change the
 * next test's parse.
 */
package com.jh.configmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.sdk.DAUAdzManager;
import com.weltaria.common.utils.ChannelUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ad config's rules: which slot a zone key names, the order and lists of its platforms, and
 * the A/B variant the package's group picks.
 */
@RunWith(RobolectricTestRunner.class)
public class DAULocalConfigTest {

    /**
     * Zones are joined with commas into the adzs array; with no zones the array is empty.
     */
    private static String config(String... zones) {
        return "{'appId':'70001','cfgVer':'1','adzs':[" + String.join(",", zones) + "]}";
    }

    /**
     * An empty idsInfo gives the zone an empty platform array.
     */
    private static String zone(int type, String zkey, String idsInfo) {
        return "{'zoneType':" + type + ",'zkey':'" + zkey + "','adzId':'" + zkey + "','idsInfo':[" + idsInfo + "]}";
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when an assertion fails, so the meta-data holds no CHNL_AB afterwards.
        setAbGroup(null);
    }

    @Test
    public void zoneKeysPickTheInterstitialSlotAndTheHotSplash() {
        // All zones have empty platform lists, so only the key decides each value checked below.
        Map<String, DAUAdzBaseConfig> zones = DAULocalConfig.getInstance().jsonBeanToConfig(config(
                zone(1, "INTERSTITAL", ""), zone(1, "INTERSTITAL2", ""), zone(1, "INTERSTITAL3", ""),
                zone(1, "INTERSTITAL4", ""), zone(1, "POPUP", ""), zone(2, "SPLASH", ""), zone(2, "SPLASH2", "")));
        // The plain key gives 0 and the 2 and 3 suffixes both give 1. INTERSTITAL4 gives 2 and
        // POPUP gives 9.
        assertEquals(0, ((DAUInterstitialConfig) zones.get("INTERSTITAL")).homeinters);
        assertEquals(1, ((DAUInterstitialConfig) zones.get("INTERSTITAL2")).homeinters);
        assertEquals(1, ((DAUInterstitialConfig) zones.get("INTERSTITAL3")).homeinters);
        assertEquals(2, ((DAUInterstitialConfig) zones.get("INTERSTITAL4")).homeinters);
        assertEquals(9, ((DAUInterstitialConfig) zones.get("POPUP")).homeinters);
        assertEquals(0, ((DAUSplashConfig) zones.get("SPLASH")).hotsplash);
        assertEquals(1, ((DAUSplashConfig) zones.get("SPLASH2")).hotsplash);
    }

    @Test
    public void platformsComeByPriorityIntoTheMainOrTheFallbackList() {
        // Priorities 2, 1, 1, 0 and 1 are given out of order. The ensure flag sends 503 to the
        // fallback list.
        Map<String, DAUAdzBaseConfig> zones = DAULocalConfig.getInstance().jsonBeanToConfig(config(zone(0, "BANNER",
                "{'platformId':502,'priority':2},{'platformId':501,'priority':1},{'platformId':503,'priority':1,'ensure':1},"
                        + "{'platformId':504,'priority':0},{'platformId':505,'priority':1,'ensure':2}")));
        DAUAdzBaseConfig banner = zones.get("BANNER");
        // Sorting by priority puts 501 (priority 1) before 502 (priority 2). Platform 504
        // (priority 0) and 505 (ensure 2) land in neither list.
        assertEquals("[501, 502]", platIds(banner.adPlatDistribConfigs));
        assertEquals("[503]", platIds(banner.outAdPlatDistribConfigs));
        // 501's entry gives no groupId, and it reads back as 1.
        assertEquals("a platform's group defaults to the first", 1, banner.adPlatDistribConfigs.get(0).groupId);
    }

    @Test
    public void theGroupsVariantReplacesItsBaseZoneAndTagsTheReportChannel() throws Exception {
        String ab = config(zone(0, "BANNER", ""), zone(0, "BANNER_A", ""), zone(0, "BANNER_Z", ""));

        // With group "1", the _Z variant replaces BANNER and BANNER_A is dropped as well.
        setAbGroup("1");
        Map<String, DAUAdzBaseConfig> zones = DAULocalConfig.getInstance().jsonBeanToConfig(ab);
        assertEquals("[BANNER_Z]", zones.keySet().toString());
        assertEquals("_testb", DAUAdzManager.getInstance().chanl_TestAB);

        setAbGroup("0");
        zones = DAULocalConfig.getInstance().jsonBeanToConfig(ab);
        assertEquals("[BANNER_A]", zones.keySet().toString());
        assertEquals("_testa", DAUAdzManager.getInstance().chanl_TestAB);

        // With no group, only the base key stays and the channel suffix is empty. An empty adzs
        // array yields an empty map.
        setAbGroup(null);
        zones = DAULocalConfig.getInstance().jsonBeanToConfig(ab);
        assertEquals("[BANNER]", zones.keySet().toString());
        assertEquals("", DAUAdzManager.getInstance().chanl_TestAB);
        assertTrue(DAULocalConfig.getInstance().jsonBeanToConfig(config()).isEmpty());
    }

    private static String platIds(List<DAUAdPlatDistribConfig> configs) {
        List<Integer> ids = new ArrayList<>();
        for (DAUAdPlatDistribConfig c : configs) {
            ids.add(c.platId);
        }
        // The List's toString gives the bracketed, comma-and-space form that the assertions
        // compare.
        return ids.toString();
    }

    /** The package's A/B group (manifest meta-data CHNL_AB), read afresh. */
    private static void setAbGroup(String group) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        // For a null group, the Bundle is left without the key, not given a null value.
        if (group != null) {
            meta.putString("CHNL_AB", group);
        }
        // The whole metaData Bundle is replaced, so any other meta-data the package had is gone
        // too.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        Field cached = ChannelUtil.class.getDeclaredField("instance");
        cached.setAccessible(true);
        // ChannelUtil keeps a static instance; clearing it makes the next use build a new one.
        cached.set(null, null);
    }
}
