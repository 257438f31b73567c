package com.weltaria.common.onlineconfig;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.examplegame.WithBackend;

import org.junit.Test;


/** The online config as the Application starts it, with the backend serving the example game's config. */
public class OnlineConfigTest extends WithBackend {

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
        waitFor(() -> stored("double_coins"));
        assertEquals("30", BaseActivityHelper.getOnlineConfigParams("max_level"));
        assertEquals("{\"name\":\"double_coins\",\"days\":2}", BaseActivityHelper.getOnlineConfigParams("weekend_event"));
        assertEquals("", BaseActivityHelper.getOnlineConfigParams("no_such_key"));
        assertTrue(Math.abs(serverTime() - System.currentTimeMillis()) < 60000);
    }
}
