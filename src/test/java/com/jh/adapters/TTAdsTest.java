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
import android.widget.FrameLayout;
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
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The TT (Pangle) ads of the example game through the mediation; the launch splash is TT's V-splash. */
public class TTAdsTest extends NetworkAdsTest {

    @BeforeClass
    public static void serveTtZones() throws Exception {
        serve(zone(0, "BANNER_TT", "{'platformId':635,'idVals':'5000001,','priority':1,'percent':1},"
                        + "{'platformId':668,'idVals':'5000001,2001','priority':2,'percent':1}"),
                zone(1, "INTERSTITAL_TT", "{'platformId':635,'idVals':'5000001,2002','priority':1,'percent':1,'groupId':1}"),
                zone(1, "INTERSTITAL2_TT", "{'platformId':650,'idVals':'5000001,2006','priority':1,'percent':1,'groupId':1}"),
                zone(2, "SPLASH_TT", "{'platformId':753,'idVals':'5000001,2003','priority':1,'percent':1}"),
                zone(4, "VIDEO_TT", "{'platformId':635,'idVals':'5000001,2004','priority':1,'percent':1,'groupId':1}"),
                zone(3, "NATIVE_TT", "{'platformId':635,'idVals':'5000001,2005','priority':1,'percent':1}"));
    }

    /** TT's memory ends with the process: the next Application initialises the SDK afresh. */
    @After
    public void endTtProcess() throws Exception {
        Field holder = TTAdManagerHolder.class.getDeclaredField("instance");
        holder.setAccessible(true);
        holder.set(null, null);
    }

    /**
     * The launcher once the served config is in (the asset's own splash would show before it):
     * the launch splash is TT's.
     */
    private static Activity launcher() throws Exception {
        waitFor(() -> DAUAdzManager.getInstance().adzConfigs.containsKey("SPLASH_TT"));
        return Robolectric.buildActivity(ProxyAct.class).setup().get();
    }

    /** Starts the program; the launch splash counts down (fast-forwarded) and the game page follows. */
    private static Activity start() throws Exception {
        Activity act = launcher();
        waitFor(() -> shown(act, "TT splash") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> ActManager.getInstance().isGameActExist());
        return act;
    }

    @Test
    public void theLaunchSplashShowsAndGoesOnAsASmallWindowOnTheGamePage() throws Exception {
        // TT's app class initialised the SDK from the config the game ships, before any page asks for an ad
        assertTrue(TTAdManagerHolder.getInstance().mIsInit);
        Activity act = launcher();
        waitFor(() -> shown(act, "TT splash") != null && AdTests.reports(2, 3, "SPLASH_TT") > 0);
        shown(act, "TT splash").performClick();
        waitFor(() -> reported("SPLASH_TT", "753").contains("4"));
        assertFalse(ActManager.getInstance().isGameActExist());

        // skipped: the game page follows with the splash in its corner until it has played
        shown(act, "Skip").performClick();
        waitFor(() -> ActManager.getInstance().isGameActExist() && shown(act, "TT splash") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shown(act, "TT splash"));
    }

    @Test
    public void aFailingBannerPlacementFallsThroughToTheNextTtBannerWhichShowsAndReportsItsClick() throws Exception {
        Activity act = start();
        waitFor(() -> shown(act, "TT banner") != null && AdTests.reports(0, 3, "BANNER_TT") > 0);
        shown(act, "TT banner").performClick();
        waitFor(() -> reported("BANNER_TT", "668").contains("4"));
        // the first placement has no id: it is never asked
        assertEquals(0, reported("BANNER_TT", "635").size());
    }

    @Test
    public void anInterstitialShowsIsClickedAndCloses() throws Exception {
        Activity act = start();
        DbtAdSdkManager ads = DbtAdSdkManager.getInstance();
        waitFor(ads::isInterstitialReady);
        AdTests.button(act, R.string.show_interstitial).performClick();
        waitFor(() -> shown(act, "TT interstitial") != null && reported("INTERSTITAL_TT", "635").contains("3"));
        shown(act, "TT interstitial").performClick();
        shown(act, "Close").performClick();
        assertNull(shown(act, "TT interstitial"));
        waitFor(() -> reported("INTERSTITAL_TT", "635").containsAll(Arrays.asList("4", "13")));
    }

    @Test
    public void theHomeInterstitialIsTtsNativeTemplateWithTitleAndImage() throws Exception {
        Activity act = start();
        // held for the zone's space time after the last pause
        showHomeInterstitial(act);
        waitFor(() -> shown(act, "TT ad 2006") != null && reported("INTERSTITAL2_TT", "650").contains("3"));
        View page = (View) shown(act, "TT ad 2006").getParent().getParent();
        page.findViewById(1).performClick();
        page.findViewById(2).performClick();
        assertNull(shown(act, "TT ad 2006"));
        waitFor(() -> reported("INTERSTITAL2_TT", "650").containsAll(Arrays.asList("4", "13")));
    }

    @Test
    public void aRewardedVideoPlaysAndRewardsTheGame() throws Exception {
        Activity act = start();
        waitFor(() -> DbtAdSdkManager.getInstance().isVideoReady());
        AdTests.button(act, R.string.show_video).performClick();
        waitFor(() -> shown(act, "TT rewarded video") != null && reported("VIDEO_TT", "635").contains("3"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shown(act, "Close").performClick();
        waitFor(() -> AdTests.text(act, R.string.video_rewarded) != null && reported("VIDEO_TT", "635").contains("16"));
    }

    @Test
    public void aNativeAdComesWithTitleAndImageAndItsAttachedViewTakesClicks() throws Exception {
        Activity act = start();
        List<DAUNativeAdsInfo> ads = nativeAds(act, "NATIVE_TT");
        assertEquals(1, ads.size());
        DAUNativeAdsInfo ad = ads.get(0);
        assertEquals("TT ad 2005", ad.getContentValue("title"));
        assertFalse(ad.getContentValue("img_url").isEmpty());

        // the game lays out the ad's title in its own view and attaches it
        FrameLayout view = new FrameLayout(act);
        TextView title = new TextView(act);
        title.setText(ad.getContentValue("title"));
        view.addView(title);
        act.addContentView(view, new FrameLayout.LayoutParams(300, 200));
        ad.attachAdView(view);
        waitFor(() -> reported("NATIVE_TT", "635").contains("3"));
        title.performClick();
        waitFor(() -> reported("NATIVE_TT", "635").contains("4"));
    }
}
