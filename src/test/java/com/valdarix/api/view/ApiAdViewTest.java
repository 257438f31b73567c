/*
 * Loads each ad view type (banner, interstitial, splash and video) into a real activity and
 * asserts two things: the DBTDelegate events, recorded in order by Events, and the requests the
 * local backend received. The helpers are shared with other tests: hits counts requests, find
 * searches the view tree, root and pageLoaded reach into a BaseView, and newInstall resets the
 * process-wide singletons. Every test starts a backend and an activity with a FrameLayout as
 * content, and the teardown runs newInstall before stopping the backend.
 */
package com.valdarix.api.view;

import static com.jh.sdk.AdTests.tap;
import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleySingleton;
import com.jh.adapters.DBTApiAdapterConfig;
import com.valdarix.api.act.InAppWebViewAct;
import com.valdarix.api.act.VideoAct;
import com.valdarix.api.base.BaseView;
import com.valdarix.api.utils.DBTDelegate;
import com.valdarix.api.utils.FileUtils;
import com.valdarix.api.utils.SqliteHelper;
import com.weltaria.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/**
 * The own ad network's views, loaded as the DBTApi* adapters load them (platform 501 = api id 2,
 * ids "1,1") on a game page, against the backend stand-in's ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiAdViewTest {

    /**
     * The second id in the pair for platform 501.
     */
    static final int API_ID = DBTApiAdapterConfig.getDbtApiIds(501)[1];

    Activity act;
    FrameLayout container;

    /** What the view told its delegate, in order. */
    static class Events implements DBTDelegate {
        /**
         * Delegate calls in arrival order; a failure is stored as "failed:" plus its message.
         */
        final List<String> list = new ArrayList<>();

        public void onRecieveSuccess(View v) { list.add("success"); }
        public void onRecieveFailed(View v, String error) { list.add("failed:" + error); }
        public void onDisplayed(View v) { list.add("displayed"); }
        public void onClicked(View v) { list.add("clicked"); }
        public void onClosedAd(View v) { list.add("closed"); }
        public void onCompleted(View v) { list.add("completed"); }
        public void onSpreadPrepareClosed() { list.add("prepareClosed"); }
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(act);
        // Set as content, so views added to it are attached to a window.
        act.setContentView(container);
    }

    @After
    public void tearDown() throws Exception {
        newInstall(act);
        Backend.stop();
    }

    /** The ad cache and the request queue are process-wide singletons; each test is a new install. */
    public static void newInstall(Activity act) throws Exception {
        // Closes the ad cache, so the next getInstance opens a fresh one.
        SqliteHelper.releaseInstance();
        Field queue = VolleySingleton.class.getDeclaredField("instance");
        queue.setAccessible(true);
        // getInstance is called before the field is cleared, so this stops the existing queue; in
        // the other order it would create a new queue and stop that one instead.
        VolleySingleton.getInstance(act).getRequestQueue().stop();
        queue.set(null, null);
    }
    /**
     * Joins path and query with "?" and counts the requests containing the given text.
     */
    static int hits(String pathAndQueryPart) {
        int n = 0;
        for (Backend.Request r : Backend.requests()) {
            if ((r.path + "?" + r.query).contains(pathAndQueryPart)) {
                n++;
            }
        }
        return n;
    }

    static View find(View v, Class<?> type, CharSequence text) {
        // Depth-first, returning the first match in tree order. A non-null text is compared
        // through a TextView cast, so text is only passed together with a TextView type.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view's own layout, which it attaches to itself only when shown. */
    static RelativeLayout root(BaseView v) throws Exception {
        // rootView is private to BaseView, so it is read by reflection.
        Field f = BaseView.class.getDeclaredField("rootView");
        f.setAccessible(true);
        return (RelativeLayout) f.get(v);
    }

    /** The WebView engine reports the page loaded. */
    static void pageLoaded(BaseView v) throws Exception {
        // The view with id 101 is the WebView.
        WebView web = (WebView) root(v).findViewById(101);
        // Progress 100 is what the views take as a finished page load.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
    }
    @Test
    public void bannerShowsTheImageAdThenTheStoredHtmlAdWithTheirTrackHits() throws Exception {
        final Events events = new Events();
        BannerView banner = new BannerView(act, API_ID, "1", "1", events);
        container.addView(banner);
        banner.load();
        waitFor(() -> events.list.contains("displayed"));

        // "success" comes before "displayed".
        assertEquals("success", events.list.get(0));
        assertTrue(banner.findViewById(100) instanceof ImageView);
        assertNotNull(find(banner, TextView.class, "广告"));
        // One ad request, with the banner position type and this api id.
        assertEquals(1, hits("/api/getAds.do?posType=ban&apiId=" + API_ID));
        assertEquals(1, hits("/api/track.do?tcktype=Track_request"));
        // Both the ad's own draw and show URLs and the SDK's own draw and show tracks are hit
        // once.
        waitFor(() -> hits("ad=ban_img&ev=draw") == 1 && hits("ad=ban_img&ev=show") == 1
                && hits("tcktype=Track_draw") == 1 && hits("tcktype=Track_Show") == 1);

        // the second ad of the answer was stored: it is shown without asking the server again
        final Events events2 = new Events();
        BannerView html = new BannerView(act, API_ID, "1", "1", events2);
        container.addView(html);
        html.load();
        // The WebView is created inside the root before the view attaches it, so the wait goes
        // through root.
        waitFor(() -> root(html).findViewById(101) != null);
        pageLoaded(html);
        waitFor(() -> events2.list.contains("displayed"));
        WebView web = (WebView) html.findViewById(101);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(new String(Files.readAllBytes(new File(page.substring("file://".length())).toPath()), "UTF-8").contains("Example Shop"));
        // Still one ad request in total: the stored ad was used.
        assertEquals(1, hits("/api/getAds.do"));
        waitFor(() -> hits("ad=ban_html&ev=show") == 1);

        // each stored ad is used once: the third load asks again
        BannerView third = new BannerView(act, API_ID, "1", "1", new Events());
        third.load();
        // With the stored ads used up, a second request goes out.
        waitFor(() -> hits("/api/getAds.do") == 2);
    }

    @Test
    public void interstitialWaitsForShowThenClosesWithItsButton() throws Exception {
        final Events events = new Events();
        InsertView inters = new InsertView(act, API_ID, "1", "1", events);
        inters.setClsBtn(1, 33);
        inters.load();
        waitFor(() -> events.list.contains("success"));
        // Draining the main looper shows that nothing is displayed before show() is called.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.list.contains("displayed"));

        // Attached to the activity's window before show.
        act.addContentView(inters, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        assertTrue(inters.show());
        waitFor(() -> events.list.contains("displayed"));
        assertTrue(inters.findViewById(100) instanceof ImageView);
        assertNotNull(find(inters, TextView.class, "广告"));
        waitFor(() -> hits("ad=itst_img&ev=draw") == 1 && hits("ad=itst_img&ev=show") == 1);

        // The view with id 103 closes the ad; "closed" is the last event, and the view is emptied.
        inters.findViewById(103).performClick();
        assertEquals("closed", events.list.get(events.list.size() - 1));
        assertEquals(0, inters.getChildCount());
    }

    @Test
    public void splashShowsItselfAndClosesWhenItsSkipCountdownEnds() throws Exception {
        final Events events = new Events();
        SplashView splash = new SplashView(act, API_ID, "1", "1", events);
        container.addView(splash);
        splash.load();
        waitFor(() -> events.list.contains("displayed"));
        // A child with id 105 is present.
        assertNotNull(splash.findViewById(105));
        assertNotNull(find(splash, TextView.class, "跳过"));
        // The skip countdown starts at 3.
        assertNotNull(find(splash, TextView.class, "3"));
        waitFor(() -> hits("ad=splash_img&ev=show") == 1);

        // Five seconds of main-looper time run the countdown past zero, which closes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(events.list.contains("closed"));
        assertEquals(0, splash.getChildCount());
    }

    @Test
    public void videoPlaysInVideoActReportsItsProgressAndCompletes() throws Exception {
        // The retriever answers for the downloaded file: a duration of 2000 ms and a frame at
        // 2000000 µs, which is the same 2000 ms.
        ShadowMediaMetadataRetriever.addMetadata(FileUtils.getLocatDirPath() + File.separator + "video.mp4",
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(FileUtils.getLocatDirPath() + File.separator + "video.mp4",
                2000000L, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        final Events events = new Events();
        VideoView video = new VideoView(act, API_ID, "1", "1", events);
        video.load();
        waitFor(() -> events.list.contains("success"));
        // The video was downloaded before "success".
        assertTrue(new File(FileUtils.getLocatDirPath(), "video.mp4").length() > 0);
        // the end card is the frame at the video's end (vDura 2000 ms)
        assertTrue(new File(FileUtils.getLocatDirPath(), "video.jpg").exists());

        assertTrue(video.show());
        // show() starts VideoAct for a result.
        Intent play = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(VideoAct.class.getName(), play.getComponent().getClassName());
        // The player is built from the very intent the view sent.
        ActivityController<VideoAct> player = Robolectric.buildActivity(VideoAct.class, play).setup();
        android.widget.VideoView surface = (android.widget.VideoView) find(player.get().getWindow().getDecorView(), android.widget.VideoView.class, null);
        MediaPlayer mp = new MediaPlayer();
        // Playback is driven by hand: first prepared, then rendering start.
        shadowOf(surface).getOnPreparedListener().onPrepared(mp);
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // The control with id 103 appears once playback has started.
        waitFor(() -> player.get().findViewById(103) != null);

        // a tap on the end card opens the ad's page (att 1) and reports the click for this ad
        tap(player.get().findViewById(com.weltaria.common.valdarix.adapi.R.id.act_main));
        // A tap on the end card starts InAppWebViewAct.
        assertEquals(InAppWebViewAct.class.getName(), shadowOf(player.get()).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> hits("ad=video&ev=click") == 1 && hits("tcktype=Track_Click&posType=video&apiId=" + API_ID) == 1);

        // Closing finishes the player; its result is handed back to the view the way the host
        // activity would.
        player.get().findViewById(103).performClick();
        assertTrue(player.get().isFinishing());
        Intent result = shadowOf(player.get()).getResultIntent();
        video.onActivityResult(0, shadowOf(player.get()).getResultCode(), result);
        assertTrue(events.list.contains("displayed"));
        // "completed" comes before "closed".
        assertTrue(events.list.indexOf("completed") < events.list.indexOf("closed"));
        waitFor(() -> hits("ad=video&ev=play") == 1 && hits("ad=video&ev=first_frame") == 1
                && hits("ad=video&ev=progress50") == 1 && hits("ad=video&ev=end") == 1
                && hits("ad=video&ev=back&left=0") == 1 && hits("ad=video&ev=close") == 1);
    }

    @Test
    public void clicksOpenTheWebPageOnceReportedOrEnqueueTheDownload() throws Exception {
        final Events events = new Events();
        BannerView banner = new BannerView(act, API_ID, "1", "1", events);
        container.addView(banner);
        banner.load();
        // Clicks count only after a show, so the test waits for the show track first.
        waitFor(() -> hits("tcktype=Track_Show") == 1);

        tap(banner.findViewById(100));
        Intent web = shadowOf(act).getNextStartedActivity();
        assertEquals(InAppWebViewAct.class.getName(), web.getComponent().getClassName());
        // The landing page URL travels in the "url" extra.
        assertTrue(web.getStringExtra("url").endsWith("/adres/landing.html"));
        assertTrue(events.list.contains("clicked"));
        // a second click on the same show opens the page again but is reported once
        tap(banner.findViewById(100));
        assertNotNull(shadowOf(act).getNextStartedActivity());
        // The tap's position appears in the click report as x=12.0, y=11.0.
        waitFor(() -> hits("ad=ban_img&ev=click&x=12.0&y=11.0") == 1);
        Thread.sleep(300);
        // The 300 ms sleep lets a second report arrive if one were sent; only one click report
        // exists.
        assertEquals(1, hits("ev=click"));

        final Events iEvents = new Events();
        InsertView inters = new InsertView(act, API_ID, "1", "1", iEvents);
        inters.load();
        waitFor(() -> iEvents.list.contains("success"));
        act.addContentView(inters, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inters.show();
        waitFor(() -> iEvents.list.contains("displayed"));
        tap(inters.findViewById(100));
        DownloadManager dm = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
        // This ad's click enqueues exactly one download.
        assertEquals(1, shadowOf(dm).getRequestCount());
        waitFor(() -> hits("ad=itst_img&ev=download_begin") == 1 && hits("tcktype=download_begin") == 1);
    }

    @Test
    public void aDeepLinkToAnAppNotInstalledFallsBackToItsUrlOverHttp() throws Exception {
        final Events events = new Events();
        SplashView splash = new SplashView(act, API_ID, "1", "1", events);
        container.addView(splash);
        splash.load();
        waitFor(() -> hits("tcktype=Track_Show") == 1);

        tap(splash.findViewById(100));
        Intent browser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://item.example/1", browser.getDataString());
        waitFor(() -> hits("ad=splash_img&ev=click") == 1);
        // No deep-link report is sent when the fallback URL is opened.
        assertEquals(0, hits("ev=deeplink"));
    }

    @Test
    public void anAnswerWithoutAdsIsReportedAsAFailure() throws Exception {
        // A data folder holding an "ads/ads.json" with an empty banner list.
        File data = Files.createTempDirectory("ads").toFile();
        new File(data, "ads").mkdir();
        try (FileWriter w = new FileWriter(new File(data, "ads/ads.json"))) {
            w.write("{\"ban\": []}");
        }
        // The backend reads its data folder from this property; it is cleared in finally, so later
        // tests get the default data.
        System.setProperty("backend.data", data.getPath());
        try {
            final Events events = new Events();
            new BannerView(act, API_ID, "1", "1", events).load();
            waitFor(() -> !events.list.isEmpty());
            // An empty ad list fails with the message asserted here.
            assertEquals("failed:API数据请求错误:SDK返回错误广告数量为0", events.list.get(0));
        } finally {
            System.clearProperty("backend.data");
        }
    }
}
