/*
 * Runs VALDARIXPlug's static entry points as a game script would, from a Robolectric-built
 * CocosGameAct, and reads each answer back from ShadowVALDARIXPlug's queue as a callback name, a
 * JSON string and the name of the thread it arrived on. Setup starts the stub backend and records
 * earlier consent before the Activity is built, so no consent alert stands in front of the ads.
 * Teardown stops the backend, resets process and ad state, and clears the static singletons by
 * reflection, so each test meets a fresh bridge. Each assertion consumes one queued callback, so
 * the tests must read callbacks in the order the bridge sends them.
 */
package com.valdarix.plug.js;

import static com.jh.sdk.AdTests.find;
import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.sdk.AdTests;
import com.valdarix.ad.manager.DbtAdSdkManager;
import com.valdarix.api.act.VideoAct;
import com.valdarix.api.utils.FileUtils;
import com.valdarix.api.view.BannerView;
import com.valdarix.api.view.InsertView;
import com.valdarix.api.view.SplashView;
import com.weltaria.backend.Backend;
import com.weltaria.backend.Pay;
import com.weltaria.common.login.DBTLoginManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.examplegame.Starts;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A Cocos2d-x game's script drives the SDK through VALDARIXPlug; the answers reach the script, as
 * JSON strings, on the engine's GL thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVALDARIXPlug.class)
public class VALDARIXPlugTest {

    /** The game's Activity: the engine's, handing its results to the bridge. */
    public static class CocosGameAct extends Cocos2dxActivity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The engine's own handling runs first; the bridge then sees the same request code,
            // result code and data.
            super.onActivityResult(requestCode, resultCode, data);
            // The video test depends on this forwarding: receiveResult delivers the player's
            // result to this Activity, and from here it reaches VALDARIXPlug, which sends the
            // reward callback.
            VALDARIXPlug.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Built anew before each test, and rebuilt within the test that replaces the game page.
     */
    private CocosGameAct act;

    @Before
    public void startGame() throws Exception {
        // The backend is started before the Activity is built, so the page's first requests find
        // it running.
        Backend.start();
        // the user agreed at an earlier start: no alert stands before the ads
        Starts.agreedSecondsAgo(60);
        // setup() takes the Activity through create, start and resume, so it is the resumed page
        // when the test body runs.
        act = Robolectric.buildActivity(CocosGameAct.class).setup().get();
    }

