/*
 * Looks up pairs of {platId, apiId} by linear search. It returns the whole pair, so callers read
 * element 1, or null when no pair matches. Example: getDbtApiIds(517) returns {517, 1}.
 */
package com.jh.adapters;

/**
 * 根据平台ID获取DBT API的ID
 * 
 */
public class DBTApiAdapterConfig {

    /**
     * A separate table for video interstitials that holds only 522 and 524.
     */
    public static final int[][] DBT_VIDEO_INTERS_API_IDS = { { 522, 22 }, { 524, 24 } };

    public static int[] getDbtVideoIntersApiIds(int platId) {
        for (int[] ids : DBT_VIDEO_INTERS_API_IDS) {
            if (ids[0] == platId) {
                return ids;
            }
        }
        return null;
    }

    public static final int[][] DBT_API_IDS = { { 501, 2 }, { 502, 4 }, { 503, 5 },
            { 504, 6 }, { 505, 7 }, { 506, 8 }, { 507, 9 }, { 508, 10 },
            { 509, 11 }, { 510, 12 }, { 511, 13 }, { 512, 14 }, { 513, 15 },
            { 514, 16 }, { 515, 17 }, { 516, 18 }, { 517, 1 }, { 518, 3 },
            { 519, 19 }, { 520, 20 }, { 521, 21 }, { 522, 22 }, { 523, 23 },
            { 524, 24 }, { 525, 25 }, { 526, 26 }, { 527, 27 }, { 528, 28 },
            { 529, 29 }, { 530, 30 }, { 531, 31 }, { 532, 32 }, { 533, 33 },
            { 534, 34 }, { 535, 35 }, { 536, 36 }, { 537, 37 }, { 538, 38 },
            { 539, 39 }, { 540, 40 } };

    public static int[] getDbtApiIds(int platId) {
        for (int[] ids : DBT_API_IDS) {
            if (ids[0] == platId) {
                return ids;
            }
        }
        return null;
    }

}
