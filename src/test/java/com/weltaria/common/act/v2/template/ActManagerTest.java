/*
 * Launches ProxyAct in a fresh process whose user gave consent a minute earlier, waits until
 * ActManager reports the game page, and checks the template hand-over. A push notice sent to the
 * game template must leave that template current, and the page must show the game_text string. A
 * back press on the game page must finish the Activity.
 */
package com.weltaria.common.act.v2.template;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jh.sdk.AdTests;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.ProxyAct;
import com.weltaria.examplegame.R;
import com.weltaria.examplegame.Starts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActManagerTest {

    @Before
    public void agreedUser() {
        // Consent given a minute ago: the start page asks nothing and hands over after its splash.
        Starts.newProcess();
        Starts.agreedSecondsAgo(60);
    }

    @Test
    public void onlyTheStartTemplatePushesAndCallbacksReachTheCurrentTemplate() throws Exception {
        ActivityController<ProxyAct> launcher = Robolectric.buildActivity(ProxyAct.class).setup();
        waitFor(ActManager.getInstance()::isGameActExist);
        BaseTemplate game = ActManager.getInstance().getCurrentTemplate();
        // If a push replaced the current template, the assertSame below would fail.
        game.notifyPushAction();
        assertSame(game, ActManager.getInstance().getCurrentTemplate());
        assertEquals(launcher.get().getString(R.string.game_text), shownText(launcher.get()));

        launcher.get().onBackPressed();
        assertTrue("the game template ran the Activity's own onBackPressed", launcher.get().isFinishing());
    }

    private static String shownText(ProxyAct act) {
        // Takes a TextView under the content view matched by an always-true predicate; the test
        // relies on the game page showing one whose text is game_text.
        return AdTests.search(act.findViewById(android.R.id.content), TextView.class, v -> true).getText().toString();
    }
}
