/*
 * Runs the example game against a served config whose zones each name KS platforms, checking a
 * banner, two interstitial zones, a hot splash, a launch splash and a native ad. Each test builds
 * the proxy activity and waits for the served zone and the game page. It clicks the ad views that
 * show, then polls the reports the backend recorded for that zone and platform. The serve, zone,
 * launch, shown and reported helpers come from NetworkAdsTest. After each test, KSAdApp's instance
 * and KsAdSDK's static loadManager are cleared, so the next test's SDK start begins from nothing.
 */
package com.jh.adapters;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.sdk.AdTests;
import com.jh.sdk.DAUAdzManager;
import com.kwad.sdk.api.KsAdSDK;
import com.valdarix.ad.manager.DbtAdSdkManager;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.ProxyAct;
import com.weltaria.examplegame.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The KS (Kuaishou) ads of the example game through the mediation. */
public class KSAdsTest extends NetworkAdsTest {

    /**
     * Runs once before any test of the class, so every test's Application start asks the backend
     * for this same config.
     */
    @BeforeClass
    public static void serveKsZones() throws Exception {
        serve(zone(0, "BANNER_KS", "{'platformId':720,'idVals':'1001,7201','priority':1,'percent':1}"),
                // the interstitial goes first; asked again only after a minute, the full-screen video follows it
                zone(1, "INTERSTITAL_KS", "{'platformId':751,'idVals':'1001,7511','priority':1,'percent':1,'groupId':1,'reqInter':60},"
                        + "{'platformId':711,'idVals':'1001,7111','priority':2,'percent':1,'groupId':1}"),
                zone(1, "INTERSTITAL2_KS", "{'platformId':772,'idVals':'1001,7721','priority':1,'percent':1,'groupId':1}"),
                zone(2, "SPLASH2_KS", "{'platformId':711,'idVals':'1001,7112','priority':1,'percent':1}"),
                zone(2, "SPLASH_KS", "{'platformId':1377,'idVals':'1001,7114','priority':1,'percent':1}"),
                zone(3, "NATIVE_KS", "{'platformId':711,'idVals':'1001,7113','priority':1,'percent':1}"));
    }

    /** KS's memory ends with the process. */
    @After
    public void endKsProcess() throws Exception {
        KSAdApp.instance = null;
        // The field is reached through reflection and set with a null target, because it is
        // static.
        Field loadManager = KsAdSDK.class.getDeclaredField("loadManager");
        loadManager.setAccessible(true);
        loadManager.set(null, null);
    }

    @Test
    public void aKsBannerShowsOnTheGamePageAndReportsItsClick() throws Exception {
        // the app class started the SDK as the Application started, with the config the game ships
        assertNotNull(KsAdSDK.getLoadManager());
        // The shown text carries the placement's unit id: idVals '1001,7201' gives the ad "KS ad
        // 7201".
        Activity act = launch("BANNER_KS");
        // Both the view and the zone's report for platform 720 are polled, because the report can
        // arrive after the view is already on screen.
        waitFor(() -> shown(act, "KS ad 7201") != null && reported("BANNER_KS", "720").contains("2"));
        shown(act, "KS ad 7201").performClick();
        waitFor(() -> reported("BANNER_KS", "720").contains("4"));
    }

    @Test
    public void theInterstitialZoneShowsTheKsInterstitialThenItsFullScreenVideo() throws Exception {
        Activity act = launch("INTERSTITAL_KS");
        DbtAdSdkManager ads = DbtAdSdkManager.getInstance();
        // Besides ready, this waits for upType 2 from platform 711, the priority-2 member of the
        // same group.
        waitFor(() -> ads.isInterstitialReady() && reported("INTERSTITAL_KS", "711").contains("2"));
        AdTests.button(act, R.string.show_interstitial).performClick();
        // Priority 1 wins the first show, so platform 751's unit 7511 appears, not 711's.
        waitFor(() -> shown(act, "KS ad 7511") != null && reported("INTERSTITAL_KS", "751").contains("3"));
        shown(act, "KS ad 7511").performClick();
        shown(act, "Close").performClick();
        // containsAll checks the post-click and post-close upTypes without depending on their
        // order.
        waitFor(() -> reported("INTERSTITAL_KS", "751").containsAll(Arrays.asList("4", "13")));

        // past the zone's space time the next platform of the zone shows
        waitFor(ads::isInterstitialReady);
        AdTests.button(act, R.string.show_interstitial).performClick();
        waitFor(() -> shown(act, "KS ad 7111") != null && reported("INTERSTITAL_KS", "711").contains("3"));
        shown(act, "Close").performClick();
        waitFor(() -> reported("INTERSTITAL_KS", "711").contains("13"));
        // The closed video's text must be gone from the window, not just hidden by a report.
        assertNull(shown(act, "KS ad 7111"));
    }

