package com.weltaria.common.onlinetime;

/**
 * Told at each save of the play time: the total seconds and the seconds just added.
 */
public interface DBTOnlineTimeCallback {
    void onLiveTimeSave(Long liveTimS, int DTIME);
}
