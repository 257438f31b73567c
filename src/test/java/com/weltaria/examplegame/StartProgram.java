package com.weltaria.examplegame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaria.backend.Backend;
import com.weltaria.common.act.v2.ProxyAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the program as Android would: the backend stand-in, the manifest's Application, then its
 * launcher, and prints what each page shows. Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Backend.start();
        ActivityController<ProxyAct> launcher = Robolectric.buildActivity(ProxyAct.class).create();
        show("start page", launcher.get());
        launcher.start().postCreate(null).resume().visible();
        show("game page", launcher.get());
        Backend.stop();
    }

    static void show(String page, Activity act) {
        StringBuilder out = new StringBuilder();
        collect(act.getWindow().getDecorView(), out);
        System.out.println("[" + page + "] " + out.toString().trim());
    }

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