    @Test
    public void theKsNativeInterstitialTemplateShowsAsTheHomeInterstitial() throws Exception {
        Activity act = launch("INTERSTITAL2_KS");
        // the home interstitial waits the zone's space time after the start page went to the background
        showHomeInterstitial(act);
        // the template's title is the ad's name cut short
        waitFor(() -> shown(act, "KS ad") != null && reported("INTERSTITAL2_KS", "772").contains("3"));
        // This clicks the view with that text inside the template; the close control is only
        // looked for after the delay below.
        shown(act, "Placeholder of the KS stand-in").performClick();
        // its close control shows after the close delay (2 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The title's grandparent is taken as the template root, so the close search stays inside
        // this ad. It picks the first shown ImageView that has a click listener.
        ViewGroup template = (ViewGroup) shown(act, "KS ad").getParent().getParent();
        AdTests.search(template, ImageView.class, v -> v.isShown() && v.hasOnClickListeners()).performClick();
        waitFor(() -> reported("INTERSTITAL2_KS", "772").containsAll(Arrays.asList("4", "13")));
        assertNull(shown(act, "KS ad"));
    }

    @Test
    public void aKsHotSplashShowsWhenTheGamePageComesBackAndSkips() throws Exception {
        ActivityController<ProxyAct> launcher = Robolectric.buildActivity(ProxyAct.class).setup();
        // The zone config and the game page must both exist before backgrounding; otherwise the
        // return below would have no hot splash to show.
        waitFor(() -> DAUAdzManager.getInstance().adzConfigs.containsKey("SPLASH2_KS") && ActManager.getInstance().isGameActExist());
        // Pause then stop moves the page to the background; restart, start and resume below bring
        // it back.
        launcher.pause().stop();
        // the example's hot splash waits 2 s of background
        Thread.sleep(2100);
        launcher.restart().start().resume();
        Activity act = launcher.get();
        waitFor(() -> shown(act, "KS ad 7112") != null && reported("SPLASH2_KS", "711").contains("3"));
        shown(act, "KS ad 7112").performClick();
        // The skip control is found by its exact text; after it, the wait needs the ad text gone
        // from the window.
        shown(act, "跳过").performClick();
        waitFor(() -> shown(act, "KS ad 7112") == null && reported("SPLASH2_KS", "711").contains("4"));
        // After the splash, the game page must still be there.
        assertTrue(ActManager.getInstance().isGameActExist());
    }

    @Test
    public void theKsVSplashAtLaunchReachesTheGamePageByItself() throws Exception {
        // Launching only after the served config holds SPLASH_KS makes the launch splash platform
        // 1377's, with unit 7114.
        Activity act = launchOnceServed("SPLASH_KS");
        waitFor(() -> shown(act, "KS ad 7114") != null && reported("SPLASH_KS", "1377").contains("3"));
        toGamePageByItself();
    }

    @Test
    public void aKsNativeAdHasTitleAndImageAndItsViewReportsShowAndClick() throws Exception {
        // A native ad is only fetched on request, so no show or click is reported until the view
        // is attached.
        Activity act = launch("NATIVE_KS");
        // This blocks until at least one ad arrives; on failure the listener adds nothing, and the
        // wait does not end by success.
        List<DAUNativeAdsInfo> ads = nativeAds(act, "NATIVE_KS");
        DAUNativeAdsInfo ad = ads.get(0);
        assertEquals("KS ad 7113", ad.getContentValue("title"));
        assertTrue(ad.getContentValue("img_url").endsWith("/ad/image.png"));

        // the game lays the ad out in its own view and attaches it
        FrameLayout view = new FrameLayout(act);
        TextView title = new TextView(act);
        title.setText(ad.getContentValue("title"));
        view.addView(title);
        ((ViewGroup) act.getWindow().getDecorView()).addView(view);
        ad.attachAdView(view);
        waitFor(() -> reported("NATIVE_KS", "711").contains("3"));
        // A click on a child of the attached view is enough to report the click for platform 711.
        title.performClick();
        waitFor(() -> reported("NATIVE_KS", "711").contains("4"));
    }
}
