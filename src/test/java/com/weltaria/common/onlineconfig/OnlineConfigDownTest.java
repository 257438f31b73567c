package com.weltaria.common.onlineconfig;

import static org.junit.Assert.assertEquals;

import com.weltaria.backend.Backend;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The backend is down at a later start: the config stored at the first start stays readable, and
 * the sync retries until the server is back.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigDownTest {
    private static File data;

    @BeforeClass
    public static void startBackend() throws Exception {
        data = Files.createTempDirectory("backend").toFile();
        Files.copy(new File("stubs/backend/data/onlineconfig.json").toPath(), new File(data, "onlineconfig.json").toPath());
        System.setProperty("backend.data", data.getPath());
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        Backend.stop();
        System.clearProperty("backend.data");
    }

    @Test
    public void storedValuesStayReadableAndTheSyncRetriesUntilTheServerIsBack() throws Exception {
        OnlineConfigTest.await(() -> OnlineConfigTest.stored("double_coins"));
        Backend.stop();
        // what the Application does at each start
        DBTOnlineConfigAgent.init(UserAppHelper.curApp()).updateOnlineConfig();
        OnlineConfigTest.idle(1000);
        assertEquals("30", BaseActivityHelper.getOnlineConfigParams("max_level"));
        Files.write(new File(data, "onlineconfig.json").toPath(),
                "{\"example-game-appkey\":{\"max_level\":40}}".getBytes());
        Backend.start();
        OnlineConfigTest.await(() -> "40".equals(BaseActivityHelper.getOnlineConfigParams("max_level")));
    }
}
