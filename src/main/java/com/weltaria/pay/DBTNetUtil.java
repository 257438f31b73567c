/*
 * Sends form-encoded POST requests through a shared Volley queue, turning a request bean into an
 * encoded parameter map and an encrypted response into a typed result for a callback. A public
 * post builds a HeaderRequest through createHeader, which joins the URL, flattens the bean and
 * builds both listeners. getParams turns the bean into JSON, then into a key=value&key=value
 * string, then hands it to getHttpHeardToJson, which puts the encoded data and a version pair into
 * the map. The success listener decrypts the body, parses it with the caller's Type and treats
 * code "0" as success. Each request gets one attempt of up to ten seconds.
 */
package com.weltaria.pay;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weltaria.common.UserAppEnv;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.TypeUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DBTNetUtil {

    /**
     * Timeout in milliseconds (10 s) used by the retry policy of every HeaderRequest.
     */
    private static final int TIME_OUT = 10*1000;

    /**
     * Default-version post: through getParams(Object), the map carries the pair pver=2.1 beside
     * ENCODE_DATA.
     */
    public static <T extends DBTNetResultBean> void  post (Object requestBean,String baseUrl,String action, Type type, final DBTNetCallback<T> callback){
        HeaderRequest header = createHeader(requestBean,baseUrl,action, Request.Method.POST,type,callback);
        addToRequstQueue(header);
    }

    /**
     * Same as the default post, but the caller picks the version pair; DBTPayUtil.newOrder passes
     * "2.2" and "apiVer", which gives a map of apiVer=2.2 plus ENCODE_DATA.
     */
    public static <T extends DBTNetResultBean> void post(Object requestBean, String baseUrl,String action, Type type,String verValue, String verKey, DBTNetCallback<T> callback){
        HeaderRequest header = createHeader(requestBean,baseUrl,action, Request.Method.POST,type,verValue,verKey,callback);
        addToRequstQueue(header);
    }

    /**
     * Builds the request without queuing it; both listeners are bound to this call's type and
     * callback, so each request reports only to its own caller.
     */
    private static <T extends DBTNetResultBean> HeaderRequest createHeader(Object requestBean, String baseUrl, String action ,int method, Type type, DBTNetCallback<T> callback){
        HeaderRequest header;
        final String fullUrl = getFullUrl(baseUrl,action);
        final HashMap<String, String> params = getParams(requestBean);
        final Response.Listener<String> succeedV = createSuccessListener(type,callback);
        final Response.ErrorListener errorV = createErrorListener(callback);
        header = new HeaderRequest(method,fullUrl,params,succeedV,errorV);
        return header;
    }

    private static <T extends DBTNetResultBean> HeaderRequest createHeader(Object requestBean, String baseUrl, String action ,int method, Type type, String verValue,String verKey, DBTNetCallback<T> callback){
        HeaderRequest header;
        final String fullUrl = getFullUrl(baseUrl,action);
        // isOld is passed as true, so the bean is flattened to key=value pairs here just as in the
        // default variant.
        final HashMap<String, String> params = getParams(true,requestBean,verValue,verKey);
        final Response.Listener<String> succeedV = createSuccessListener(type,callback);
        final Response.ErrorListener errorV = createErrorListener(callback);
        header = new HeaderRequest(method,fullUrl,params,succeedV,errorV);
        return header;
    }

    private static String getFullUrl(String baseUrl,String action){
        return baseUrl+action;
    }

    /**
     * 请求参数：属性名1=属性值1&属性名2=属性值2...，内容不能包含&
     */
    private static HashMap<String,String> getParams(Object obj){
        return getParams(true,obj,"2.1","pver");
    }

    private static HashMap<String,String> getParams(boolean isOld,Object obj, String verVal,String verKey){
        String str = new GsonBuilder().disableHtmlEscaping().create().toJson(obj);
        log("getParams---str:" + str);
       if(isOld) {
           // An '&' inside a value could not be told apart from the pair separator. It throws from
           // post itself, before anything is queued.
           if (str.contains("&")) {
               throw new IllegalArgumentException("请求测试不能包含&字符");
           }
           StringBuffer sbId = new StringBuffer();
           // Gson parses JSON numbers in a plain Map as Double, so an int field 5 is written as
           // "5.0". Its map keeps the JSON field order.
           Map<String, Object> mapRequest = (Map<String, Object>) new Gson().fromJson(str, Map.class);

           Set<String> entrys = mapRequest.keySet();//取出所有的KEY
           for (Object key : entrys) {
               // Every pair gets a trailing '&': {"a":"x","b":"y"} becomes "a=x&b=y&", and the
               // last '&' is cut below.
               sbId.append(key).append("=").append(mapRequest.get(key)).append("&");
           }
           str = sbId.toString();
           // An empty bean "{}" gives "", which is passed on unchanged.
           if (!str.isEmpty() && str.endsWith("&")) {
               str = str.substring(0, str.length() - 1);
           }
       }
        log("入参json："+str);
        HashMap<String,String> result = getHttpHeardToJson(str,verVal,verKey);
        return result;
    }

    private static <T extends DBTNetResultBean> Response.ErrorListener createErrorListener(DBTNetCallback<T> callback){
        Response.ErrorListener errorV =  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, whether timeout, no connection or an HTTP error status,
                // reaches the caller as NET_ERR. The error's own message is only logged.
                if(callback != null){
                    callback.onFailed(ErrorCode.NET_ERR.code,ErrorCode.NET_ERR.msg);
                }
                if (error != null){
                    log("请求错误："+error.getMessage());
                }
            }
        };

        return errorV;
    }

    /**
     * AES key used with a fixed IV argument to decrypt every response body.
     */
    private static final String PASSWORD = "YOUR_AES_KEY_16B";
    private static <T extends DBTNetResultBean> Response.Listener<String> createSuccessListener(Type type, DBTNetCallback<T> callback){
        Response.Listener<String> succeedV = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The whole response body is treated as ciphertext; the decrypted text is checked
                // for emptiness below.
                String res = AESCrypt.decrypt(response,PASSWORD,"0000000000000000");
                log("出参json："+res);
                if(callback != null){
                    if(!TextUtils.isEmpty(res)){
                        T result = new Gson().fromJson(res,type);
                        // Only code "0" counts as success. Any other code, including null, goes to
                        // onFailed with the server's own code and msg; for example,
                        // {"code":"1001","msg":"x"} gives onFailed("1001","x").
                        if(result != null && "0".equals(result.getCode())){
                            callback.onSuccess(result);
                        }else{
                            if(result != null) {
                                callback.onFailed(result.getCode(), result.getMsg());
                            }else{
                                // Gson returns null for input that has no JSON value; that case,
                                // like an empty decrypted body below, is reported as SERVER_ERR.
                                callback.onFailed(ErrorCode.SERVER_ERR.code,ErrorCode.SERVER_ERR.msg);
                            }
                        }
                    }else{
                        callback.onFailed(ErrorCode.SERVER_ERR.code,ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
        return succeedV;
    }

    private static void addToRequstQueue(HeaderRequest header) {
        // The queue comes from the singleton for the current application on each call; no queue is
        // kept in this class.
        getQueue().add(header);
    }

    private static RequestQueue getQueue() {
        return VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue();
    }

    /**
     * Volley form-encodes whatever getParams returns into the POST body, so overriding it is how
     * the prepared map reaches the server.
     */
    public static class HeaderRequest extends StringRequest{
        private HashMap<String,String> paramsMap;
        public HeaderRequest(int method, String url,HashMap<String,String> paramsMap,
                             Response.Listener<String> listener,
                             Response.ErrorListener errorListener){
            super(method,url,listener,errorListener);
            this.paramsMap = paramsMap;
            // No retries and a backoff multiplier of 1.0 mean one attempt of up to 10 s; any
            // repeats are left to DBTRetryNetUtil.
            this.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, //超时时间
                    0, //不重试
                    1.0f));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // A null map falls back to StringRequest's default, which sends no parameters.
            if(paramsMap != null){
                return paramsMap;
            }
            return super.getParams();
        }
    }
    private static void log(final String str) {
        DBTLogger.LogD("DBT-Net", str);
    }
    //加密请求参数
    private static HashMap<String, String> getHttpHeardToJson(String data, String verVal,String verKey) {
        // The map holds the version pair and ENCODE_DATA. ENCODE_DATA is the native environment
        // call's output for the flattened string, made into a String by TypeUtil; the plain string
        // is not put into the map.
        HashMap<String, String> tokeMap = new HashMap<>();
        tokeMap.put(verKey,verVal);
        tokeMap.put("ENCODE_DATA", TypeUtil.ObjectToString(UserAppEnv.getAppEnv().jniCall("3",data)));
        log("加密后："+ tokeMap.toString());
        return tokeMap;
    }
}
