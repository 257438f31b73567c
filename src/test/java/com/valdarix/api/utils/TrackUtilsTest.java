/*
 * Drives TrackUtils directly against the local backend and counts the requests whose path plus
 * query contains a given text. Each test builds a ResponseData with its own tracking URLs, calls
 * doTrack in a fixed order, then waits for the requests to arrive. After each test, the shared
 * cache and request queue are reset through ApiAdViewTest.newInstall before the backend stops.
 */
package com.valdarix.api.utils;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.volley.VolleySingleton;
import com.valdarix.api.view.ApiAdViewTest;
import com.weltaria.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The click rule of the track reports: a click counts only after a show, once per show, and a
 * new request starts over; the click's coordinates fill the URL's macros. Each report carries the
 * SDK's own track URL once, with the device's uuid.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackUtilsTest {

    private Activity act;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // The reset comes before Backend.stop so that no queued request outlives this test's
        // backend.
        ApiAdViewTest.newInstall(act);
        Backend.stop();
    }

    private static int hits(String part) {
        int n = 0;
        for (Backend.Request r : Backend.requests()) {
            // Path and query are joined with "?", so a searched text may span both.
            if ((r.path + "?" + r.query).contains(part)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aClickIsReportedOnlyOnceAfterEachShow() throws Exception {
        ResponseData ad = new ResponseData();
        Map<String, Object> tracking = new HashMap<>();
        tracking.put("Track_Show", new ArrayList<>(Arrays.asList("http://t.example/track/hit?ev=show")));
        // The two macros are filled from the Position passed with the click.
        tracking.put("Track_Click", new ArrayList<>(Arrays.asList("http://t.example/track/hit?ev=click&x={DBT_DOWN_X}&rx={DBT_R_DOWN_X}")));
        ad.setTracking(tracking);
        TrackUtils track = new TrackUtils(act, VolleySingleton.getInstance(act), 2, "ban");
        Position p = new Position();
        p.down_x = 100;
        p.down_r_x = 250;

        // A click before any show is dropped.
        track.doTrack(ad, "Track_Click", p);
        track.doTrack(ad, "Track_Show");
        // Only the first of these two clicks after the show is reported.
        track.doTrack(ad, "Track_Click", p);
        track.doTrack(ad, "Track_Click", p);
        // A new request starts over, so the click that follows needs a new show and is dropped
        // too.
        track.doTrack(ad, "Track_request");
        track.doTrack(ad, "Track_Click", p);

        // Waits for the show, then 500 ms more, so that late extra requests would be caught by the
        // exact counts.
        waitFor(() -> hits("ev=show") >= 1, 0);
        Thread.sleep(500);
        assertEquals(1, hits("ev=show"));
        // down_x is printed as 100.0 and down_r_x as 250, as the two fields are filled here.
        assertEquals(1, hits("ev=click&x=100.0&rx=250"));
        // The SDK's own track for the one counted click is sent once.
        assertEquals(1, hits("tcktype=Track_Click"));
    }

    @Test
    public void eachShowSendsTheSdkTrackOnce() throws Exception {
        ResponseData ad = new ResponseData();
        Map<String, Object> tracking = new HashMap<>();
        tracking.put("Track_Show", new ArrayList<>(Arrays.asList("http://t.example/track/hit?ev=show")));
        ad.setTracking(tracking);
        TrackUtils track = new TrackUtils(act, VolleySingleton.getInstance(act), 2, "ban");

        track.doTrack(ad, "Track_Show");
        track.doTrack(ad, "Track_Show");

        waitFor(() -> hits("ev=show") >= 2, 0);
        Thread.sleep(500);
        // Two shows give two SDK track reports.
        assertEquals(2, hits("tcktype=Track_Show"));
    }

    @Test
    public void withoutPhoneStatePermissionTheReportStillCarriesTheUuid() throws Exception {
        // The read-phone-state permission is denied.
        shadowOf((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // ParamUtil's cached instance is cleared so that it is rebuilt without that permission.
        Field param = ParamUtil.class.getDeclaredField("instance");
        param.setAccessible(true);
        param.set(null, null);
        ResponseData ad = new ResponseData();
        // An empty show list, so the only request is the SDK's own track.
        ad.setTracking(new HashMap<>(Collections.singletonMap("Track_Show", new ArrayList<>())));

        new TrackUtils(act, VolleySingleton.getInstance(act), 2, "ban").doTrack(ad, "Track_Show");

        String uuid = act.getSharedPreferences("API", 0).getString("uuid", "");
        // 36 is the length of a UUID string in its usual hyphenated form.
        assertEquals(36, uuid.length());
        // The "&" on both sides makes this match the whole uuid parameter exactly once.
        waitFor(() -> hits("&uuid=" + uuid + "&") == 1, 0);
    }
}
