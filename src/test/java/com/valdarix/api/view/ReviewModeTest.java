/*
 * Runs with online config DesignMode 1 served, then checks that a banner load fails at once
 * without any ad request.
 */
package com.valdarix.api.view;

import static com.valdarix.api.view.ApiAdViewTest.API_ID;
import static com.valdarix.api.view.ApiAdViewTest.hits;
import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.weltaria.common.UserApp;
import com.weltaria.examplegame.Starts;
import com.weltaria.examplegame.WithBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Review mode (online parameter DesignMode 1): the own ad network asks its server for nothing. */
public class ReviewModeTest extends WithBackend {

    @BeforeClass
    public static void serveReviewMode() throws Exception {
        Starts.serveOnlineConfig("{\"DesignMode\":1}");
    }

    @Test
    public void reviewModeRefusesTheRequest() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Waits until the online parameter has been read.
        waitFor(() -> UserApp.getDesignMode(act) == 1);
        ApiAdViewTest.Events events = new ApiAdViewTest.Events();
        new BannerView(act, API_ID, "1", "1", events).load();
        // The failure is read right after load without waiting, so it is reported synchronously.
        assertEquals("failed:API数据请求错误:shen he kai", events.list.get(0));
        assertEquals(0, hits("/api/getAds.do"));
    }
}
