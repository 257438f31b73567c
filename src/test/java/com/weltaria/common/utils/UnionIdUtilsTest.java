package com.weltaria.common.utils;

import static org.junit.Assert.assertEquals;

import com.weltaria.common.UserAppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The union ids: the Umeng key of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class UnionIdUtilsTest {

    @Test
    public void theUmengKeyComesFromTheManifest() {
        assertEquals("example-game-appkey", UserAppHelper.getUmengAppKey());
    }
}
