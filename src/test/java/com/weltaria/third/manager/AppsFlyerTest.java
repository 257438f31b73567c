package com.weltaria.third.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tallara.common.statistic.StatisticHelper;
import com.weltaria.backend.Backend;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.AppsFlyerManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.utils.UnionIdUtils;
import com.weltaria.examplegame.Starts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** AppsFlyer as the statistics start it once the user agreed. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest {
    private Application app;

    /**
     * The backend is started before the launch, so every connection made during startup goes to
     * its loopback proxy.
     */
    @Before
    public void start() throws Exception {
        Backend.start();
        Starts.agreedSecondsAgo(60);
        Starts.launch();
        app = UserAppHelper.curApp();
    }

    @After
    public void stop() throws Exception {
        // Closing the proxy makes any later connection fail, as it would with the servers down.
        Backend.stop();
        Starts.newProcess();
    }

    @Test
    public void anAttributedEventReachesAppsFlyerAndFirebaseWithItsValues() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("att", true);
        properties.put("ad", "video");
        StatisticHelper.onNewEvent("ad_reward", properties, StatisticHelper.APPSFLYER, StatisticHelper.FIREBASE);

        // The expected parameters hold only ad=video, so the att flag passed in the properties
        // must not be forwarded to AppsFlyer.
        assertTrue(tracked().contains("AF事件上报：ad_reward,param{ad=video}"));
        Pair<String, Bundle> last = lastFirebaseEvent();
        assertEquals("ad_reward", last.first);
        assertEquals("video", last.second.getString("ad"));
    }

    @Test
    public void revenueGoesToAppsFlyerAsItsShare() {
        StatisticHelper.onEventRevenue(10f, "gems", "sku1", "CNY");
        String purchase = null;
        // Only the last matching line is kept, so if several purchases were logged, the newest one
        // is checked.
        for (String line : tracked()) {
            if (line.startsWith("AF事件上报：in_app_purchase,")) {
                purchase = line;
            }
        }
        // The event was logged with 10, and the line must show 7.0, so the test expects 70% of the
        // revenue to be reported.
        assertTrue(purchase, purchase.contains("af_revenue=7.0") && purchase.contains("af_content_id=sku1") && purchase.contains("af_currency=CNY"));
    }

    @Test
    public void theConversionDataIsKeptForTheUnionIdsAndFirebase() {
        Map<String, Object> data = new HashMap<>();
        data.put("media_source", "googleadwords_int");
        data.put("campaign", "spring%20sale");
        data.put("af_status", "Non-organic");
        // A null value in the conversion map must not stop the other values from being stored.
        data.put("af_channel", null);
        // AppsFlyer hands its answer to the listener the manager registered at its start
        ((AppsFlyerConversionListener) DBTClient.getManager(AppsFlyerManager.class)).onConversionDataSuccess(data);

        assertEquals("googleadwords_int", UnionIdUtils.getAppsflyerMedia(app));
        assertEquals("spring sale", UnionIdUtils.getAppsflyerCamp(app));
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(app), UnionIdUtils.getAppsflyerId(app));
        assertFalse(UnionIdUtils.getAppsflyerId(app).isEmpty());
        Map<String, String> userProperties = FirebaseAnalytics.getInstance(app).getUserProperties();
        assertEquals("Purchasers", userProperties.get("user"));
        // The value is the media source and the decoded campaign joined by an underscore:
        // googleadwords_int + "_" + spring sale.
        assertEquals("googleadwords_int_spring sale", userProperties.get("tuiguang"));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void tabletsAndBadImeisAreSampledOncePerInstallAtTheirRates() {
        AppsFlyerCommon af = (AppsFlyerCommon) DBTClient.getManager(AppsFlyerManager.class);
        int kept = 0;
        for (int i = 0; i < 1000; i++) {
            // Resetting the stored flag to 0 forces a fresh draw each time; the second call in
            // each branch then proves the answer was stored.
            UserApp.setSharePrefParamIntValue(AppsFlyerCommon.sp_dbt_appsflyer_pad_filtered, 0);
            if (af.checkPadFilter()) {
                kept++;
                assertTrue("the answer is kept", af.checkPadFilter());
            } else {
                assertFalse("the answer is kept", af.checkPadFilter());
            }
        }
        // With 1000 draws, the band 520 to 680 is centred on 600 kept.
        assertTrue("tablets kept: " + kept, kept > 520 && kept < 680);

        // an old Android with an app built for it: the IMEI (none here) is checked
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        app.getApplicationInfo().targetSdkVersion = 22;
        kept = 0;
        for (int i = 0; i < 1000; i++) {
            UserApp.setSharePrefParamIntValue("dbt_appsflyer_error_imei_user", 0);
            if (af.checkAFIMEI()) {
                kept++;
                assertTrue("the answer is kept", af.checkAFIMEI());
            }
        }
        // This band, 320 to 480, is centred on 400 kept of 1000.
        assertTrue("bad IMEIs kept: " + kept, kept > 320 && kept < 480);
    }

    private static List<String> tracked() {
        List<String> lines = new java.util.ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DBT-AppsFlyerManager")) {
            lines.add(item.msg);
        }
        return lines;
    }

    private Pair<String, Bundle> lastFirebaseEvent() {
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        // If no event was logged, the list is empty and index -1 throws.
        return events.get(events.size() - 1);
    }
}
