/*
 * Shows 版号 information and reads it from the bundled asset banhao.txt. showBanhao opens
 * FeedBackAct on a server URL, built by turning the app identifiers from getURLParamesBan into
 * Gson JSON, encrypting it with DBT_DynamicEncrypt and appending it as a query parameter. The
 * three reader methods share no state. Each opens the asset afresh and returns either an ISBN
 * code, the whole text, or a layout that depends on screen orientation.
 */
package com.tallara.banhao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.UrlConstants;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.UnionIdUtils;
import com.tallara.feedback.FeedBackAct;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class BanhaoAPI {

    private static final String TAG = "DBT-BanhaoAPI";

    /**
     * 请求服务器地址
     */
    private static final String BASE_URL = "/OpsServ/getBanhao.do";

    public static void showBanhao(Context ctx){
        DBTLogger.LogD(TAG,"showBanhao");
        // ctx must be an Activity, because it is cast here and used to start the new screen; any
        // other Context throws ClassCastException.
        Activity act = (Activity)ctx;
        Intent intent = new Intent(act, FeedBackAct.class);
        String url = getURL(ctx);
        // The same generated URL is passed as both the online and the offline address.
        intent.putExtra("onlineUrl",url);
        intent.putExtra("offlineUrl",url);
        intent.putExtra("title","版号信息");
        act.startActivity(intent);
    }

    private static String getURL(Context ctx){

        Map<String,String> params = getURLParamesBan(ctx);

        Gson gson = new Gson();
        String paramsJson = gson.toJson(params);
        DBTLogger.LogD(TAG,"getURL paramsJson："+paramsJson);

        // The encrypted JSON, not the plain map, is what travels in ENCODE_DATA.
        paramsJson = EncryptUtil.DBT_DynamicEncrypt(paramsJson);
        DBTLogger.LogD(TAG,"getURL paramsJson："+paramsJson);

        /**
         * 拼装参数
         */
        StringBuilder urlBuild = new StringBuilder(UrlConstants.getUrlWithBackup("http://ops.example")+BASE_URL);
        urlBuild.append("?");
        urlBuild.append("ENCODE_DATA=");
        urlBuild.append(paramsJson);
        // scVer is fixed at 4 and always comes after the encoded data.
        urlBuild.append("&scVer=4");

        String urls = urlBuild.toString();
        DBTLogger.LogD(TAG,"getURL URL："+urls);

        return urls;
    }

    private static Map<String,String> getURLParamesBan(Context ctx){
        Map<String,String> map = new HashMap<>();

        // SDK-type apps put the DBT id in the umengId slot and add proxy=1. Other apps send their
        // Umeng app key and no proxy entry.
        if(AppType.SDK.equals(UserAppHelper.getAppType())){

            map.put("umengId", UnionIdUtils.getDbtId(UserAppHelper.curApp()));

            map.put("proxy","1");
        }else{
            map.put("umengId",UserAppHelper.getUmengAppKey());
        }

        map.put("appVer",UserAppHelper.getVersionName(ctx));
        map.put("pkg",UserAppHelper.getAppPkgName(ctx));
        map.put("chnl",UserAppHelper.getAppChannelStatic());
        DBTLogger.LogD(TAG,"getURLParamesBan map:"+map.toString());

        return map;
    }

    public static String getBanhaoCode() {
        String banhaoCode = "";
        try {
            InputStream is = UserAppHelper.curApp().getAssets().open("banhao.txt");
            InputStreamReader inputReader = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(inputReader);
            String line = "";
            int count = 0;
            // Only the last non-empty line containing "ISBN" is kept, because a later match
            // overwrites an earlier one.
            while ((line = br.readLine()) != null) {
                if(line.length() != 0){
                    count++;
                    line = line.trim();

                    if(line.contains("ISBN")){
                        banhaoCode = line;
                    }
                }
            }
            br.close();
        } catch (Exception e) {
            DBTLogger.LogD("版号文件未配置,或者读取错误。");
            // A missing or unreadable asset returns an empty string, unlike the no-match case
            // below.
            return "";
        }

        //去除空格、冒号及前缀
        banhaoCode = banhaoCode.replace(" ","");
        banhaoCode = banhaoCode.replace(":","");
        banhaoCode = banhaoCode.replace("出版物号","");
        banhaoCode = banhaoCode.replace("ISBN","");

        // Example: the line "ISBN: 123-4" becomes "123-4" after the replacements and is returned
        // as "ISBN 123-4". When no line matched, banhaoCode stays empty and the result is "ISBN "
        // with a trailing space.
        return "ISBN "+banhaoCode;
    }

    public static String getBanhaoString() {
        StringBuilder buffer = new StringBuilder();
        try{
            Context ctx = UserAppHelper.curApp();
            InputStream is = ctx.getAssets().open("banhao.txt");
            InputStreamReader inputReader = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(inputReader);
            String line = "";
            while ((line = br.readLine()) != null) {
                // The length test runs before trim, so a line of only spaces is kept and adds an
                // empty line to the output.
                if(line.length() != 0){
                    line = line.trim();
                    buffer.append(line);
                    buffer.append("\n");
                }
            }
            br.close();
        }catch(Exception e){
            UserAppHelper.LogD("版号信息未配置或者读取错误");
            e.printStackTrace();
        }
        // After a read failure the buffer holds whatever lines were read before the error,
        // possibly none.
        DBTLogger.LogD(TAG,"getGameBanhao buffer:"+buffer.toString());

        return buffer.toString();
    }

    public static String getBanhaoInGame(Activity activity){
        StringBuffer buffer = new StringBuffer();
        try{
            InputStream is = activity.getAssets().open("banhao.txt");
            InputStreamReader inputReader = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(inputReader);
            String line = "";
            int count = 0;
            while ((line = br.readLine()) != null) {
                if(line.length() != 0){
                    count++;
                    line = line.trim();

                    buffer.append(line);

                    // Lines are joined with no separator. Portrait breaks after every second
                    // non-empty line, and landscape breaks only after the third. Example with
                    // lines A, B, C, D: portrait gives "AB\nCD\n", and landscape gives "ABC\nD".
                    if(BaseActivityHelper.isPortrait(activity)){//竖屏
                        if(count%2 == 0){
                            buffer.append("\n");
                        }
                    }else{//横屏
                        if(count == 3){
                            buffer.append("\n");
                        }
                    }
                }
            }
            br.close();
        }catch(Exception e){
            DBTLogger.LogD("版号文件未配置,或者读取错误。");
        }

        return buffer.toString();
    }
}
