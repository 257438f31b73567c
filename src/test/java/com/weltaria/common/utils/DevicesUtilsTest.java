/*
 * Checks how the SDK makes a device id and finds the country code, with the backend running for
 * the whole class through the base class. The device-id tests call Starts.newProcess to empty the
 * SDK's memory and record a consent 60 seconds old before each request for an id.
 * Starts.newProcess clears only memory, so anything the SDK saved on disk carries over from one
 * process to the next. The country tests set the shadow TelephonyManager and the configuration
 * qualifiers.
 */
package com.weltaria.common.utils;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.weltaria.backend.Backend;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.examplegame.Starts;
import com.weltaria.examplegame.WithBackend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The device id (after consent) and the country code. */
public class DevicesUtilsTest extends WithBackend {

    @Test
    public void theDeviceIdIsMadeOnceAndKeptAcrossStarts() {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the cached device id and cached Android id here makes the first getDeviceId
        // compute an id instead of returning one held in memory.
        Starts.newProcess();
        Starts.agreedSecondsAgo(60);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String id = UserAppHelper.getDeviceId(false);
        assertFalse(id.isEmpty());

        // The second process gets a different Android id but must return the first id, so the id
        // has to be read back from storage; an id recomputed from the Android id would fail the
        // equality.
        Starts.newProcess();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0f0e0d0c0b0a0908");
        assertEquals(id, UserAppHelper.getDeviceId(false));
    }

    @Test
    public void devicesWithoutAnAndroidIdGetIdsOfTheirOwn() {
        Context app = RuntimeEnvironment.getApplication();
        // An empty Android id leaves the SDK with nothing to derive the id from, so it has to make
        // one of its own.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        String[] ids = new String[2];
        for (int device = 0; device < 2; device++) {
            // Each pass clears that preferences file, so the second pass starts without what the
            // first one saved and behaves like another device.
            app.getSharedPreferences("DBT_SDK_SP", Context.MODE_PRIVATE).edit().clear().commit();
            Starts.newProcess();
            Starts.agreedSecondsAgo(60);
            ids[device] = UserAppHelper.getDeviceId(false);
        }
        assertFalse(ids[0].isEmpty());
        // The two ids must differ, which rules out a fixed fallback value.
        assertNotEquals(ids[0], ids[1]);
    }

    @Test
    public void theCountryComesFromTheSimThenTheLocale() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSimCountryIso("JP");
        // The SIM country comes first and is returned in lower case: "JP" gives "jp".
        assertEquals("jp", UserApp.getOsCountryCode(app));
        phone.setSimCountryIso("");
        phone.setNetworkCountryIso("");
        // With both the SIM and network country empty, the region of the locale decides: fr-rCA
        // gives "ca", not the language "fr".
        RuntimeEnvironment.setQualifiers("fr-rCA");
        assertEquals("ca", UserApp.getOsCountryCode(app));
    }

    @Test
    public void theOnlineCountryIsTheBackendsAnswerAndIsKept() throws Exception {
        String[] code = new String[2];
        // The first call gets its answer from the backend asynchronously; the callback is
        // delivered through the main looper, which waitFor keeps running.
        DevicesUtils.getOnlineOsCountryCode(iso -> code[0] = iso);
        waitFor(() -> code[0] != null);
        assertEquals("br", code[0]);
        // This count is the baseline for checking that the second call sends no request.
        int asked = Backend.requests().size();
        DevicesUtils.getOnlineOsCountryCode(iso -> code[1] = iso);
        // No wait comes before this assertion, so the kept answer reaches the callback at once,
        // and the request count below stays unchanged.
        assertEquals("br", code[1]);
        assertEquals(asked, Backend.requests().size());
    }
}
