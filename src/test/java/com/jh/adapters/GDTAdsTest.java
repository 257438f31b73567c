/*
 * Tests of the example game's GDT zones, each starting the whole program from ProxyAct rather than
 * from a single zone's page. The class serves five zones once. Every test goes through start(),
 * which waits for that config, skips the launch splash and waits for the game page, and then
 * drives taps and waits on the report counts or reported codes. After each test, GDTAdApp's static
 * instance is cleared so that the next test's Application initialises GDT again.
 */
package com.jh.adapters;

import static com.jh.sdk.AdTests.reports;
import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.sdk.AdTests;
import com.jh.sdk.DAUAdzManager;
import com.valdarix.ad.manager.DbtAdSdkManager;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.ProxyAct;
import com.weltaria.examplegame.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/** The GDT ads of the example game through the mediation, each from the program's start. */
public class GDTAdsTest extends NetworkAdsTest {

    @BeforeClass
    public static void serveGdtZones() throws Exception {
        serve(zone(0, "BANNER_GDT", "{'platformId':679,'idVals':'1110001,2001','priority':1,'percent':1,'banShowTime':30}"),
                // two interstitials load together; the one shown first may not ask again for a minute
                zone(1, "INTERSTITAL_GDT", "{'platformId':699,'idVals':'1110001,2002','priority':1,'percent':1,'groupId':1,'reqInter':60},"
                        + "{'platformId':747,'idVals':'1110001,2003','priority':2,'percent':1,'groupId':1}"),
                zone(2, "SPLASH_GDT", "{'platformId':749,'idVals':'1110001,2004','priority':1,'percent':1,'vSplaShowTm':3}"),
                zone(3, "NATIVE_GDT", "{'platformId':667,'idVals':'1110001,2005','priority':1,'percent':1}"),
                zone(4, "VIDEO_GDT", "{'platformId':101,'idVals':'1110001,2006','priority':1,'percent':1,'groupId':1}"));
    }

    /** A new process's: the next test's Application initialises GDT afresh. */
    @After
    public void newGdtApp() {
        GDTAdApp.instance = null;
    }

    /** Starts the program once the served config is in, and skips the GDT launch splash. */
    private static Activity start() throws Exception {
        waitFor(() -> DAUAdzManager.getInstance().adzConfigs.containsKey("SPLASH_GDT"));
        Activity act = Robolectric.buildActivity(ProxyAct.class).setup().get();
        // The launch splash is on screen once its Skip control exists, and tapping it hands over
        // to the game page.
        waitFor(() -> shown(act, "Skip") != null);
        shown(act, "Skip").performClick();
        waitFor(() -> ActManager.getInstance().isGameActExist());
        return act;
    }

    @Test
    public void theLaunchSplashShowsThenGoesOnAsASmallWindowOnTheGamePage() throws Exception {
        // the Application has initialised GDT from the config it read, before any page asks for an ad
        Field isInit = GDTAdApp.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        // Checked before start() builds any activity, so the init came from the Application alone.
        assertTrue(isInit.getBoolean(GDTAdApp.getInstance()));
        Activity act = start();
        waitFor(() -> reports(2, 3, "SPLASH_GDT") == 1 && shown(act, "GDT splash") != null);
        // The small window is the grandparent of the splash title, and its width must be a third
        // of the screen, for example 360 px on a 1080 px wide display.
        View small = (View) shown(act, "GDT splash").getParent().getParent();
        assertEquals(act.getResources().getDisplayMetrics().widthPixels / 3, small.getLayoutParams().width);
    }

    @Test
    public void aGdtBannerShowsAndReportsItsClick() throws Exception {
        Activity act = start();
        waitFor(() -> shown(act, "GDT banner") != null && reports(0, 3, "BANNER_GDT") == 1);
        shown(act, "GDT banner").performClick();
        waitFor(() -> reported("BANNER_GDT", "679").contains("4"));
    }

    @Test
    public void theGdtInterstitialAndItsTemplateShowInTurnOnTheGameButton() throws Exception {
        Activity act = start();
        DbtAdSdkManager ads = DbtAdSdkManager.getInstance();
        waitFor(ads::isInterstitialReady);
        AdTests.button(act, R.string.show_interstitial).performClick();
        waitFor(() -> shown(act, "GDT interstitial") != null && reported("INTERSTITAL_GDT", "699").contains("3"));
        shown(act, "GDT interstitial").performClick();
        close(shown(act, "GDT interstitial"));
        // After the click and the close, the reports from 699 must include both 4 and 13.
        waitFor(() -> reported("INTERSTITAL_GDT", "699").containsAll(Arrays.asList("4", "13")));

        // the zone's space time over, the template loaded beside it is next
        waitFor(ads::isInterstitialReady);
        AdTests.button(act, R.string.show_interstitial).performClick();
        // The full-screen title belongs to platform 747; it gets no click, so only 13 is awaited
        // for it.
        waitFor(() -> shown(act, "GDT full-screen interstitial") != null && reported("INTERSTITAL_GDT", "747").contains("3"));
        close(shown(act, "GDT full-screen interstitial"));
        waitFor(() -> reported("INTERSTITAL_GDT", "747").contains("13"));
    }

    /** Taps the "Close" control of the ad showing the view. */
    private static void close(View ad) {
        // The search starts from the ad's parent, so the Close text must sit beside or below the
        // ad's title; the first match is tapped.
        AdTests.search((View) ad.getParent(), TextView.class, v -> "Close".contentEquals(((TextView) v).getText())).performClick();
    }

    @Test
    public void aGdtRewardedVideoRewardsTheGame() throws Exception {
        Activity act = start();
        waitFor(() -> DbtAdSdkManager.getInstance().isVideoReady());
        AdTests.button(act, R.string.show_video).performClick();
        waitFor(() -> shown(act, "GDT rewarded video") != null);
        // Advances the paused main looper's clock by five seconds, so work posted on the main
        // thread within that span runs without real waiting; the reward is awaited only after
        // this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> AdTests.text(act, R.string.video_rewarded) != null && reports(4, 16, "VIDEO_GDT") == 1);
    }

    @Test
    public void aGdtNativeAdComesAsItsViewWithItsImageAndReportsItsClick() throws Exception {
        Activity act = start();
        DAUNativeAdsInfo ad = nativeAds(act, "NATIVE_GDT").get(0);
        // This native ad comes as a ready view of type DATA_VIEW under "parent_view" rather than
        // as text fields, and its image is loaded before the view is attached.
        assertEquals(FeedAdsType.DATA_VIEW, ad.getContent().get("type"));
        View view = (View) ad.getContent().get("parent_view");
        ImageView image = AdTests.search(view, ImageView.class, v -> true);
        assertNotNull(image.getDrawable());
        ((ViewGroup) act.findViewById(android.R.id.content)).addView(view);
        // The view is placed in the activity's content before this call. reports(3, 3,
        // "NATIVE_GDT") must then reach one with no tap, and the image, not the whole view, takes
        // the click.
        ad.attachAdView(view);
        waitFor(() -> reports(3, 3, "NATIVE_GDT") == 1);
        image.performClick();
        waitFor(() -> reports(3, 4, "NATIVE_GDT") == 1);
    }
}
