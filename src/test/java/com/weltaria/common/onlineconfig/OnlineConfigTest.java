package com.weltaria.common.onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltaria.backend.Backend;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** The online config as the Application starts it, with the backend serving the example game's config. */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        Backend.stop();
    }

    /** Idles the main looper, where Volley delivers, until the condition holds or 20 s pass. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
        }
    }

    /** Idles the main looper for the given time, so that the syncs' answers and errors are delivered. */
    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** Whether the stores of both syncs, which a later start reads, hold the served config. */
    static boolean stored(String value) {
        return UserAppHelper.curApp().getSharedPreferences("onlineSp2", 0).getString("onlineJson2", "").contains(value)
                && UserAppHelper.curApp().getSharedPreferences("onlineSp", 0).getString("onlineJson", "").contains(value);
    }

    static long serverTime() {
        return SharedPreferencesUtil.getInstance().getLong(UserAppHelper.curApp(), "DBT_ServerTimeKey", 0);
    }

    @Test
    public void startFetchesTheServedConfig() throws Exception {
        await(() -> stored("double_coins"));
        assertEquals("30", BaseActivityHelper.getOnlineConfigParams("max_level"));
        assertEquals("{\"name\":\"double_coins\",\"days\":2}", BaseActivityHelper.getOnlineConfigParams("weekend_event"));
        assertEquals("", BaseActivityHelper.getOnlineConfigParams("no_such_key"));
        assertTrue(Math.abs(serverTime() - System.currentTimeMillis()) < 60000);
    }
}
