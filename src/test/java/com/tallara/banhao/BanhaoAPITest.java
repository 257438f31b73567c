/*
 * Checks the licence text read from the banhao.txt asset, its in-game layout by screen
 * orientation, and the page the ops server returns for it through the feedback activity.
 */
package com.tallara.banhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.weltaria.common.utils.Waits.get;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;

import com.tallara.feedback.FeedBackAct;
import com.weltaria.backend.Backend;
import com.weltaria.common.act.v2.ProxyAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The banhao (licence number) text from the asset banhao.txt and the ops server's banhao page. */
@RunWith(RobolectricTestRunner.class)
public class BanhaoAPITest {

    @Test
    public void textAndCodeComeFromTheAsset() {
        // The code is the value of the asset's last line, after its label.
        assertEquals("ISBN 978-7-0000-0001-1", BanhaoAPI.getBanhaoCode());
        assertEquals("著作权人：Example Game Studio\n出版服务单位：Example Publishing House\n审批文号：国新出审[2020]0001号\n"
                + "出版物号: ISBN 978-7-0000-0001-1\n", BanhaoAPI.getBanhaoString());
    }

    @Test
    public void inGameTextBreaksAfterEverySecondLineInPortraitAndAfterTheThirdInLandscape() {
        ProxyAct act = Robolectric.buildActivity(ProxyAct.class).setup().get();
        // The orientation is changed in place on the activity's configuration, with no activity
        // restart.
        act.getResources().getConfiguration().orientation = Configuration.ORIENTATION_PORTRAIT;
        // Portrait joins the four lines in pairs, giving a break after lines two and four;
        // landscape joins the first three and leaves the last line with no trailing break.
        assertEquals("著作权人：Example Game Studio出版服务单位：Example Publishing House\n审批文号：国新出审[2020]0001号"
                + "出版物号: ISBN 978-7-0000-0001-1\n", BanhaoAPI.getBanhaoInGame(act));
        act.getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;
        assertEquals("著作权人：Example Game Studio出版服务单位：Example Publishing House审批文号：国新出审[2020]0001号\n"
                + "出版物号: ISBN 978-7-0000-0001-1", BanhaoAPI.getBanhaoInGame(act));
    }

    @Test
    public void showBanhaoOpensTheServersPage() throws Exception {
        Backend.start();
        // The backend is started here and stopped in finally, so a failed assertion does not leave
        // it running for other tests.
        try {
            ProxyAct act = Robolectric.buildActivity(ProxyAct.class).setup().get();
            BanhaoAPI.showBanhao(act);
            // The intent is taken from the application's record of started activities.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(FeedBackAct.class.getName(), intent.getComponent().getClassName());
            assertEquals("版号信息", intent.getStringExtra("title"));
            // The onlineUrl is fetched from the backend, and its page must carry the approval line
            // of the asset text.
            String page = get(intent.getStringExtra("onlineUrl"));
            assertTrue(page, page.contains("审批文号：国新出审[2020]0001号"));
        } finally {
            Backend.stop();
        }
    }
}
