/*
 * Read-only settings of one ad zone, with per-platform entries in idsInfo and any virtual ids in
 * virIds. Several fields start with values that stay whenever the data does not set them. Callers
 * therefore see timeouts of 2.0 and 8.0, priority -1, a request interval of 60.0 and the limit
 * string "0,0,0,0" rather than zeros or null.
 */
package gson.config.bean.local;

import java.util.List;

/**
 * 广告位配置
 */
public class Adzs {
    private int zoneType;
    private String zkey;
    private String adzId;
    private int jhType;
    private String jhId;
    private int adzVer;
    private int zoneSize;
    private int acceptType;
    /**
     * This field is a double here, while the IdsInfo field of the same name is an int that
     * defaults to 0.
     */
    private double rotaTimeout = 2.0;
    private double reqTimeout = 8.0;
    private double spaceTime;
    private double delayTime;
    private double dayDelayTime;
    /**
     * An unset priority reads -1, not 0.
     */
    private int priority = -1;
    /**
     * Four comma-separated parts, all 0 by default; the text is kept as it is and not parsed here.
     */
    private String timesLimit = "0,0,0,0";
    /**
     * Both lists are null, not empty, when the data leaves them out.
     */
    private List<VirIds> virIds;
    private List<IdsInfo> idsInfo;
    private int closeBtn;
    private double banRefreshTime;
    private double banCloseTime;
    private double countDown;
    private double reqInterTime = 60.0;
    private double interOtherItst;
    private int splaClickSkip;
    private double splaMaxShowTm;

    public int getZoneType() {
        return zoneType;
    }

    public String getZkey() {
        return zkey;
    }

    public String getAdzId() {
        return adzId;
    }

    public int getJhType() {
        return jhType;
    }

    public String getJhId() {
        return jhId;
    }

    public int getAdzVer() {
        return adzVer;
    }

    public int getZoneSize() {
        return zoneSize;
    }

    public int getAcceptType() {
        return acceptType;
    }

    public double getRotaTimeout() {
        return rotaTimeout;
    }

    public double getReqTimeout() {
        return reqTimeout;
    }

    public double getSpaceTime() {
        return spaceTime;
    }

    public double getDelayTime() {
        return delayTime;
    }

    public double getDayDelayTime() {
        return dayDelayTime;
    }

    public int getPriority() {
        return priority;
    }

    public String getTimesLimit() {
        return timesLimit;
    }

    public List<VirIds> getVirIds() {
        return virIds;
    }

    public List<IdsInfo> getIdsInfo() {
        return idsInfo;
    }

    public int getCloseBtn() {
        return closeBtn;
    }

    public double getBanRefreshTime() {
        return banRefreshTime;
    }

    public double getBanCloseTime() {
        return banCloseTime;
    }

    public double getCountDown() {
        return countDown;
    }

    public double getReqInterTime() {
        return reqInterTime;
    }

    public double getInterOtherItst() {
        return interOtherItst;
    }

    public int getSplaClickSkip() {
        return splaClickSkip;
    }

    public double getSplaMaxShowTm() {
        return splaMaxShowTm;
    }
}
