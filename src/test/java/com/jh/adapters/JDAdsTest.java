/*
 * Tests of the example game's JD zones, run as two nested classes because SPLASH_JD needs a
 * different served config in each. Ads serves six zones, including an express launch splash on
 * 725, while FeedSplash serves only a feed launch splash on 727. Each nested class serves its
 * config once before its tests, and Ads clears JDTAdApp's static instance after each test so that
 * the next Application initialises JD again. Ads are found by title text carrying the placement's
 * second id part, and each test waits on the codes reported for its zone and platform.
 */
package com.jh.adapters;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.sdk.AdTests;
import com.jh.sdk.DAUAdzManager;
import com.valdarix.ad.manager.DbtAdSdkManager;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.ProxyAct;
import com.weltaria.examplegame.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The JD ads of the example game through the mediation. The game page has one launch and one hot
 * splash, so the JD feed splash has its own served config.
 */
@RunWith(Enclosed.class)
public class JDAdsTest {

    public static class Ads extends NetworkAdsTest {

        @BeforeClass
        public static void serveJdZones() throws Exception {
            // SPLASH2_JD is the hot splash that backToTheGamePage brings up; SPLASH_JD is the
            // launch splash used by launchOnceServed.
            serve(zone(2, "SPLASH2_JD", "{'platformId':724,'idVals':'7000001,2001','priority':1,'percent':1,'groupId':1}"),
                    zone(2, "SPLASH_JD", "{'platformId':725,'idVals':'7000001,2006','priority':1,'percent':1}"),
                    // a placement id of blanks, which the SDK refuses, falls through to the next platform
                    zone(0, "BANNER_JD", "{'platformId':724,'idVals':'7000001, ','priority':1,'percent':1},"
                            + "{'platformId':727,'idVals':'7000001,2002','priority':2,'percent':1,'banShowTime':30}"),
                    zone(1, "INTERSTITAL_JD", "{'platformId':724,'idVals':'7000001,2003','priority':1,'percent':1,'groupId':1}"),
                    zone(1, "INTERSTITAL2_JD", "{'platformId':727,'idVals':'7000001,2004','priority':1,'percent':1,'groupId':1}"),
                    zone(3, "NATIVE_JD", "{'platformId':727,'idVals':'7000001,2005','priority':1,'percent':1}"));
        }

        /** A new process's: the next test's Application initialises JD afresh. */
        @After
        public void newJdApp() {
            // Without this, the next test's Application would find the earlier instance still set.
            JDTAdApp.instance = null;
        }

        /** The game page, back from the background once the hot splash's space time has passed. */
        private static Activity backToTheGamePage() throws Exception {
            ActivityController<ProxyAct> launcher = Robolectric.buildActivity(ProxyAct.class).setup();
            // The page is left only once the hot-splash config is in and the game page exists.
            waitFor(() -> DAUAdzManager.getInstance().adzConfigs.containsKey("SPLASH2_JD") && ActManager.getInstance().isGameActExist());
            launcher.pause().stop();
            // the hot splash waits the zone's space time in the background
            Thread.sleep(2100);
            // Calling restart before start and resume follows the path of an activity coming back
            // from stopped.
            launcher.restart().start().resume();
            return launcher.get();
        }

        @Test
        public void aJdSplashShowsWhenTheGamePageComesBackAndClosesOnItsControl() throws Exception {
            Activity act = backToTheGamePage();
            waitFor(() -> shown(act, "JD ad 2001") != null && reported("SPLASH2_JD", "724").contains("3"));
            shown(act, "JD ad 2001").performClick();
            // The ad's close control is tapped after the click; the ad must then be gone, code 4
            // reported and the game page still alive.
            closeOf(act, "JD ad 2001").performClick();
            waitFor(() -> reported("SPLASH2_JD", "724").contains("4") && shown(act, "JD ad 2001") == null);
            assertTrue(ActManager.getInstance().isGameActExist());
        }

        @Test
        public void aJdHotSplashLeavesTheGamePageByItself() throws Exception {
            Activity act = backToTheGamePage();
            waitFor(() -> shown(act, "JD ad 2001") != null);
            // Moves the main looper's clock on by six seconds with no tap, after which the splash
            // must have removed itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            waitFor(() -> shown(act, "JD ad 2001") == null);
        }

        @Test
        public void theJdExpressLaunchSplashShowsTakesAClickAndSkips() throws Exception {
            Activity act = launchOnceServed("SPLASH_JD");
            waitFor(() -> shown(act, "JD ad 2006") != null && reported("SPLASH_JD", "725").contains("3"));
            shown(act, "JD ad 2006").performClick();
            // The skip control is found by its on-screen label "跳过", and once it is tapped the
            // game page must exist.
            shown(act, "跳过").performClick();
            waitFor(() -> reported("SPLASH_JD", "725").contains("4") && ActManager.getInstance().isGameActExist());
        }

