package com.weltaria.common.utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.UrlConstants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The install report to the app server: type 1 the app was installed and opened, type 5 it was
 * updated to this version, type 3 a delayed milestone named by its description. Each report is
 * sent once: it is marked done when the server answers code "0", so one that failed goes again on
 * the next call.
 */
public class DBTUploadInstallInfo {
    private static final String TAG = "DBT-UploadInstallInfo";
    private static final String ACTION_URL = "/AppServ/uploadInstall.do";

    private final Application app;
    private final int type;
    private final String desc;

    public DBTUploadInstallInfo(Application app, int type, String desc) {
        this.app = app;
        this.type = type;
        this.desc = desc == null ? "" : desc;
    }

    public void upload(HashMap<String, Object> extraParams) {
        String appVer = UserAppHelper.getVersionName(app);
        // an install is reported once, an update once for each version, a milestone once for each name
        final String doneKey = "DBT_UPLOAD_INSTALL_" + type + "_" + (type == 1 ? "" : appVer) + "_" + desc;
        if (SharedPreferencesUtil.getInstance().getBoolean(app, doneKey, false)) {
            UserAppHelper.LogD(TAG, "已上报过 type:" + type + " " + desc);
            return;
        }
        Map<String, Object> bean = new HashMap<>();
        if (extraParams != null) {
            bean.putAll(extraParams);
        }
        bean.put("type", type);
        bean.put("desc", desc);
        bean.put("appKey", CommonUtil.getAppKey(UserAppHelper.getAppType().name, app));
        bean.put("pkg", app.getPackageName());
        bean.put("appVer", appVer);
        bean.put("installVer", InstallUtils.getInstance().getInstallVersion(app));
        bean.put("chnl", ChannelUtil.instance().getUmengChannel());
        bean.put("firstInstallTime", InstallUtils.getInstance().getFirstInstallTime(app));
        String json = new Gson().toJson(bean);
        String url;
        try {
            url = UrlConstants.APP_TALLARA_URL + ACTION_URL + String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s",
                    EncryptUtil.DBT_EasyEncrypt(json), EncryptUtil.getMD5String(json));
        } catch (Exception e) {
            UserAppHelper.LogE(TAG, "上报参数错误：" + e);
            return;
        }
        UserAppHelper.LogD(TAG, "上报安装信息：" + json);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UserAppHelper.LogD(TAG, "上报结果：" + response);
                try {
                    if ("0".equals(new JSONObject(response).optString("code"))) {
                        SharedPreferencesUtil.getInstance().setBoolean(app, doneKey, true);
                    }
                } catch (Exception e) {
                    UserAppHelper.LogE(TAG, "上报结果解析错误：" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UserAppHelper.LogE(TAG, "上报失败：" + error);
            }
        });
        request.setTag("UploadInstallInfo");
        // a report is never answered from the cache
        request.setShouldCache(false);
        VolleySingleton.getInstance(app).addToRequestQueue(request);
    }
}
