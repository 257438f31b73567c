/*
 * Tests of the example game's Baidu zones. One config is served for the whole class, and each test
 * launches the game page on one zone, drives taps and waits until the expected codes are reported
 * for that zone and platform. Ads are found by their title text, which carries the second part of
 * the placement's idVals. After each test, the holder's singleton is cleared by reflection so that
 * every test starts from a fresh initialisation.
 */
package com.jh.adapters;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jh.sdk.AdTests;
import com.valdarix.ad.manager.DbtAdSdkManager;
import com.weltaria.examplegame.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

/** The Baidu ads of the example game through the mediation. */
public class BaiduAdsTest extends NetworkAdsTest {

    /**
     * In the banner zone, priority 1 goes first, so platform 666 with its blank id is tried before
     * 112.
     */
    @BeforeClass
    public static void serveBaiduZones() throws Exception {
        // a placement id of blanks, which the SDK refuses, falls through to the next platform
        serve(zone(0, "BANNER_BD", "{'platformId':666,'idVals':'b000001, ','priority':1,'percent':1},"
                        + "{'platformId':112,'idVals':'b000001,2001','priority':2,'percent':1,'banShowTime':30}"),
                zone(1, "INTERSTITAL_BD", "{'platformId':112,'idVals':'b000001,2002','priority':1,'percent':1,'groupId':1}"),
                zone(1, "INTERSTITAL2_BD", "{'platformId':742,'idVals':'b000001,2003','priority':1,'percent':1,'groupId':1}"),
                zone(3, "NATIVE_BD", "{'platformId':112,'idVals':'b000001,2004','priority':1,'percent':1}"));
    }

    /** A new process's: the next test's Application initialises Baidu afresh. */
    @After
    public void newBaiduHolder() throws Exception {
        // The field is static, hence the null target; without this, the next test would reuse the
        // instance that is already initialised.
        holderField("instance").set(null, null);
    }

    /**
     * getDeclaredField also finds private fields, and setAccessible lets the test read and write
     * them.
     */
    private static Field holderField(String name) throws Exception {
        Field f = BaiduManagerHolder.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void aFailingPlacementFallsThroughToTheBaiduBannerWhichShowsAndReportsItsClick() throws Exception {
        // the Application has initialised Baidu from the config it read, before any page asks for an ad
        assertTrue(holderField("isInit").getBoolean(BaiduManagerHolder.getInstance()));
        Activity act = launch("BANNER_BD");
        // Both conditions must hold together: the ad view is on screen and 112 has reported code
        // 3. The next line then checks that 666 never reported it.
        waitFor(() -> shown(act, "Baidu ad 2001") != null && reported("BANNER_BD", "112").contains("3"));
        assertFalse(reported("BANNER_BD", "666").contains("3"));
        shown(act, "Baidu ad 2001").performClick();
        waitFor(() -> reported("BANNER_BD", "112").contains("4"));
    }

    @Test
    public void aBaiduInterstitialShowsFromTheGameButtonAndCloses() throws Exception {
        Activity act = launch("INTERSTITAL_BD");
        waitFor(() -> DbtAdSdkManager.getInstance().isInterstitialReady());
        AdTests.button(act, R.string.show_interstitial).performClick();
        waitFor(() -> shown(act, "Baidu ad 2002") != null && reported("INTERSTITAL_BD", "112").contains("3"));
        shown(act, "Baidu ad 2002").performClick();
        // After the click and the close, codes 4 and 13 must both appear.
        closeOf(act, "Baidu ad 2002").performClick();
        waitFor(() -> reported("INTERSTITAL_BD", "112").contains("4") && reported("INTERSTITAL_BD", "112").contains("13"));
    }

    @Test
    public void aBaiduFeedAdShowsAsTheHomeInterstitialAndClosesOnItsButton() throws Exception {
        Activity act = launch("INTERSTITAL2_BD");
        // the home interstitial waits the zone's space time since the game page went on
        showHomeInterstitial(act);
        waitFor(() -> shown(act, "Baidu ad 2003") != null && reported("INTERSTITAL2_BD", "742").contains("3"));
        TextView ad = shown(act, "Baidu ad 2003");
        ad.performClick();
        // The first Button found under the ad's parent closes it, and the title must be gone at
        // once, before any wait.
        AdTests.search((View) ad.getParent(), Button.class, v -> true).performClick();
        assertNull(shown(act, "Baidu ad 2003"));
        waitFor(() -> reported("INTERSTITAL2_BD", "742").contains("4") && reported("INTERSTITAL2_BD", "742").contains("13"));
    }

    @Test
    public void aBaiduNativeAdComesWithTitleAndImageAndItsViewReportsClicks() throws Exception {
        Activity act = launch("NATIVE_BD");
        List<DAUNativeAdsInfo> ads = nativeAds(act, "NATIVE_BD");
        // The title and image url are read by key from the ad's content map.
        assertEquals("Baidu ad 2004", ads.get(0).getContentValue("title"));
        assertTrue(ads.get(0).getContentValue("img_url").endsWith("/ad/image.png"));
        View view = new View(act);
        // The view is added to the activity before attachAdView; code 3 then follows without any
        // tap, and the tap on the view brings code 4.
        act.addContentView(view, new ViewGroup.LayoutParams(10, 10));
        ads.get(0).attachAdView(view);
        waitFor(() -> reported("NATIVE_BD", "112").contains("3"));
        view.performClick();
        waitFor(() -> reported("NATIVE_BD", "112").contains("4"));
    }
}
