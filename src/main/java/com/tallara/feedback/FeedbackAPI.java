/*
 * Gathers the app's identity fields into a map and serialises it to JSON. That JSON is encrypted
 * into the ENCODE_DATA query value, and FeedBackAct is opened on the resulting address.
 */
package com.tallara.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.weltaria.common.AppType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.UrlConstants;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.UnionIdUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the feedback server's page in FeedBackAct; the URL names the app (key, version, package,
 * channel) as an encrypted query value, as BanhaoAPI does.
 */
public class FeedbackAPI {

    private static final String TAG = "DBT-FeedbackAPI";

    private static final String BASE_URL = "/feedback/index.do";

    public static void showFeedback(Context ctx) {
        DBTLogger.LogD(TAG, "showFeedback");
        Map<String, String> map = new HashMap<>();
        // SDK-type apps send their DBT id under umengId, together with proxy=1; other apps send
        // their Umeng app key under the same name.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            map.put("umengId", UnionIdUtils.getDbtId(UserAppHelper.curApp()));
            map.put("proxy", "1");
        } else {
            map.put("umengId", UserAppHelper.getUmengAppKey());
        }
        map.put("appVer", UserAppHelper.getVersionName(ctx));
        map.put("pkg", UserAppHelper.getAppPkgName(ctx));
        map.put("chnl", UserAppHelper.getAppChannelStatic());
        // The host comes from UrlConstants' backup-aware lookup, and scVer=4 is appended unchanged
        // on every call.
        String url = UrlConstants.getUrlWithBackup(UrlConstants.FEEDBACK_TALLARA_URL) + BASE_URL
                + "?ENCODE_DATA=" + EncryptUtil.DBT_DynamicEncrypt(new Gson().toJson(map)) + "&scVer=4";
        DBTLogger.LogD(TAG, "showFeedback URL：" + url);

        Intent intent = new Intent(ctx, FeedBackAct.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; Android throws otherwise.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("onlineUrl", url);
        // Both extras carry the same address, so FeedBackAct loads it on either branch.
        intent.putExtra("offlineUrl", url);
        intent.putExtra("title", "用户反馈");
        ctx.startActivity(intent);
    }
}
