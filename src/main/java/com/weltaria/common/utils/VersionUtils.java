/*
 * Reads the app's version name and version code from PackageManager. The singleton caches the raw
 * version name and a normalised form, and setLastVer can store the normalised name as the last
 * used version. getVersionName builds on getVersionNameOrg and pads the middle and last parts of a
 * three-part version to two digits each.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 版本信息
 *
 */
public class VersionUtils {
    public static final String TAG = "DBT-VersionUtils";
    private static VersionUtils instance;

    /**
     * Both caches are filled once. An empty value counts as not loaded, so a failed lookup is
     * retried on the next call.
     */
    private String versionNameOrg = "";
    private String versionName = "";
    private VersionUtils() {}

    public static  VersionUtils getInstance(){
        if(instance==null)
            instance = new VersionUtils();
        return instance;
    }

    /**
     * 版本号3位固定显示
     * @param ctx
     * @return
     */
    public String getVersionName(Context ctx) {
        String version = getVersionNameOrg(ctx);
        if(TextUtils.isEmpty(versionName)) {
            // Matches exactly three numeric parts and captures the first part together with its
            // dot. For example 1.2.3 gives the groups "1.", "2" and "3", which become 1.0203, and
            // 2.10.15 becomes 2.1015.
            Pattern p = Pattern.compile("^([0-9]+\\.)([0-9]+)\\.([0-9]+)$");
            Matcher m_version = p.matcher(version);
            if(m_version.find()) { // 提取成功
                String versionBegin = m_version.group(1);
                String versionMid = m_version.group(2);
                if(versionMid.length() == 1) {
                    versionMid = "0" + versionMid;
                }
                String versionEnd = m_version.group(3);
                if(versionEnd.length() == 1) {
                    versionEnd = "0" + versionEnd;
                }
                versionName = versionBegin+versionMid+versionEnd;
            } else {
                Pattern pCheck = Pattern.compile("^[0-9]+\\.[0-9]+(\\.[0-9]+){2,}$");
                Matcher m_versionCHeck = pCheck.matcher(version);
                if(m_versionCHeck.find()) { // 点超过两个
                    ToastUtils.getInstances().showToast("版本号最多只能有两个点，请检查一下清单文件版本号是否正确！！！");
                    DBTLogger.LogE("版本号最多只能有两个点，请检查一下清单文件版本号是否正确！！！");
                }
                versionName = version;
            }
        }
        return versionName;
    }


    // 没有上面固定三位字符结构
    public String getVersionNameOrg(Context ctx) {
        if(TextUtils.isEmpty(versionNameOrg)) {
            String version = "";
            if(ctx == null) {
                // A null context is replaced by the current application before the package lookup.
                ctx = UserAppHelper.curApp();
            }
            PackageManager packageManager = ctx.getPackageManager();
            // getPackageName()是你当前类的包名,0代表是获取版本信息
            PackageInfo packInfo;
            try {
                packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
                version = packInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            versionNameOrg =version;
        }
        return versionNameOrg;
    }

    public int getVersionCode(Context ctx) {
        // Returns -1 when the package lookup fails. The code is read fresh on every call, and ctx
        // must be non-null because its package manager is used directly.
        int version = -1;
        PackageManager packageManager = ctx.getPackageManager();
        // getPackageName()是你当前类的包名,0代表是获取版本信息
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            version = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /** 设置最后版本号
     * @param ctx
     */
    public void setLastVer(Context ctx) {
        // Stores the normalised name, such as 1.0203, not the raw versionName.
        String curVersion = getVersionName(ctx);
        SharedPreferencesUtil.getInstance().setString(ctx, "LAST_USE_VERSION", curVersion);
    }
}
