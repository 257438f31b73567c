package com.tallara.common.statistic;

import static org.junit.Assert.assertFalse;

import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.valdarix.common.DBTConstant;
import com.weltaria.examplegame.Starts;
import com.weltaria.examplegame.WithBackend;

import org.junit.Test;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/** An overseas build, in the EEA unless it says otherwise: its own class, as Umeng's start is static. */
public class UmengEeaTest extends WithBackend {

    @Test
    public void umengStaysOffInTheEeaThoughTheUserAgreed() throws Exception {
        // the game's build constant AppLocation (a compile-time constant, read by reflection) says overseas
        Field f = DBTConstant.class.getField("AppLocation");
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        unsafe.putInt(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f), 1);

        Starts.agreedSecondsAgo(60);
        Starts.launch();
        StatisticHelper.onLevelStart("level-1");
        assertFalse(UMConfigure.getInitStatus());
        assertFalse(UMGameAgent.getEvents().contains("startLevel level-1"));
    }
}
