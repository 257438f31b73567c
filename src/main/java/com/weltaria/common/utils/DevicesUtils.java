/*
 * Gathers device identifiers, hardware and build descriptions, locale and country details, and
 * root or emulator signals for the rest of the app. Most identifier getters first ask
 * PrivacyHelper whether collection is allowed and return an empty value when it is not. Many of
 * them also skip the platform query while PrivacyHelper.getOccasionLimitation() is true. Results
 * are kept in private static caches, and each cache is tested with TextUtils.isEmpty, so an empty
 * result is queried again on the next call. getDeviceId derives a stable ID and keeps it both in
 * UserAppHelper.g_dbt_devceid and in shared preferences. getOnlineOsCountryCode likewise persists
 * a country code fetched through Volley and hands it to a callback.
 */
package com.weltaria.common.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Debug;
import android.os.LocaleList;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.DBTChannel;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.DBTMiitManager;
import com.weltaria.common.policy.PrivacyHelper;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * All members are static and share the mCached* fields below, so results are process-wide and not
 * tied to any Context passed in.
 */
public class DevicesUtils {

    /**
     * Shared preferences key under which getDeviceId persists the derived device ID, so the same
     * ID survives process restarts.
     */
    private static final String DEVICEID = "DBT_DEVICEID";
    public static final String TAG = "DBT-DevicesUtils";

    /**
     * Returns "" when collection is not allowed. Otherwise it returns the cached Android ID,
     * reading Settings.Secure only while the cache is empty and the occasion limitation is off.
     */
    public static String getAndroidId() {
        String string = "";
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError()) {
            if (TextUtils.isEmpty(mCachedAndroidId)) {
                // While limited, string stays "" and is stored as the cache, which still counts as
                // empty, so a later call after the limitation lifts performs the real read.
                if (!PrivacyHelper.getOccasionLimitation()) {
                    try {
                        string = Settings.Secure.getString(UserAppHelper.curApp().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                    } catch (Exception e) {
                    }
                    if (string == null)
                        string = "";
                }
                // A null from Settings has already been turned into "", so the cache never holds
                // null after the first allowed call.
                mCachedAndroidId = string;
            }
            return mCachedAndroidId;
        } else {
            return string;
        }
    }

    /**
     * Convenience overload that falls back to a random UUID instead of showing an error toast when
     * no ID can be derived.
     */
    public static String getDeviceId() {
        return getDeviceId(false);
    }

