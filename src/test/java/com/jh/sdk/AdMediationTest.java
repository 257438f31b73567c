/*
 * Runs the example game's ad flows from a real start of the launcher activity: each test builds
 * ProxyAct, waits for the game page or an ad view, then checks the views on the page and the
 * counts of mediation reports by ad type, upType and, optionally, zone. Ad views are looked up in
 * the launcher activity's window, and the main looper is moved on by hand where countdowns or
 * space times must elapse. The video and hot-splash cases drive the activity lifecycle step by
 * step to leave the game page and come back to it.
 */
package com.jh.sdk;

import static com.jh.sdk.AdTests.find;
import static com.jh.sdk.AdTests.reports;
import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.jh.adapters.NetworkAdsTest;
import com.valdarix.ad.manager.DbtAdSdkManager;
import com.valdarix.api.act.VideoAct;
import com.valdarix.api.utils.FileUtils;
import com.valdarix.api.view.BannerView;
import com.valdarix.api.view.InsertView;
import com.valdarix.api.view.SplashView;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.ProxyAct;
import com.weltaria.examplegame.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

import java.time.Duration;

/**
 * The ads of the example game, from the program's start (Application, launcher, start page, game
 * page) against the backend stand-in: the own ad network's ads through the mediation.
 */
public class AdMediationTest extends NetworkAdsTest {

    /**
     * Returns the launcher controller rather than the game page, since later lookups search the
     * launcher's window.
     */
    private static ActivityController<ProxyAct> toGamePage() throws Exception {
        ActivityController<ProxyAct> launcher = Robolectric.buildActivity(ProxyAct.class).setup();
        waitFor(() -> ActManager.getInstance().isGameActExist());
        return launcher;
    }

    @Test
    public void theLaunchSplashShowsThenTheGamePageWithItsBannerAtTheBottom() throws Exception {
        ActivityController<ProxyAct> launcher = Robolectric.buildActivity(ProxyAct.class).setup();
        // find only matches an ad view that is shown and has children, so this waits until the
        // splash really displays and its one (2, 3) report has arrived.
        waitFor(() -> find(launcher.get(), SplashView.class) != null && reports(2, 3, null) == 1);
        assertFalse(ActManager.getInstance().isGameActExist());

        // the splash closes when its countdown ends; the game page goes on with its banner
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds of looper time outlast the splash countdown; the banner may still need real
        // time to load, hence the wait.
        waitFor(() -> ActManager.getInstance().isGameActExist() && find(launcher.get(), BannerView.class) != null);
        assertNull(find(launcher.get(), SplashView.class));
        BannerView banner = find(launcher.get(), BannerView.class);
        // The cast holds only while the banner's parent sits in a RelativeLayout, whose bottom
        // rule pins it.
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) ((View) banner.getParent()).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, place.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        waitFor(() -> reports(0, 3, null) == 1);

        // a click reports itself with the place it hit
        AdTests.tap(banner.findViewById(100));
        waitFor(() -> reports(0, 4, null) == 1);

