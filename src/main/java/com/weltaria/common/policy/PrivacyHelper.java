/*
 * Decides whether the terms and privacy screens should be offered, opens them in FeedBackAct, and
 * gates access to user data on consent. Whether the app is the foreign build comes from the
 * AppLocation constant, where 1 means foreign, and that choice drives both the asset lookups and
 * the consent rule. Consent is cached in the static alreadyAgree flag. That flag is set by the
 * foreign build, by a temporary in-memory grant, or by the DBTPrivacy preferences. A separate
 * static flag tracks whether the app is in the foreground, and that flag feeds
 * getOccasionLimitation.
 */
package com.weltaria.common.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ContantReader;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.FilesUtil;
import com.weltaria.common.utils.LocationUtils;
import com.weltaria.common.utils.TypeUtil;
import com.tallara.feedback.FeedBackAct;

import java.util.Locale;

public class PrivacyHelper {

    private static final String TAG = "DBT-PrivacyHelper";
    /**
     * Only ever set to true inside this class, except when getAlreadyAgree copies a stored false
     * into it; once true, allowCollectUserInfo answers without rereading preferences.
     */
    private static boolean alreadyAgree = false;
    /**
     * Opened lazily on the first read of the stored consent flag and reused afterwards.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * Starts true, so the app counts as foreground until setAppEnterBackgroundState is called.
     */
    private static boolean appActiveState = true; //应用的活动状态，是否在前台