    // 获取 设备ID
    public static String getDeviceId(boolean bCheckErr) {
        // The lookup order is the in-memory global, then shared preferences, then derivation. The
        // first non-empty value wins, so an ID derived once is reused for the life of the install.
        if (!PrivacyHelper.isAllowCollectUserInfoNorLogError()) return "";

        String strDevceid = UserAppHelper.g_dbt_devceid;
        if (!TextUtils.isEmpty(strDevceid)) {
            return strDevceid;
        }

        // When preferences hold an ID, it is copied into the global so later calls return at the
        // first check without touching preferences.
        SharedPreferencesUtil manager = SharedPreferencesUtil.getInstance();
        strDevceid = manager.getString(UserAppHelper.curApp(), DEVICEID, "");
        if(!TextUtils.isEmpty(strDevceid)) {
            UserAppHelper.g_dbt_devceid = strDevceid;
            return strDevceid;
        }

        // Goes through getAndroidId, so the privacy and occasion checks apply here too, and an
        // empty result sends derivation down the telephony or random branch.
        String str_Android_ID = getAndroidId();
        try
        {
            // When bCheckErr is set, an empty Android ID throws AppRuntimeException, and the catch
            // below only prints it. That leaves the ID empty, so the toast path runs. When
            // bCheckErr is off, an empty ID is treated like the invalid one below.
            if (str_Android_ID == null || str_Android_ID.length() == 0)
            {
                if (bCheckErr) {
                    AppRuntimeException exception = new AppRuntimeException("错误：不支持的设备");
                    throw exception;
                } // end if
            }

            // An empty Android ID and this one value are never hashed. For them, the ID comes from
            // the telephony device ID when READ_PHONE_STATE is granted, and is a random UUID
            // otherwise. nameUUIDFromBytes is deterministic, so the same Android ID always gives
            // the same device ID, even after preferences are cleared.
            if (str_Android_ID.length() > 0 && !"9774d56d682e549c".equals(str_Android_ID)) {
                strDevceid = UUID.nameUUIDFromBytes(str_Android_ID.getBytes("UTF-8")).toString();
            } else {
                // Without READ_PHONE_STATE the telephony ID cannot be read, so a random UUID is
                // used. It is persisted below, which makes it stable afterwards even though it is
                // random.
                if (ActivityCompat.checkSelfPermission(UserAppHelper.curApp(),
                        "android.permission.READ_PHONE_STATE")
                        != PackageManager.PERMISSION_GRANTED) {
                    strDevceid = UUID.randomUUID().toString();
                } else {
                    TelephonyManager tPhone = (TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceId = tPhone.getDeviceId();

                    // Rejects a null, empty, "0" or zero-prefixed telephony ID, so only a
                    // plausible non-zero value is hashed into a name-based UUID; anything else
                    // gets a random UUID.
                    if (deviceId != null && deviceId.length() > 0 && !"0".equals(deviceId) && !deviceId.startsWith("000")) {
                        strDevceid = UUID.nameUUIDFromBytes(deviceId.getBytes("UTF-8")).toString();
                    } else {
                        strDevceid = UUID.randomUUID().toString();
                    }
                }
            } // end else...
        }  // end try ...
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // strDevceid can still be empty here only when an exception escaped the try before
        // assignment, such as the error thrown for an empty Android ID with bCheckErr set.
        if (TextUtils.isEmpty(strDevceid)) {
            if (bCheckErr) {
                UserAppHelper.showToast(UserAppHelper.curApp(), "错误：不支持的设备");
            } else {
                strDevceid = UUID.randomUUID().toString();
            }
        }

        // Stores the result in both places even when it is empty, so the global and preferences
        // stay in step with what was returned.
        UserAppHelper.g_dbt_devceid = strDevceid;
        manager.setString(UserAppHelper.curApp(), DEVICEID, strDevceid);
        return strDevceid;
    }

    // 自生成的UUID
    public static String getUUID() {
        // Produces a new random value on every call and is neither cached nor persisted, unlike
        // getDeviceId.
        String strDeviceId = UUID.randomUUID().toString();
        return strDeviceId;
    }

    /**
     * Builds a one-line description of the device from Build fields plus the Android ID, IMSI and
     * a carrier label. Each key is followed by a colon and its value, and entries are joined with
     * commas.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getPhoneInfo() {
        String telephoneNumber = "";  // 电话号码
        String tel_mnc = "";  // 运营商
        // The IMSI prefix picks the carrier label. For example, an IMSI starting with 46001 gives
        // the second label, and any prefix not listed leaves SP empty.
        String tel_mnc2 = getIMSI();
        if (!TextUtils.isEmpty(tel_mnc2)) {
            if (tel_mnc2.startsWith("46000") || tel_mnc2.startsWith("46002")) {
                tel_mnc = "China Mobile";
            } else if (tel_mnc2.startsWith("46001")) {
                tel_mnc = "China Unicom";
            } else if (tel_mnc2.startsWith("46003")) {
                tel_mnc = "China Telecom";
            }
        }

        // 显示：ANDROID:#,MANUFACTURER:#,BRAND:#,BOARD:#,MODEL:#,PRODUCT:#,DISPLAY:#,HARDWARE:#,CPU_ABI:#,DEVICE:#,
        // FINGERPRINT:#,BOOTLOADER:#,HOST:#,RADIO:#,TAGS:#,TIME:#,TYPE:#,USER:#,SDK:#,RELEASE:#,INCREMENTAL:#,PhoneNo:#，IMSI:#，SP:#,TABLET:#
        String devid = getAndroidId();
        String cpu_abi = getCpuAbi();
        // Locale.ENGLISH keeps number formatting stable. PhoneNo is always written empty because
        // telephoneNumber is never assigned a value.
        String buildInfo = String.format(Locale.ENGLISH, "ANDROID:%s," +
                        "MANUFACTURER:%s," +
                        "BRAND:%s," +
                        "BOARD:%s," +
                        "MODEL:%s," +
                        "PRODUCT:%s," +
                        "DISPLAY:%s," +
                        "HARDWARE:%s," +
                        "CPU_ABI:%s," +
                        "DEVICE:%s," +
                        "FINGERPRINT:%s," +
                        "BOOTLOADER:%s," +
                        "HOST:%s," +
                        "RADIO:%s," +
                        "TAGS:%s," +
                        "TIME:%s," +
                        "TYPE:%s," +
                        "USER:%s," +
                        "SDK:%s," +
                        "RELEASE:%s," +
                        "INCREMENTAL:%s," +
                        "PhoneNo:%s," +
                        "IMSI:%s," +
                        "SP:%s," +
                        "TABLET:%b",
                devid,
                Build.MANUFACTURER,
                Build.BRAND,
                Build.BOARD,
                Build.MODEL,
                Build.PRODUCT,
                Build.DISPLAY,
                Build.HARDWARE,
                cpu_abi,
                Build.DEVICE,
                Build.FINGERPRINT,
                Build.BOOTLOADER,
                Build.HOST,
                Build.getRadioVersion(),
                Build.TAGS,
                Build.TIME,
                Build.TYPE,
                Build.USER,
                Build.VERSION.SDK_INT,
                Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL,
                telephoneNumber,
                tel_mnc2,
                tel_mnc,
                isTabletDevice(UserAppHelper.curApp()));
        return buildInfo;
    }

    /**
     * Same description as getPhoneInfo without the Android ID, phone number and IMSI. It adds LANG
     * from getOsLanguage and prints SDK with %d.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getPhoneInfo2() {
        String tel_mnc = "";  // 运营商
        String tel_mnc2 = getIMSI();
        if (!TextUtils.isEmpty(tel_mnc2)) {
            if (tel_mnc2.startsWith("46000") || tel_mnc2.startsWith("46002")) {
                tel_mnc = "China Mobile";
            } else if (tel_mnc2.startsWith("46001")) {
                tel_mnc = "China Unicom";
            } else if (tel_mnc2.startsWith("46003")) {
                tel_mnc = "China Telecom";
            }
        }

        // 显示：MANUFACTURER:#,BRAND:#,BOARD:#,MODEL:#,PRODUCT:#,DISPLAY:#,HARDWARE:#,CPU_ABI:#,DEVICE:#,
        // FINGERPRINT:#,BOOTLOADER:#,HOST:#,RADIO:#,TAGS:#,TIME:#,TYPE:#,USER:#,SDK:%d,RELEASE:#,INCREMENTAL:#,SP:#,LANG:#,TABLET:#
        String cpu_abi = getCpuAbi();
        // TIME is Build.TIME formatted through %s, so it appears as the raw millisecond number,
        // while TABLET prints true or false through %b.
        String buildInfo = String.format(Locale.ENGLISH, "MANUFACTURER:%s," +
                        "BRAND:%s," +
                        "BOARD:%s," +
                        "MODEL:%s," +
                        "PRODUCT:%s," +
                        "DISPLAY:%s," +
                        "HARDWARE:%s," +
                        "CPU_ABI:%s," +
                        "DEVICE:%s," +
                        "FINGERPRINT:%s," +
                        "BOOTLOADER:%s," +
                        "HOST:%s," +
                        "RADIO:%s," +
                        "TAGS:%s," +
                        "TIME:%s," +
                        "TYPE:%s," +
                        "USER:%s," +
                        "SDK:%d," +
                        "RELEASE:%s," +
                        "INCREMENTAL:%s," +
                        "SP:%s," +
                        "LANG:%s," +
                        "TABLET:%b",
                Build.MANUFACTURER,
                Build.BRAND,
                Build.BOARD,
                Build.MODEL,
                Build.PRODUCT,
                Build.DISPLAY,
                Build.HARDWARE,
                cpu_abi,
                Build.DEVICE,
                Build.FINGERPRINT,
                Build.BOOTLOADER,
                Build.HOST,
                Build.getRadioVersion(),
                Build.TAGS,
                Build.TIME,
                Build.TYPE,
                Build.USER,
                Build.VERSION.SDK_INT,
                Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL,
                tel_mnc,
                getOsLanguage(null),
                isTabletDevice(UserAppHelper.curApp())
        );
        return buildInfo;
    }

    /**
     * Returns the SIM serial number, cut to at most 20 characters. On Android Q and later it
     * returns "" without calling TelephonyManager and without touching the cache.
     */
    public static String getICCID() {
        String string = "";
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (TextUtils.isEmpty(mCachedICCID)) {
                    if (!PrivacyHelper.getOccasionLimitation()) {
                        try {
                            TelephonyManager telephonyManager = (TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE);
                            string = telephonyManager.getSimSerialNumber();
                            // A serial longer than 20 characters keeps only its first 20. A
                            // shorter or null value passes through unchanged.
                            if (null != string && string.length() > 20) {
                                string = string.substring(0, 20);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A null serial is cached as null, which isEmpty treats as uncached, so the
                    // next call queries again.
                    mCachedICCID = string;
                }
                return mCachedICCID;
            } else {
                return string;
            }
        } else {
            return string;
        }
    }
    
    // 获取手机Mac地址
    @Deprecated
    public static String getLocalMacAddress() {
        // Reads the wlan0 address by running cat and keeping the first line trimmed. It falls back
        // to the eth0 address file, and the result is cached in mCachedLocalMac.
        String macSerial = "";
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError()) {
            if (TextUtils.isEmpty(mCachedLocalMac)) {
                if (!PrivacyHelper.getOccasionLimitation()) {
                    String str = "";
                    Process pp = null;
                    LineNumberReader input = null;
                    try {
                        // The loop exits after the first non-null line, so only the first line of
                        // the command output is used.
                        pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
                        InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                        input = new LineNumberReader(ir);
                        for (; null != str; ) {
                            str = input.readLine();
                            if (str != null) {
                                macSerial = str.trim();// 去空格
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            if (input != null) {
                                input.close();
                            }
                        } catch (Exception e) {
                        }
                        if (pp != null) {
                            pp.destroy();
                        }
                    }
                    // The fallback takes the first 17 characters of the uppercased file content,
                    // which is the length of a colon-separated address such as AA:BB:CC:DD:EE:FF.
                    // A shorter file throws, and the exception is caught and printed.
                    if (macSerial == null || "".equals(macSerial)) {
                        try {
                            macSerial = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                mCachedLocalMac = macSerial;
            }

            return mCachedLocalMac;
        } else {
            return macSerial;
        }
    }

    /**
     * Reads the whole file in 4096-char chunks until read returns -1 and returns the text,
     * including any trailing newline.
     */
    private static String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        reader.close();
        return builder.toString();
    }

    /**
     * Cache for the deprecated no-argument MAC lookup, kept apart from mCachedMac used by the
     * Context overload.
     */
    private static String mCachedLocalMac = null;

    // 获取mac地址
    public static String getLocalMacAddress(Context context) {
        // Delegates to MacAddress.getMac with the given Context, or with the current application
        // when context is null, and caches the result in mCachedMac.
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError()) {
            if (TextUtils.isEmpty(mCachedMac)) {
                // Set to "" before the lookup so the method returns "" rather than null when
                // limited or when no Context is available. Because "" counts as empty, the lookup
                // is retried on the next call.
                mCachedMac = "";
                if (!PrivacyHelper.getOccasionLimitation()) {
                    Context ctx = context;
                    if (ctx == null) {
                        ctx = UserAppHelper.curApp();
                    }
                    if (ctx != null) {
                        DBTLogger.LogD("test, doInitAppInMainProcess getLocalMacAddress end");
                        mCachedMac = MacAddress.getMac(ctx);
                    }
                }
            }
            return mCachedMac;
        } else {
            return "";
        }
    }

    // 获取 CPU的ID
    public static String getCpuId() {
        // Returns Build.SERIAL as the CPU ID. A null value or any casing of "unknown" is turned
        // into "", and nothing is cached.
        String cpuid = "";
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError()) {
            try {
                cpuid = Build.SERIAL;
            } catch (Exception e) {
            }
            if (cpuid == null || cpuid.equalsIgnoreCase("unknown")) {
                cpuid = "";
            }
        }
        return cpuid;
    }

    // 获取 cpu类型
    public static String getCpuAbi() {
        // Before Lollipop it returns CPU_ABI, followed by ",CPU_ABI2" when that is set. From
        // Lollipop on it joins the supported ABI list with commas, so {"x", "y"} gives "x,y".
        String cpuinfo = "";
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError()) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (TextUtils.isEmpty(Build.CPU_ABI2))
                        cpuinfo = Build.CPU_ABI;
                    else
                        cpuinfo = Build.CPU_ABI + "," + Build.CPU_ABI2;
                } else {
                    // The 32-bit list is used only when the 64-bit array reference is null. A
                    // non-null 64-bit array, even an empty one, is what gets joined.
                    if (Build.SUPPORTED_64_BIT_ABIS != null) {
                        for (int i = 0; i < Build.SUPPORTED_64_BIT_ABIS.length; i++) {
                            if (i == 0)
                                cpuinfo = Build.SUPPORTED_64_BIT_ABIS[i];
                            else
                                cpuinfo = cpuinfo + "," + Build.SUPPORTED_64_BIT_ABIS[i];
                        }
                    } else if (Build.SUPPORTED_32_BIT_ABIS != null) {
                        for (int i = 0; i < Build.SUPPORTED_32_BIT_ABIS.length; i++) {
                            if (i == 0)
                                cpuinfo = Build.SUPPORTED_32_BIT_ABIS[i];
                            else
                                cpuinfo = cpuinfo + "," + Build.SUPPORTED_32_BIT_ABIS[i];
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cpuinfo;
    }

    // 获取 IMEI号
    public static String getIMEI() {
        // Returns the telephony device ID, with the same privacy gate, occasion limitation and
        // empty-means-retry caching as getAndroidId.
        String imei = "";
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError()) {
            if (TextUtils.isEmpty(mCachedIMEI)) {
                if (!PrivacyHelper.getOccasionLimitation()) {
                    try {
                        TelephonyManager tPhone = (TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE);
                        imei = tPhone.getDeviceId();
                    } catch (Exception e) {
                    }
                    if (imei == null)
                        imei = "";
                }
                mCachedIMEI = imei;
            }
            return mCachedIMEI;
        } else {
            return imei;
        }
    }

    private static String mCachedIMSI = null;

    /**
     * Returns the subscriber ID, which getPhoneInfo and getPhoneInfo2 use to choose a carrier
     * label. It follows the same gating and caching as getIMEI.
     */
    public static String getIMSI() {
        String imsi = "";
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError()) {
            if (TextUtils.isEmpty(mCachedIMSI)) {
                if (!PrivacyHelper.getOccasionLimitation()) {
                    try {
                        TelephonyManager tPhone2 = (TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE);
                        imsi = tPhone2.getSubscriberId();
                    } catch (Exception e) {
                    }
                    if (imsi == null)
                        imsi = "";
                }
                mCachedIMSI = imsi;
            }
            return mCachedIMSI;
        } else {
            return imsi;
        }
    }

    /**
     * Comma-joined manufacturer, product, brand and model, read directly from Build without any
     * privacy check.
     */
    public static String getMode() {
        String mode = Build.MANUFACTURER + "," +
                Build.PRODUCT + "," +
                Build.BRAND + "," +
                Build.MODEL;
        return mode;
    }

    /**
     * Reports root when an "su" file exists in any of the five listed directories. One channel
     * constant short-circuits to false before any file is checked.
     */
    public static boolean isRootSystem() {
        String channel = ChannelUtil.instance().getUmengChannel();
        if (DBTChannel.OPPO.equals(channel)) {
            return false;
        }
        boolean isRoot = false;

        // Each directory ends in a slash, so appending "su" yields a full path such as
        // /system/xbin/su.
        String paths[] =
                {
                        "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"
                };
        try {
            for (String path : paths) {
                File f = new File(path + "su");
                if (f.exists()) {
                    isRoot = true;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return isRoot;
    }

    /**
     * SDK level and release string joined by a comma, for example "28,9".
     */
    public static String getOsVersion() {
        String version = Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
        return version;
    }

    /**
     * From Android N it takes the first entry of the default LocaleList, and earlier it uses
     * Locale.getDefault. The ctx argument is not used.
     */
    public static Locale getOsLocale(Context ctx) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }

        return locale;
    }

    /**
     * Locale.toString gives language and country joined by an underscore, for example "en_US". The
     * overloads below build on this value.
     */
    public static String getOsLanguage(Context ctx) {
        Locale locale = getOsLocale(ctx);
        String language = locale.toString(); // en_US, zh_CN, zh_HK ,es_MX
        return language;
    }

    /**
     * Language code only, for example "zh" for both zh_CN and zh_HK.
     */
    public static String getOsLanguageOnlyLanguage(Context ctx) {
        Locale locale = getOsLocale(ctx);
        String language = locale.getLanguage(); // en, zh, zh  es
        return language;
    }

    /**
     * getCurrentLanguage
     * <p>
     * return: en, cn, tw, mx, ...
     */
    public static String getCurrentLanguage(Context ctx) {
        // Maps Chinese by region: zh_HK, zh_TW or zh_MO give "tw", and any other Chinese locale
        // gives "cn". es_MX gives "mx", and every other language, including other Spanish locales,
        // keeps its plain code, for example "es" or "en".
        String language = getOsLanguageOnlyLanguage(ctx);
        String languageEx = getOsLanguage(ctx);

        if (language.equals(Locale.CHINESE.getLanguage())) {
            if (languageEx.contains("zh_HK") || languageEx.contains("zh_TW") || languageEx.contains("zh_MO"))
                language = "tw";
            else
                language = "cn";
        } else if (language.equals("es")) {
            if (languageEx.contains("es_MX"))
                language = "mx";
        }

        return language;
    }

    /**
     * Returns the short standard-time name of the default time zone in the default locale,
     * ignoring daylight saving. The ctx argument is not used.
     */
    public static String getOsTimeZone(Context ctx) {
        String strTz = "";
        TimeZone timeZone = TimeZone.getDefault();
        strTz = timeZone.getDisplayName(false, TimeZone.SHORT);
        return strTz;
    }

    /**
     * Tries the SIM country first, then the CDMA home operator or the network country, then the
     * configuration locale's country. The first two-letter result is returned in lower case.
     */
    public static String getOsCountryCode(Context ctx) {
        String iso = "";

        android.telephony.TelephonyManager telephonyManager =
                ((android.telephony.TelephonyManager) ctx
                        .getSystemService(Context.TELEPHONY_SERVICE));

        if (telephonyManager != null) {
            iso = telephonyManager.getSimCountryIso();
            if (iso != null && iso.length() == 2) {
                return iso.toLowerCase();
            }
            // For CDMA phones the country comes from the home operator MCC through
            // getCDMACountryIso, which returns upper-case codes. These are lowercased at the next
            // check.
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                // 如果 getSimCountryIso()返回 null 则检查 getPhoneType 是否为 PHONE_TYPE_CDMA 如果是，则返回网络运营商所在国家/地区。
                iso = getCDMACountryIso();
            } else {
                // 对于其他类型的电话及默认返回值 PHONE_TYPE_NONE，
                iso = telephonyManager.getNetworkCountryIso();
            }
            if (iso != null && iso.length() == 2) {
                return iso.toLowerCase();
            }
        }

        // Last resort is the country of the first configured locale, which can be "" when the
        // locale has no country part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            iso = ctx.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            iso = ctx.getResources().getConfiguration().locale.getCountry();
        }
        if (iso != null && iso.length() == 2) {
            return iso.toLowerCase();
        }

        // return default value
        return iso.toLowerCase();
    }

