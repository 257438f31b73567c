/*
 * Runs the app's start records against the stub backend and restarts the app in-process by calling
 * UserApp.onCreate again, each start reading the preferences the one before wrote. Install and
 * update reports are counted from the backend's request log: reports keeps requests to the upload
 * path whose decoded ENCODE_DATA contains a type marker, so a test can compare counts before and
 * after starts. Other tests drive the update dialog and the hand-off of a downloaded APK to an
 * installer Activity. Teardown resets process state, so each test's Application begins as a new
 * install.
 */
package com.weltaria.common.utils;

import static com.weltaria.common.utils.Waits.idleFor;
import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import com.weltaria.backend.Backend;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.ProxyAct;
import com.weltaria.examplegame.GameAct;
import com.weltaria.examplegame.Starts;
import com.weltaria.examplegame.WithBackend;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * Launch counting and the install report, as UserApp starts them at each start of the app; the
 * update check and the install of a downloaded APK.
 */
public class AppRecordsTest extends WithBackend {
    private static final String REPORT = "/AppServ/uploadInstall.do";

    @After
    public void endProcess() {
        // the next test's Application starts a new install with the manifest's version
        Starts.newProcess();
    }

    @Test
    public void launchesAreCountedAcrossStartsAndTheInstallIsReportedOnce() throws Exception {
        UserApp app = (UserApp) RuntimeEnvironment.getApplication();
        firstStartToTheGamePage();
        // the report of the first start is marked done once the backend took it
        waitFor(() -> SharedPreferencesUtil.getInstance().getBoolean(app, "DBT_UPLOAD_INSTALL_1__", false));
        // The number of type 1 reports after the first start; it must not grow on the next start.
        int sent = reports("\"type\":1");

        // the next start is a day after the first play that the game recorded
        SharedPreferences cocos = app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        // user_firstPlayTime is in seconds, so subtracting 24 * 3600 moves the first play one day
        // back; a value of 0 would become -86400, and the next start counts a second launch day.
        cocos.edit().putInt("user_firstPlayTime", cocos.getInt("user_firstPlayTime", 0) - 24 * 3600).commit();
        // Calling onCreate again is the second start in the same process; the 500 ms idle lets its
        // work run.
        app.onCreate();
        idleFor(500);

        assertEquals(2, BaseActivityHelper.getUserLauncherCount());
        assertEquals(2, BaseActivityHelper.getLauncherDays(app));
        assertEquals("the install is reported once", sent, reports("\"type\":1"));
    }

    @Test
    public void anUpdateIsReportedOnceAndAgainAfterAFailure() throws Exception {
        UserApp app = (UserApp) RuntimeEnvironment.getApplication();
        firstStartToTheGamePage();
        // the game is updated
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        Starts.newProcess();
        // With the backend stopped, this start's update report fails, so it must be sent again
        // later.
        Backend.stop();
        app.onCreate();
        idleFor(500);
        Backend.start();
        // Counted after the failed start, so before holds only the reports the backend actually
        // took.
        int before = reports("\"type\":5");
        app.onCreate();
        // The start after the failure resends the report exactly once.
        waitFor(() -> reports("\"type\":5") == before + 1);
        idleFor(500);
        // A third start must send no further report, because the update is marked done.
        app.onCreate();
        idleFor(500);
        assertEquals(before + 1, reports("\"type\":5"));
    }

    @Test
    public void theUpdateCheckOffersTheNewerVersion() throws Exception {
        ProxyAct act = Robolectric.buildActivity(ProxyAct.class).setup().get();
        UploadUtils.checkUpdate(act);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1.0", shadowOf(dialog).getTitle().toString());
        // Clicking the positive button and idling the main looper lets the dialog's action start
        // an Activity that views the download page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://update.host-c.example/download/examplegame-1.1.0.html",
                shadowOf(act).getNextStartedActivity().getDataString());
    }

    @Test
    public void aDownloadedApkGoesToTheInstallerThroughTheFileProvider() throws Exception {
        UserApp app = (UserApp) RuntimeEnvironment.getApplication();
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "other-game.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        IntentFilter installer = new IntentFilter(Intent.ACTION_VIEW);
        installer.addDataType("application/vnd.android.package-archive");
        // Registers an installer Activity whose filter matches ACTION_VIEW for the APK MIME type,
        // so the install intent has a target to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.packageinstaller", "InstallAct"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.android.packageinstaller", "InstallAct"), installer);

        BaseActivityHelper.installApk(app, apk);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The file is exposed as a content URI from the app's file provider, with the Downloads
        // path mapped under external_files.
        assertEquals("content://com.weltaria.examplegame.fileprovider/external_files/Download/other-game.apk", intent.getDataString());
        // The read grant lets the installer open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The game's first start, by a user who agreed before, on to the game page. */
    private static void firstStartToTheGamePage() throws Exception {
        Starts.agreedSecondsAgo(60);
        Starts.launch();
        // the launch splash comes first
        waitFor(() -> ActManager.getInstance().getCurrentTemplate() instanceof GameAct);
    }

    /** The install reports the backend took whose data holds the given text. */
    private static int reports(String text) {
        int n = 0;
        for (Backend.Request r : Backend.requests()) {
            // A request counts only if it went to the upload path and its decoded data contains
            // the given text.
            if (REPORT.equals(r.path) && decoded(r.param("ENCODE_DATA")).contains(text)) {
                n++;
            }
        }
        return n;
    }

    private static String decoded(String data) {
        // ENCODE_DATA is URL-safe Base64 of bytes XORed with a repeating key.
        byte[] b = java.util.Base64.getUrlDecoder().decode(data);
        byte[] key = "DBT_EASY_KEY".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            // Byte i is XORed with key byte i modulo the key's length; with a 12-byte key, byte 12
            // uses key byte 0 again.
            b[i] ^= key[i % key.length];
        }
        return new String(b, java.nio.charset.StandardCharsets.UTF_8);
    }
}
