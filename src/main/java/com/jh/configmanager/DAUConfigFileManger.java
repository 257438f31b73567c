/*
 * Picks the ad configuration JSON the app uses, choosing between one bundled in assets and one
 * stored in internal files. readAssest loads a country-specific asset, falls back to the OTHER and
 * then the CN asset, caches the result in mAssetsData, and seeds the internal AdzConfig.json when
 * that file is absent. getConfigContant returns the asset config on its first call during an early
 * launch, and otherwise returns the stored file when its appId matches the asset's.
 * modifyNetConfig saves downloaded config through a temp file and renames, keeping the previous
 * file as a backup. Config text lacking "appId" is AES-decrypted before use.
 */
package com.jh.configmanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.AESCrypt;

import gson.config.bean.local.AdzConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

@Keep
public class DAUConfigFileManger {
    public final static String JSON_NAME = ".json";
    public final static String ADZ_CONFIG_FILE = "AdzConfig.json";
    public final static String ADZ_CONFIG_FILE_BK = "AdzConfigbk.json";
    public final static String ADZ_CONFIG_FILE_TEMP = "AdzConfigtemp.json";
    public final static String ADZ_CONFIG = "AdzConfig_";
    public final static String ADZ_CONFIG_FILE_CN = ADZ_CONFIG+"CN" + JSON_NAME;
    public final static String ADZ_CONFIG_FILE_OTHER = ADZ_CONFIG+"OTHER" + JSON_NAME;
    private final static String ADZ_CONFIG_FILE_MD5KEY = "ADZ_CONFIG_FILE_MD5";
    private static DAUConfigFileManger instance = null;
    /**
     * Key handed to AESCrypt.decrypt in getDecryptConfig for any config text that does not contain
     * "appId".
     */
    private static String API_KEY = "YOUR_CONFIG_AES_KEY";
    /**
     * Decrypted asset config cached by readAssest. Once it is non-empty it is returned without
     * reading assets again, so the country chosen on the first call holds for the life of the
     * instance.
     */
    private String mAssetsData;
    /**
     * Set by getConfigContant so the early-launch asset shortcut is taken only once per instance.
     * Later calls go on to the stored file.
     */
    private boolean firstLuncherAssest = false;

    private DAUConfigFileManger() {
    }

