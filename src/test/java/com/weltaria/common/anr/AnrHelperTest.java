/*
 * Checks that once the Application has started, QueuedWork's static finisher list is a
 * LinkedListProxy, and that waitToFinish does not run a finisher added afterwards.
 */
package com.weltaria.common.anr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.QueuedWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnrHelperTest {

    @Test
    public void afterStartTheMainThreadNoLongerWaitsForQueuedWorkFinishers() {
        // the Application (UserApp) has started
        assertTrue(ReflectionHelpers.getStaticField(QueuedWork.class, "sFinishers") instanceof LinkedListProxy);

        // A one-element array lets the lambda record that it ran.
        boolean[] ran = {false};
        QueuedWork.addFinisher(() -> ran[0] = true);
        QueuedWork.waitToFinish();
        assertFalse("waitToFinish ran a pending finisher", ran[0]);
    }
}
