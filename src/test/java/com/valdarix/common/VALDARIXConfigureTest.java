/*
 * Runs the SDK through VALDARIXConfigure from a host Application and Activity, both installed via
 * @Config. The areas covered are the consent and permission order, deep links, key checks,
 * refusal, payment and an interstitial. After each test, the process state and the ad test state
 * are reset so the next test starts anew.
 */
package com.valdarix.common;

import static com.weltaria.common.utils.Waits.waitFor;
import static com.weltaria.examplegame.Starts.click;
import static com.weltaria.examplegame.Starts.dialog;
import static com.weltaria.examplegame.Starts.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.jh.sdk.AdTests;
import com.valdarix.ad.DbtInterstitialAd;
import com.valdarix.ad.listener.DbtIntersListener;
import com.valdarix.adjh.R;
import com.valdarix.api.view.InsertView;
import com.weltaria.backend.Backend;
import com.weltaria.backend.Pay;
import com.weltaria.backend.Statistics;
import com.weltaria.common.PrivacyDialogResultDelegate;
import com.weltaria.common.permission.Permissions;
import com.weltaria.common.utils.GlobalInfoUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.UnionIdUtils;
import com.weltaria.examplegame.Starts;
import com.weltaria.pay.PayManagerCom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "SDK" app type: a host app's own Application and Activity start the SDK through
 * VALDARIXConfigure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VALDARIXConfigureTest.HostApp.class)
public class VALDARIXConfigureTest {

    public static class HostApp extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            // Every test runs with the SDK initialised under this key.
            VALDARIXConfigure.initSDK(this, "host-app-key");
        }
    }

    public static class HostAct extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registers first, then starts the main-activity setup, both from onCreate.
            VALDARIXConfigure.registerActivity(this);
            VALDARIXConfigure.initMainAct(this);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Forwards the permission answer so the SDK sees it.
            VALDARIXConfigure.requestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        Backend.start();
    }

    @After
    public void stop() throws Exception {
        Backend.stop();
        // Clears process-wide state left by this test.
        Starts.newProcess();
        AdTests.reset();
    }

    @Test
    public void theHostActivityAsksConsentThenPermissionsAndTheStatisticsStartAfterIt() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dbtopen://game?msg=from-link"));
        HostAct act = Robolectric.buildActivity(HostAct.class, link).setup().get();
        // The privacy dialog is shown first, and no permission is requested before consent.
        assertTrue(text(dialog(), R.id.contentT).startsWith("用户协议与隐私政策"));
        assertNull(shadowOf(act).getLastRequestedPermission());
        // The "msg" parameter of the deep link reaches the SDK on resume.
        assertEquals("the registered Activity's resume reaches the SDK", "from-link", GlobalInfoUtils.getInstance().getGlobeIntent());
        VALDARIXConfigure.onNewEvent("before_consent");

        click(dialog().findViewById(R.id.alert_confirm));
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        // Consent triggers the permission request with code 1000 and the SDK's permission list.
        assertEquals(1000, request.requestCode);
        assertArrayEquals(Permissions.getPermissions(), request.requestedPermissions);
        // Every permission is granted, and the answer goes through HostAct.
        act.onRequestPermissionsResult(1000, request.requestedPermissions, granted(request.requestedPermissions.length));

        // The properties are passed as a JSON string.
        VALDARIXConfigure.onNewEvent("level_start", "{\"level\":2}");
        waitFor(() -> !Statistics.events("nd", "level_start").isEmpty(), 1000);
        assertEquals(2, Statistics.events("nd", "level_start").get(0).getAsJsonObject("properties").get("level").getAsInt());
        assertTrue(Statistics.events("nd", "before_consent").isEmpty());
    }

    @Test
    public void anEmptyAppKeyIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.getInstance().setString(app, "GameID", "1");
        VALDARIXConfigure.initSDK(app, "");
        // An empty key is refused: the stored GameID and the key from the start stay as they were.
        assertEquals("1", SharedPreferencesUtil.getInstance().getString(app, "GameID", ""));
        assertEquals("host-app-key", UnionIdUtils.getDbtId(app));
    }

    @Test
    public void refusingConsentEndsTheApp() {
        VALDARIXConfigure.setPrivacyDialogListener(new PrivacyDialogResultDelegate() {
            @Override
            public void userAssent() {
                events.add("assent");
            }

            @Override
            public void userRefuse() {
                events.add("refuse");
            }
        });
        HostAct act = Robolectric.buildActivity(HostAct.class).setup().get();
        // The first refusal does not exit; the exit is expected only on the second.
        click(dialog().findViewById(R.id.alert_notAllow));
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so the old manager can be put back, while checkExit
        // turns System.exit into an exception carrying its status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(dialog().findViewById(R.id.alert_notAllow));
            fail("the app goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The listener heard a single refusal, and no permission was requested.
        assertEquals("[refuse]", events.toString());
        assertNull(shadowOf(act).getLastRequestedPermission());
    }

    @Test
    public void anOrderFromTheHostIsCreatedUnpaidUnderItsAppKeyAndItsDeliveryReported() throws Exception {
        Starts.agreedSecondsAgo(60);
        Robolectric.buildActivity(HostAct.class).setup();
        VALDARIXConfigure.buyProduct("sku1", "cp-1", new PayManagerCom.NewOrderInfoCallback() {
            @Override
            public void startNewOrderCallback(String orderId) {
                events.add("order " + orderId);
            }

            @Override
            public void platSucceedCallback(String orderId) {
                events.add("paid " + orderId);
            }

            @Override
            public void payFailedCallback(String orderId, String errorMsg) {
                events.add("failed " + orderId);
            }
        });
        // The order is created and then reported failed, so it stays unpaid.
        waitFor(() -> events.size() == 2, 1000);
        String orderNo = events.get(0).substring("order ".length());
        assertEquals("failed " + orderNo, events.get(1));
        // The backend stored the order under the host's app key.
        assertEquals("host-app-key", Pay.order(orderNo).get("dbtId"));

        VALDARIXConfigure.notifyProductResult(orderNo);
        // Reporting the product delivered sets "delivered" to "1" on the order.
        waitFor(() -> "1".equals(Pay.order(orderNo).get("delivered")), 1000);
    }

    @Test
    public void theHostActivityShowsAnInterstitialOfTheMediation() throws Exception {
        Starts.agreedSecondsAgo(60);
        HostAct act = Robolectric.buildActivity(HostAct.class).setup().get();
        DbtInterstitialAd inters = new DbtInterstitialAd(act, new DbtIntersListener() {
            @Override
            public void onShowAd() {
                events.add("show");
            }

            @Override
            public void onCloseAd() {
                events.add("close");
            }
        });
        waitFor(inters::isInterstitialReady);
        inters.showInterstitalView();
        waitFor(() -> AdTests.find(act, InsertView.class) != null && events.contains("show"));
        // The close control (id 103) of the shown InsertView ends the ad, so "close" follows
        // "show".
        AdTests.find(act, InsertView.class).findViewById(103).performClick();
        assertEquals("[show, close]", events.toString());
    }

    private static int[] granted(int n) {
        // One PERMISSION_GRANTED for each requested permission.
        int[] results = new int[n];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        return results;
    }
}
