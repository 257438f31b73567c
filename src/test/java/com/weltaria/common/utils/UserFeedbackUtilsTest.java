/*
 * Checks the two user actions that open other pages: feedback opens the feedback activity with a
 * form served by the backend, and rating opens the store's page for the app. One test also covers
 * a device where no app handles the market link. Every test builds a ProxyAct and reads the intent
 * it starts through its shadow.
 */
package com.weltaria.common.utils;

import static com.weltaria.common.utils.Waits.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.tallara.feedback.FeedBackAct;
import com.weltaria.backend.Backend;
import com.weltaria.common.R;
import com.weltaria.common.act.v2.ProxyAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** User feedback and the store's rating page. */
@RunWith(RobolectricTestRunner.class)
public class UserFeedbackUtilsTest {

    @Test
    public void feedbackOpensTheFeedbackServersForm() throws Exception {
        // Only the feedback test needs the backend, because the form page is fetched from it; the
        // finally block stops it even when an assertion fails.
        Backend.start();
        try {
            ProxyAct act = Robolectric.buildActivity(ProxyAct.class).setup().get();
            UserFeedbackUtils.showFeedback(act);
            Intent intent = shadowOf(act).getNextStartedActivity();
            assertEquals(FeedBackAct.class.getName(), intent.getComponent().getClassName());
            // Waits.get requests the onlineUrl extra over HTTP and fails on any status other than
            // 200. The page must contain both a form and the app key.
            String page = get(intent.getStringExtra("onlineUrl"));
            assertTrue(page, page.contains("<form") && page.contains("example-game-appkey"));
        } finally {
            Backend.stop();
        }
    }

    @Test
    public void commentOpensTheAppsMarketPage() {
        ProxyAct act = Robolectric.buildActivity(ProxyAct.class).setup().get();
        // showComment returns true once the market intent has started; the details id is the app's
        // package name.
        assertTrue(UserFeedbackUtils.showComment(act));
        assertEquals("market://details?id=com.weltaria.examplegame", shadowOf(act).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAMarketTheUserIsToldSo() {
        ProxyAct act = Robolectric.buildActivity(ProxyAct.class).setup().get();
        // With activity checking on, an intent that no installed activity handles cannot start.
        // The market link then fails, showComment returns false and an alert shows the
        // no_market_hint text.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(UserFeedbackUtils.showComment(act));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.no_market_hint), shadowOf(dialog).getMessage().toString());
    }
}
