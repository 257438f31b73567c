/*
 * Checks that a config sync the server cannot answer leaves the ad config from the app's assets in
 * place: the test waits until the sync has asked the backend, lets two more seconds pass for the
 * failed answer to be handled, then compares the manager's version, its zones and the stored
 * config file with the asset.
 */
package com.jh.configmanager;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.jh.sdk.DAUAdzManager;
import com.weltaria.backend.Backend;
import com.weltaria.examplegame.Starts;
import com.weltaria.examplegame.WithBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Scanner;

/**
 * The ad config sync when the config server fails (it has no config to serve).
 */
public class DAUNetConfigTest extends WithBackend {

    @BeforeClass
    public static void failingConfigServer() throws Exception {
        Starts.serve("AdzConfig.json", null);
    }

    @Test
    public void aFailedSyncKeepsTheAssetConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the sync asks at start and its error answer is handled
        waitFor(() -> Backend.requests().stream().anyMatch(r -> r.path.endsWith("/getAdzCfg.do")));
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);

        assertEquals("1", DAUAdzManager.getInstance().cfgVer);
        // INTERSTITAL2 and version 2 arrive only with a successful sync, as the mediation test's
        // sync case shows.
        assertFalse(DAUAdzManager.getInstance().adzConfigs.containsKey("INTERSTITAL2"));
        try (InputStream asset = app.getAssets().open("AdzConfig_CN.json")) {
            String stored = new String(Files.readAllBytes(new File(app.getFilesDir(), "AdzConfig.json").toPath()), "UTF-8");
            // The \A delimiter makes the scanner return the whole asset as one token.
            assertEquals(new Scanner(asset, "UTF-8").useDelimiter("\\A").next(), stored);
        }
    }
}
