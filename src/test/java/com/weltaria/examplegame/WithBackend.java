package com.weltaria.examplegame;

import com.weltaria.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Test base: the backend stand-in runs for the whole class, from before its Application starts; a
 * subclass's @BeforeClass may have it serve other data (Starts.serve).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithBackend {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        Backend.stop();
        System.clearProperty("backend.data");
    }
}
