package com.jh.adapters;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jh.sdk.AdTests;
import com.jh.sdk.DAUAdzManager;
import com.valdarix.ad.manager.DbtAdSdkManager;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.ProxyAct;
import com.weltaria.examplegame.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The Mintegral (661) and Sigmob (692) ads of the example game through the mediation. The game
 * page has one slot per ad type, so each network has its own served config.
 */
@RunWith(Enclosed.class)
public class MintegralSigmobAdsTest {

    static String mtg(String unit, int group) {
        return "{'platformId':661,'priority':1,'percent':1,'groupId':" + group + ",'idVals':'mtgapp," + unit + "'}";
    }

    static String sigmob(String pid, int group) {
        return "{'platformId':692,'priority':1,'percent':1,'groupId':" + group + ",'idVals':'sgapp/sgkey," + pid + "'}";
    }

    /**
     * Starts the program and, once the served config has replaced the asset's, waits for the game
     * page and for ready, the clock running fast: the launch splash (the asset's) ends on its countdown.
     */
    static ActivityController<ProxyAct> toGamePage(Callable<Boolean> ready) throws Exception {
        ActivityController<ProxyAct> launcher = Robolectric.buildActivity(ProxyAct.class).setup();
        waitFor(() -> "3".equals(DAUAdzManager.getInstance().cfgVer));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ActManager.getInstance().isGameActExist() && ready.call();
        });
        return launcher;
    }

    /** Drops a process-wide manager, as a process end does. */
    static void newManager(Class<?> manager) throws Exception {
        Field instance = manager.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Once the full-screen ad shows and its show is reported, clicks it, then its "Close". */
    static void clickAndClose(Activity act, String word, String zkey, String platformId) throws Exception {
        waitFor(() -> NetworkAdsTest.shown(act, word) != null && NetworkAdsTest.reported(zkey, platformId).contains("3"));
        NetworkAdsTest.shown(act, word).performClick();
        waitFor(() -> NetworkAdsTest.reported(zkey, platformId).contains("4"));
        NetworkAdsTest.shown(act, "Close").performClick();
        assertNull(NetworkAdsTest.shown(act, word));
    }

    public static class Mintegral extends NetworkAdsTest {

        @BeforeClass
        public static void serveMintegralZones() throws Exception {
            // the launch splash's first placement names no app id, so the SDK it asks to start refuses;
            // the home interstitial's group 1 is a Mintegral placement with a blank id, its group 2 Sigmob's
            serve(zone(2, "SPLASH2", mtg("mtgsplash", 1)), zone(1, "INTERSTITAL", mtg("mtginters", 1)),
                    zone(4, "VIDEO", mtg("mtgvideo", 1)), zone(1, "INTERSTITAL2", mtg(" ", 1) + "," + sigmob("sghome", 2)),
                    zone(2, "SPLASH_MTG", "{'platformId':661,'priority':1,'percent':1,'idVals':' ,mtgnoapp'},"
                            + "{'platformId':661,'priority':2,'percent':1,'idVals':'mtgapp,mtgstart'}"));
        }

        /** Each test's ads start the SDK afresh, as a new process's do. */
        @Before
        public void newProcess() throws Exception {
            newManager(MintegralManager.class);
        }

        @Test
        public void theLaunchSplashPastAPlacementWhoseSdkWontStartEndsByItself() throws Exception {
            Activity act = launchOnceServed("SPLASH_MTG");
            waitFor(() -> shown(act, "Mintegral ad mtgstart") != null && reported("SPLASH_MTG", "661").contains("3"));
            toGamePageByItself();
        }

        @Test
        public void aPlacementOfBlanksFallsThroughToTheNextGroup() throws Exception {
            Activity act = toGamePage(() -> DAUAdzManager.getInstance().isInterstitialReady("home")).get();
            showHomeInterstitial(act);
            clickAndClose(act, "Sigmob ad sghome", "INTERSTITAL2", "692");
        }

        @Test
        public void theHotSplashShowsWhenTheGameComesBack() throws Exception {
            ActivityController<ProxyAct> launcher = toGamePage(() -> DAUAdzManager.getInstance().adzConfigs.containsKey("SPLASH2"));
            launcher.pause().stop();
            // the example's hot splash waits 2 s of background
            Thread.sleep(2100);
            launcher.restart().start().resume();
            clickAndClose(launcher.get(), "Mintegral ad mtgsplash", "SPLASH2", "661");
        }

        @Test
        public void aVideoInterstitialShowsOnTheGamesButtonAndCloses() throws Exception {
            Activity act = toGamePage(() -> DbtAdSdkManager.getInstance().isInterstitialReady()).get();
            AdTests.button(act, R.string.show_interstitial).performClick();
            clickAndClose(act, "Mintegral ad mtginters", "INTERSTITAL", "661");
            waitFor(() -> reported("INTERSTITAL", "661").contains("13"));
        }

        @Test
        public void aRewardedVideoLoadsOnceTheManagerStartedTheSdkAndRewardsTheGame() throws Exception {
            Activity act = toGamePage(() -> DbtAdSdkManager.getInstance().isVideoReady()).get();
            assertTrue(MintegralManager.getInstance().isInit());
            AdTests.button(act, R.string.show_video).performClick();
            clickAndClose(act, "Mintegral ad mtgvideo", "VIDEO", "661");
            waitFor(() -> AdTests.text(act, R.string.video_rewarded) != null && reported("VIDEO", "661").contains("16"));
        }
    }

    public static class Sigmob extends NetworkAdsTest {

        @BeforeClass
        public static void serveSigmobZones() throws Exception {
            newSigmobManager();
            // the home interstitial's group 1 is a Sigmob placement with a blank id, its group 2 Mintegral's
            serve(zone(1, "INTERSTITAL", sigmob("sginters", 1)), zone(4, "VIDEO", sigmob("sgvideo", 1)),
                    zone(1, "INTERSTITAL2", sigmob(" ", 1) + "," + mtg("mtghome", 2)));
        }

        /** The next test's Application starts with a new Sigmob manager, as a new process does. */
        @After
        public void newProcess() throws Exception {
            newSigmobManager();
        }

        static void newSigmobManager() throws Exception {
            newManager(SigmobAdSdkManager.class);
        }

        @Test
        public void aFailingPlacementFallsThroughToTheNextGroup() throws Exception {
            Activity act = toGamePage(() -> DAUAdzManager.getInstance().isInterstitialReady("home")
                    && DAUAdzManager.getInstance().canShowIntertitial(null, "home")).get();
            assertTrue(reported("INTERSTITAL2", "692").contains("1"));
            assertFalse(reported("INTERSTITAL2", "692").contains("2"));
            DbtAdSdkManager.getInstance().showInterstitalView("home");
            clickAndClose(act, "Mintegral ad mtghome", "INTERSTITAL2", "661");
        }

        @Test
        public void aVideoInterstitialShowsOnTheGamesButtonAndCloses() throws Exception {
            Activity act = toGamePage(() -> DbtAdSdkManager.getInstance().isInterstitialReady()).get();
            AdTests.button(act, R.string.show_interstitial).performClick();
            clickAndClose(act, "Sigmob ad sginters", "INTERSTITAL", "692");
            waitFor(() -> reported("INTERSTITAL", "692").contains("13"));
        }

        @Test
        public void theAppClassStartsTheSdkAndARewardedVideoPlaysAndRewardsTheGame() throws Exception {
            // the Application's start, from the asset config that names 692, before any page
            assertTrue(SigmobAdSdkManager.getInstance().isInit);
            Activity act = toGamePage(() -> DbtAdSdkManager.getInstance().isVideoReady()).get();
            AdTests.button(act, R.string.show_video).performClick();
            clickAndClose(act, "Sigmob ad sgvideo", "VIDEO", "692");
            waitFor(() -> AdTests.text(act, R.string.video_rewarded) != null && reported("VIDEO", "692").contains("16"));
        }
    }
}
