/*
 * Runs DBTLoginManager through a delegate that writes each outcome as one string into results, so
 * the assertions read success and failure calls in the order they came. A tourist login keeps its
 * user id when the app is launched again, while switchLogin issues a new id and reports it through
 * a second success. A login with the app login type wx ends in one failure reported to the
 * delegate.
 */
package com.weltaria.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.examplegame.Starts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * One entry per delegate call, in call order: index 0 is the first login, index 1 the switch.
     */
    private final List<String> results = new ArrayList<>();
    private final LoginDelegate delegate = new LoginDelegate() {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            // Success entries read "type nickName userId", separated by single spaces.
            results.add(userInfo.type + " " + userInfo.nickName + " " + userInfo.userId);
        }

        @Override
        public void onLoginFailed(int code, String msg) {
            // Failure entries read "code msg", so a -1 failure with message m becomes "-1 m".
            results.add(code + " " + msg);
        }
    };

    @Before
    public void agreed() {
        Starts.agreedSecondsAgo(60);
    }

    @Test
    public void aTouristLoginKeepsItsUserAcrossStartsUntilTheUserSwitches() {
        Activity act = Starts.launch();
        DBTLoginManager login = DBTClient.getManager(DBTLoginManager.class);
        login.init();
        login.login(act, new LoginConfigBean(), delegate);
        String userId = login.getUserInfo(act).userId;
        assertEquals("TOURIST 游客 " + userId, results.get(0));

        // A second launch stands for a restart; the manager is fetched again and must still return
        // the first user id.
        Activity restarted = Starts.launch();
        login = DBTClient.getManager(DBTLoginManager.class);
        assertEquals(userId, login.getUserInfo(restarted).userId);

        login.switchLogin(restarted, new LoginConfigBean(), delegate);
        assertNotEquals(userId, login.getUserInfo(restarted).userId);
        assertEquals("TOURIST 游客 " + login.getUserInfo(restarted).userId, results.get(1));
    }

    @Test
    public void aPlatformLoginTakesItsIdFromShareSDKXmlAndTheRefusalReachesTheDelegate() {
        Activity act = Starts.launch();
        LoginConfigBean config = new LoginConfigBean();
        config.setAppLoginType("wx");
        DBTClient.getManager(DBTLoginManager.class).login(act, config, delegate);
        // Idling the main looper runs work the login posted there, so the delegate's failure is
        // recorded before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[-1 wx: sign-in service not available]", results.toString());
    }
}
