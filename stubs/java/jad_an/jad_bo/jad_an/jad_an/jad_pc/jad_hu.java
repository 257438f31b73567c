/*
 * Stand-in for the JD ad SDK's internal classes (jad_an packages) that CustomAdEvent extends and
 * calls, which can't be had here: only the members CustomAdEvent uses.
 */
package jad_an.jad_bo.jad_an.jad_an.jad_pc;

import android.app.Activity;

public class jad_hu {

    /** Whether the activity can still show an ad: neither finishing nor destroyed. */
    public static boolean jad_er(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