        DbtAdSdkManager.getInstance().hideBanner();
        // Hiding takes effect at once, with no looper idle between the call and the check.
        assertNull(find(launcher.get(), BannerView.class));
    }

    @Test
    public void anInterstitialShowsClosesAndIsHeldByItsSpaceTime() throws Exception {
        ActivityController<ProxyAct> launcher = toGamePage();
        DbtAdSdkManager ads = DbtAdSdkManager.getInstance();
        waitFor(ads::isInterstitialReady);

        AdTests.button(launcher.get(), R.string.show_interstitial).performClick();
        waitFor(() -> find(launcher.get(), InsertView.class) != null && reports(1, 3, null) == 1);
        InsertView inters = find(launcher.get(), InsertView.class);
        // View 103 of the InsertView closes it; the next line checks without idling, so the close
        // is synchronous.
        inters.findViewById(103).performClick();
        assertNull(find(launcher.get(), InsertView.class));
        waitFor(() -> reports(1, 13, null) == 1);

        // the zone's space time holds the next one back
        assertFalse(DAUAdzManager.getInstance().canShowIntertitial(launcher.get(), "game"));
        assertFalse(ads.isInterstitialReady());
        // Even a direct show call, with the looper idled, puts no InsertView on the page.
        ads.showInterstitalView();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(launcher.get(), InsertView.class));
    }

    @Test
    public void aRewardedVideoPlaysAndRewardsTheGame() throws Exception {
        // Gives the local video.mp4 a duration of 2000 ms for Robolectric's metadata retriever,
        // which has no real file to read.
        ShadowMediaMetadataRetriever.addMetadata(FileUtils.getLocatDirPath() + File.separator + "video.mp4",
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ActivityController<ProxyAct> launcher = toGamePage();
        waitFor(() -> DbtAdSdkManager.getInstance().isVideoReady());

        AdTests.button(launcher.get(), R.string.show_video).performClick();
        // Robolectric records rather than launches the requested activity, so the player is built
        // from the recorded intent, with the launcher paused before and stopped after, in the
        // platform's order.
        Intent play = shadowOf(launcher.get()).getNextStartedActivityForResult().intent;
        launcher.pause();
        ActivityController<VideoAct> player = Robolectric.buildActivity(VideoAct.class, play).setup();
        launcher.stop();
        android.widget.VideoView surface = AdTests.find(player.get(), android.widget.VideoView.class);
        MediaPlayer mp = new MediaPlayer();
        // With no real playback, the prepared callback and the rendering-start info are fired by
        // hand so the player moves on to show its close button 103.
        shadowOf(surface).getOnPreparedListener().onPrepared(mp);
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        waitFor(() -> player.get().findViewById(103) != null);
        player.get().findViewById(103).performClick();
        // BACK to the game page past the hot splash's 2 s: the app never left the foreground
        Thread.sleep(2100);
        player.pause();
        // The player's result is handed back to the launcher before it restarts, as for an
        // activity started for result.
        shadowOf(launcher.get()).receiveResult(play, shadowOf(player.get()).getResultCode(), shadowOf(player.get()).getResultIntent());
        launcher.restart().start().resume();
        player.stop().destroy();

        waitFor(() -> AdTests.text(launcher.get(), R.string.video_rewarded) != null);
        waitFor(() -> reports(4, 3, null) == 1 && reports(4, 16, null) == 1);
        // No (2, 1) report for zone 7000203 means the hot splash zone never asked a platform,
        // although more than 2 s passed between leaving and returning.
        assertEquals("no hot splash", 0, reports(2, 1, "7000203"));
    }

    @Test
    public void theConfigSyncReplacesTheStoredConfigAndItsNewZoneIsUsed() throws Exception {
        ActivityController<ProxyAct> launcher = Robolectric.buildActivity(ProxyAct.class).setup();
        // Waits for the synced config, which carries version 2 and the zone INTERSTITAL2 that the
        // asset config lacks.
        waitFor(() -> DAUAdzManager.getInstance().adzConfigs.containsKey("INTERSTITAL2"));
        assertEquals("2", DAUAdzManager.getInstance().cfgVer);
        // The synced config is also written over AdzConfig.json in the app's files directory.
        String stored = new String(Files.readAllBytes(new File(launcher.get().getFilesDir(), "AdzConfig.json").toPath()), "UTF-8");
        assertTrue(stored.contains("INTERSTITAL2"));

        // the game page sets up the home interstitial of the new zone, which asks its platform
        waitFor(() -> ActManager.getInstance().isGameActExist() && reports(1, 1, "7000205") == 1);
    }

    @Test
    public void theHotSplashShowsWhenTheGamePageComesBackFromTheBackground() throws Exception {
        ActivityController<ProxyAct> launcher = toGamePage();
        launcher.pause().stop();
        // the example's hot splash waits 2 s of background
        Thread.sleep(2100);
        launcher.restart().start().resume();
        // the stored second splash ad is a page
        AdTests.pageLoaded(launcher.get(), SplashView.class);
        // Two splash reports of this kind: one from the launch splash, one from the hot splash on
        // return.
        waitFor(() -> find(launcher.get(), SplashView.class) != null && reports(2, 3, null) == 2);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> find(launcher.get(), SplashView.class) == null);
        assertTrue(ActManager.getInstance().isGameActExist());
    }
}
