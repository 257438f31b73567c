/*
 * Read-only pair of a virtual id string and its platform id.
 */
package gson.config.bean.local;

/**
 * 虚拟广告位
 */
public class VirIds {
    private String virId;
    private int platformId;

    public String getVirId() {
        return virId;
    }

    public int getPlatformId() {
        return platformId;
    }
}