        @Test
        public void aFailingPlacementFallsThroughToTheJdFeedBannerWhichShowsAndReportsItsClick() throws Exception {
            // the Application has initialised JD from the config it read, the one the adapters ask
            Field isInit = JDTAdApp.class.getDeclaredField("isInit");
            isInit.setAccessible(true);
            // Checked before any page is launched, so the init comes from the Application.
            assertTrue(isInit.getBoolean(JDTAdApp.getInstance()));
            Activity act = launch("BANNER_JD");
            waitFor(() -> shown(act, "JD ad 2002") != null && reported("BANNER_JD", "727").contains("3"));
            // 724's blank placement fails, so only 727 may report code 3.
            assertFalse(reported("BANNER_JD", "724").contains("3"));
            // the whole banner takes the tap
            ((View) shown(act, "JD ad 2002").getParent()).performClick();
            waitFor(() -> reported("BANNER_JD", "727").contains("4"));
        }

        @Test
        public void aJdInterstitialShowsFromTheGameButtonAndCloses() throws Exception {
            Activity act = launch("INTERSTITAL_JD");
            waitFor(() -> DbtAdSdkManager.getInstance().isInterstitialReady());
            AdTests.button(act, R.string.show_interstitial).performClick();
            waitFor(() -> shown(act, "JD ad 2003") != null && reported("INTERSTITAL_JD", "724").contains("3"));
            shown(act, "JD ad 2003").performClick();
            closeOf(act, "JD ad 2003").performClick();
            // After the click and the close, codes 4 and 13 must both appear.
            waitFor(() -> reported("INTERSTITAL_JD", "724").contains("4") && reported("INTERSTITAL_JD", "724").contains("13"));
        }

        @Test
        public void aJdFeedAdShowsAsTheHomeInterstitialAndClosesOnItsButton() throws Exception {
            Activity act = launch("INTERSTITAL2_JD");
            // the home interstitial waits the zone's space time since the game page went on
            showHomeInterstitial(act);
            waitFor(() -> shown(act, "JD ad 2004") != null && reported("INTERSTITAL2_JD", "727").contains("3"));
            TextView title = shown(act, "JD ad 2004");
            // its picture takes the tap
            AdTests.search((View) title.getParent(), ImageView.class, v -> true).performClick();
            // The close Button sits one level higher, under the title's grandparent, and the ad
            // must vanish at once.
            AdTests.search((View) title.getParent().getParent(), Button.class, v -> true).performClick();
            assertNull(shown(act, "JD ad 2004"));
            waitFor(() -> reported("INTERSTITAL2_JD", "727").contains("4") && reported("INTERSTITAL2_JD", "727").contains("13"));
        }

        @Test
        public void aJdNativeAdComesWithTitleAndImageAndItsViewReportsClicks() throws Exception {
            Activity act = launch("NATIVE_JD");
            List<DAUNativeAdsInfo> ads = nativeAds(act, "NATIVE_JD");
            assertEquals("JD ad 2005", ads.get(0).getContentValue("title"));
            ViewGroup ad = (ViewGroup) ads.get(0).getContent().get("parent_view");
            // The first ImageView holding a drawable is the one tapped later.
            ImageView image = AdTests.search(ad, ImageView.class, v -> ((ImageView) v).getDrawable() != null);
            // The view is attached at 100 by 100 inside the activity before attachAdView, and the
            // code 3 report then comes without a tap.
            act.addContentView(ad, new ViewGroup.LayoutParams(100, 100));
            ads.get(0).attachAdView(ad);
            waitFor(() -> reported("NATIVE_JD", "727").contains("3"));
            image.performClick();
            waitFor(() -> reported("NATIVE_JD", "727").contains("4"));
        }
    }

    public static class FeedSplash extends NetworkAdsTest {

        @BeforeClass
        public static void serveAJdFeedSplash() throws Exception {
            serve(zone(2, "SPLASH_JD", "{'platformId':727,'idVals':'7000001,2007','priority':1,'percent':1}"));
        }

        @Test
        public void theJdFeedLaunchSplashReachesTheGamePageByItselfAfterAClick() throws Exception {
            Activity act = launchOnceServed("SPLASH_JD");
            waitFor(() -> reported("SPLASH_JD", "727").contains("3"));
            // its picture takes the click
            AdTests.search(act.getWindow().getDecorView(), ImageView.class, v -> v.getId() == 1).performClick();
            waitFor(() -> reported("SPLASH_JD", "727").contains("4"));
            // After the click, the splash must still hand over to the game page without any
            // further tap.
            toGamePageByItself();
        }
    }
}