    /**
     * 动态获取是否显示隐私政策
     */
    public static boolean isShowPrivacy(Context app) {
        String osLanguageISO = DevicesUtils.getCurrentLanguage(app);
        //"AppLocation": 0 国内版   "AppLocation": 1 国外版
        boolean isForeign = ContantReader.getAdsContantValueInt("AppLocation", 0) == 1 ? true : false;
        DBTLogger.LogD(TAG, "osLanguageISO:" + osLanguageISO + ",isForeign:" + isForeign);
        // Any OS language string without the #Hant script marker counts as simplified Chinese
        // here.
        boolean isSimplifiedChinese = !(DevicesUtils.getOsLanguage(app).contains("#Hant"));
        boolean isExistPrivacyFile = false;
        // Domestic build: assets are checked only for a simplified-Chinese system whose current
        // language code contains the lowercase substring cn; every other language leaves the
        // result false.
        if (!isForeign) {
            if (isSimplifiedChinese && osLanguageISO.contains("cn")) {
                boolean existTermsService = FilesUtil.assetFileExists(app, "xieyi.html");
                boolean existPrivacyPolicy = FilesUtil.assetFileExists(app, "privacy.html");
                if (existTermsService && existPrivacyPolicy) {
                    isExistPrivacyFile = true;
                }
            }
        } else {
            // Foreign build: the unsuffixed pair xieyi.html and privacy.html is tried first, then
            // a language-suffixed pair, so code JA looks for privacy_ja.html and xieyi_ja.html.
            boolean existTermsService = FilesUtil.assetFileExists(app, "xieyi.html");
            boolean existPrivacyPolicy = FilesUtil.assetFileExists(app, "privacy.html");
            if (existTermsService && existPrivacyPolicy) {
                isExistPrivacyFile = true;
            }
            if (!isExistPrivacyFile) {
                //多语言，多个国家地区
                osLanguageISO = osLanguageISO.toLowerCase(Locale.ENGLISH);
                existTermsService = FilesUtil.assetFileExists(app, "privacy_" + osLanguageISO + ".html");
                existPrivacyPolicy = FilesUtil.assetFileExists(app, "xieyi_" + osLanguageISO + ".html");
                if (existTermsService && existPrivacyPolicy) {
                    isExistPrivacyFile = true;
                }
            }
        }
        // The online ShowPolicy switch, with 1 passed as the fallback, can hide the screen but
        // never force it: it must be 1 and the asset pair must exist.
        int onlineIntValueShowPolicy = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("ShowPolicy"), 1);
        return onlineIntValueShowPolicy == 1 && isExistPrivacyFile;
    }

    @JavascriptInterface
    public static void gotoTermsServiceStatic(Activity context) {
        // Both the remote URL and a local asset URL go to the viewer; the local one is an empty
        // string when no matching asset is found.
        String onlineUrl = BaseActivityHelper.getOnlineConfigParams("TermsServiceUrl");
        String localFileUrl = getUserAgreementLocalPath(context, DevicesUtils.getCurrentLanguage(context));
        showWebView(context, context.getResources().getString(R.string.xieyi_title), onlineUrl, localFileUrl);
    }

    @JavascriptInterface
    public static void gotoPrivacyPolicyStatic(Activity context) {
        String onlineUrl = BaseActivityHelper.getOnlineConfigParams("PrivacyPolicyUrl");
        String localFileUrl = getPrivacyPolicyLocalPath(context, DevicesUtils.getCurrentLanguage(context));
        showWebView(context, context.getResources().getString(R.string.privacy_title), onlineUrl, localFileUrl);
    }

    public static void showWebView(final Activity activity, final String title, final String remoteUrl, final String assetFilePath) {
        // Nothing is started for a null or finishing activity.
        if (activity == null || activity.isFinishing()) return;
        Intent intent = new Intent(activity, FeedBackAct.class);
        intent.putExtra("onlineUrl", remoteUrl);
        intent.putExtra("offlineUrl", assetFilePath);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * 获取本地服务条款文件路径，不存在时返回空字符串
     */
    private static String getUserAgreementLocalPath(Context context, String osLanguageISO) {
        boolean isForeign = ContantReader.getAdsContantValueInt("AppLocation", 0) == 1 ? true : false;
        if (!isForeign) {
            // Here the language must equal cn ignoring case, an exact test unlike the substring
            // check in isShowPrivacy, so a code that merely contains cn gets an empty path.
            boolean isSimplifiedChinese = "cn".equalsIgnoreCase(osLanguageISO);
            if (isSimplifiedChinese) {
                boolean existTermsService = FilesUtil.assetFileExists(context, "xieyi.html");
                if (existTermsService) {
                    //xieyi.html在 assets 目录下
                    return "file:///android_asset/xieyi.html";
                }
            }
        } else {
            //多语言
            osLanguageISO = osLanguageISO.toLowerCase(Locale.ENGLISH);
            // Foreign build: prefers xieyi_ plus the lowercased code, so FR looks up
            // xieyi_fr.html, then falls back to the unsuffixed xieyi.html before returning an
            // empty string.
            boolean fileExist = FilesUtil.assetFileExists(context, "xieyi_" + osLanguageISO + ".html");
            if (fileExist) {
                return "file:///android_asset/xieyi_" + osLanguageISO + ".html";
            } else {
                if (FilesUtil.assetFileExists(context, "xieyi.html")) {
                    return "file:///android_asset/xieyi.html";
                }
            }
        }
        // An empty string means no local terms page; the remote URL is still passed along by the
        // caller.
        return "";
    }

    /**
     * 获取本地隐私政策文件路径，不存在时返回空字符串
     */
    private static String getPrivacyPolicyLocalPath(Context context, String osLanguageISO) {
        boolean isForeign = ContantReader.getAdsContantValueInt("AppLocation", 0) == 1 ? true : false;
        if (!isForeign) {
            boolean isSimplifiedChinese = "cn".equalsIgnoreCase(osLanguageISO);
            if (isSimplifiedChinese) {
                boolean existTermsService = FilesUtil.assetFileExists(context, "privacy.html");
                if (existTermsService) {
                    //privacy.html在 assets 目录下
                    return "file:///android_asset/privacy.html";
                }
            }
        } else {
            //多语言
            osLanguageISO = osLanguageISO.toLowerCase(Locale.ENGLISH);
            boolean fileExist = FilesUtil.assetFileExists(context, "privacy_" + osLanguageISO + ".html");
            if (fileExist) {
                return "file:///android_asset/privacy_" + osLanguageISO + ".html";
            } else {
                if (FilesUtil.assetFileExists(context, "privacy.html")) {
                    return "file:///android_asset/privacy.html";
                }
            }
        }
        return "";
    }

    /**
     * 判断是否允许收集用户信息，不允许时输出错误日志及调用堆栈
     */
    public static boolean isAllowCollectUserInfoNorLogError() {
        boolean isAllow = allowCollectUserInfo();
        if (!isAllow) {
            // The log carries the two frames built by getStackTrace so the caller can be located;
            // the boolean is returned unchanged either way.
            UserAppHelper.LogE("注意，国内应用隐私同意前，禁止调用隐私类信息，请检查是否调用ID等信息，联系开发人员，堆栈信息如下" + getStackTrace());
        }
        return isAllow;
    }

    /**
     * 判断是否允许收集用户信息
     * 国外版或用户已同意隐私协议时返回真
     */
    public static boolean allowCollectUserInfo() {
        // A cached true short-circuits everything, including a temporary grant from
        // enableTempAlreadyAgree.
        if (alreadyAgree) {
            return true;
        }
        // The foreign build needs no consent; caching the grant lets later calls skip the constant
        // lookup.
        if (ContantReader.getAdsContantValueInt("AppLocation", 0) == 1) {
            alreadyAgree = true;
            UserAppHelper.LogD("allowCollectUserInfo", "App_location == 1");
            return true;
        }
        // Domestic build without a cached grant: the stored flag is reread on every call until it
        // turns true.
        return getAlreadyAgree();
    }

    //临时允许收集设备id等信息
    public static void enableTempAlreadyAgree() {
        // Only the in-memory flag is set and nothing is written to preferences, so the grant lasts
        // for the current process.
        alreadyAgree = true;
    }

    /**
     * Reads alreadyAgreeFlag from the private DBTPrivacy preferences with a default of false, and
     * copies it into alreadyAgree.
     */
    private static boolean getAlreadyAgree() {
        String FLAG = "alreadyAgreeFlag";
        // UserAppHelper.curApp() is consulted only on the first read; the preferences object is
        // kept afterwards.
        if (mSharedPreferences == null) {
            mSharedPreferences = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
        }
        alreadyAgree = mSharedPreferences.getBoolean(FLAG, false);
        return alreadyAgree;
    }

    /**
     * Builds two lines from the current thread's stack at indices 4 and 5, each as class.method()
     * with its line number; the stack must hold at least six frames or indexing throws.
     */
    private static String getStackTrace() {
        StringBuffer sb = new StringBuffer();
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        StackTraceElement stackTraceElementFather = Thread.currentThread().getStackTrace()[5];
        sb.append("\n");
        sb.append(stackTraceElement.getClassName()).append(".");
        sb.append(stackTraceElement.getMethodName()).append("() ");
        sb.append("line ").append(stackTraceElement.getLineNumber()).append(": ");
        sb.append("\n");
        sb.append(stackTraceElementFather.getClassName()).append(".");
        sb.append(stackTraceElementFather.getMethodName()).append("() ");
        sb.append("line ").append(stackTraceElementFather.getLineNumber()).append(": ");
        return sb.toString();
    }

    /**
     * 根据配置及前后台状态获取场景限制
     */
    public static boolean getOccasionLimitation() {
        // A foreign local configuration never limits.
        if (LocationUtils.isLocalConfigInForeign()) {
            return false;
        }
        // Domestic configuration: limited exactly while the app is in the background, for example
        // after setAppEnterBackgroundState(true).
        boolean occasionLimitation = !appActiveState;
        return occasionLimitation;
    }

    public static void setAppEnterBackgroundState(boolean isEnterBackground) {
        // Stored inverted, so passing true marks the app inactive and makes getOccasionLimitation
        // return true for a domestic configuration.
        appActiveState = !isEnterBackground;
    }
}
