/*
 * Loads a list of PayItem entries from the payConfig.json asset once and looks items up by SKU.
 * The singleton uses double-checked locking on a volatile field. init returns early once the list
 * is non-empty. A missing file, a blank file or a parse error leaves the earlier list in place,
 * and exceptions are only printed. getPayItem never returns null: when nothing matches, it returns
 * a new empty PayItem.
 */
package com.weltaria.pay;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.utils.FilesUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PayConfigUtil {

    private final String fileName = "payConfig.json";
    /**
     * Starts as an empty list. Gson parsing can replace it with null for a JSON "null", and
     * getPayItem handles that case.
     */
    private List<PayItem> list = null;

    /**
     * volatile lets the unlocked first null check in getInstance see a fully built instance.
     */
    private static volatile PayConfigUtil instance;

    private PayConfigUtil() {
        list = new ArrayList<>();
    }

    public static PayConfigUtil getInstance(){
        if(instance == null){
            synchronized (PayConfigUtil.class){
                if(instance == null){
                    instance = new PayConfigUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 载入资源文件，json格式
     */
    public void init(Context mContext) {
        try {
            // Only a non-empty list counts as loaded, so an empty or failed load lets a later init
            // call try again.
            if (list != null && list.size() > 0) {
                return;
            }
            boolean exist = FilesUtil.assetFileExists(mContext, fileName);
            if (exist) {
                String cache = getJson(mContext, fileName);//读取json
                Type type = new TypeToken<List<PayItem>>() {
                }.getType();
                if (cache != null && !cache.equals("")) {
                    list = new Gson().fromJson(cache, type);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private String getJson(Context ctx, String fileName) throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = ctx.getAssets();
        BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)));
        try {
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined without line breaks; JSON treats those breaks as whitespace
                // outside strings.
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } finally {
            // The reader is closed even when a read throws; the exception still reaches init's
            // catch.
            bf.close();
        }
    }

    public PayItem getPayItem(String sku){

        // Null or empty SKU and a missing or empty list all give an empty PayItem rather than
        // null.
        if(list==null || list.size()==0 || TextUtils.isEmpty(sku)){
            return new PayItem();
        }
        for(PayItem item : list){
            // Exact, case-sensitive match; if SKUs repeat, the first item in file order wins.
            if(item.getSku().equals(sku)){
                return item;
            }
        }
        return new PayItem();
    }
}
