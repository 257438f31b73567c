package com.jh.adapters;

import static com.jh.sdk.AdTests.waitFor;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;

/** The GDT ads of the example game through the mediation. */
public class GDTAdsTest extends NetworkAdsTest {

    @BeforeClass
    public static void serveGdtZones() throws Exception {
        serve(zone(0, "BANNER_GDT", "{'platformId':679,'idVals':'1110001,2001','priority':1,'percent':1}"));
    }

    @Test
    public void aGdtBannerShowsOnTheGamePageAndReportsItsClick() throws Exception {
        Activity act = launch("BANNER_GDT");
        waitFor(() -> shown(act, "GDT banner") != null && reported("BANNER_GDT", "679").contains("3"));
        shown(act, "GDT banner").performClick();
        waitFor(() -> reported("BANNER_GDT", "679").contains("4"));
    }
}
