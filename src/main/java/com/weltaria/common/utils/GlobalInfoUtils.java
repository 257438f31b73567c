/*
 * Holds a process-wide map of named parameters that can be saved to and reloaded from the
 * GPARAM_DATA SharedPreferences file, plus one string taken from an incoming dbtopen link. Values
 * live only in memory until saveGParamMap writes the string-like ones. restoreGParamMap merges
 * them back as strings, so a saved Integer 5 returns as "5". setGlobeIntent(Intent) parses the
 * link query and stores its msg parameter for getGlobeIntent.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.weltaria.common.UserAppHelper;

import java.util.HashMap;
import java.util.Map;

public class GlobalInfoUtils {
    public static final String TAG = "DBT-GlobalInfoUtils";
    private static GlobalInfoUtils instance;

    private Map<String, Object> globalParams;
    private static String GPARAM_DATA = "GPARAM_DATA";
    private String DBT_GLOBE_INTENT = "";
    private GlobalInfoUtils() {
        globalParams = new HashMap<String, Object>();
    }

    public static GlobalInfoUtils getInstance() {
        if (instance == null)
            instance = new GlobalInfoUtils();
        return instance;
    }

    public void initGlobalParams() {
        globalParams.clear();
    }

    public String getGParamValue(String name) {
        return TypeUtil.ObjectToString(globalParams.get(name));
    }


    public Object getGParamObject(String name) {
        return globalParams.get(name);
    }

    public void removeGParam(String name) {
        globalParams.remove(name);
    }

    public void setGParamValue(String name, Object val) {
        globalParams.put(name, val);
    }

    /**
     * Returns the live map, so changes the caller makes alter the shared parameters.
     */
    public Map<String, Object> getGParamMap() {
        return globalParams;
    }

    public void saveGParamMap(Context ctx){
        SharedPreferences gparam_sp = ctx.getSharedPreferences(GPARAM_DATA,Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = gparam_sp.edit();
        // Only String, Character, StringBuffer and Number values are written, each as a string;
        // other types and nulls are skipped. Keys are added or overwritten but never deleted here,
        // so entries saved earlier stay in the file until clearSaveGParamMap.
        for(String key:globalParams.keySet()){
            Object o = globalParams.get(key);
            if( o instanceof java.lang.String
                    ||  o instanceof java.lang.Character
                    ||  o instanceof java.lang.StringBuffer
                    ||  o instanceof java.lang.Number
                    ){
                String v = TypeUtil.ObjectToString(o);
                v = v ==null?"":v;
                ed.putString(key, v);
            }
        }
        ed.apply();
    }

    public void restoreGParamMap(Context ctx){
        SharedPreferences gparam_sp = ctx.getSharedPreferences(GPARAM_DATA,Context.MODE_PRIVATE);
        Map<String, Object> tmp = new HashMap<String, Object>();
        for(String key: gparam_sp.getAll().keySet()){
            String v = gparam_sp.getString(key, "");
            tmp.put(key,v);
        }
        // putAll overwrites in-memory keys that also exist in the file and keeps the rest.
        globalParams.putAll(tmp);
    }

    public void clearSaveGParamMap(Context ctx){
        SharedPreferences gparam_sp = ctx.getSharedPreferences(GPARAM_DATA,Context.MODE_PRIVATE);
        gparam_sp.edit().clear().apply();
    }

    public void setGlobeIntent(Intent intent){
        // Only intents with scheme dbtopen are read. If the link has no msg parameter the stored
        // value is left unchanged, and any exception while parsing is printed and ignored.
        if(intent!=null&&"dbtopen".equals(intent.getScheme())){
            try {
                String url = intent.getDataString();
                Map<String,Object> map = getUrlParams(url);
                if(map.containsKey("msg")){
                    String msg = TypeUtil.ObjectToString(map.get("msg"));
                    setGlobeIntent(msg);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    public Map<String,Object> getUrlParams(String url){
        String paramStr = url.substring(url.indexOf("?")+1,url.length());
        UserAppHelper.LogD("scheme param:"+paramStr);
        Map<String,Object> map = new HashMap<String,Object>();
        String[] params = paramStr.split("&");
        for(int i=0;i<params.length;i++){
            String[] p =params[i].split("=");
            if(p.length==2){
                map.put(p[0],p[1]);
            }
        }
        if(params.length==0){
            String [] p = paramStr.split("=");
            if(p.length==2) {
                map.put(p[0], p[1]);
            }
        }
        return map;
    }

    public void setGlobeIntent(String value){
        DBT_GLOBE_INTENT = value;
    }
    public String getGlobeIntent(){
        return DBT_GLOBE_INTENT;
    }
}
