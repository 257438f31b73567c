/*
 * Starts the app against a backend that serves an empty config file and checks that nothing is
 * stored: no config, an empty parameter and a server time of 0. The served file is then replaced
 * with the example game's config, and the sync, retrying, must store it.
 */
package com.weltaria.common.onlineconfig;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.Waits;
import com.weltaria.examplegame.Starts;
import com.weltaria.examplegame.WithBackend;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** The backend doesn't know the app at start: its error answers change nothing, and the sync retries. */
public class OnlineConfigRetryTest extends WithBackend {
    private static File data;

    @BeforeClass
    public static void startBackend() throws Exception {
        // serve returns the directory that holds the served file; it is kept so the test can
        // overwrite that file later.
        data = Starts.serve("onlineconfig.json", "{}");
    }

    @Test
    public void errorAnswersChangeNothingAndTheSyncRetries() throws Exception {
        // Two seconds of idle time give the start's syncs time to get their answers from the
        // backend.
        Waits.idleFor(2000);
        assertFalse(OnlineConfigTest.stored("double_coins"));
        assertEquals("", BaseActivityHelper.getOnlineConfigParams("max_level"));
        // 0 is the default the lookup falls back to, so no server time was recorded from the error
        // answers.
        assertEquals(0, OnlineConfigTest.serverTime());
        // REPLACE_EXISTING is needed because the served file already exists; without it Files.copy
        // throws FileAlreadyExistsException.
        Files.copy(Paths.get("stubs/backend/data/onlineconfig.json"), new File(data, "onlineconfig.json").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        waitFor(() -> OnlineConfigTest.stored("double_coins"));
    }
}