    /**
     * Reads the system property ro.cdma.home.operator.numeric through reflection on
     * android.os.SystemProperties and maps its first three digits, the MCC, to a country code.
     */
    @SuppressLint("PrivateApi")
    private static String getCDMACountryIso() {
        try {
            String mccNumeric;
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getMethod("get", String.class);
            mccNumeric = (String) method.invoke(systemProperties, "ro.cdma.home.operator.numeric");
            // For example "310004" gives MCC 310, which maps to "US". A value shorter than three
            // characters or non-numeric throws, and the exception is swallowed.
            int mcc = Integer.parseInt(mccNumeric.substring(0, 3));
            switch (mcc) {
                case 204:
                    return "NL";
                case 232:
                    return "AT";
                case 247:
                    return "LV";
                case 255:
                    return "UA";
                case 262:
                    return "DE";
                case 283:
                    return "AM";
                case 310:
                    return "US";
                case 311:
                    return "US";
                case 312:
                    return "US";
                case 316:
                    return "US";
                case 330:
                    return "PR";
                case 414:
                    return "MM";
                case 434:
                    return "UZ";
                case 450:
                    return "KR";
                case 455:
                    return "MO";
                case 460:
                    return "CN";
                case 619:
                    return "SL";
                case 634:
                    return "SD";
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {

        } catch (Exception e) {

        }

        // Reached for an MCC not in the table or on any exception, so callers must handle null.
        return null;
    }

    /**
     * getAppLanguage
     * <p>
     * convert osLanguage(en_US,zh_CN,zh_HK,es_MX)
     * to appLanguage(zh_CN, zh_TW, or empty for other languages)
     */

    public static String getAppLanguage(Context ctx) {

        // Converts the OS language to "zh_TW" or "zh_CN", or "" for everything else.
        String osLanguage = getOsLanguage(ctx);
        String appLanguage = "";
        boolean isTW, isHK, isSG;
        boolean isCN = false;
        boolean isZH = false;

        if (TextUtils.isEmpty(osLanguage)) {
            return "";
        }
        // Uppercasing lets the patterns match regardless of case. For example "zh_TW_#Hant"
        // becomes "ZH_TW_#HANT" and matches the TW pattern.
        osLanguage = osLanguage.toUpperCase(Locale.ENGLISH);

        isTW = osLanguage.matches("^.*ZH_.*TW.*$");
        isHK = osLanguage.matches("^.*ZH_.*HK.*$");
        isSG = osLanguage.matches("^.*ZH_.*SG.*$");
        isCN = osLanguage.matches("^.*ZH_.*CN.*$");
        isZH = "ZH".equals(osLanguage);

        // TW, HK and SG regions all map to "zh_TW", and a CN region or a bare "zh" maps to
        // "zh_CN". Because of this order, a string matching both a traditional region and CN
        // yields "zh_TW".
        if (isTW || isHK || isSG) {
            appLanguage = "zh_TW";
        } else if (isCN || isZH) {
            appLanguage = "zh_CN";
        }
        return appLanguage;
    }

    // 判断是平板设备还是手机设备
    public static boolean isTabletDevice(Context context) {
        // Masks out the size bits of screenLayout, so both the large and xlarge classes count as a
        // tablet while small and normal do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // 检测模拟器
    public static boolean isEmulator(Context ctx) {
        // Runs checks in a fixed order and returns at the first hit after reporting a numbered
        // reason through BaseActivityHelper.reportError. Any exception makes the method return
        // true.
        boolean result = false;
        try {
            String android_id = "";
            // Reads Settings directly instead of using getAndroidId, so this check is not subject
            // to the privacy gate or the cache.
            try {
                android_id = Settings.Secure.getString(
                        UserAppHelper.curApp().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
            }
            TelephonyManager tm =
                    ((TelephonyManager) UserAppHelper.curApp().getSystemService(
                            Context.TELEPHONY_SERVICE));
            String operatorName = tm.getNetworkOperatorName();

            //判断这些条件，说明可能有模拟器
            result = TextUtils.isEmpty(android_id);
            if(result) {
                BaseActivityHelper.reportError(ctx, "测试到模拟器了,原因:1");
                return result;
            }
            // Reason 2 compares Build fields against a set of known generic and SDK build values.
            // The report includes the fields that were compared.
            result = "google_sdk".equals(Build.PRODUCT)
                    || "sdk".equals(Build.PRODUCT)
                    || "generic".equals(Build.BOARD)
                    || "goldfish".equals(Build.HARDWARE)
                    || "generic".equals(Build.VERSION.CODENAME)
                    || "sdk".equals(Build.MODEL)
                    || (Build.MODEL.contains("Android SDK built for x86"))
            ;
            if(result) {
                BaseActivityHelper.reportError(ctx, String.format(Locale.ENGLISH,
                        "测试到模拟器了,原因:2 %s,%s,%s,%s,%s,%s,%s",
                        Build.PRODUCT, Build.BOARD, Build.BRAND, Build.DEVICE,
                        Build.MODEL, Build.HARDWARE, Build.VERSION.CODENAME));
                return result;
            }
            // Reason 3 flags an attached debugger only in a build that UserAppHelper does not mark
            // as a debug version.
            result = (Debug.isDebuggerConnected() && !UserAppHelper.isDebugVersion());
            if(result) {
                BaseActivityHelper.reportError(ctx, "测试到模拟器了,原因:3");
                return result;
            }

            if (!result) {
                // Reason 5 flags a network operator name equal to "Android", ignoring case.
                result = ("Android".equalsIgnoreCase(operatorName));
                if(result) {
                    BaseActivityHelper.reportError(ctx, "测试到模拟器了,原因:5");
                    return result;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // 如果出现未知异常，默认认为其是模拟器
            return true;
        }

        return result;
    }

    // 通过 getprop ro.kernel.qemu 判断是否运行在模拟器中，属性值为1时是模拟器
    public static boolean isRunningInEmualtor() {
        // Runs getprop for ro.kernel.qemu and returns true only when the first output line parses
        // to 1. No output, a non-numeric value or any exception leaves the result false.
        boolean bIsEmulator = false;
        java.lang.Process process = null;
        java.io.DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("getprop ro.kernel.qemu");
            os = new java.io.DataOutputStream(process.getOutputStream());
            java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream(), "GBK"));
            // Writes exit to the process's standard input and flushes before waitFor, so the wait
            // can finish.
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            bIsEmulator = Integer.valueOf(in.readLine()).intValue() == 1;
        } catch (Exception e) {
        } finally {
            try {
                if (os != null) {
                    os.close();
                    os = null;
                }
                process.destroy();
                process = null;
            } catch (Exception e) {
            }
            UserAppHelper.LogD("com.droider.checkqemu", "run finally");
        }
        return bIsEmulator;
    }

    // OAID
    public static String getOAID() {
        // Returns null rather than "" when collection is not allowed or limited. Otherwise it asks
        // the manager obtained from DBTClient for the OAID, without caching it here.
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError() && !PrivacyHelper.getOccasionLimitation()) {
            String oaid = DBTClient.getManager(DBTMiitManager.class).getOAID();
            return oaid;
        }
        return null;
    }

    private static String mCachedMac = null;
    private static String mCachedAndroidId = null;
    private static String mCachedICCID = null;

    private static String mCachedIMEI = null;

    /// 用户浏览器的UA标识
    private static String deviceUA = "";
    /**
     * Returns whatever loadDeviceUAInMainThread last stored, which starts as "".
     */
    public static String getDeviceUA() {
        return deviceUA;
    }

    /**
     * Only assigns an empty string to deviceUA, so getDeviceUA keeps returning "".
     */
    public static void loadDeviceUAInMainThread(Context ctx) {
        String userAgent = "";
        deviceUA = userAgent;
    }

    /**
     * Receives the result of getOnlineOsCountryCode. An empty string means the lookup failed or
     * returned no code.
     */
    public interface OnlineIsoCountryCodeCallback {
        void onIsoCountryCodeResult(String isoCountryCode);
    }

    /**
     * Delivers the stored code at once when shared preferences already hold one. Otherwise it
     * starts an asynchronous request and calls back when the request completes.
     */
    public static void getOnlineOsCountryCode(final OnlineIsoCountryCodeCallback callback) {
        DBTLogger.LogD(TAG, "getOnlineOsCountryCode");
        String onlineCountryCode = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "online_iso_country_code", "");
        if (onlineCountryCode.equals("")) {
            getOnlineOsCountryCodeResponse(callback);
        } else {
            callback.onIsoCountryCodeResult(onlineCountryCode);
        }
    }

    /**
     * Sends a GET request through the shared Volley queue and parses the isoCode field of the JSON
     * reply.
     */
    private static void getOnlineOsCountryCodeResponse(final OnlineIsoCountryCodeCallback callback) {
        DBTLogger.LogD(TAG, "getOnlineOsCountryCodeResponse");

        RequestQueue queue = VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://country-service.example/dbt/getMyArea.do?format=json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        DBTLogger.LogD(TAG, "onResponse：" + s);
                        String isoCode = "";
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            isoCode = jsonObject.getString("isoCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a non-empty code is lowercased and stored, so a failed parse is not
                        // persisted and the next call asks the server again.
                        if (!TextUtils.isEmpty(isoCode)) {
                            isoCode = isoCode.toLowerCase();
                            SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "online_iso_country_code", isoCode);
                        }

                        // Called in every response case, with "" when parsing failed, so the
                        // caller always receives exactly one result per request.
                        callback.onIsoCountryCodeResult(isoCode);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        DBTLogger.LogD(TAG, "下载报错了");
                        if (volleyError != null) {
                            volleyError.printStackTrace();
                        }
                        // On a network error the callback gets "" and nothing is stored.
                        callback.onIsoCountryCodeResult("");
                    }
                });

        // 添加请求队列
        queue.add(stringRequest);
    }

}