    @After
    public void endProcess() throws Exception {
        Backend.stop();
        Starts.newProcess();
        AdTests.reset();
        // VALDARIXAds and VALDARIXLogin each hold a static "instance"; nulling it makes the next
        // test build new ones instead of reusing objects tied to a finished Activity.
        for (Class<?> c : new Class<?>[]{VALDARIXAds.class, VALDARIXLogin.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The bridge's static gameActivity is cleared as well, so no test reaches the page of the
        // one before it.
        Field f = VALDARIXPlug.class.getDeclaredField("gameActivity");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void theSplashShowsAndClosesThenTheBannerShowsAtTheTop() throws Exception {
        // Only the first two flags are set here; the interstitial and video tests each set only
        // the third or the fourth.
        VALDARIXPlug.initVALDARIX(true, true, false, false);
        waitFor(() -> find(act, SplashView.class) != null);
        assertScript("nativeOnSplashShowCallback", "{\"code\":0}");
        // Advances the main looper's clock by 4 s so that the splash's delayed close can run;
        // waitFor then sees the view removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> find(act, SplashView.class) == null);
        assertScript("nativeOnSplashCloseCallback", "{\"code\":0}");

        VALDARIXPlug.showBanner(2);
        waitFor(() -> find(act, BannerView.class) != null);
        assertScript("nativeOnBannerShowCallback", "{\"code\":0}");
        // Starts two levels above the banner and climbs to the first ancestor whose RelativeLayout
        // params carry a CENTER_IN_PARENT rule, which getRule reports as nonzero; that container's
        // rules place the banner.
        View container = (View) find(act, BannerView.class).getParent().getParent();
        while (!(container.getLayoutParams() instanceof RelativeLayout.LayoutParams)
                || ((RelativeLayout.LayoutParams) container.getLayoutParams()).getRule(RelativeLayout.CENTER_IN_PARENT) == 0) {
            container = (View) container.getParent();
        }
        // RelativeLayout.TRUE is -1, the value getRule returns for a rule that was set without an
        // anchor, so this checks the container is pinned to the parent's top.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) container.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));
    }

    @Test
    public void anInterstitialShowsAndItsCloseReachesTheScript() throws Exception {
        VALDARIXPlug.initVALDARIX(false, false, true, false);
        // The show call is made only once the ad manager reports an interstitial ready.
        waitFor(() -> DbtAdSdkManager.getInstance().isInterstitialReady());
        VALDARIXPlug.showInters();
        waitFor(() -> find(act, InsertView.class) != null);
        assertScript("nativeOnInterstitialShowCallback", "{\"code\":0}");
        // Clicking the view with id 103 inside the interstitial must be followed by the close
        // callback.
        find(act, InsertView.class).findViewById(103).performClick();
        assertScript("nativeOnInterstitialCloseCallback", "{\"code\":0}");
    }

    @Test
    public void aVideoWatchedToItsEndRewardsTheScript() throws Exception {
        // Robolectric's retriever returns only metadata registered for a path, so a 2000 ms
        // duration is recorded for the video file before the ad loads.
        ShadowMediaMetadataRetriever.addMetadata(FileUtils.getLocatDirPath() + File.separator + "video.mp4",
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        VALDARIXPlug.initVALDARIX(false, false, false, true);
        waitFor(VALDARIXPlug::isVideoReady);
        VALDARIXPlug.playVideoAds();
        // playVideoAds starts the player for a result; Robolectric does not launch it, so the test
        // takes the recorded intent and builds VideoAct from it.
        Intent play = shadowOf(act).getNextStartedActivityForResult().intent;
        VideoAct player = Robolectric.buildActivity(VideoAct.class, play).setup().get();
        MediaPlayer mp = new MediaPlayer();
        // Robolectric's MediaPlayer plays nothing, so the prepared and rendering-start events are
        // fired by hand to move the player on.
        shadowOf(find(player, android.widget.VideoView.class)).getOnPreparedListener().onPrepared(mp);
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        waitFor(() -> player.findViewById(103) != null);
        player.findViewById(103).performClick();
        // Hands the finished player's result code and intent back to the game page, which forwards
        // them through onActivityResult.
        shadowOf(act).receiveResult(play, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertScript("nativeOnVideoRewardedCallback", "{\"code\":0}");
    }

    @Test
    public void payAndLoginAnswerTheScript() throws Exception {
        VALDARIXPlug.initVALDARIX(false, false, false, false);
        // One purchase yields two callbacks in order: first code 0 with an orderId that the
        // backend has on record for sku1, then code -1 for the same orderId with an errorMsg.
        VALDARIXPlug.buyProduct("sku1", "cp-1");
        JsonObject order = script("nativeOnPayResultCallback");
        assertEquals(0, order.get("code").getAsInt());
        String orderNo = order.get("orderId").getAsString();
        assertEquals("sku1", Pay.order(orderNo).get("prodId"));
        JsonObject unpaid = script("nativeOnPayResultCallback");
        assertEquals(-1, unpaid.get("code").getAsInt());
        assertEquals(orderNo, unpaid.get("orderId").getAsString());
        assertTrue(unpaid.has("errorMsg"));

        VALDARIXPlug.login();
        JsonObject user = script("nativeOnLoginSuccessCallback");
        // The login answer is the manager's UserInfo serialized with toString(act), and
        // getLoginUserInfo returns that same string.
        assertEquals(DBTClient.getManager(DBTLoginManager.class).getUserInfo(act).toString(act), user.toString());
        assertEquals(user.toString(), VALDARIXPlug.getLoginUserInfo());
    }

    @Test
    public void backAsksTheGameForItsExit() throws Exception {
        // No init call is made first; the back callback must still reach the script.
        VALDARIXPlug.onBackPressed();
        assertScript("nativeOnBackPressedCallback", "{\"code\":0}");
    }

    @Test
    public void aLaterGamePageStillReachesTheScript() throws Exception {
        VALDARIXPlug.onBackPressed();
        assertScript("nativeOnBackPressedCallback", "{\"code\":0}");
        // After the first page finishes, a second page is built; the next back press must still
        // produce a callback on the GL thread.
        act.finish();
        act = Robolectric.buildActivity(CocosGameAct.class).setup().get();
        VALDARIXPlug.onBackPressed();
        assertScript("nativeOnBackPressedCallback", "{\"code\":0}");
    }

    /** The next callback the script received is this one, on the engine's GL thread. */
    private static void assertScript(String callback, String json) throws Exception {
        // The comparison is exact, so the JSON must match character for character, key order
        // included.
        assertArrayEquals(new String[]{callback, json, "GLThread"}, next());
    }

    /**
     * Used for answers whose values vary, such as order ids: the name and thread are checked
     * exactly and the payload is parsed for field checks.
     */
    private static JsonObject script(String callback) throws Exception {
        String[] received = next();
        assertEquals(callback, received[0]);
        assertEquals("GLThread", received[2]);
        return JsonParser.parseString(received[1]).getAsJsonObject();
    }

    /** The next callback the script received, while the page's main thread goes on. */
    private static String[] next() throws Exception {
        // Each call submits one ShadowVALDARIXPlug::next to a new single-thread executor and uses
        // waitFor until the future completes, then returns that one entry.
        Future<String[]> next = Executors.newSingleThreadExecutor().submit(ShadowVALDARIXPlug::next);
        waitFor(next::isDone);
        return next.get();
    }
}
