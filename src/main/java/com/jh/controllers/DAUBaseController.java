/*
 * Base for ad controllers: it holds the slot's config, ad type, current adapter and the list of
 * adapter classes. init() scans those classes once for static platform-id fields and maps each id
 * to its class, which getClassByAdPlatId later uses to choose an adapter for a platform. The
 * report methods send a tracking request to DAUConstant, built from the config's type and id plus
 * a fixed upType code per event.
 */
package com.jh.controllers;

import android.content.Context;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DBTApiAdapterConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUConstant;
import com.jh.utils.DAULogger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public abstract class DAUBaseController {

    private String TAG = "DAUBaseController";

    protected DAUAdzBaseConfig config;

    protected String AdType;

    protected DAUAdsAdapter adapter;

    protected List<Class<?>> adapters = null;

    /**
     * Filled only by init(); an id declared by more than one class maps to the class scanned last.
     */
    private HashMap<Integer, Class<?>> mAdapterPlatId = new HashMap<Integer, Class<?>>();

    public void init(Context ctx) {

        setClassPlatIdMap();
    }

    private void setClassPlatIdMap() {

        if (adapters == null) {
            return;
        }

        // Only fields named ADPLAT_ID to ADPLAT_ID4 are read, with getInt(null), so they must be
        // static int fields; a field that cannot be read that way is printed and skipped.
        for (Class<?> class1 : adapters) {
            Field[] fields = class1.getDeclaredFields();
            if (fields == null || !(fields.length >= 1))
                continue;
            for (Field field : fields) {
                field.setAccessible(true);
                if ("ADPLAT_ID".equals(field.getName())
                        || "ADPLAT_ID2".equals(field.getName())
                        || "ADPLAT_ID3".equals(field.getName())
                        || "ADPLAT_ID4".equals(field.getName())) {
                    try {
                        int cId = field.getInt(null);
                        mAdapterPlatId.put(cId, class1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void reSetConfig(DAUAdzBaseConfig adzConfig) {

        // Later reports read adzType and adzId from this config through getParam.
        this.config = adzConfig;

        log("reSetConfig : " + this.config);
    }

    Class<?> getClassByAdPlatId(int adPlatId) {

        // Ids above 10000 are reduced by integer division, e.g. 12345 becomes 123, before lookup.
        if (adPlatId > 10000) {
            adPlatId = adPlatId / 100;
        }

        if (mAdapterPlatId.containsKey(adPlatId)) {
            return mAdapterPlatId.get(adPlatId);
        } else if (DBTApiAdapterConfig.getDbtApiIds(adPlatId) != null) {
            return mAdapterPlatId.get(0);
        }

        return null;
    }

    private String getParam(int type) {

        // Without a config the parameters are empty, so a report then sends only its upType
        // suffix.
        if (config == null) {
            return "";
        }

        String param = DAUConstant
                .getInstance()
                .getParam(config.adzType,
                        type, config.adzId);

        return param;
    }

    /**
     * Each report method differs only in the upType code it appends: 7 here, then 9, 11, 8, 5, 6
     * and 12.
     */
    public void reportRotaRequestAd() {

        String param = getParam(0);

        param += "&upType=7"
                + "";

        DAUConstant.getInstance().reportSever(param);

    }


    public void reportRotaRequestAdFail() {

        String param = getParam(0);

        param += "&upType=9";

        DAUConstant.getInstance().reportSever(param);

    }

    public void reportReqOutAdFail() {

        String param = getParam(0);

        param += "&upType=11";

        DAUConstant.getInstance().reportSever(param);

    }

    public void reportlLastAdShow() {

        String param = getParam(0);

        param += "&upType=8";

        DAUConstant.getInstance().reportSever(param);

    }

    public void reportPlatformRequest() {

        String param = getParam(0);

        param += "&upType=5";

        DAUConstant.getInstance().reportSever(param);
    }

    public void reportPlatformBack() {

        String param = getParam(0);

        param += "&upType=6";

        DAUConstant.getInstance().reportSever(param);
    }


    public void reportPlatformClick() {

        String param = getParam(0);

        param += "&upType=12";

        log(" 游戏位点击 12 param : ");

        DAUConstant.getInstance().reportSever(param);
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + "-" + AdType + "-" + msg);
    }

}
