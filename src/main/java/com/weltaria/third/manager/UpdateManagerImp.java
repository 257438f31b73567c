/*
 * Asks the update server, through the shared Volley queue, whether a newer build exists for this
 * package, version code and channel, and keeps the JSON reply when it names a download url. That
 * stored reply is the only state: checkUpdate sets it and shows the dialog, and showUpdateDialog
 * can show it again later from the same object. The dialog's positive button hands the url to
 * whatever app handles ACTION_VIEW.
 */
package com.weltaria.third.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.UpdateManager;
import com.weltaria.common.net.UrlConstants;
import com.weltaria.common.utils.VersionUtils;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The app's update check against the update server: checkUpdate asks for a version newer than the
 * installed one (by version code) and offers it when there is one; showUpdateDialog offers the
 * newer version found last, whose page opens on "更新".
 */
public class UpdateManagerImp implements UpdateManager {
    private static final String TAG = "DBT-UpdateManager";
    private static final String ACTION_URL = "/update/check.do";

    /**
     * Set only from a reply with a non-empty url and never cleared, so it is null until such a
     * reply arrives; a later reply without a url keeps the earlier one.
     */
    private JSONObject newVersion;

    @Override
    public void checkUpdate(final Context ctx) {
        // Locale.ENGLISH keeps the version code in ASCII digits, and the package and channel are
        // percent-encoded; for example, version code 57 gives
        // "?pkg=com.example.game&verCode=57&chnl=…".
        String url = UrlConstants.UPDATE_TALLARA_URL + ACTION_URL + String.format(Locale.ENGLISH, "?pkg=%s&verCode=%d&chnl=%s",
                Uri.encode(ctx.getPackageName()), VersionUtils.getInstance().getVersionCode(ctx), Uri.encode(UserAppHelper.getUmengChannel()));
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UserAppHelper.LogD(TAG, "检查更新结果：" + response);
                try {
                    // A reply that is not a JSON object, or any failure while showing the dialog,
                    // ends in the catch below and is only logged.
                    JSONObject json = new JSONObject(response);
                    if (!TextUtils.isEmpty(json.optString("url"))) {
                        newVersion = json;
                        showUpdateDialog(ctx);
                    }
                } catch (Exception e) {
                    UserAppHelper.LogE(TAG, "检查更新结果解析错误：" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UserAppHelper.LogE(TAG, "检查更新失败：" + error);
            }
        });
        // Without this, Volley may answer from its cache, so turning it off makes each check reach
        // the server.
        request.setShouldCache(false);
        VolleySingleton.getInstance(ctx).addToRequestQueue(request);
    }

    @Override
    public void showUpdateDialog(final Context ctx) {
        if (newVersion == null) {
            return;
        }
        // The url is read once here, so the button opens this url even if a newer reply replaces
        // newVersion while the dialog is up. A missing verName or desc shows as empty text.
        final String url = newVersion.optString("url");
        new AlertDialog.Builder(ctx)
                .setTitle("发现新版本 " + newVersion.optString("verName"))
                .setMessage(newVersion.optString("desc"))
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Starting an activity from a context that is not an Activity requires
                        // this flag.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
