package com.weltaria.common.sensitiveword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltaria.common.utils.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The sensitive-word list UserApp loads at start (asset jfwords.txt). */
@RunWith(RobolectricTestRunner.class)
public class SensitiveWordUtilTest {

    @Test
    public void findsEveryListedWordInAText() {
        Waits.waitFor(() -> !SensitiveWordUtil.getSensitiveWord("外挂").isEmpty());
        assertEquals(new HashSet<>(Arrays.asList("赌博", "外挂")), SensitiveWordUtil.getSensitiveWord("这里有赌博和外挂，还有外挂"));
        assertTrue(SensitiveWordUtil.getSensitiveWord("一段干净的话").isEmpty());
    }

    @Test
    public void spacesAndAmpersandsDontHideAWordAndTheShortestWordIsTaken() {
        Waits.waitFor(() -> !SensitiveWordUtil.getSensitiveWord("外挂").isEmpty());
        Set<String> found = SensitiveWordUtil.getSensitiveWord("代 练&私服 赌博机");
        assertEquals(new HashSet<>(Arrays.asList("代练", "私服", "赌博")), found);
    }
}
