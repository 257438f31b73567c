/*
 * Read-only settings of one platform within a zone. The test configs set platformId, idVals,
 * priority, percent, groupId, reqInter, banShowTime and vSplaShowTm under these same key names.
 * Fields with initial values keep them when the data omits the key.
 */
package gson.config.bean.local;

import java.util.List;

/**
 * 广告位下各广告平台的配置
 */
public class IdsInfo {
    private int platformId;
    /**
     * Two comma-separated parts in the shown configs, such as "1110001,2005"; a blank second part
     * makes that platform fail, and the zone falls through to its next platform.
     */
    private String idVals;
    private int priority;
    private double percent;
    private int groupId = 1;
    private double reqInter;
    private double banShowTime;
    private double vSplaShowTm;
    private String timesLimit = "0,0,0,0";
    private int clickAreaLegal;
    private int doublePop;
    private int clsBtnPosition;
    private String clsBtnSize = "0,0";
    private int ensure;
    private double maxReqFailTimes;
    private double retryTimes;
    private List<VirIds> virIds;
    /**
     * Price, rate and currency default together to 0.006, 6.4902 and "USD", so an entry without
     * them still carries a full set.
     */
    private double price = 0.006;
    private double rate = 6.4902;
    private String currency = "USD";
    private int rotaTimeout;

    public int getPlatformId() {
        return platformId;
    }

    public String getIdVals() {
        return idVals;
    }

    public int getPriority() {
        return priority;
    }

    public double getPercent() {
        return percent;
    }

    public int getGroupId() {
        return groupId;
    }

    public double getReqInter() {
        return reqInter;
    }

    public double getBanShowTime() {
        return banShowTime;
    }

    /**
     * Unlike the other getters, this name keeps the lower-case v of its field.
     */
    public double getvSplaShowTm() {
        return vSplaShowTm;
    }

    public String getTimesLimit() {
        return timesLimit;
    }

    public int getClickAreaLegal() {
        return clickAreaLegal;
    }

    public int getDoublePop() {
        return doublePop;
    }

    public int getClsBtnPosition() {
        return clsBtnPosition;
    }

    public String getClsBtnSize() {
        return clsBtnSize;
    }

    public int getEnsure() {
        return ensure;
    }

    public double getMaxReqFailTimes() {
        return maxReqFailTimes;
    }

    public double getRetryTimes() {
        return retryTimes;
    }

    public List<VirIds> getVirIds() {
        return virIds;
    }

    public double getPrice() {
        return price;
    }

    public double getRate() {
        return rate;
    }

    public String getCurrency() {
        return currency;
    }

    public int getRotaTimeout() {
        return rotaTimeout;
    }
}
