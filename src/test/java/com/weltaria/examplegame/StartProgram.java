/*
 * Runs one whole start the way a user would and prints the visible text of each page. The steps
 * are the start page, the privacy alert, the age alert, the permission request, the splash and the
 * game page. Every dialog step is skipped when its dialog or request is absent, so the same run
 * works on a first start or a later one. The backend is started before the Application and stopped
 * at the end of the run.
 */
package com.weltaria.examplegame;

import static com.weltaria.common.utils.Waits.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.sdk.AdTests;
import com.valdarix.api.view.SplashView;
import com.weltaria.backend.Backend;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.ProxyAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * Starts the program as Android would: the backend stand-in, the manifest's Application, then its
 * launcher, and prints what each page shows. Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @BeforeClass
    public static void startBackend() throws Exception {
        // before the Application, whose start already talks to the servers
        Backend.start();
    }

    @Test
    public void start() throws Exception {
        // Only create runs here, so the start page is printed before start and resume bring up its
        // dialogs.
        ActivityController<ProxyAct> launcher = Robolectric.buildActivity(ProxyAct.class).create();
        show("start page", launcher.get());
        launcher.start().postCreate(null).resume().visible();
        // A first start: the user agrees, closes the eligible-age alert and grants the permissions.
        Dialog privacy = Starts.dialog();
        // Only the privacy alert has alert_confirm. Another dialog shown at this point is left for
        // the next step.
        if (privacy != null && privacy.findViewById(com.valdarix.adjh.R.id.alert_confirm) != null) {
            show("privacy alert", privacy.getWindow().getDecorView());
            Starts.click(privacy.findViewById(com.valdarix.adjh.R.id.alert_confirm));
        }
        Dialog age = Starts.dialog();
        if (age != null) {
            show("eligible-age alert", age.getWindow().getDecorView());
            Starts.click(age.findViewById(com.weltaria.common.R.id.eligible_close_iv));
        }
        // The request is null once the user has agreed within the last two days.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(launcher.get()).getLastRequestedPermission();
        if (request != null) {
            System.out.println("[permission request] " + Arrays.toString(request.requestedPermissions));
            // A new int array is all zeros, which is PERMISSION_GRANTED, so every permission is
            // granted.
            int[] granted = new int[request.requestedPermissions.length];
            launcher.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // the launch splash, until it closes
        waitFor(() -> AdTests.find(launcher.get(), SplashView.class) != null || ActManager.getInstance().isGameActExist());
        show("splash", launcher.get());
        waitFor(ActManager.getInstance()::isGameActExist);
        show("game page", launcher.get());
        Backend.stop();
    }

    static void show(String page, Activity act) {
        show(page, act.getWindow().getDecorView());
    }

    /**
     * The visible text is printed on one line, for example "[splash] Skip | 3 |": the trim removes
     * only the trailing space after the last separator.
     */
    static void show(String page, View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        System.out.println("[" + page + "] " + out.toString().trim());
    }

    /**
     * Walks the tree depth-first and appends the text of each TextView whose own visibility is
     * VISIBLE, with " | " after each. A visible child inside a hidden parent is still printed.
     */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
