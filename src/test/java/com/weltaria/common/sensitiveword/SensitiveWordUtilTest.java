/*
 * Checks the sensitive-word lookup. getSensitiveWord returns a set of the listed words it finds in
 * a text, so a word that occurs twice is reported once, and an empty set means none was found. The
 * list loaded at start is awaited before each check; a word present only in the newer online list
 * is found once the delayed update check has run, and the stored list version then reads 2.5.
 */
package com.weltaria.common.sensitiveword;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.examplegame.WithBackend;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The sensitive-word list UserApp loads at start (asset jfwords.txt), and the newer list the online config names. */
public class SensitiveWordUtilTest extends WithBackend {

    @Test
    public void aNewerOnlineListIsDownloadedAndUsed() throws Exception {
        // Waits for both the online config's list entry and the start list, so the update check
        // has a config to read.
        waitFor(() -> !BaseActivityHelper.getOnlineConfigParams("minganciku").isEmpty()
                && !SensitiveWordUtil.getSensitiveWord("外挂").isEmpty());
        // This word is absent from the start list, so the later match can only come from the
        // download.
        assertTrue(SensitiveWordUtil.getSensitiveWord("刷钻").isEmpty());
        // the update check runs 10 s after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> !SensitiveWordUtil.getSensitiveWord("刷钻").isEmpty());
        // After the download the stored list version is 2.5.
        assertEquals("2.5", UserAppHelper.getSharePrefParamValue(SensitiveWordUtil.KEY_SENSIT_WORD, ""));
    }

    @Test
    public void findsEveryListedWordInAText() throws Exception {
        waitFor(() -> !SensitiveWordUtil.getSensitiveWord("外挂").isEmpty());
        // The text holds one word twice; the set holds it once.
        assertEquals(new HashSet<>(Arrays.asList("赌博", "外挂")), SensitiveWordUtil.getSensitiveWord("这里有赌博和外挂，还有外挂"));
        assertTrue(SensitiveWordUtil.getSensitiveWord("一段干净的话").isEmpty());
    }

    @Test
    public void spacesAndAmpersandsDontHideAWordAndTheShortestWordIsTaken() throws Exception {
        waitFor(() -> !SensitiveWordUtil.getSensitiveWord("外挂").isEmpty());
        // Spaces and an ampersand inside words are skipped, and where a longer match overlaps, the
        // shorter listed word is returned.
        Set<String> found = SensitiveWordUtil.getSensitiveWord("代 练&私服 赌博机");
        assertEquals(new HashSet<>(Arrays.asList("代练", "私服", "赌博")), found);
    }
}
