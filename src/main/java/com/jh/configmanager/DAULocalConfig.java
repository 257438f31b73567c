/*
 * Turns the ad-zone configuration JSON into per-zone config objects keyed by zone code, then
 * applies an A/B test overlay chosen by the ad channel. loadConfig reads the stored text and
 * passes it to jsonBeanToConfig, which parses it with Gson and copies app-level fields onto the
 * DAUAdzManager singleton. It then builds a typed config for each zone, with platform lists
 * ordered by priority, and registers child configs keyed by a cleaned virtual id. Zones and child
 * configs whose code contains _A or _Z are held aside. checkConfigAB swaps them in for their base
 * zones when the channel picks that test, and replaceAdmobChildConfigs merges the matching child
 * map into the manager.
 */
package com.jh.configmanager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdmobChildConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.SharedPreferencesUtil;

import gson.config.bean.local.AdzConfig;
import gson.config.bean.local.Adzs;
import gson.config.bean.local.IdsInfo;
import gson.config.bean.local.VirIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DAULocalConfig {

    /**
     * Created lazily by getInstance. The A/B child maps below live on this one shared object
     * between parses.
     */
    private static DAULocalConfig instance = null;

    /**
     * Value stored in DAUAdzManager.chanl_TestAB when test A is active and at least one _A zone
     * was found.
     */
    private  static final  String CHANL_TESTA = "_testa";
    private  static final  String CHANL_TESTB = "_testb";
    /**
     * Marker searched for anywhere in a zone code. A code containing it is an A-test zone, for
     * example BANNER_A next to a base BANNER.
     */
    private static final String TEST_A = "_A";
    /**
     * Marker for the second test group. Channel 1 selects it, and its child configs go to
     * admobChildConfigs_B.
     */
    private static final String TEST_Z = "_Z";


    /**
     * Matched against each zone's zoneType in jsonBeanToConfig. A zoneType matching none of these
     * five still yields a plain DAUAdzBaseConfig.
     */
    public static int ADS_TYPE_BANNER = 0;              //banner
    public static int ADS_TYPE_INTERS = 1;              //全屏
    public static int ADS_TYPE_SPLASH = 2;              //启动
    public static int ADS_TYPE_NATIVE = 3;              //原生
    public static int ADS_TYPE_VIDEO  = 4;              //视频


    private DAULocalConfig() {
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check stops two threads that both passed the outer check from creating two instances.
     */
    public static DAULocalConfig getInstance() {
        if (instance== null) {
            synchronized (DAULocalConfig.class) {
                if (instance== null) {
                    instance= new DAULocalConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Child configs from zones whose code contains _A, or _Z for the map below. They are cleared
     * on each parse and copied into the manager's live map only when that test is active.
     */
    Map<String, DAUAdmobChildConfig> admobChildConfigs_A = new HashMap<String, DAUAdmobChildConfig>();
    Map<String, DAUAdmobChildConfig> admobChildConfigs_B = new HashMap<String, DAUAdmobChildConfig>();
    /**
     * Returns null when the stored text is empty or unusable, because jsonBeanToConfig returns
     * null in those cases.
     */
    public Map<String,DAUAdzBaseConfig>  loadConfig(Context context) {
        String config = DAUConfigFileManger.getInstance().getConfigContant(context);
        Map<String, DAUAdzBaseConfig> configMap = jsonBeanToConfig(config);
        return configMap;
    }

    /**
     * jsonString转化为adzBean
     * @param config adzJson
     * @return adzBean
     */
    public Map<String,DAUAdzBaseConfig>  jsonBeanToConfig(String config){
        // Null or empty input returns null before any manager state is touched.
        if (config == null || config.length() == 0) {
            return null;
        }
        Map<String, DAUAdzBaseConfig> abConfigs = new HashMap<String, DAUAdzBaseConfig>();   //ab测试广告位集合
        Map<String, DAUAdzBaseConfig> adzConfigs = new HashMap<String, DAUAdzBaseConfig>();   //有效广告位集合

        Gson gson = new Gson();
        AdzConfig adzConfig = null;
        try {
            // A parse failure is only logged. adzConfig stays null, and the method falls through
            // to return null.
            adzConfig = gson.fromJson(config, AdzConfig.class);
        }catch (Exception e){
            DAULogger.LogDForConfig("Exception e : "+config);
        }
        //对Json字段进行转换
        if (adzConfig!=null && !TextUtils.isEmpty(adzConfig.getAppId())) {
            DAUAdzManager.getInstance().appId = adzConfig.getAppId();
            DAULogger.LogDForConfig("jsonBeanToConfig adzConfig.getAppId() : "+adzConfig.getAppId());
            DAUAdzManager.getInstance().adsUpMoreDtl = adzConfig.getAdsUpMoreDtl();
            DAULogger.LogDForConfig("jsonBeanToConfig adzConfig.getCfgVer() : "+adzConfig.getCfgVer());
            DAUAdzManager.getInstance().cfgVer = adzConfig.getCfgVer();
            DAUAdzManager.getInstance().storeUrl = adzConfig.getStoreUrl();
            DAUAdzManager.getInstance().category = adzConfig.getCategory();
            // Persists the appId so it can be read later under this key.
            SharedPreferencesUtil.getInstance().setString(UserApp.curApp(), "KEY_DBT_JH_APPID", DAUAdzManager.getInstance().appId);
            // All three child maps are emptied before the zones are walked, so ids from an earlier
            // parse cannot linger beside the new ones.
            DAUAdzManager.getInstance().admobChildConfigs.clear();
            admobChildConfigs_A.clear();
            admobChildConfigs_B.clear();
            if(adzConfig.getAdzs() != null) {
                for (Adzs adzs : adzConfig.getAdzs()) {
                    DAUAdzBaseConfig adzBaseConfig ;

                    // zkey is used below for prefix and marker checks and as the result map key.
                    int adsType = adzs.getZoneType();
                    String zkey = adzs.getZkey();
                    if (ADS_TYPE_BANNER == adsType) {
                        DAUBannerConfig bannerConfig = new DAUBannerConfig();
                        bannerConfig.closeBtn = adzs.getCloseBtn();
                        bannerConfig.banRefreshTime = adzs.getBanRefreshTime();
                        bannerConfig.banCloseTime = adzs.getBanCloseTime();
                        adzBaseConfig = bannerConfig;
                    } else if (ADS_TYPE_INTERS == adsType) {
                        DAUInterstitialConfig interstitialConfig = new DAUInterstitialConfig();
                        // Prefixes are tested from most to least specific, because a code like
                        // INTERSTITAL4_A also starts with INTERSTITAL. Moving the plain
                        // INTERSTITAL test first would send every interstitial to 0. Codes
                        // matching none of these prefixes get 9.
                        if (zkey.startsWith("INTERSTITAL4")) {
                            interstitialConfig.homeinters = 2;
                            interstitialConfig.interOtherItst = adzs.getInterOtherItst();
                        } else if (zkey.startsWith("INTERSTITAL2") || zkey.startsWith("INTERSTITAL3")) {
                            interstitialConfig.homeinters = 1;
                        } else if (zkey.startsWith("INTERSTITAL")) {
                            interstitialConfig.homeinters = 0;
                        } else {
                            interstitialConfig.homeinters = 9;
                        }
                        interstitialConfig.countDown = adzs.getCountDown();
                        interstitialConfig.reqInterTime = adzs.getReqInterTime();
                        adzBaseConfig = interstitialConfig;
                    } else if (ADS_TYPE_SPLASH == adsType) {
                        DAUSplashConfig splashConfig = new DAUSplashConfig();
                        splashConfig.skipBtn = adzs.getSplaClickSkip();
                        splashConfig.showMaxTime = adzs.getSplaMaxShowTm();
                        // SPLASH2 is checked before SPLASH for the same reason: SPLASH2x would
                        // otherwise match the plain prefix and get 0 instead of 1. Codes with
                        // neither prefix get 9.
                        if (zkey.startsWith("SPLASH2")) {
                            splashConfig.hotsplash = 1;
                        } else if (zkey.startsWith("SPLASH")) {
                            splashConfig.hotsplash = 0;
                        } else {
                            splashConfig.hotsplash = 9;
                        }
                        adzBaseConfig = splashConfig;
                    } else if (ADS_TYPE_NATIVE == adsType) {
                        DAUNativeConfig nativeConfig = new DAUNativeConfig();
                        adzBaseConfig = nativeConfig;
                    } else if(ADS_TYPE_VIDEO == adsType){
                        DAUVideoConfig videoConfig = new DAUVideoConfig();
                        videoConfig.closeBtn = adzs.getCloseBtn();
                        videoConfig.reqInterTime = adzs.getReqInterTime();
                        adzBaseConfig = videoConfig;
                    }  else {
                        adzBaseConfig = new DAUAdzBaseConfig();
                    }

                    // These common fields are set after the type branch, so every zone, including
                    // the fallback base type, carries them.
                    adzBaseConfig.adzType = adzs.getZoneType();
                    adzBaseConfig.adzCode = adzs.getZkey();
                    adzBaseConfig.adzId = adzs.getAdzId();
                    adzBaseConfig.adzUnionType = adzs.getJhType();
                    adzBaseConfig.adzUnionIdVals = adzs.getJhId();
                    adzBaseConfig.adzRefreshVer = adzs.getAdzVer();
                    adzBaseConfig.adSize = adzs.getZoneSize();

                    adzBaseConfig.acceptType = adzs.getAcceptType();
                    adzBaseConfig.skipOutTime = adzs.getRotaTimeout();
                    adzBaseConfig.reqOutTime = adzs.getReqTimeout();
                    adzBaseConfig.spaceTime = adzs.getSpaceTime();
                    adzBaseConfig.delayTime = adzs.getDelayTime();
                    adzBaseConfig.dayDelayTime = adzs.getDayDelayTime();

                    adzBaseConfig.admobPlatVirIds = adzs.getVirIds();
                    adzBaseConfig.priority = adzs.getPriority();
                    adzBaseConfig.timesLimit = adzs.getTimesLimit();

                    // Union type 1 maps to parent platform 108 and type 3 to 760. Any other type
                    // leaves it 0, and the child configs made here inherit that value.
                    if(adzBaseConfig.admobPlatVirIds != null){
                        int pPlatId = 0;
                        if(adzBaseConfig.adzUnionType == 1){
                            pPlatId = 108;
                        }else if(adzBaseConfig.adzUnionType == 3){
                            pPlatId = 760;
                        }
                        for (VirIds admobChild : adzBaseConfig.admobPlatVirIds) {
                            // The virtual id is reduced by getLocationId and stripped of spaces.
                            // For example, "app, p1/x" gives "p1/x" from the split, then "p1"
                            // after the slash cut. An id that ends up empty is skipped, so no
                            // empty-string key is registered.
                            String viridKey = getLocationId(admobChild.getVirId());
                            String viridKey1 = viridKey.replaceAll(" ","");
                            if(TextUtils.isEmpty(viridKey1)) continue;
                            DAUAdmobChildConfig admobChildConfig = new DAUAdmobChildConfig();
                            admobChildConfig.adzId = adzBaseConfig.adzId;
                            admobChildConfig.adzType = adzBaseConfig.adzType;
                            admobChildConfig.adzUnionType = adzBaseConfig.adzUnionType;
                            admobChildConfig.timesLimit = adzBaseConfig.timesLimit;

                            admobChildConfig.platformId = admobChild.getPlatformId();
                            admobChildConfig.pPlatId = pPlatId;
                            // Integer division makes both exact ids and longer ids with these
                            // leading three digits match, for example 64712 / 100 = 647. For those
                            // platforms the zone type is appended to the key: key abc with adzType
                            // 1 becomes abc1. The same id can then exist once per zone type
                            // without overwriting.
                            if(admobChild.getPlatformId() == 647 || (admobChild.getPlatformId()/100) ==647
                                    || admobChild.getPlatformId() == 709 || (admobChild.getPlatformId()/100)==709
                                    || admobChild.getPlatformId() == 657 || (admobChild.getPlatformId()/100)==657
									|| admobChild.getPlatformId() == 658 || (admobChild.getPlatformId()/100)==658
									|| admobChild.getPlatformId() == 659 || (admobChild.getPlatformId()/100)==659) {
                                viridKey1 = viridKey1 + adzBaseConfig.adzType;
                            }

                            // Child configs follow their zone's marker. _A goes to the A map, _Z
                            // to the B map, and all others go straight into the manager's live
                            // map. A test's entries reach the live map only through
                            // replaceAdmobChildConfigs.
                            if(adzs.getZkey().contains(TEST_A)){
                                admobChildConfigs_A.put(viridKey1,admobChildConfig);
                            }else if(adzs.getZkey().contains(TEST_Z)){
                                admobChildConfigs_B.put(viridKey1,admobChildConfig);
                            }else {
                                DAUAdzManager.getInstance().admobChildConfigs.put(viridKey1,admobChildConfig);
                            }
                        }
                    }
                    // Separate lists for entries with ensure 0 and ensure 1. Any other ensure
                    // value joins neither list, but its virtual ids are still registered below.
                    List<DAUAdPlatDistribConfig>  idsInfoList = new ArrayList<DAUAdPlatDistribConfig>();
                    List<DAUAdPlatDistribConfig>  outidsInfoList = new ArrayList<DAUAdPlatDistribConfig>();

                    if (adzs.getIdsInfo() != null) {
                        // Scanning priorities 1 to 30 and, within each, the entries in input order
                        // yields lists sorted by priority, with ties kept in input order. Entries
                        // whose priority is outside 1..30 are never picked up. For example,
                        // priorities [3, 1, 3] come out as 1, 3, 3.
                        for (int i = 1; i < 31; i++){
                            for (IdsInfo idsInfo : adzs.getIdsInfo()) {
                                if(idsInfo.getPriority() == i){
                                    DAUAdPlatDistribConfig adPlatDistribConfig = new DAUAdPlatDistribConfig();
                                    adPlatDistribConfig.platId = idsInfo.getPlatformId();
                                    adPlatDistribConfig.adIdVals = idsInfo.getIdVals();
                                    adPlatDistribConfig.priority = idsInfo.getPriority();
                                    adPlatDistribConfig.percent = idsInfo.getPercent();
                                    adPlatDistribConfig.groupId = idsInfo.getGroupId();
                                    adPlatDistribConfig.reqInter = idsInfo.getReqInter();
                                    adPlatDistribConfig.banShowTime = idsInfo.getBanShowTime();
                                    adPlatDistribConfig.vSplaShowTm = idsInfo.getvSplaShowTm();
                                    adPlatDistribConfig.timesLimit = idsInfo.getTimesLimit();
                                    adPlatDistribConfig.clickAreaLegal = idsInfo.getClickAreaLegal();
                                    adPlatDistribConfig.doublePop = idsInfo.getDoublePop();
                                    adPlatDistribConfig.clsbtnPosition = idsInfo.getClsBtnPosition();
                                    adPlatDistribConfig.clsbtnSize = idsInfo.getClsBtnSize();
                                    adPlatDistribConfig.ensure = idsInfo.getEnsure();
                                    adPlatDistribConfig.maxReqFailTimes = idsInfo.getMaxReqFailTimes();
                                    adPlatDistribConfig.retryTimes = idsInfo.getRetryTimes();
                                    adPlatDistribConfig.admobPlatVirIds = idsInfo.getVirIds();
                                    adPlatDistribConfig.price = idsInfo.getPrice();
                                    adPlatDistribConfig.rate = idsInfo.getRate();
                                    adPlatDistribConfig.currency = idsInfo.getCurrency();

                                    if(adPlatDistribConfig.ensure == 0) {
                                        idsInfoList.add(adPlatDistribConfig);
                                    }else if(adPlatDistribConfig.ensure == 1){
                                        outidsInfoList.add(adPlatDistribConfig);
                                    }

                                    // Set after the list add, but on the same object, so the
                                    // stored entry still gets this timeout.
                                    adPlatDistribConfig.rotaTimeout = idsInfo.getRotaTimeout();
                                    if(adPlatDistribConfig.admobPlatVirIds != null) {
                                        for (VirIds platVirId : adPlatDistribConfig.admobPlatVirIds) {
                                            String platViridKey = getLocationId(platVirId.getVirId());
                                            String platViridKey1 = platViridKey.replaceAll(" ","");
                                            if(TextUtils.isEmpty(platViridKey1)) continue;
                                            DAUAdmobChildConfig childConfig = new DAUAdmobChildConfig();
                                            childConfig.adzId = adzBaseConfig.adzId;
                                            childConfig.adzType = adzBaseConfig.adzType;
                                            childConfig.adzUnionType = adzBaseConfig.adzUnionType;

                                            childConfig.platformId = platVirId.getPlatformId();
                                            // Unlike the zone-level loop, the parent platform here
                                            // is the distributing entry's own platform id, not the
                                            // union-type mapping.
                                            childConfig.pPlatId = adPlatDistribConfig.platId;
                                            if(platVirId.getPlatformId() == 647 || (platVirId.getPlatformId()/100)==647
                                                    || platVirId.getPlatformId() == 709 || (platVirId.getPlatformId()/100)==709
                                                    || platVirId.getPlatformId() == 657 || (platVirId.getPlatformId()/100)==657
                                                    || platVirId.getPlatformId() == 658 || (platVirId.getPlatformId()/100)==658
                                                    ||platVirId.getPlatformId() == 659 || (platVirId.getPlatformId()/100)==659) {
                                                // The same zone-type suffix rule as the zone-level
                                                // children, so keys from both loops are built
                                                // identically.
                                                platViridKey1 = platViridKey1 + adzBaseConfig.adzType;
                                            }
                                            if(adzs.getZkey().contains(TEST_A)){
                                                admobChildConfigs_A.put(platViridKey1,childConfig);
                                            }else if(adzs.getZkey().contains(TEST_Z)){
                                                admobChildConfigs_B.put(platViridKey1,childConfig);
                                            }else {
                                                DAUAdzManager.getInstance().admobChildConfigs.put(platViridKey1, childConfig);
                                            }
                                        }
                                    }

                                }
                            }

                        }
                    }
                    // Zones with no idsInfo still get two empty lists rather than null.
                    adzBaseConfig.adPlatDistribConfigs = idsInfoList;
                    adzBaseConfig.outAdPlatDistribConfigs = outidsInfoList;
                    // Test zones are held apart and returned only if checkConfigAB selects their
                    // group. A later zone with the same code replaces an earlier one in either
                    // map.
                    if (adzs.getZkey().contains(TEST_A) || adzs.getZkey().contains(TEST_Z)) {
                        abConfigs.put(adzs.getZkey(), adzBaseConfig);
                    }else{
                        adzConfigs.put(adzs.getZkey(), adzBaseConfig);
                    }
                }
            }
            // Reached only with a valid appId. A config with no zones gives an empty base map,
            // which checkConfigAB may still return as is.
            return checkConfigAB(adzConfigs,abConfigs);
        }
        return null;
    }

    /**
     * 检测渠道是否满足ab测试条件，满足则使用对应的ab测试id
     * @param adzConfigs  原始广告位集合
     * @param abConfigs  ab测试广告位集合
     * @return  替换后的广告位集合
     */
    private Map<String, DAUAdzBaseConfig> checkConfigAB(Map<String, DAUAdzBaseConfig> adzConfigs, Map<String, DAUAdzBaseConfig> abConfigs) {
        String abTest = "";
        String chanl_test = "";

        // Channel 0 selects test A and channel 1 selects test B. Any other value leaves abTest
        // empty, so only base zones are returned.
        int abChannel = ChannelUtil.instance().getAdChannelId();
        DAULogger.LogDForConfig("checkConfigAB abChannel :" + abChannel);
        switch (abChannel) {
            case 0: // 满足ab测试A
                abTest = TEST_A;
                chanl_test = CHANL_TESTA;
                break;
            case 1: // 满足ab测试B
                abTest = TEST_Z;
                chanl_test = CHANL_TESTB;
                break;
            default:

                break;
        }
        // With no test group, every held-aside test zone and its child map is dropped, and the
        // manager's test marker is cleared.
        if(TextUtils.isEmpty(abTest)) {
            DAUAdzManager.getInstance().chanl_TestAB = "";
            return adzConfigs;
        }

        boolean containsAB = false;
        Iterator<Map.Entry<String, DAUAdzBaseConfig>> entries = abConfigs.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, DAUAdzBaseConfig> entry = entries.next();
            String key = entry.getKey();
            DAUAdzBaseConfig value = entry.getValue();
            // Only keys with the selected marker are used. With test A, a BANNER_Z zone is neither
            // added nor allowed to remove BANNER.
            if (key.contains(abTest)) {
                DAULogger.LogDForConfig("checkConfigAB key :" + key);
                // The text before the marker names the base zone it replaces. For example,
                // BANNER_A splits to ["BANNER"], so BANNER is removed and BANNER_A is added. A
                // test zone with no matching base is simply added.
                String[] zCode = key.split(abTest);
                DAULogger.LogDForConfig("checkConfigAB zCode :" + zCode);
                adzConfigs.remove(zCode[0]);
                adzConfigs.put(key, value);
                containsAB = true;
            }
        }
        DAULogger.LogDForConfig("checkConfigAB containsAB :" + containsAB);

        // The channel marker is published and the test's child configs merged only when at least
        // one zone of that group was found. Otherwise the marker is cleared, and the held child
        // map is left unused.
        if (containsAB) {
            DAUAdzManager.getInstance().chanl_TestAB= chanl_test;
            replaceAdmobChildConfigs(abTest);
        } else {
            DAUAdzManager.getInstance().chanl_TestAB = "";
        }
        return adzConfigs;

    }

    /**
     * Picks the key part of a comma-separated virtual id. No comma returns the whole string.
     * "a,1", "a," and "a" all give "a", because split drops trailing empty parts and a second part
     * equal to 1 keeps the first. "a,p/q" gives "p". ",b" gives "b".
     */
    private String getLocationId(String VirIds) {
        if(TextUtils.isEmpty(VirIds)){
            // empty ids are skipped by the callers
            return "";
        }
        if(VirIds.contains(",")){
            String[] ids = VirIds.split(",");
            if (ids == null || ids.length == 0) {
                return "";
            }
            String appid = ids[0];
            if(ids.length < 2){
                return appid;
            }
            String pid = ids[1];
            if(TextUtils.isEmpty(pid)) return appid;

            if(TextUtils.equals(pid,"1")) return appid;

            String[] pids = pid.split("/");
            return pids[0];
        }else {
            return  VirIds;
        }
    }

    /**
     * Copies the selected test's child configs over the manager's live map. Keys shared with base
     * entries are overwritten, and base entries with other keys stay. A marker other than _A or _Z
     * leaves the new empty map in place, so nothing is copied.
     */
    private void replaceAdmobChildConfigs(String abTest) {
        Map<String, DAUAdmobChildConfig> childConfigMap = new HashMap<String, DAUAdmobChildConfig>();
        if(TextUtils.equals(abTest, TEST_A)){
            childConfigMap = admobChildConfigs_A;
        }else if(TextUtils.equals(abTest,TEST_Z)){
            childConfigMap = admobChildConfigs_B;
        }
        Iterator<Map.Entry<String, DAUAdmobChildConfig>> entries = childConfigMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, DAUAdmobChildConfig> entry = entries.next();
            String key = entry.getKey();
            DAUAdmobChildConfig value = entry.getValue();
            DAUAdzManager.getInstance().admobChildConfigs.put(key,value);
        }

        DAULogger.LogDForConfig("replaceAdmobChildConfigs admobChildConfigs :" + DAUAdzManager.getInstance().admobChildConfigs);
    }


}
