/*
 * Loads a sensitive-word list into one shared SensitiveWordFilter and checks text against it. init
 * picks a version, starts loading on a pool thread, and ten seconds later calls checkUpdate.
 * checkUpdate reads a list URL from the online config and compares the version in its file name
 * with the stored one. A newer file is downloaded with Volley and written to the app's private
 * files. Its version is then stored in preferences, and the live filter is reloaded.
 * getSensitiveWord strips configured characters before matching.
 */
package com.weltaria.common.sensitiveword;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SensitiveWordUtil {
    public static String TAG = "DBT-SensitiveWord";

    /**
     * Preferences key that holds the version of the most recently saved word file.
     */
    public static String KEY_SENSIT_WORD = "key_sensit_word";// 本地配置key
    /**
     * Version of the bundled list; it is compared as a float with the stored and online versions.
     */
    public static String CUR_ASSETS_VER = "2.4";// 更改版本号 包里面对应的版本
    public static String FIEL_NAME_ASSETS = "jfwords.txt";// 更改文件名字时，其他的对应的也需要修改
    /**
     * Name of the downloaded list in the app's private files directory; getPath and writeFileData
     * both rely on it.
     */
    public static String FIEL_NAME = "SensitiveWord.txt";// 更改文件名字时，其他的对应的也需要修改

    /**
     * Created once by init and shared by the loader thread, the download reload and
     * getSensitiveWord.
     */
    private static SensitiveWordFilter filter = null;
    /**
     * Version handed to the filter on load, chosen in init.
     */
    private static String usingVer = "";

    /**
     * 不阻塞主线程 开启多线程加载
     */
    public static synchronized void init() {
        log("开始初始化");
        usingVer = CUR_ASSETS_VER;
        String spVer = UserAppHelper.getSharePrefParamValue(KEY_SENSIT_WORD, CUR_ASSETS_VER);
        try {
            // The higher of the bundled and stored versions wins: stored 2.3 against bundled 2.4
            // uses 2.4, and stored 2.5 uses 2.5. A stored value that fails to parse leaves the
            // bundled version.
            float spVerf = Float.valueOf(spVer);
            float curVer = Float.valueOf(CUR_ASSETS_VER);
            if (curVer > spVerf) {
                usingVer = CUR_ASSETS_VER;
            } else {
                usingVer = spVer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The filter always receives the private-file path, whether or not a file has been
        // downloaded there yet.
        final String path = getPath();
        if (filter == null) {
            filter = new SensitiveWordFilter();
        }
        // Loading runs on the shared pool so init returns at once, which means getSensitiveWord
        // can run before loading finishes.
        UserAppHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                filter.loadSensitiveWord(usingVer, path);
            }
        });

        // 延迟10秒检查在线更新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // new Handler() binds to the Looper of the thread that called init, so init must
                // run on a thread that has one.
                checkUpdate();
            }
        }, 10 * 1000);


        log("初始化结束");
    }

    /**
     * 获取脏词， 判断是否存在
     */
    public static Set<String> getSensitiveWord(String string) {
        log("检查获取敏感词：" + string);

        // 过滤特殊字符
        String key = BaseActivityHelper.getOnlineConfigParams("sensitiveWordFilter");
        // Characters to strip come from the online sensitiveWordFilter value and default to space
        // and ampersand, so "a b&c" becomes "abc" before matching.
        if (TextUtils.isEmpty(key)) {
            key = " &";
        }
        try {
            // The characters are placed inside a regex character class; if the pattern is invalid,
            // the exception is caught and the text is matched unchanged.
            string = string.replaceAll("([" + key + "])", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("替换特殊字符后检查获取敏感词：" + string);
        Set<String> set = null;
        long l1 = System.currentTimeMillis();
        // Returns null, not an empty set, when init has not created the filter.
        if (filter != null) {
            set = filter.getSensitiveWord(string, SensitiveWordFilter.minMatchTYpe);
            log("匹配到敏感词：" + set.toString());
            long l2 = System.currentTimeMillis();
            log("用时毫秒:" + (l2 - l1));
        }
        return set;
    }

    public static void checkUpdate() {
        log("检查更新");
        // Defaults to the bundled version when no download has been recorded.
        String ver = UserAppHelper.getSharePrefParamValue(KEY_SENSIT_WORD, CUR_ASSETS_VER);
        log("本地版本：" + ver);
        String url = DBTOnlineConfigAgent.getConfigParams("minganciku");
        log("在线参数url：" + url);
        // No configured URL means no update.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // 正则匹配版本号
        try {
            // Captures the number before .txt at the end of the URL together with the one
            // non-slash character in front of it, so a file named 2.5.txt yields 2.5; the last
            // match found is kept.
            Pattern p = Pattern.compile("([^/][0-9.]+)\\.txt$");
            Matcher m = p.matcher(url);
            String urlVer = "";
            while (m.find()) {
                urlVer = m.group(1);
            }
            if (!TextUtils.isEmpty(urlVer)) {
                float verf = Float.valueOf(ver);
                float urlVerf = Float.valueOf(urlVer);
                log("服务器版本：" + urlVer);
                // Only a strictly higher version downloads: 2.5 against a local 2.4 does, an equal
                // 2.4 does not. Parse failures fall into the catch and skip the update.
                if (urlVerf > verf) {
                    log("服务端版本号大于本地版本号，开始下载");
                    getNetSenstiveWordTXT(urlVer, url);
                } else {
                    log("不需要下载");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void getNetSenstiveWordTXT(final String ver, final String url) {
        RequestQueue queue = VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue();

        // 手动请求配置
        MyStringRequst sr = new MyStringRequst(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                log("下载完成：" + response);
                // 开启一个线程保存txt文件
                UserAppHelper.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            log("开始保存文件");
                            // The version is stored only after the write succeeds, so a failed
                            // write keeps the old version and the next check downloads again.
                            writeFileData(FIEL_NAME, response);
                            // 保存成功后保存 ver
                            UserAppHelper.setSharePrefParamValue(KEY_SENSIT_WORD, ver);

                            if (filter != null) {
                                // The live filter is reloaded with the new version and the same
                                // file path.
                                filter.reLoadSensitiveWord(ver, getPath());
                            }

                        } catch (IOException e) {
                            log("保存文件报错");
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("下载报错了");
                if (error != null) {
                    error.printStackTrace();
                }

            }
        });

        // Tags the request so it can be identified in the shared queue.
        sr.setTag("SensitiverWordThread");
        queue.add(sr);
    }

    private static void writeFileData(String filename, String content) throws IOException {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any earlier file with the new content; the stream is closed in
            // finally, and an IOException passes to the caller.
            fos = UserAppHelper.curApp().openFileOutput(filename, Context.MODE_PRIVATE);
            byte[] bytes = content.getBytes();
            fos.write(bytes);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }

    }

    private static String getPath() {
        // Gives the path inside the app's files directory whether or not the file exists.
        File file = UserAppHelper.curApp().getFileStreamPath(FIEL_NAME);
        if (file != null) {
            String path = file.getPath();
            return path;
        } else {
            return "";
        }
    }

    /**
     * Decodes every response body as UTF-8, ignoring the header charset that StringRequest would
     * otherwise use, while keeping Volley's cache-header parsing.
     */
    public static class MyStringRequst extends StringRequest {
        public MyStringRequst(int method, String url, Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        /**
         * 兼容utf-8编码 不兼容会返回乱码
         */
        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String str = null;
            try {
                str = new String(response.data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /**
     * Every message goes through UserAppHelper.LogD under TAG.
     */
    public static void log(String str) {
        UserAppHelper.LogD(TAG, str);
    }
}
