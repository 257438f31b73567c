package com.weltaria.common.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Pair;

import com.bytedance.applog.AppLog;
import com.weltaria.common.UserAppHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The union ids: the Umeng key of the manifest, the Toutiao registration. */
@RunWith(RobolectricTestRunner.class)
public class UnionIdUtilsTest {

    @Test
    public void theUmengKeyComesFromTheManifest() {
        assertEquals("example-game-appkey", UserAppHelper.getUmengAppKey());
    }

    @Test
    public void theToutiaoRegistrationIsReportedOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int before = registrations();
        UnionIdUtils.toutiaoRegister(app);
        UnionIdUtils.toutiaoRegister(app);
        assertEquals(before + 1, registrations());
    }

    private static int registrations() throws Exception {
        int n = 0;
        for (Pair<String, JSONObject> e : AppLog.getEvents()) {
            if ("register".equals(e.first) && "DBT".equals(e.second.getString("method"))) {
                n++;
            }
        }
        return n;
    }
}
