/*
 * Follows the start of a China build through Starts.launch, which clears the SDK's memory but
 * keeps its preferences, so a later launch in the same test acts as a restart. The order is the
 * consent dialog, then the eligible-age alert and the permission request, then StartAct, a splash
 * and GameAct. The tests check which steps a restart skips, the two-day gap before asking for
 * permissions again, the quit path, the privacy link, and what brings the consent dialog back.
 * Robolectric does not reset static fields between tests, so each test ends with a newProcess.
 */
package com.weltaria.examplegame;

import static com.weltaria.common.utils.Waits.waitFor;
import static com.weltaria.examplegame.Starts.agreedSecondsAgo;
import static com.weltaria.examplegame.Starts.click;
import static com.weltaria.examplegame.Starts.dialog;
import static com.weltaria.examplegame.Starts.launch;
import static com.weltaria.examplegame.Starts.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tallara.feedback.FeedBackAct;
import com.valdarix.adjh.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.ProxyAct;
import com.weltaria.common.permission.Permissions;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.UUID;

/**
 * The start of a China build: privacy consent, the eligible-age alert, the permission request,
 * then the game page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartConsentTest {
    /**
     * Shorthands for the codes passed to onRequestPermissionsResult.
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    @After
    public void endProcess() {
        // Static SDK state would otherwise carry over into the next test.
        Starts.newProcess();
    }

    @Test
    public void firstStartAsksConsentThenAgeThenPermissionsAndTheNextStartAsksNone() throws Exception {
        // a device with the known-bad Android id and an IMEI
        Context app = UserAppHelper.curApp();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The IMEI is used below to check where the device id comes from.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        ProxyAct act = launch();
        Dialog privacy = dialog();
        String text = text(privacy, R.id.contentT);
        assertTrue(text, text.startsWith("用户协议与隐私政策"));
        assertTrue("the permissions asked for are described", text.contains("设备信息：") && text.contains("读写外置存储器："));
        // Before consent, nothing may be collected and no permission may be requested.
        assertFalse("no ids before consent", PrivacyHelper.allowCollectUserInfo());
        assertNull(shadowOf(act).getLastRequestedPermission());

        // Confirming closes the dialog and stores the consent. The age alert and the permission
        // request come next, while the start page stays current.
        click(privacy.findViewById(R.id.alert_confirm));
        assertFalse(privacy.isShowing());
        assertTrue(PrivacyHelper.allowCollectUserInfo());
        assertNotNull("the eligible-age alert follows", dialog().findViewById(com.weltaria.common.R.id.eligible_content_tv));
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        assertArrayEquals(Permissions.getPermissions(), request.requestedPermissions);
        assertTrue(ActManager.getInstance().getCurrentTemplate() instanceof StartAct);

        // The shadow application is granted the permissions and the activity gets three GRANTED
        // results, one for each requested permission in order. Granting in the shadow as well
        // makes later permission checks succeed.
        shadowOf(act.getApplication()).grantPermissions(request.requestedPermissions);
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{GRANTED, GRANTED, GRANTED});
        // the launch splash comes first
        waitFor(() -> ActManager.getInstance().getCurrentTemplate() instanceof GameAct);
        // The id is the name-based UUID of the IMEI's UTF-8 bytes, not something derived from the
        // Android id set above.
        assertEquals("the device id is fixed once the phone permission is granted",
                UUID.nameUUIDFromBytes("861234567890123".getBytes("UTF-8")).toString(), UserAppHelper.getDeviceId(false));

        // A restart reads the consent from preferences, asks for no permission within two days and
        // still shows the age alert.
        act = launch();
        assertTrue("the agreement was stored", PrivacyHelper.allowCollectUserInfo());
        assertNull("no permission request inside the two days after agreeing", shadowOf(act).getLastRequestedPermission());
        assertNotNull(dialog().findViewById(com.weltaria.common.R.id.eligible_content_tv));
        // the launch splash comes first
        waitFor(() -> ActManager.getInstance().getCurrentTemplate() instanceof GameAct);
    }

    @Test
    public void notAllowingShowsTheQuitAlertWhereQuitEndsTheAppAndAgreeGoesOn() {
        ProxyAct act = launch();
        // Refusing opens a second alert whose negative button quits the app.
        click(dialog().findViewById(R.id.alert_notAllow));
        Dialog quit = dialog();
        assertTrue(text(quit, R.id.contentT).startsWith("温馨提示"));
        assertEquals("退出应用", text(quit, R.id.alert_notAllow));
        // Quitting finishes the activity without any consent.
        click(quit.findViewById(R.id.alert_notAllow));
        assertTrue(act.isFinishing());
        assertFalse(PrivacyHelper.allowCollectUserInfo());

        act = launch();
        // Refusing and then confirming on the second alert counts as agreeing: the activity stays
        // open and the permission request follows.
        click(dialog().findViewById(R.id.alert_notAllow));
        click(dialog().findViewById(R.id.alert_confirm));
        assertFalse(act.isFinishing());
        assertTrue(PrivacyHelper.allowCollectUserInfo());
        assertNotNull(shadowOf(act).getLastRequestedPermission());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void policyLinkOpensThePrivacyPage() {
        ProxyAct act = launch();
        TextView content = (TextView) dialog().findViewById(R.id.contentT);
        Spanned text = (Spanned) content.getText();
        int at = text.toString().indexOf("《隐私政策》");
        // Only the spans over the first character of the title are used. URLSpans are skipped, so
        // only the code's own ClickableSpan is clicked.
        for (ClickableSpan link : text.getSpans(at, at + 1, ClickableSpan.class)) {
            if (!(link instanceof URLSpan)) {
                link.onClick(content);
            }
        }

        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(FeedBackAct.class.getName(), intent.getComponent().getClassName());
        // The started intent is replayed into a real FeedBackAct to see which page its WebView
        // loads: the privacy.html asset.
        FeedBackAct page = Robolectric.buildActivity(FeedBackAct.class, intent).setup().get();
        WebView web = findWebView(page.getWindow().getDecorView());
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void eligibleAgeAlertShowsTheAssetTextWithTheAgeLevelAndCloses() {
        // A consent 60 seconds old leaves the age alert as the only dialog.
        agreedSecondsAgo(60);
        launch();
        Dialog age = dialog();
        // The alert shows the asset text, whose first line states the age level.
        assertTrue(text(age, com.weltaria.common.R.id.eligible_content_tv).startsWith("1. 本游戏适合8岁以上的用户。"));
        click(age.findViewById(com.weltaria.common.R.id.eligible_close_iv));
        assertFalse(age.isShowing());
    }

    @Test
    public void deniedPermissionsStillGoOnAndAreNotAskedAgainForTwoDays() throws Exception {
        ProxyAct act = launch();
        click(dialog().findViewById(R.id.alert_confirm));
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        // Denying the second permission does not stop the start, and GameAct still opens.
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{GRANTED, DENIED, GRANTED});
        // the launch splash comes first
        waitFor(() -> ActManager.getInstance().getCurrentTemplate() instanceof GameAct);

        act = launch();
        // The permission is not asked for again, even though one was denied.
        assertNull(shadowOf(act).getLastRequestedPermission());
        // the launch splash comes first
        waitFor(() -> ActManager.getInstance().getCurrentTemplate() instanceof GameAct);
    }

    @Test
    public void permissionsAreAskedAgainTwoWholeDaysAfterAgreeing() {
        // 60 seconds short of two days (172740 s) there is no request, and at exactly 172800
        // seconds the permissions are asked for again; agreedSecondsAgo sets the stored time to
        // now minus these seconds.
        agreedSecondsAgo(2 * 24 * 3600 - 60);
        assertNull(shadowOf(launch()).getLastRequestedPermission());

        agreedSecondsAgo(2 * 24 * 3600);
        ProxyAct act = launch();
        assertNotNull(shadowOf(act).getLastRequestedPermission());
        assertNull("an agreed user is not asked again", dialog().findViewById(R.id.contentT));
    }

    @Test
    public void aBuildForAnotherCountryAsksNoConsent() {
        Context app = UserAppHelper.curApp();
        // Setting CHNL_COUNTRY to "us" in the manifest metadata the app reads changes its build
        // country. Consent is skipped, but permissions are still requested.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHNL_COUNTRY", "us");
        ProxyAct act = launch();
        assertNull(dialog().findViewById(R.id.contentT));
        assertNotNull(shadowOf(act).getLastRequestedPermission());
    }

    @Test
    public void aNewSensitivePermissionAsksAgreedUsersAgain() {
        Context app = UserAppHelper.curApp();
        agreedSecondsAgo(60);
        // The stored permissions, joined by '=', already hold both sensitive ones. The only new
        // permission is INTERNET, which is not sensitive, so no dialog appears.
        SharedPreferencesUtil.getInstance().setString(app, "Latest_Permission_Key",
                "android.permission.READ_PHONE_STATE=android.permission.WRITE_EXTERNAL_STORAGE");
        launch();
        assertNull("INTERNET is not sensitive", dialog().findViewById(R.id.contentT));

        // If the stored list holds only INTERNET, both sensitive permissions look new and the
        // consent dialog lists the device-information permission again.
        SharedPreferencesUtil.getInstance().setString(app, "Latest_Permission_Key", "android.permission.INTERNET");
        launch();
        assertTrue(text(dialog(), R.id.contentT).contains("设备信息："));
    }

    /**
     * Depth-first search that returns the first WebView in the view tree, or null if there is
     * none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView web = findWebView(((ViewGroup) v).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }
}
