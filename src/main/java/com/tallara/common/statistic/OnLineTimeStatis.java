package com.tallara.common.statistic;

import java.util.ArrayList;
import java.util.List;

/**
 * The asset AppUserTimeConfig.json: for phones and for pads, the play-time milestones (minutes)
 * and the online-time levels reported at each.
 */
public class OnLineTimeStatis {
    private ArrayList<EventItem> phone;
    private ArrayList<EventItem> pad;

    public ArrayList<EventItem> getPhone() {
        return phone;
    }

    public ArrayList<EventItem> getPad() {
        return pad;
    }

    public static class EventItem {
        private double minTime;
        private List<String> events;

        public double getMinTime() {
            return minTime;
        }

        public List<String> getEvents() {
            return events;
        }
    }
}
