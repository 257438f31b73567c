package com.weltaria.examplegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.backend.Backend;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.ProxyAct;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.utils.ActivityLifecycleCallbackUtils;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.VersionUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/**
 * Test helper: starts of the example game, with the state a user leaves behind between them.
 */
public final class Starts {

    /** Launches the game as Android does, in a new process: the SDK's memory starts empty. */
    public static ProxyAct launch() {
        newProcess();
        return Robolectric.buildActivity(ProxyAct.class).setup().get();
    }

    /** Drops what the SDK keeps in memory (its managers, the consent flag, the channel, the pay entry, the ids, the version, the started pages), as a process end does. */
    public static void newProcess() {
        try {
            ((Map<?, ?>) field(DBTClient.class, "managers").get(null)).clear();
            field(PrivacyHelper.class, "alreadyAgree").set(null, false);
            field(PrivacyHelper.class, "mSharedPreferences").set(null, null);
            field(ChannelUtil.class, "instance").set(null, null);
            field(PayManagerTemplate.class, "instance").set(null, null);
            UserAppHelper.g_dbt_devceid = "";
            field(DevicesUtils.class, "mCachedAndroidId").set(null, null);
            field(VersionUtils.class, "instance").set(null, null);
            field(ActivityLifecycleCallbackUtils.class, "count").set(ActivityLifecycleCallbackUtils.getInstance(UserAppHelper.curApp()), 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user agreed to the privacy terms the given number of seconds ago. */
    public static void agreedSecondsAgo(long seconds) {
        Context app = UserAppHelper.curApp();
        app.getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE).edit().putBoolean("alreadyAgreeFlag", true).commit();
        SharedPreferencesUtil.getInstance().setString(app, "PRIVACY_ALERT_LAST_SHOW_TIME_KEY",
                Long.toString(System.currentTimeMillis() / 1000 - seconds));
    }

    /**
     * From a @BeforeClass: the backend serves its data with the named file holding this text, or
     * without it (null), and starts; the folder it serves from is returned.
     */
    public static File serve(String name, String text) throws Exception {
        File served = Files.createTempDirectory("backend").toFile();
        for (File f : Backend.dataDir().listFiles()) {
            if (!f.getName().equals(name)) {
                Files.createSymbolicLink(new File(served, f.getName()).toPath(), f.getAbsoluteFile().toPath());
            }
        }
        if (text != null) {
            Files.write(new File(served, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("backend.data", served.getPath());
        Backend.start();
        return served;
    }

    /** From a @BeforeClass: the backend serves this online config for the example game. */
    public static void serveOnlineConfig(String params) throws Exception {
        serve("onlineconfig.json", "{\"example-game-appkey\":" + params + "}");
    }

    /** Answers the start page's permission request: all granted. */
    public static void grantPermissions(ProxyAct act) {
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps a view and lets the alert's pressed animation (60 ms) run. */
    public static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