    /**
     * Creates the single shared instance lazily. The second null check inside the lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static DAUConfigFileManger getInstance() {
        if (instance == null) {
            synchronized (DAUConfigFileManger.class) {
                if (instance == null) {
                    instance = new DAUConfigFileManger();
                }
            }
        }
        return instance;
    }

    private String readAssest(Context ctx) {
        //获取Asset AdzConfig
        DAULogger.LogDForConfig(" readAssest mAssetsData != null ? : " + (mAssetsData != null));
        // An empty cache counts as unset, so a failed earlier load is retried on the next call.
        if (!TextUtils.isEmpty(mAssetsData)) {
            return mAssetsData;
        }
        String data = "";
        String assetAdzConfigName = "";
        String country = UserApp.getOsCountryCode(ctx);
        DAULogger.LogDForConfig("readAssest country :" + country);
        if (!TextUtils.isEmpty(country)) {
            // For example, country "us" gives the asset name "AdzConfig_US.json".
            assetAdzConfigName = ADZ_CONFIG + country.toUpperCase() + JSON_NAME;
            data = getCountryAsset(ctx, assetAdzConfigName);
        }
        // An empty result means the asset was missing or unreadable, so the OTHER asset is tried
        // and then the CN asset.
        if (TextUtils.isEmpty(data)) {
            DAULogger.LogDForConfig("readAssest OTHER :");
            data = getCountryAsset(ctx, ADZ_CONFIG_FILE_OTHER);
            assetAdzConfigName = ADZ_CONFIG_FILE_OTHER;
        }
        if (TextUtils.isEmpty(data)) {
            DAULogger.LogDForConfig("readAssest CN :");
            data = getCountryAsset(ctx, ADZ_CONFIG_FILE_CN);
            assetAdzConfigName = ADZ_CONFIG_FILE_CN;
        }
        if (TextUtils.isEmpty(data)) {
            DAULogger.LogDForConfig("readAssest 失败 :");

        }
        File outFile = new File(ctx.getFilesDir(), ADZ_CONFIG_FILE);

        // The internal file is copied from the last asset name tried, and only when no stored file
        // exists, so a saved network config is not overwritten here. The copy is raw and may still
        // be encrypted.
        if (!outFile.exists()) {
            copyAssets(ctx, assetAdzConfigName, outFile);
        }
        mAssetsData = getDecryptConfig(data);
        return mAssetsData;
    }

    /**
     * Lines are joined without separators. An empty string is returned when the asset cannot be
     * opened or read, and readAssest treats that as the signal to try the next fallback.
     */
    private String getCountryAsset(Context ctx, String fileName) {
        //获取Asset AdzConfig
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {

            bf = new BufferedReader(new InputStreamReader(
                    ctx.getAssets().open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            DAULogger.LogDForConfig(String.format("%s:getCountryAsset失败", fileName));
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException ignored) {
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns null for empty input, unparsable JSON or an empty appId. Two configs that both lack
     * an appId therefore compare equal in getConfigContant.
     */
    private String getAppid(String config) {
        if (config == null || config.length() == 0) {
            return null;
        }
        AdzConfig adzConfig = null;
        try {
            adzConfig = new Gson().fromJson(config, AdzConfig.class);
        } catch (Exception e) {
            DAULogger.LogDForConfig("Exception e : " + config);
        }
        if (adzConfig != null && !TextUtils.isEmpty(adzConfig.getAppId())) {
            DAULogger.LogDForConfig("getAppid appid : " + adzConfig.getAppId());
            return adzConfig.getAppId();
        }
        return null;
    }

    /**
     * 启动次数不超过1次时（首次调用）取assest中对应国家的AdzConfig
     * 否则采用内部存储的AdzConfig.json，其AppId与assest中的一致且包含country时才使用
     * 远程config配置保存时，先保存到AdzConfigtemp.json
     * 保存成功后老的AdzConfig.json重命名为AdzConfigbk.json，新的重命名为AdzConfig.json
     */

    public String getConfigContant(Context ctx) {
        String assetData = readAssest(ctx);
        //为0或1 读取Asset里面的config
        int luncherCount = com.weltaria.common.BaseActivityHelper.getUserLauncherCount();
        DAULogger.LogDForConfig("getConfigContant luncherCount :" + luncherCount);
        // Launch counts of 0 or 1 take the asset config once, before any stored file is
        // considered.
        if (luncherCount <= 1 && !firstLuncherAssest) {
            DAULogger.LogDForConfig("readAssestConfig 版本升级 :");
            firstLuncherAssest = true;
            return assetData;
        }
        File file = new File(ctx.getFilesDir(), ADZ_CONFIG_FILE);
        // When the file is missing, readConfigContant returns null and getDecryptConfig passes it
        // through. hasCountry(null) is then false, so assetData is returned.
        String data = readConfigContant(file);
        data = getDecryptConfig(data);

        // 两者的APPId比较
        if (TextUtils.equals(getAppid(assetData), getAppid(data)) && hasCountry(data)) {
            return data;
        }
        return assetData;
    }

    private boolean hasCountry(String data) {
        if (data == null) {
            return false;
        }
        // This is a plain substring test on the whole text, not a check of a parsed field.
        return data.contains("country");
    }


    public boolean modifyNetConfig(Context ctx, String netData) {
        File file = new File(ctx.getFilesDir(), ADZ_CONFIG_FILE);
        // 保存数据
        File fileTemp = new File(ctx.getFilesDir(), ADZ_CONFIG_FILE_TEMP);
        // Writing to the temp file first means a failed write leaves the current AdzConfig.json
        // untouched.
        boolean isSuccess = writeConfigContant(ctx, fileTemp, netData);
        //把原来的修改成备份
        if (isSuccess) {
            File fileBk = new File(ctx.getFilesDir(), ADZ_CONFIG_FILE_BK);
            // The current file becomes the backup before the temp file takes its name, so the
            // previous config remains on disk.
            file.renameTo(fileBk);
            //再把新的修改成AdzConfig
            fileTemp.renameTo(file);
            return true;
        } else {
            DAULogger.LogE("写入失败");
            return false;
        }
    }

    public boolean writeConfigContant(Context ctx, File file, String netData) {
        // A null netData is reported as success without writing anything.
        if (netData == null) {
            return true;
        }
        try {
            // 以覆盖方式写入
            BufferedWriter bfw = new BufferedWriter(new FileWriter(file, false));
            bfw.write(netData);
            bfw.newLine();
            bfw.flush();
            bfw.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private String readConfigContant(File file) {
        try {
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuffer strBuffer = new StringBuffer();
            String temp = null;
            while ((temp = bufReader.readLine()) != null) {
                // Each line is trimmed and appended without separators, so multi-line JSON becomes
                // one string. Any exception, including a missing file, yields null.
                strBuffer.append(temp.trim().replaceAll("\r|\n", ""));
            }
            bufReader.close();
            return strBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean copyAssets(Context ctx, String filename, File outFile) {
        AssetManager assets = ctx.getAssets();
        try {
            // Copies the asset byte for byte in 1024-byte chunks and returns false if an
            // IOException occurs.
            InputStream in = assets.open(filename);
            OutputStream out = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            DAULogger.LogDForConfig(String.format("%s:Copy失败", filename));
            return false;
        }
        return true;
    }

    public String getDecryptConfig(String data) {
        if (!TextUtils.isEmpty(data)) {
            //判断是否需要解密
            if (!data.contains("appId")) {
                try {
                    data = AESCrypt.decrypt(data, API_KEY, null);
                } catch (Exception e) {
                    DAULogger.LogDForConfig("getDecryptConfig e : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Prefers the appId already held by DAUAdzManager and otherwise reads it from the asset
     * config. It returns "" when the asset data is empty, and can return null when that data has
     * no parsable appId.
     */
    public static String getAdzConfigAppId(Context ctx) {
        DAULogger.LogDForConfig("getAdzConfigAppId DAUAdzManager.getInstance().appId :" + DAUAdzManager.getInstance().appId);
        if (!TextUtils.isEmpty(DAUAdzManager.getInstance().appId)) {
            return DAUAdzManager.getInstance().appId;
        }
        String data = DAUConfigFileManger.getInstance().readAssest(ctx);
        if (!TextUtils.isEmpty(data)) {
            return DAUConfigFileManger.getInstance().getAppid(data);
        }
        return "";
    }

}
