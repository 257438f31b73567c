/*
 * Read-only ad mediation config holding app-wide values and the list of zones. It has getters only
 * and no logic, and getAdzs returns the stored list itself, which is null when the data has none.
 */
package gson.config.bean.local;

import java.util.List;

/**
 * 广告聚合配置(AdzConfig_*.json及getAdzCfg.do的返回)
 */
public class AdzConfig {
    private String appId;
    private String cfgVer;
    private String adsUpMoreDtl;
    private String storeUrl;
    private String category;
    private String code;
    private String country;
    private List<Adzs> adzs;

    public String getAppId() {
        return appId;
    }

    public String getCfgVer() {
        return cfgVer;
    }

    public String getAdsUpMoreDtl() {
        return adsUpMoreDtl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public List<Adzs> getAdzs() {
        return adzs;
    }
}
