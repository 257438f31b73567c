/*
 * Serves an online config with privacy_update_info at version 1, so the Application's sync stores
 * it. A user who has already agreed then sees the update notice once at launch. Confirming the
 * notice lets the start continue, and the next launch shows no notice.
 */
package com.weltaria.examplegame;

import static com.weltaria.common.utils.Waits.waitFor;
import static com.weltaria.examplegame.Starts.agreedSecondsAgo;
import static com.weltaria.examplegame.Starts.click;
import static com.weltaria.examplegame.Starts.dialog;
import static com.weltaria.examplegame.Starts.launch;
import static com.weltaria.examplegame.Starts.text;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.valdarix.adjh.R;
import com.weltaria.common.BaseActivityHelper;

import org.junit.BeforeClass;
import org.junit.Test;

/** A newer privacy_update_info in the online config, at the start of an agreed user. */
public class PrivacyUpdateTest extends WithBackend {

    @BeforeClass
    public static void serveAnUpdate() throws Exception {
        // The params are wrapped under the example game's app key in onlineconfig.json, and the
        // backend is started with that data before the tests.
        Starts.serveOnlineConfig("{\"privacy_update_info\":{\"version\":1,\"content\":\"新增了云存档\"}}");
    }

    @Test
    public void aNewerUpdateIsNoticedOnce() throws Exception {
        // An agreed user skips the consent dialog, so any dialog with contentT can only be the
        // update notice.
        agreedSecondsAgo(60);
        // the start page decides on the config that the Application's sync stored
        waitFor(() -> !BaseActivityHelper.getOnlineConfigParams("privacy_update_info").isEmpty());
        launch();
        Dialog update = dialog();
        String content = text(update, R.id.contentT);
        assertTrue(content, content.startsWith("隐私政策更新") && content.contains("新增了云存档"));
        // Confirming the notice leads to the eligible-age alert, as on a normal start.
        click(update.findViewById(R.id.alert_confirm));
        assertTrue("the start goes on", dialog().findViewById(com.weltaria.common.R.id.eligible_content_tv) != null);

        // The second launch shows no update text, so confirming version 1 was recorded as seen.
        launch();
        assertNull(dialog().findViewById(R.id.contentT));
    }
}
